package rsl.http;

/**
 * Enumeration to describe HTTP methods.
 */
public enum HttpMethod {
	POST, GET, PUT, DELETE;

	/**
	 * Get an Http method by it's name. Case of name is ignored.
	 * 
	 * @param methodName
	 *            the name of the method.
	 * @return the Http method, or null if it cannot be found.
	 */
	public static HttpMethod getByName(String methodName) {
		for (HttpMethod method : values()) {
			if (method.name().equalsIgnoreCase(methodName)) {
				return method;
			}
		}

		// Reached for unknown names and for a null name, which equalsIgnoreCase never matches.
		return null;
	}
}
