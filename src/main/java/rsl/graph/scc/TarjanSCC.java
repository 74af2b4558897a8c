package rsl.graph.scc;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;

import rsl.graph.Digraph;
import rsl.graph.Edge;
import rsl.graph.Node;
import rsl.graph.node.scc.SCCNode;

/**
 * Implementation of Tarjan's algorithm for the strongly connected components.
 */
public class TarjanSCC {

	/**
	 * Value used to indicate that a node has never been visited.
	 */
	private static final long UNVISITED = -1;
	
	/**
	 * A map from the node to its DFS number.
	 */
	private Map<Node, Long> dfsNum;
	
	/**
	 * A map that stores the lowest DFS number of ancestors reachable from the node.
	 */
	private Map<Node, Long> dfsLow;
	
	/**
	 * A map that indicates whether a node is currently on the stack.
	 */
	private Map<Node, Boolean> onStack;

	/**
	 * A counter used to set the node's DFS number.
	 */
	private long dfsNumberCounter;
	
	/**
	 * A stack of nodes used during the execution of the algorithm.
	 */
	private Stack<Node> stack;
	
	/**
	 * A map from node to component.
	 */
	private Map<Node, SCCNode> nodeComponent;
	
	/**
	 * The modified graph, where SCCNodes are used instead of generic nodes.
	 */
	private Digraph<SCCNode> contractedGraph;
	
	/**
	 * Finds all strongly connected components (SCC) of a graph.
	 * This implementation uses Tarjan's algorithm that guarantees
	 * a linear time complexity: O(|V|+|E|) 
	 *  
	 * @param digraph The directed graph
	 * @return The contracted graph
	 */
	public <T extends Node> Digraph<SCCNode> findComponents(Digraph<T> digraph) {
		
		// All state is rebuilt per call, so one instance can run several searches one after
		// another.
		this.dfsNum = new HashMap<Node, Long>();
		this.dfsLow = new HashMap<Node, Long>();
		this.onStack = new HashMap<Node, Boolean>();
		this.nodeComponent = new HashMap<Node, SCCNode>();
		
		// Initializes the maps
		this.contractedGraph = new Digraph<SCCNode>();
		for (Node node : digraph.getNodes()) {
			this.dfsNum.put(node, UNVISITED);
			this.dfsLow.put(node, UNVISITED);
			this.onStack.put(node, false);
		}

		// Initializes the DFS number counter
		this.dfsNumberCounter = 0;
		
		// Initializes the stack
		this.stack = new Stack<Node>();
		
		// Starts a search from every node not yet visited
		for (Node node : digraph.getNodes()) {
			// Each unvisited node starts a new DFS tree. Recursion depth can reach the length of
			// the longest path.
			if (this.dfsNum.get(node) == UNVISITED) {
				tarjanSCC(node);
			}
		}
		
		// Builds the final graph, inserting the links between different components
		for (Node source : digraph.getNodes()) {
			// After the search every node of the graph has a component.
			SCCNode sourceComponentNode = this.nodeComponent.get(source);
			for (Edge edge : source.getLinks()) {
				Node target = edge.getToNode();
				SCCNode targetComponentNode = this.nodeComponent.get(target);
				// Edges inside one component are dropped, so the contracted graph has no
				// self-loops.
				if (!sourceComponentNode.equals(targetComponentNode)) {
					sourceComponentNode.addLinkIfNotAlreadyLinked(new Edge(sourceComponentNode, targetComponentNode));
				}
			}
		}
		
		return this.contractedGraph;
	}
	
	/**
	 * Finds all components starting by a given node.
	 * @param node The node
	 */
	private void tarjanSCC(Node node) {
		this.dfsLow.put(node, this.dfsNumberCounter);
		this.dfsNum.put(node, this.dfsNumberCounter);
		this.dfsNumberCounter++;
		this.stack.push(node);
		this.onStack.put(node, true);
		
		for (Edge edge : node.getLinks()) {
			Node target = edge.getToNode();
			
			// Unboxes the stored Long, so this is a numeric comparison with UNVISITED.
			if (this.dfsNum.get(target) == UNVISITED) {
				tarjanSCC(target);
			}
			
			// Only targets still on the stack count here. Targets already assigned to a finished
			// component do not lower dfsLow.
			if (this.onStack.get(target)) {
				this.dfsLow.put(node, Math.min(this.dfsLow.get(node), this.dfsLow.get(target)));
			}
		}
		
		// Objects.equals compares the Long values; == on two boxed Longs would compare references.
		// Equal values mark this node as the root of a component.
		if (Objects.equals(this.dfsLow.get(node), this.dfsNum.get(node))) {
			SCCNode sccNode = new SCCNode();
			// Pops every node above the root, then the root itself. Each is marked off-stack and
			// mapped to the new component.
			while (!node.equals(this.stack.peek())) {	
				Node currentNode = this.stack.pop();
				this.onStack.put(currentNode, false);
				this.nodeComponent.put(currentNode, sccNode);
				sccNode.addNode(currentNode);
			}
			Node currentNode = this.stack.pop();
			this.onStack.put(currentNode, false);
			this.nodeComponent.put(currentNode, sccNode);
			sccNode.addNode(currentNode);
			this.contractedGraph.addNode(sccNode);
		}
	}
	
}
