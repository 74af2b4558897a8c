/*
 * Builds the dependency graph that orders a specification's declarations for registration. Each
 * define, resource type, type and variable declaration gets a node, and each axiom an unnamed
 * node. An EMF switch walks a node's model subtree, and each reference to a type or program
 * variable is resolved to its declaration. That declaration then gets an edge to the node being
 * walked. The switch then walks the declaration's own body with that declaration as the current
 * node, so transitive dependencies are linked on the way. Names bound by quantifiers, refinements
 * and relations, plus built-in variables, are scoped out of resolution. A declaration met again on
 * the current descent means a recursive definition, which is thrown.
 */
package rsl.formation.graph.creation;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;

import rsl.emf.CloneableEObject;
import rsl.exceptions.RSpecException;
import rsl.exceptions.SyntacticCheckingFailedException;
import rsl.exceptions.validation.errors.UndeclaredProgramVariableError;
import rsl.exceptions.validation.errors.UndeclaredTypeVariableError;
import rsl.formation.exceptions.RecursiveDefinitionFoundException;
import rsl.formation.graph.SpecificationFormationGraph;
import rsl.formation.graph.node.DefineDeclarationNode;
import rsl.formation.graph.node.ResourceTypeDeclarationNode;
import rsl.formation.graph.node.TypeDeclarationNode;
import rsl.formation.graph.node.VariableDeclarationNode;
import rsl.graph.Edge;
import rsl.graph.Node;
import rsl.restSpecificationLanguage.Axiom;
import rsl.restSpecificationLanguage.DefineDeclaration;
import rsl.restSpecificationLanguage.OfallQuantifier;
import rsl.restSpecificationLanguage.OfallRelation;
import rsl.restSpecificationLanguage.OfsomeQuantifier;
import rsl.restSpecificationLanguage.OfsomeRelation;
import rsl.restSpecificationLanguage.ProgramVariableRef;
import rsl.restSpecificationLanguage.RSpec;
import rsl.restSpecificationLanguage.RefinementType;
import rsl.restSpecificationLanguage.ResourceRepresentationsQuantifier;
import rsl.restSpecificationLanguage.ResourceType;
import rsl.restSpecificationLanguage.SimpleQuantifier;
import rsl.restSpecificationLanguage.TypeDeclaration;
import rsl.restSpecificationLanguage.TypeVariable;
import rsl.restSpecificationLanguage.TypeVariableRef;
import rsl.restSpecificationLanguage.VariableDeclaration;
import rsl.restSpecificationLanguage.util.RestSpecificationLanguageSwitch;
import rsl.utils.ScopedList;
import rsl.utils.symbolTable.Symbol;
import rsl.utils.symbolTable.SymbolTable;
import rsl.values.ProgramVariable;

public class SpecificationFormationGraphCreator {

	/**
	 * One instance is made per root node. currentNode moves to each predecessor while its body is
	 * walked and is restored afterwards, so every edge points to whichever node was current when
	 * the reference was met.
	 */
	private class InternalSpecificationFormationGraphCreator extends RestSpecificationLanguageSwitch<Boolean> {

		private RSpec specification;

		private SpecificationFormationGraph graph;

		private Node currentNode;

		/**
		 * Names that must not be resolved against declarations; only presence matters, so values
		 * are always null. Bindings are added inside runInScope so they apply to the binder's
		 * subexpressions.
		 */
		private SymbolTable<CloneableEObject> ignoredProgramVariables = new SymbolTable<>();

		/**
		 * The chain of nodes from the root to the declaration now being walked; meeting one of
		 * them again signals a cycle.
		 */
		private ScopedList<Node> visitedNodesInTraversal = new ScopedList<>();

		private InternalSpecificationFormationGraphCreator(RSpec specification, SpecificationFormationGraph graph,
														   Node currentNode) {
			this.specification = specification;
			this.graph = graph;
			this.currentNode = currentNode;
			// Seeding the chain with the root makes a direct self-reference a cycle; for example,
			// define x = x + 1 reaches addPrecedenceRule with x's own node and throws.
			this.visitedNodesInTraversal.add(currentNode);
			for (ProgramVariable builtinVariable : ProgramVariable.BUILTIN_VARIABLES) {
				ignoredProgramVariables.put(builtinVariable.getSymbol(), null);
			}
		}

