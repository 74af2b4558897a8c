/*
 * Wraps one ResourceType as a graph node, giving it Node links and an ID alongside its type.
 */
package rsl.formation.graph.node;

import rsl.graph.Node;
import rsl.restSpecificationLanguage.ResourceType;

public class ResourceTypeDeclarationNode extends Node {

	/**
	 * The resource type.
	 */
	private ResourceType resourceType;
	
	/**
	 * Stores the reference as given, without a null check.
	 */
	public ResourceTypeDeclarationNode(ResourceType resourceType) {
		this.resourceType = resourceType;
	}
	
	public ResourceType getResourceType() {
		return resourceType;
	}
	
}
