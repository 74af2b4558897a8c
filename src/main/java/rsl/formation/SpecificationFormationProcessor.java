/*
 * Resolves a specification's imports into extra assertions, then fills the caller's alias, type
 * and variable tables from the specification's declarations. The public eight-argument process
 * first walks imports recursively, collecting axioms into additionalAssertions and optionally
 * checking each imported specification's syntax. It then calls the seven-argument process, which
 * builds a dependency graph over the declarations and those assertions and sorts it topologically.
 * It then registers each declaration in that order. The three maps and the Environment passed in
 * are shared output: entries are added to them and never removed.
 */
package rsl.formation;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rsl.ast.visitor.converter.EmfToAstConverter;
import rsl.exceptions.RSpecException;
import rsl.formation.exceptions.RecursiveDefinitionFoundException;
import rsl.formation.graph.SpecificationFormationGraph;
import rsl.formation.graph.creation.SpecificationFormationGraphCreator;
import rsl.formation.graph.node.DefineDeclarationNode;
import rsl.formation.graph.node.ResourceTypeDeclarationNode;
import rsl.formation.graph.node.TypeDeclarationNode;
import rsl.formation.graph.node.VariableDeclarationNode;
import rsl.graph.Node;
import rsl.graph.algorithms.TopologicalSort;
import rsl.helper.SpecificationHelper;
import rsl.restSpecificationLanguage.Axiom;
import rsl.restSpecificationLanguage.Expression;
import rsl.restSpecificationLanguage.Import;
import rsl.restSpecificationLanguage.ImportDefinition;
import rsl.restSpecificationLanguage.RSpec;
import rsl.restSpecificationLanguage.ResourceType;
import rsl.restSpecificationLanguage.TypeDeclaration;
import rsl.types.Type;
import rsl.utils.symbolTable.Symbol;
import rsl.validation.checking.ExpressionCheckingTypingRules;
import rsl.validation.environment.Environment;

public class SpecificationFormationProcessor {

	/**
	 * A single creator serves every call; createGraph keeps no state between calls, since it
	 * builds a fresh graph and fresh visitors each time.
	 */
	private static SpecificationFormationGraphCreator formationGraphCreator = new SpecificationFormationGraphCreator();

	/**
	 * Import resolution must come first, because the assertions it collects become extra graph
	 * nodes whose references have to be ordered with the declarations.
	 */
	public static void process(RSpec specification, boolean validateSyntactically,
							   Map<String, RSpec> knownSpecificationsByName, boolean setOriginalEObject,
							   Environment programVariables, Map<Symbol, Type> typeVariables,
							   Map<Symbol, Expression> expressionAliases, Set<Axiom> additionalAssertions) {
		// The first set records specifications already checked syntactically; the second holds the
		// chain of globally imported specifications being expanded, used to detect import cycles.
		processImports(specification, validateSyntactically, knownSpecificationsByName, new HashSet<RSpec>(),
				additionalAssertions, new HashSet<RSpec>());
		// Passing null typing rules makes every variable declaration go through putUnsafe below.
		process(specification, null, setOriginalEObject, programVariables, typeVariables,
				expressionAliases, additionalAssertions);
	}

