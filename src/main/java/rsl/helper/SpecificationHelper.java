package rsl.helper;

import com.google.inject.Injector;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.xtext.diagnostics.Severity;
import org.eclipse.xtext.util.CancelIndicator;
import org.eclipse.xtext.validation.CheckMode;
import org.eclipse.xtext.validation.IResourceValidator;
import org.eclipse.xtext.validation.Issue;

import rsl.RestSpecificationLanguageStandaloneSetup;
import rsl.exceptions.RSpecException;
import rsl.exceptions.SyntacticCheckingFailedException;
import rsl.restSpecificationLanguage.Axiom;
import rsl.restSpecificationLanguage.ImportDefinition;
import rsl.restSpecificationLanguage.RSpec;

/**
 * Utility methods used with specifications.
 */
public class SpecificationHelper {

	/**
	 * The wildcard used in imports.
	 */
	public static final String IMPORT_WILDCARD = "*";
	
	/**
	 * Shared helper. Alias-qualified names never draw on its default-alias counter.
	 */
	private static AssertionHelper assertionHelper = new AssertionHelper();
	
	/**
	 * Gets the specification that corresponds to the given import definition.
	 * @param resourceSet The resource set that contains all loaded resources
	 * @param importDefinition The import definition
	 * @param knownSpecificationsByName The collection of already known specifications
	 * (it is provided to avoid unnecessary iteration)
	 * @return The specification
	 */
	public static RSpec getSpecificationByImportDefinition(ResourceSet resourceSet, ImportDefinition importDefinition, Map<String, RSpec> knownSpecificationsByName) {
		// A global "a.b.*" maps to specification "a.b" by stripping the dot and wildcard. Any
		// other "a.b.C" maps to "a.b" by dropping the last segment, and a name without a dot
		// throws.
		String importName = importDefinition.getImportedNamespace();
		
		// If it is a global import...
		if (isGlobalImport(importName)) {
			// Resolves the specification name
			String expectedSpecificationName = importName.substring(0, importName.length()-IMPORT_WILDCARD.length()-1);
			
			// Optimization: checks if the specification is already known
			RSpec specification = knownSpecificationsByName.get(expectedSpecificationName);
			if (specification != null) {
				return specification;
			}
		} else {
			// Resolves the specification name
			String expectedSpecificationName = resolveSpecificationName(importName);
			
			// Optimization: checks if the specification is already known
			RSpec specification = knownSpecificationsByName.get(expectedSpecificationName);
			if (specification != null) {
				return specification;
			}
		}
		
		// Otherwise, it iterates all resources
		for (Resource resource : resourceSet.getResources()) {
			// Checks if the resource contains a specification
			if (!resource.getContents().isEmpty() && resource.getContents().get(0) instanceof RSpec) {
				// Only the first root object of each resource is checked.
				RSpec specification = ((RSpec)resource.getContents().get(0));
				String specificationName = specification.getName();
				// The same two matching rules as above, tried against every loaded specification
				// in resource-set order.
				if (importName.equals(specificationName+"."+IMPORT_WILDCARD)) {
					return specification;
				} else if (resolveSpecificationName(importName).equals(specificationName)) {
					return specification;
				}
			}
		}
		
		// Null when no loaded resource matches.
		return null;
	}
	
	/**
	 * Gets a value indicating whether the given import name is a global import name
	 * @param importName The import name
	 * @return True if it is a global import, false otherwise
	 */
	public static boolean isGlobalImport(String importName) {
		return importName.endsWith("."+IMPORT_WILDCARD);
	}
	
	/**
	 * Gets the assertion with the given qualified name.
	 * @param specification The parent specification
	 * @param qualifiedName The assertion alias-qualified name
	 * @return The assertion with the given qualified name
	 */
	public static Axiom getAssertionByQualifiedName(RSpec specification, String qualifiedName) {
		// Linear scan; the first matching axiom is returned, null if none.
		for (Axiom assertion : specification.getAxioms()) {
			String assertionQualifiedName = assertionHelper.getAssertionAliasQualifiedName(assertion);
			if (assertionQualifiedName.equals(qualifiedName)) {
				return assertion;
			} 
		}
		return null;
	}
	
	/**
	 * Resolves the specification name from the given import name.
	 * @param name Import name
	 * @return Specification name
	 */
	public static String resolveSpecificationName(String name) {
		// For example, "a.b.C" gives "a.b" and "a.*" gives "a".
		if (!name.contains(".")) {
			throw new IllegalArgumentException("Invalid import name");
		}
		return name.substring(0, name.lastIndexOf("."));
	}

	/**
	 * Validates a specification syntactically.
	 * The specification is valid if no syntactic errors are found.
	 * @param specification The specification
	 */
	public static void validateSpecificationSyntactically(RSpec specification) {
		validateSpecificationSyntactically(specification.eResource());
	}
	
	public static void validateSpecificationSyntactically(Resource resource) {
		// Builds a new injector and redoes the EMF registration on every call.
		Injector injector = new RestSpecificationLanguageStandaloneSetup().createInjectorAndDoEMFRegistration();
		IResourceValidator validator = injector.getInstance(IResourceValidator.class);
		// Only checks of FAST mode run. Any returned error makes validation fail; warnings and
		// infos do not.
		List<Issue> syntacticErrors = validator.validate(resource, CheckMode.FAST_ONLY, CancelIndicator.NullImpl).stream()
				.filter(issue -> issue.getSeverity() == Severity.ERROR).collect(Collectors.toList());
		if (!syntacticErrors.isEmpty()) {
			throw new RSpecException(new SyntacticCheckingFailedException(syntacticErrors));
		}
	}
	
	
}
