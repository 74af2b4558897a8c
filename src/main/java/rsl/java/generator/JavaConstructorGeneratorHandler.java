package rsl.java.generator;

import java.util.Optional;

/**
 * One kind of object the JavaConstructorGenerator can turn into Java source. Handlers are tried in
 * order and the first non-empty result wins.
 */
public interface JavaConstructorGeneratorHandler {

	/**
	 * Returns Java source that builds an object equal to the given one, or empty when this handler
	 * does not handle it. Nested objects are generated through codeGenerator.
	 */
	Optional<String> handle(JavaConstructorGenerator codeGenerator, Object object);
}
