package rsl.values.traversal;

/**
 * A step into the child of an array at an index, printed as "[index]".
 */
public class ArrayChildTraversal implements Traversal {

	private int index;

	public ArrayChildTraversal(int index) {
		this.index = index;
	}

	@Override
	public String toString() {
		return "[" + index + "]";
	}

	@Override
	public boolean equals(Object o) {

		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ArrayChildTraversal that = (ArrayChildTraversal) o;

		return index == that.index;
	}

	@Override
	public int hashCode() {
		return index;
	}
}
