package rsl.formation.graph.node;

import rsl.graph.Node;

/**
 * A null node.
 */
public class NullNode extends Node {

}
