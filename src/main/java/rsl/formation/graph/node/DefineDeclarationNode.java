/*
 * Wraps one DefineDeclaration as a graph node, so it gains Node links and an ID while keeping its
 * declaration.
 */
package rsl.formation.graph.node;

import rsl.graph.Node;
import rsl.restSpecificationLanguage.DefineDeclaration;

public class DefineDeclarationNode extends Node {

	/**
	 * The define declaration.
	 */
	private DefineDeclaration defineDeclaration;
	
	/**
	 * Stores the reference as given; null is not rejected.
	 */
	public DefineDeclarationNode(DefineDeclaration defineDeclaration) {
		this.defineDeclaration = defineDeclaration;
	}
	
	public DefineDeclaration getDefineDeclaration() {
		return defineDeclaration;
	}
	
}
