package rsl.java.generator;

import java.net.URI;
import java.util.Optional;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Generates Java constructor code for Java primitives Booleans, Characters,
 * Integers, Strings, URIs
 */
class PrimitiveJavaCodeGenerator implements JavaConstructorGeneratorHandler {

	@Override
	public Optional<String> handle(JavaConstructorGenerator codeGenerator, Object object) {

		if (object instanceof Boolean) {
			return Optional.of(String.valueOf(object));

		} else if (object instanceof Character) {
			// escapeJava keeps backslashes and control characters valid; a quote is escaped too.
			return Optional.of("'" + StringEscapeUtils.escapeJava(String.valueOf(object)).replace("'", "\\'") + "'");

		} else if (object instanceof Integer) {
			// Only Integer is matched; other numeric types fall through to later handlers.
			return Optional.of(String.valueOf(object));

		} else if (object instanceof String) {
			// escapeJava keeps quotes, backslashes and control characters valid inside the Java
			// literal.
			return Optional.of("\"" + StringEscapeUtils.escapeJava(String.valueOf(object)) + "\"");

		} else if (object instanceof URI) {
			// The URI(String) constructor declares URISyntaxException, so the generated code must
			// catch or declare it.
			return Optional.of("new URI(\"" + StringEscapeUtils.escapeJava(String.valueOf(object)) + "\")");
		}

		return Optional.empty();
	}
}
