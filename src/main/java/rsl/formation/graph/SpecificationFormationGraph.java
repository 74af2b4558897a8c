package rsl.formation.graph;

import java.util.HashMap;
import java.util.Map;

import rsl.formation.graph.node.DefineDeclarationNode;
import rsl.formation.graph.node.NullNode;
import rsl.formation.graph.node.ResourceTypeDeclarationNode;
import rsl.formation.graph.node.TypeDeclarationNode;
import rsl.formation.graph.node.VariableDeclarationNode;
import rsl.graph.Digraph;
import rsl.graph.Node;
import rsl.restSpecificationLanguage.DefineDeclaration;
import rsl.restSpecificationLanguage.ResourceType;
import rsl.restSpecificationLanguage.TypeDeclaration;
import rsl.restSpecificationLanguage.VariableDeclaration;

/**
 * The dependency graph between a specification's declarations. Each declaration gets one node,
 * created and added to the graph the first time it is asked for; axioms get null nodes.
 */
public class SpecificationFormationGraph extends Digraph<Node> {

	/**
	 * The nodes of the define declarations, by declaration.
	 */
	private Map<DefineDeclaration, DefineDeclarationNode> defineDeclarationNodes = new HashMap<>();

	/**
	 * The nodes of the resource type declarations, by declaration.
	 */
	private Map<ResourceType, ResourceTypeDeclarationNode> resourceTypeDeclarationNodes = new HashMap<>();

	/**
	 * The nodes of the type declarations, by declaration.
	 */
	private Map<TypeDeclaration, TypeDeclarationNode> typeDeclarationNodes = new HashMap<>();

	/**
	 * The nodes of the variable declarations, by declaration.
	 */
	private Map<VariableDeclaration, VariableDeclarationNode> variableDeclarationNodes = new HashMap<>();

	/**
	 * Gets the node of a define declaration, creating it if it does not exist yet.
	 * @param defineDeclaration The define declaration
	 * @return The node
	 */
	public DefineDeclarationNode getDefineDeclarationNode(DefineDeclaration defineDeclaration) {
		DefineDeclarationNode node = defineDeclarationNodes.get(defineDeclaration);
		if (node == null) {
			node = new DefineDeclarationNode(defineDeclaration);
			defineDeclarationNodes.put(defineDeclaration, node);
			addNode(node);
		}
		return node;
	}

	/**
	 * Gets the node of a resource type declaration, creating it if it does not exist yet.
	 * @param resourceType The resource type declaration
	 * @return The node
	 */
	public ResourceTypeDeclarationNode getResourceTypeDeclarationNode(ResourceType resourceType) {
		ResourceTypeDeclarationNode node = resourceTypeDeclarationNodes.get(resourceType);
		if (node == null) {
			node = new ResourceTypeDeclarationNode(resourceType);
			resourceTypeDeclarationNodes.put(resourceType, node);
			addNode(node);
		}
		return node;
	}

	/**
	 * Gets the node of a type declaration, creating it if it does not exist yet.
	 * @param typeDeclaration The type declaration
	 * @return The node
	 */
	public TypeDeclarationNode getTypeDeclarationNode(TypeDeclaration typeDeclaration) {
		TypeDeclarationNode node = typeDeclarationNodes.get(typeDeclaration);
		if (node == null) {
			node = new TypeDeclarationNode(typeDeclaration);
			typeDeclarationNodes.put(typeDeclaration, node);
			addNode(node);
		}
		return node;
	}

	/**
	 * Gets the node of a variable declaration, creating it if it does not exist yet.
	 * @param variableDeclaration The variable declaration
	 * @return The node
	 */
	public VariableDeclarationNode getVariableDeclarationNode(VariableDeclaration variableDeclaration) {
		VariableDeclarationNode node = variableDeclarationNodes.get(variableDeclaration);
		if (node == null) {
			node = new VariableDeclarationNode(variableDeclaration);
			variableDeclarationNodes.put(variableDeclaration, node);
			addNode(node);
		}
		return node;
	}

	/**
	 * Gets a value indicating whether the define declaration already has a node.
	 * @param defineDeclaration The define declaration
	 * @return True if it has a node, false otherwise
	 */
	public boolean hasDefineDeclaration(DefineDeclaration defineDeclaration) {
		return defineDeclarationNodes.containsKey(defineDeclaration);
	}

	/**
	 * Gets a value indicating whether the resource type declaration already has a node.
	 * @param resourceType The resource type declaration
	 * @return True if it has a node, false otherwise
	 */
	public boolean hasResourceTypeDeclaration(ResourceType resourceType) {
		return resourceTypeDeclarationNodes.containsKey(resourceType);
	}

	/**
	 * Gets a value indicating whether the type declaration already has a node.
	 * @param typeDeclaration The type declaration
	 * @return True if it has a node, false otherwise
	 */
	public boolean hasTypeDeclaration(TypeDeclaration typeDeclaration) {
		return typeDeclarationNodes.containsKey(typeDeclaration);
	}

	/**
	 * Gets a value indicating whether the variable declaration already has a node.
	 * @param variableDeclaration The variable declaration
	 * @return True if it has a node, false otherwise
	 */
	public boolean hasVariableDeclaration(VariableDeclaration variableDeclaration) {
		return variableDeclarationNodes.containsKey(variableDeclaration);
	}

	/**
	 * Creates a new null node and adds it to the graph.
	 * @return The null node
	 */
	public Node createNullNode() {
		Node node = new NullNode();
		addNode(node);
		return node;
	}

}
