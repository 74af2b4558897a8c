/*
 * Renders a Java array as an array-creation expression and hands each element back to the shared
 * generator.
 */
package rsl.java.generator;

import java.util.Optional;

/**
 * Implements a Java code generator for arrays.
 */
class ArrayJavaCodeGenerator implements JavaConstructorGeneratorHandler {

	@Override
	public Optional<String> handle(JavaConstructorGenerator codeGenerator, Object object) {

		if (object instanceof Object[]) {
			return Optional.of(generate(codeGenerator, (Object[]) object));
		}

		return Optional.empty();
	}

	private String generate(JavaConstructorGenerator codeGenerator, Object[] array) {

		StringBuilder sb = new StringBuilder();

		// getTypeName gives the array form, e.g. "java.lang.String[]", so the output reads new
		// java.lang.String[]{...}.
		sb.append("new ").append(array.getClass().getTypeName()).append("{");

		// String arrays stay on one line, e.g. new java.lang.String[]{"a", "b"}; other arrays put
		// each element on its own line, one tab deeper, with the closing brace at the current
		// level.
		boolean printInSingleLine = array instanceof String[];

		if (array.length > 0) {

			if (!printInSingleLine) {
				sb.append(System.lineSeparator());
			}

			int index = 0;
			for (Object object : array) {
				sb.append(codeGenerator.runInScope(() -> "" + (!printInSingleLine ? codeGenerator.indent() : "")
						+ codeGenerator.generate(object)));

				if (index + 1 < array.length) {
					sb.append(", ");
				}

				if (!printInSingleLine) {
					sb.append(System.lineSeparator());
				}
				index++;
			}

			if (!printInSingleLine) {
				sb.append(codeGenerator.indent());
			}
		}

		sb.append("}");

		return sb.toString();
	}
}
