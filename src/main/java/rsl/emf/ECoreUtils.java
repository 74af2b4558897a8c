/*
 * Reports source positions and text for model objects by looking up each object's Xtext parse
 * node. Start and end line and column come from converting the node's start or end offset; offset
 * and length are read straight from the node. toString returns the object's source text, or pretty
 * prints objects that have no parse node.
 */
package rsl.emf;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;

import rsl.printer.PrettyPrinter;

public class ECoreUtils {
    public static int getColumnLocation(EObject object) {
        // Unlike toString, the position methods do not check for a missing node, so they need
        // objects that were parsed from source.
        INode node = NodeModelUtils.getNode(object);
        return NodeModelUtils.getLineAndColumn(node, node.getOffset()).getColumn();
    }

    public static int getLineLocation(EObject object) {
        INode node = NodeModelUtils.getNode(object);
        return NodeModelUtils.getLineAndColumn(node, node.getOffset()).getLine();
    }

    public static int getEndColumnLocation(EObject object) {
        INode node = NodeModelUtils.getNode(object);
        return NodeModelUtils.getLineAndColumn(node, node.getEndOffset()).getColumn();
    }

    public static int getEndLineLocation(EObject object) {
        INode node = NodeModelUtils.getNode(object);
        return NodeModelUtils.getLineAndColumn(node, node.getEndOffset()).getLine();
    }

    public static int getOffset(EObject object) {
        INode node = NodeModelUtils.getNode(object);
        return node.getOffset();
    }

    public static int getLength(EObject object) {
        INode node = NodeModelUtils.getNode(object);
        return node.getLength();
    }

    public static String toString(EObject object) {
        if (NodeModelUtils.findActualNodeFor(object) == null) {
            // Elements without node information are pretty printed instead
            return new PrettyPrinter().doSwitch(object);
        }
        // Trimming drops leading and trailing whitespace from the node's source text.
        return NodeModelUtils.findActualNodeFor(object).getText().trim();
    }
}
