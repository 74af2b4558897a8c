package rsl.graph;

/**
 * A directed edge between two nodes. Edges are equal when they join the same nodes in the same
 * direction.
 */
public class Edge {

	/**
	 * The node the edge leaves.
	 */
	private Node fromNode;
	
	/**
	 * The node the edge enters.
	 */
	private Node toNode;
	
	/**
	 * Creates an edge. It is not added to the nodes: Node.addLink does that.
	 * @param fromNode The node the edge leaves
	 * @param toNode The node the edge enters
	 */
	public Edge(Node fromNode, Node toNode) {
		this.fromNode = fromNode;
		this.toNode = toNode;
	}
	
	/**
	 * Gets the node the edge enters.
	 * @return The to node
	 */
	public Node getToNode() {
		return this.toNode;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		Edge edge = (Edge) o;

		if (this.fromNode != null ? !this.fromNode.equals(edge.fromNode) : edge.fromNode != null) {
			return false;
		}
		
		return this.toNode != null ? this.toNode.equals(edge.toNode) : edge.toNode == null;
	}

	@Override
	public int hashCode() {
		int result = this.fromNode != null ? this.fromNode.hashCode() : 0;
		result = 31 * result + (this.toNode != null ? this.toNode.hashCode() : 0);
		return result;
	}

}
