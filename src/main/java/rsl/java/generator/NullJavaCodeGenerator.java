package rsl.java.generator;

import java.util.Optional;

/**
 * Generates the literal null for absent arguments, such as an untyped URI template variable or a
 * type variable whose type is unknown.
 */
class NullJavaCodeGenerator implements JavaConstructorGeneratorHandler {

	@Override
	public Optional<String> handle(JavaConstructorGenerator codeGenerator, Object object) {
		if (object == null) {
			return Optional.of("null");
		}
		return Optional.empty();
	}
}
