package rsl.graph.algorithms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import rsl.graph.Digraph;
import rsl.graph.Edge;
import rsl.graph.Node;

/**
 * Implementation of the Topological Sort algorithm.
 */
public class TopologicalSort {

	/**
	 * Calculates the topological sorted list for a given DAG.
	 * It is implemented using Kahn's algorithm, variant with BFS.
	 * @param digraph A directed acyclic graph
	 * @return A List that is sorted topologically
	 */
	public static List<Node> calculate(Digraph<?> digraph) {
		List<Node> result = new ArrayList<Node>(digraph.getNodes().size());
		Map<Node, Integer> indegree = new HashMap<Node, Integer>();
		
		// Only link targets get an entry. A node with no entry has no incoming link and starts in
		// the queue.
		for (Node node : digraph.getNodes()) {
			for (Edge edge : node.getLinks()) {
				if (!indegree.containsKey(edge.getToNode())) {
					indegree.put(edge.getToNode(), 0);
				}
				indegree.put(edge.getToNode(), indegree.get(edge.getToNode()) + 1);
			}
		}
		
		Queue<Node> queue = new LinkedList<Node>();
		
		for (Node node : digraph.getNodes()) {
			if (!indegree.containsKey(node)) {
				queue.offer(node);
			}
		}
		
		// Nodes on a cycle never reach indegree 0 and are left out, so the result can be shorter
		// than the node count.
		while (!queue.isEmpty()) {
			Node node = queue.poll();
			result.add(node);
			for (Edge edge : node.getLinks()) {
				indegree.put(edge.getToNode(), indegree.get(edge.getToNode()) - 1);
				if (indegree.get(edge.getToNode()) == 0) {
					queue.offer(edge.getToNode());
				}
			}
		}
		
		return result;
	}
	
}
