package rsl.graph.node.scc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rsl.graph.Node;

/**
 * A node that stands for one strongly connected component of another graph, and holds the nodes
 * of that component.
 */
public class SCCNode extends Node {

	/**
	 * The nodes of the component.
	 */
	private List<Node> nodes = new ArrayList<>();
	
	/**
	 * Adds a node to the component.
	 * @param node The node
	 */
	public void addNode(Node node) {
		this.nodes.add(node);
	}
	
	/**
	 * Gets the nodes of the component, in the order they were added.
	 * @return The nodes
	 */
	public List<Node> getNodes() {
		return Collections.unmodifiableList(this.nodes);
	}

}