		@Override
		public Boolean defaultCase(EObject object) {
			for (EObject child : object.eContents())
				doSwitch(child);
			return true;
		}

		@Override
		public Boolean caseRefinementType(RefinementType object) {
			// The refinement's variable is bound before its type and predicate are walked, so
			// references to it inside either are ignored rather than looked up.
			return ignoredProgramVariables.runInScope(() -> {
				ignoredProgramVariables.put(Symbol.symbol(object.getNamedType().getVariableName().getName()), null);
				doSwitch(object.getNamedType().getType());
				doSwitch(object.getExpression());
				return true;
			});
		}

		@Override
		public Boolean caseTypeVariableRef(TypeVariableRef object) {
			// A type reference that matches no resource type or type declaration is a syntax error
			// and aborts the walk.
			if (!processTypeVariable(object.getType())) {
				throw new RSpecException(new SyntacticCheckingFailedException(new UndeclaredTypeVariableError(object)));
			}
			return true;
		}

		@Override
		public Boolean caseResourceRepresentationsQuantifier(ResourceRepresentationsQuantifier object) {
			return ignoredProgramVariables.runInScope(() -> {
				// Quantifier binders follow the same pattern: bind the name in a new scope, then
				// walk the bound type and body so the name is not resolved as a declaration.
				ignoredProgramVariables.put(Symbol.symbol(object.getPrefix().getNamedType().getVariableName().getName()), null);
				doSwitch(object.getPrefix().getNamedType().getType());
				doSwitch(object.getRec());
				doSwitch(object.getExpr());
				return true;
			});
		}

		@Override
		public Boolean caseSimpleQuantifier(SimpleQuantifier object) {
			return ignoredProgramVariables.runInScope(() -> {
				ignoredProgramVariables.put(Symbol.symbol(object.getPrefix().getNamedType().getVariableName().getName()), null);
				doSwitch(object.getPrefix().getNamedType().getType());
				doSwitch(object.getExpr());
				return true;
			});
		}

		@Override
		public Boolean caseOfallQuantifier(OfallQuantifier object) {
			return ignoredProgramVariables.runInScope(() -> {
				ignoredProgramVariables.put(Symbol.symbol(object.getPrefix().getNamedType().getVariableName().getName()), null);
				doSwitch(object.getPrefix().getNamedType().getType());
				doSwitch(object.getRecType());
				doSwitch(object.getExpr());
				return true;
			});
		}

		@Override
		public Boolean caseOfsomeQuantifier(OfsomeQuantifier object) {
			return ignoredProgramVariables.runInScope(() -> {
				ignoredProgramVariables.put(Symbol.symbol(object.getPrefix().getNamedType().getVariableName().getName()), null);
				doSwitch(object.getPrefix().getNamedType().getType());
				doSwitch(object.getRecType());
				doSwitch(object.getExpr());
				return true;
			});
		}

		@Override
		public Boolean caseOfsomeRelation(OfsomeRelation object) {
			return ignoredProgramVariables.runInScope(() -> {
				// The left operand lies outside the relation's variable.
				doSwitch(object.getLeft());
				// A relation without a name binds nothing, so every variable in its type and right
				// operand must resolve to a declaration.
				if (object.getRecName() != null)
					ignoredProgramVariables.put(Symbol.symbol(object.getRecName().getName()), null);
				doSwitch(object.getRecType());
				doSwitch(object.getRight());
				return true;
			});
		}

		@Override
		public Boolean caseOfallRelation(OfallRelation object) {
			return ignoredProgramVariables.runInScope(() -> {
				// The left operand lies outside the relation's variable.
				doSwitch(object.getLeft());
				if (object.getRecName() != null)
					ignoredProgramVariables.put(Symbol.symbol(object.getRecName().getName()), null);
				doSwitch(object.getRecType());
				doSwitch(object.getRight());
				return true;
			});
		}

		private boolean processTypeVariable(TypeVariable typeVariable) {
			// Resource types are tried before type declarations, so a name declared as both
			// resolves to the resource type.
			if (!processResourceTypeDeclaration(typeVariable) && !processTypeDeclaration(typeVariable))
				return false;
			return true;
		}

