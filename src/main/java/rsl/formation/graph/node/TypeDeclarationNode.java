/*
 * Wraps one TypeDeclaration as a graph node, giving it Node links and an ID alongside its
 * declaration.
 */
package rsl.formation.graph.node;

import rsl.graph.Node;
import rsl.restSpecificationLanguage.TypeDeclaration;

public class TypeDeclarationNode extends Node {

	/**
	 * The type.
	 */
	private TypeDeclaration typeDeclaration;
	
	/**
	 * Stores the reference as given, without a null check.
	 */
	public TypeDeclarationNode(TypeDeclaration typeDeclaration) {
		this.typeDeclaration = typeDeclaration;
	}
	
	public TypeDeclaration getTypeDeclaration() {
		return typeDeclaration;
	}
	
}
