/*
 * Builds small digraphs from Node and Edge and checks two algorithms. TarjanSCC must contract each
 * strongly connected component into one SCCNode of a new digraph. TopologicalSort must order nodes
 * with sources first and leave out any node on a cycle. Edges are attached to their source node,
 * and the graph helper only registers nodes, so links must be made on the nodes themselves.
 */
package rsl.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import rsl.graph.algorithms.TopologicalSort;
import rsl.graph.node.scc.SCCNode;
import rsl.graph.scc.TarjanSCC;

/**
 * Strongly connected components and topological order.
 */
class GraphTest {

	private static Digraph<Node> graph(Node... nodes) {
		Digraph<Node> digraph = new Digraph<>();
		for (Node node : nodes) {
			digraph.addNode(node);
		}
		return digraph;
	}

	private static void link(Node from, Node to) {
		from.addLink(new Edge(from, to));
	}

	/**
	 * get throws NoSuchElementException if no component holds the node.
	 */
	private static SCCNode componentOf(Digraph<SCCNode> components, Node node) {
		return components.getNodes().stream().filter(it -> it.getNodes().contains(node)).findFirst().get();
	}

	@Test
	void cyclesContractIntoComponentsLinkedOnce() {
		Node a = new Node(), b = new Node(), c = new Node(), d = new Node(), e = new Node(), f = new Node();
		// {a, b, c} and {d, e} are cycles; two edges lead from the first to the second.
		link(a, b);
		link(b, c);
		link(c, a);
		link(b, d);
		link(c, d);
		link(d, e);
		link(e, d);
		link(e, f);

		// Expected components: {a, b, c}, {d, e} and {f}.
		Digraph<SCCNode> components = new TarjanSCC().findComponents(graph(a, b, c, d, e, f));

		assertEquals(3, components.getNodes().size());
		SCCNode abc = componentOf(components, a);
		SCCNode de = componentOf(components, d);
		SCCNode lone = componentOf(components, f);
		assertEquals(new HashSet<>(Arrays.asList(a, b, c)), new HashSet<>(abc.getNodes()));
		assertEquals(new HashSet<>(Arrays.asList(d, e)), new HashSet<>(de.getNodes()));
		// The edges b->d and c->d merge into a single link from abc to de.
		assertEquals(1, abc.getLinks().size());
		// The components form a chain, abc -> de -> f, so only one order is possible.
		assertEquals(Arrays.asList(abc, de, lone), TopologicalSort.calculate(components));
	}

	@Test
	void topologicalOrderPutsSourcesFirstAndLeavesCyclesOut() {
		Node a = new Node(), b = new Node(), c = new Node(), d = new Node();
		link(a, b);
		link(a, c);
		link(b, d);
		link(c, d);
		// The nodes are added in reverse order, so the result cannot just echo the insertion
		// order.
		List<Node> order = TopologicalSort.calculate(graph(d, c, b, a));
		// a is the only source and d the only sink; b and c may come in either order, so only the
		// ends are checked.
		assertEquals(a, order.get(0));
		assertEquals(d, order.get(3));

		Node x = new Node(), y = new Node(), z = new Node();
		link(x, y);
		link(y, x);
		link(z, x);
		// x and y form a cycle and are left out, so only z remains.
		assertEquals(Arrays.asList(z), TopologicalSort.calculate(graph(x, y, z)));
	}
}