		private boolean processResourceTypeDeclaration(TypeVariable typeVariable) {
			// When the referenced name object is the declaration's own name, its container is the
			// declaration and no search is needed.
			if (typeVariable.eContainer() instanceof ResourceType) {
				ResourceType resourceType = (ResourceType) typeVariable.eContainer();
				ResourceTypeDeclarationNode resourceTypeDeclarationNode = graph.getResourceTypeDeclarationNode(resourceType);
				// Only an edge is added; the resource type's contents are walked when createGraph
				// visits its own node, not from here.
				addPrecedenceRule(resourceTypeDeclarationNode, resourceType);
				return true;
			} else {
				// Otherwise the specification's declarations are scanned for a name equal to the
				// referenced one; the first match wins.
				for (ResourceType resourceType : specification.getResourceDeclarations()) {
					if (resourceType.getTypeName().equals(typeVariable)) {
						ResourceTypeDeclarationNode resourceTypeDeclarationNode = graph.getResourceTypeDeclarationNode(resourceType);
						addPrecedenceRule(resourceTypeDeclarationNode, resourceType);
						return true;
					}
				}
			}
			return false;
		}

		private boolean processTypeDeclaration(TypeVariable typeVariable) {
			if (typeVariable.eContainer() instanceof TypeDeclaration) {
				TypeDeclaration typeDeclaration = (TypeDeclaration) typeVariable.eContainer();
				TypeDeclarationNode typeDeclarationNode = graph.getTypeDeclarationNode(typeDeclaration);
				processPredecessorNode(typeDeclarationNode, typeDeclaration, typeDeclaration.getType());
				return true;
			} else {
				for (TypeDeclaration typeDeclaration : specification.getTypeDeclarations()) {
					if (typeDeclaration.getTypeName().equals(typeVariable)) {
						TypeDeclarationNode typeDeclarationNode = graph.getTypeDeclarationNode(typeDeclaration);
						processPredecessorNode(typeDeclarationNode, typeDeclaration, typeDeclaration.getType());
						return true;
					}
				}
			}
			return false;
		}

		@Override
		public Boolean caseProgramVariableRef(ProgramVariableRef object) {
			if (!processProgramVariable(object.getProgramVariable())) {
				throw new RSpecException(new SyntacticCheckingFailedException(new UndeclaredProgramVariableError(object)));
			}
			return true;
		}

		private boolean processProgramVariable(rsl.restSpecificationLanguage.ProgramVariable programVariable) {
			// Bound and built-in names count as resolved and produce no edge.
			if (ignoredProgramVariables.contains(Symbol.symbol(programVariable.getName())))
				return true;
			// Defines are tried before variable declarations, mirroring the type lookup order
			// above.
			if (!processDefineDeclaration(programVariable) && !processVariableDeclaration(programVariable))
				return false;
			return true;
		}

		private boolean processDefineDeclaration(rsl.restSpecificationLanguage.ProgramVariable programVariable) {
			if (programVariable.eContainer() instanceof DefineDeclaration) {
				DefineDeclaration defineDeclaration = (DefineDeclaration) programVariable.eContainer();
				DefineDeclarationNode defineDeclarationNode = graph.getDefineDeclarationNode(defineDeclaration);
				processPredecessorNode(defineDeclarationNode, defineDeclaration, defineDeclaration.getExpression());
				return true;
			} else {
				for (DefineDeclaration defineDeclaration : specification.getDefineDeclarations()) {
					if (defineDeclaration.getDefineName().equals(programVariable)) {
						DefineDeclarationNode defineDeclarationNode = graph.getDefineDeclarationNode(defineDeclaration);
						processPredecessorNode(defineDeclarationNode, defineDeclaration, defineDeclaration.getExpression());
						return true;
					}
				}
			}
			return false;
		}

		private boolean processVariableDeclaration(rsl.restSpecificationLanguage.ProgramVariable programVariable) {
			if (programVariable.eContainer() instanceof VariableDeclaration) {
				VariableDeclaration variableDeclaration = (VariableDeclaration) programVariable.eContainer();
				VariableDeclarationNode variableDeclarationNode = graph.getVariableDeclarationNode(variableDeclaration);
				processPredecessorNode(variableDeclarationNode, variableDeclaration, variableDeclaration.getType());
				return true;
			} else {
				for (VariableDeclaration variableDeclaration : specification.getVariableDeclarations()) {
					if (variableDeclaration.getVariableName().equals(programVariable)) {
						VariableDeclarationNode variableDeclarationNode = graph.getVariableDeclarationNode(variableDeclaration);
						processPredecessorNode(variableDeclarationNode, variableDeclaration, variableDeclaration.getType());
						return true;
					}
				}
			}
			return false;
		}

