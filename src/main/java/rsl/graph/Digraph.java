package rsl.graph;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Nodes live in a HashSet, so each ID is stored once and iteration order follows the ID hash, not
 * insertion order.
 */
public class Digraph<T extends Node> {
	
	/**
	 * The set of nodes in the graph.
	 */
	private Set<T> nodes = new HashSet<T>();
	
	/**
	 * Adds a node.
	 * @param node The node
	 */
	public void addNode(T node) {
		this.nodes.add(node);
	}

	/**
	 * Adds a node if it is not already existing.
	 * @param node The node
	 */
	public void addNodeIfNotExisting(T node) {
		if (!this.nodes.contains(node)) {
			addNode(node);
		}
	}
	
	/**
	 * Gets the nodes.
	 * @return The nodes
	 */
	public Collection<T> getNodes() {
		// Read-only view; later additions show through it.
		return Collections.unmodifiableCollection(this.nodes);
	}
	
	/**
	 * Gets the list of all root nodes (nodes without any inlinks).
	 * @return The root nodes
	 */
	public List<T> getRoots() {
		// Recomputed on every call by scanning all nodes.
		return this.nodes.stream().filter(it -> it.getInlinks().isEmpty()).collect(Collectors.toList());
	}
	
	/**
	 * Gets the number of root nodes (nodes without any inlinks)
	 * @return The number of root nodes (nodes without any inlinks)
	 */
	public int getNumberOfRootNodes() {
		int result = 0;
		for (Node node : this.nodes) {
			result += node.getInlinks().isEmpty() ? 1 : 0;
		}
		return result;
	}
	
}
