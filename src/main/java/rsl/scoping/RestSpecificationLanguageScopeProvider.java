package rsl.scoping;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.xtext.scoping.IScope;
import org.eclipse.xtext.scoping.Scopes;

import rsl.restSpecificationLanguage.ProgramVariable;
import rsl.restSpecificationLanguage.RestSpecificationLanguageFactory;
import rsl.restSpecificationLanguage.RestSpecificationLanguagePackage;

/**
 * Adds the built-in program variables (root, request, response) to the variables a reference
 * can name; they are declared nowhere in a specification.
 */
public class RestSpecificationLanguageScopeProvider extends AbstractRestSpecificationLanguageScopeProvider {

	private static final List<ProgramVariable> BUILTIN_VARIABLES = new ArrayList<>();

	static {
		// The built-ins live in a resource of their own: a reference to an object outside every
		// resource is reported as dangling.
		Resource resource = new ResourceImpl(URI.createURI("builtin:/builtins.rspec"));
		for (rsl.values.ProgramVariable builtinVariable : rsl.values.ProgramVariable.BUILTIN_VARIABLES) {
			ProgramVariable programVariable = RestSpecificationLanguageFactory.eINSTANCE.createProgramVariable();
			programVariable.setName(builtinVariable.getSymbol().getName());
			BUILTIN_VARIABLES.add(programVariable);
			resource.getContents().add(programVariable);
		}
	}

	@Override
	public IScope getScope(EObject context, EReference reference) {
		IScope scope = super.getScope(context, reference);
		if (reference == RestSpecificationLanguagePackage.Literals.PROGRAM_VARIABLE_REF__PROGRAM_VARIABLE) {
			// A built-in shadows a declaration of the same name, as in the formation step.
			return Scopes.scopeFor(BUILTIN_VARIABLES, scope);
		}
		return scope;
	}
}
