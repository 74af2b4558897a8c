/*
 * Unchecked exception carrying the model element where a definition or import cycle closes,
 * reporting that element's text in its message.
 */
package rsl.formation.exceptions;

import org.eclipse.emf.ecore.EObject;

import rsl.emf.ECoreUtils;

public class RecursiveDefinitionFoundException extends RuntimeException {

	private EObject sourceDefinition;

	public RecursiveDefinitionFoundException(EObject sourceDefinition) {
		this.sourceDefinition = sourceDefinition;
	}

	public EObject getSourceDefinition() {
		return sourceDefinition;
	}

	@Override
	public String getMessage() {
		return "Recursive definition found with source: "
				+ ECoreUtils.toString(sourceDefinition);
	}

}