		private void processPredecessorNode(Node predecessor, EObject originalPredecessorEObject, EObject... eObjects) {
			// An existing link means this predecessor was already linked and walked for the
			// current node, so a second reference, such as a type used twice in one variable's
			// type, neither duplicates the edge nor walks again.
			if (predecessor.containsLinkTo(currentNode)) {
				return;
			}
			// The cycle check comes before the walk, so a recursive definition is reported at the
			// first repeated declaration rather than looping.
			addPrecedenceRule(predecessor, originalPredecessorEObject);
			Node originalCurrentNode = currentNode;
			visitedNodesInTraversal.runInScope(() -> {
				visitedNodesInTraversal.add(predecessor);
				// The predecessor becomes current so its own dependencies link to it rather than
				// to the original node.
				currentNode = predecessor;
				for (EObject eObject : eObjects) {
					doSwitch(eObject);
				}
				return true;
			});
			// Restored outside the scope so later references in the caller's subtree link to the
			// original node again.
			currentNode = originalCurrentNode;
		}

		private void addPrecedenceRule(Node predecessor, EObject originalPredecessorEObject) {
			// For type A = B and type B = A, walking A adds edge B to A and walks B with chain [A,
			// B]; B's reference to A then finds A in the chain and throws with A's declaration.
			if (visitedNodesInTraversal.contains(predecessor)) {
				throw new RSpecException(new RecursiveDefinitionFoundException(originalPredecessorEObject));
			}
			// The edge runs from the declaration to its user, which is the direction the
			// processor's topological order relies on.
			predecessor.addLink(new Edge(predecessor, currentNode));
		}

	}

	/**
	 * Additional assertions are resolved against the main specification's declarations, so their
	 * references link to the main specification's nodes.
	 */
	public SpecificationFormationGraph createGraph(RSpec mainSpecification, Set<Axiom> additionalAssertions) {
		SpecificationFormationGraph graph = new SpecificationFormationGraph();
		createGraph(graph, mainSpecification);
		for (Axiom axiom : additionalAssertions) {
			Node node = graph.createNullNode();
			new InternalSpecificationFormationGraphCreator(mainSpecification, graph, node).doSwitch(axiom);
		}
		return graph;
	}

	private void createGraph(SpecificationFormationGraph graph, RSpec specification) {
		for (DefineDeclaration defineDeclaration : specification.getDefineDeclarations()) {
			// Declarations that already have a node, such as those reached as predecessors during
			// an earlier walk, are skipped because their links and body were handled then.
			if (!graph.hasDefineDeclaration(defineDeclaration)) {
				Node node = graph.getDefineDeclarationNode(defineDeclaration);
				new InternalSpecificationFormationGraphCreator(specification, graph, node).doSwitch(defineDeclaration);
			}
		}
		for (ResourceType resourceType : specification.getResourceDeclarations()) {
			if (!graph.hasResourceTypeDeclaration(resourceType)) {
				Node node = graph.getResourceTypeDeclarationNode(resourceType);
				new InternalSpecificationFormationGraphCreator(specification, graph, node).doSwitch(resourceType);
			}
		}
		for (TypeDeclaration typeDeclaration : specification.getTypeDeclarations()) {
			if (!graph.hasTypeDeclaration(typeDeclaration)) {
				Node node = graph.getTypeDeclarationNode(typeDeclaration);
				new InternalSpecificationFormationGraphCreator(specification, graph, node).doSwitch(typeDeclaration);
			}
		}
		for (VariableDeclaration variableDeclaration : specification.getVariableDeclarations()) {
			if (!graph.hasVariableDeclaration(variableDeclaration)) {
				Node node = graph.getVariableDeclarationNode(variableDeclaration);
				new InternalSpecificationFormationGraphCreator(specification, graph, node).doSwitch(variableDeclaration);
			}
		}
		// Every axiom gets a fresh unnamed node, since axioms are never referenced and only need
		// their dependencies ordered before them.
		for (Axiom axiom : specification.getAxioms()) {
			Node node = graph.createNullNode();
			new InternalSpecificationFormationGraphCreator(specification, graph, node).doSwitch(axiom);
		}
	}

}
