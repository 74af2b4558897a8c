package rsl.values.traversal;

/**
 * A step into the property of an object with a key, printed as ".key".
 */
public class ObjectPropertyTraversal implements Traversal {

	private String key;

	public ObjectPropertyTraversal(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return "." + key;
	}

	@Override
	public boolean equals(Object o) {

		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ObjectPropertyTraversal that = (ObjectPropertyTraversal) o;

		return key != null ? key.equals(that.key) : (that.key == null);
	}

	@Override
	public int hashCode() {
		return key != null ? key.hashCode() : 0;
	}
}
