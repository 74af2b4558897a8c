/*
 * Marker interface, with no methods, for one step in a TraversalPath.
 */
package rsl.values.traversal;

public interface Traversal {}