	/**
	 * Declarations are registered in graph order so that, when a type or variable declaration is
	 * converted, the aliases and type variables it refers to are already in the maps given to the
	 * converter.
	 */
	public static void process(RSpec specification, ExpressionCheckingTypingRules expressionCheckingTypingRules,
							   boolean setOriginalEObject, Environment programVariables, Map<Symbol, Type> typeVariables,
							   Map<Symbol, Expression> expressionAliases, Set<Axiom> additionalAssertions) {
		SpecificationFormationGraph formationGraph = formationGraphCreator.createGraph(specification, additionalAssertions);
		// Edges in the graph run from a declaration to the nodes that refer to it, and the loop
		// below consumes nodes exactly in the order returned here.
		List<Node> topologicalOrderNodes = TopologicalSort.calculate(formationGraph);
		EmfToAstConverter emfToAstConverter = new EmfToAstConverter(setOriginalEObject, programVariables, typeVariables,
				expressionAliases);
		// Nodes created for axioms match none of the branches and are skipped; they only add
		// ordering constraints.
		for (Node node : topologicalOrderNodes) {
			if (node instanceof DefineDeclarationNode) {
				DefineDeclarationNode defineDeclarationNode = (DefineDeclarationNode) node;
				Symbol variableSymbol = Symbol.symbol(defineDeclarationNode.getDefineDeclaration().getDefineName().getName());
				Expression expression = defineDeclarationNode.getDefineDeclaration().getExpression();
				expressionAliases.put(variableSymbol, expression);
			} else if (node instanceof ResourceTypeDeclarationNode) {
				ResourceTypeDeclarationNode resourceTypeDeclarationNode = (ResourceTypeDeclarationNode) node;
				ResourceType resourceType = resourceTypeDeclarationNode.getResourceType();
				Symbol typeName = Symbol.symbol(resourceType.getTypeName().getName());
				// A resource type is registered by name alone; its body is not converted here.
				typeVariables.put(typeName, new rsl.types.ResourceType(typeName));
			} else if (node instanceof TypeDeclarationNode) {
				TypeDeclarationNode typeDeclarationNode = (TypeDeclarationNode) node;
				TypeDeclaration typeDeclaration = typeDeclarationNode.getTypeDeclaration();
				Symbol typeName = Symbol.symbol(typeDeclaration.getTypeName().getName());
				Type type = emfToAstConverter.convert(typeDeclaration.getType());
				typeVariables.put(typeName, type);
			} else if (node instanceof VariableDeclarationNode) {
				VariableDeclarationNode variableDeclarationNode = (VariableDeclarationNode) node;
				Symbol variableName = Symbol.symbol(variableDeclarationNode.getVariableDeclaration().getVariableName().getName());
				Type type = emfToAstConverter.convert(variableDeclarationNode.getVariableDeclaration().getType());
				// With typing rules the environment's checked put is used; without them, as in the
				// eight-argument entry point, the type is stored as is.
				if (expressionCheckingTypingRules != null) {
					programVariables.put(variableName, type, expressionCheckingTypingRules);
				} else {
					programVariables.putUnsafe(variableName, type);
				}
			}
		}
	}

	/**
	 * Expands the import list depth-first. It throws when an import names no known specification
	 * or when a global import leads back to a specification already on the current chain.
	 */
	private static void processImports(RSpec specification, boolean validateSyntactically,
									   Map<String, RSpec> knownSpecificationsByName,
									   Set<RSpec> validatedSpecificationsSyntactically, Set<Axiom> additionalAssertions,
									   Set<RSpec> processedSpecifications) {
		// The root stays marked for the whole walk, so a global import that leads back to the root
		// is reported as recursive.
		processedSpecifications.add(specification);
		for (Import importDeclaration : specification.getImports()) {
			if (importDeclaration instanceof ImportDefinition) {
				ImportDefinition importDefinition = (ImportDefinition) importDeclaration;
				RSpec importedSpecification = SpecificationHelper.getSpecificationByImportDefinition(
						specification.eResource().getResourceSet(), importDefinition, knownSpecificationsByName);
				if (importedSpecification == null) {
					throw new RSpecException(new IllegalArgumentException("There is no specification compatible with import name "
							+ importDefinition.getImportedNamespace()));
				}
				if (validateSyntactically) {
					// The shared set ensures each imported specification is checked at most once,
					// even when several specifications import it.
					if (!validatedSpecificationsSyntactically.contains(importedSpecification)) {
						SpecificationHelper.validateSpecificationSyntactically(importedSpecification);
						validatedSpecificationsSyntactically.add(importedSpecification);
					}
				}
				String importName = importDefinition.getImportedNamespace();
				// A global import contributes every axiom of the imported specification and
				// recurses into its imports; any other import contributes at most one named
				// assertion and does not recurse.
				if (SpecificationHelper.isGlobalImport(importName)) {
					// The axioms are added before the cycle check, so they are already in the set
					// when the exception is thrown.
					additionalAssertions.addAll(importedSpecification.getAxioms());
					if (processedSpecifications.contains(importedSpecification)) {
						throw new RSpecException(new RecursiveDefinitionFoundException(importDefinition));
					}
					processedSpecifications.add(importedSpecification);
					processImports(importedSpecification, validateSyntactically, knownSpecificationsByName,
							validatedSpecificationsSyntactically, additionalAssertions, processedSpecifications);
					// Removing the specification after its subtree is done makes the set a path
					// rather than a visited set. For example, if A imports B and C and both import
					// D globally, D is expanded twice without error; only A importing B importing
					// A throws.
					processedSpecifications.remove(importedSpecification);
				} else {
					Axiom assertion = SpecificationHelper.getAssertionByQualifiedName(importedSpecification,
							importName);
					// A qualified name that finds no assertion adds nothing and raises no error.
					if (assertion != null) {
						additionalAssertions.add(assertion);
					}
				}
			}
		}
	}

}
