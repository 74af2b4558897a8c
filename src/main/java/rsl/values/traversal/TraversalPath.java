/*
 * Holds an ordered list of traversal steps, either array indexes or object property keys. The
 * private constructor means a path can only come from Builder, which appends steps in call order.
 */
package rsl.values.traversal;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TraversalPath {

	private List<Traversal> path;

	private TraversalPath() {
		this.path = new LinkedList<>();
	}

	public static class Builder {

		private TraversalPath instance;

		public Builder() {
			this.instance = new TraversalPath();
		}

		public Builder child(int index) {

			instance.path.add(new ArrayChildTraversal(index));
			return this;
		}

		public Builder property(String key) {

			instance.path.add(new ObjectPropertyTraversal(key));
		    return this;
		}

		/**
		 * Returns the same instance the builder keeps mutating. Calling child or property after
		 * build therefore changes a path that was already returned.
		 */
		public TraversalPath build() {
			return instance;
		}
	}

	public List<Traversal> getPath() {
		// Callers get a read-only view, so the path can only grow through Builder.
		return Collections.unmodifiableList(path);
	}

	public int size() {
		return path.size();
	}

	@Override
	public String toString() {

		StringBuilder result = new StringBuilder();

		// Joins each step's toString with no separator.
		path.forEach((Traversal traversal) -> result.append(traversal));

		return result.toString();
	}

	@Override
	public boolean equals(Object o) {

		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		TraversalPath that = (TraversalPath) o;

		// Two paths are equal when they hold equal steps in the same order.
		return path != null ? path.equals(that.path) : (that.path == null);
	}

	@Override
	public int hashCode() {
		return path != null ? path.hashCode() : 0;
	}
}
