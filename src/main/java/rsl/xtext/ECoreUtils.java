package rsl.xtext;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.eclipse.xtext.util.LineAndColumn;

public class ECoreUtils {

	/**
	 * Gets the column from the parser rule that connected with EObject
	 * @param object EObject
	 * @return column
	 */
	public static int getColumnLocation(EObject object) {

		// Only objects from a parsed resource carry a node. The position used is the node's start
		// offset, where the object's text begins.
		INode node = NodeModelUtils.getNode(object);
		LineAndColumn lineAndColumn = NodeModelUtils.getLineAndColumn(node, node.getOffset());

		return lineAndColumn.getColumn();
	}

	/**
	 * Gets the line from the parser connected to EObject
	 * @param object EObject
	 * @return line
	 */
	public static int getLineLocation(EObject object) {

		INode node = NodeModelUtils.getNode(object);
		LineAndColumn lineAndColumn = NodeModelUtils.getLineAndColumn(node, node.getOffset());

		return lineAndColumn.getLine();
	}

	/**
	 * Method obtains the original source code from given EObject. EObject must be a part of model
	 * obtained by xtext parser.
	 * @param object EObject to obtain source code text
	 * @return source code text
	 */
	public static String getOriginalSourceText(EObject object) {

		// The actual node spans all the text the object was parsed from.
		ICompositeNode compositeNode = NodeModelUtils.findActualNodeFor(object);

		// Trimming drops the leading and trailing whitespace that the node text can include.
		return compositeNode.getText().trim();
	}
}
