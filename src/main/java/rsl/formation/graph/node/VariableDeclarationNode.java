/*
 * Wraps one VariableDeclaration as a graph node, so it gains Node links and an ID while keeping
 * its declaration.
 */
package rsl.formation.graph.node;

import rsl.graph.Node;
import rsl.restSpecificationLanguage.VariableDeclaration;

public class VariableDeclarationNode extends Node {

	/**
	 * The variable declaration.
	 */
	private VariableDeclaration variableDeclaration;
	
	/**
	 * Stores the reference as given; a null argument is accepted.
	 */
	public VariableDeclarationNode(VariableDeclaration variableDeclaration) {
		this.variableDeclaration = variableDeclaration;
	}
	
	public VariableDeclaration getVariableDeclaration() {
		return variableDeclaration;
	}
	
}
