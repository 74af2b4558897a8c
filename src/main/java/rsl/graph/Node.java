package rsl.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A directed graph node.
 */
public class Node {

	/**
	 * The next ID.
	 */
	private static long nextId = 1;
	
	/**
	 * The node ID.
	 */
	private long id = nextId++;
	
	/**
	 * The list of outgoing links of the node.
	 */
	private List<Edge> links = new ArrayList<>();
	
	/**
	 * The list of inlinks of the node.
	 */
	private List<Edge> inlinks = new ArrayList<>();
	
	/**
	 * Gets the ID.
	 * @return The ID
	 */
	public long getId() {
		return this.id;
	}

	/**
	 * Adds a link to the node.
	 * @param edge The edge that represents the link
	 */
	public void addLink(Edge edge) {
		this.links.add(edge);
		// Also records the edge on the target, so its inlinks and Digraph roots stay consistent
		// with the links.
		edge.getToNode().addInLink(edge);
	}

	/**
	 * Adds a link to the node, if it is not already linked.
	 * @param edge The edge that represents the link
	 */
	public void addLinkIfNotAlreadyLinked(Edge edge) {
		// Duplicate detection relies on Edge equality.
		if (!this.links.contains(edge)) {
			addLink(edge);
		}
	}
	
	/**
	 * Get the links.
	 * @return The links
	 */
	public List<Edge> getLinks() {
		return Collections.unmodifiableList(this.links);
	}
	
	/**
	 * Gets a value indicating whether the node links to a given node.
	 * @param toNode The to node
	 * @return A value indicating whether the node links to the given node
	 */
	public boolean containsLinkTo(Node toNode) {
		if (this.links.stream().filter(it -> it.getToNode().equals(toNode)).count() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Adds an inlink to the node.
	 * @param edge The edge that represents the inlink
	 */
	private void addInLink(Edge edge) {
		this.inlinks.add(edge);
	}
	
	/**
	 * Gets the inlinks.
	 * @return The inlinks
	 */
	public List<Edge> getInlinks() {
		return Collections.unmodifiableList(this.inlinks);
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Nodes of different classes never compare equal, even with the same ID.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		Node node = (Node) o;

		if (this.id != node.id) {
			return false;
		}
		
		return true;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit ID into an int by XORing its halves; for example, ID 5 hashes to 5.
		return (int) (this.id ^ (this.id >>> 32));
	}

}
