package rsl.java.generator;

import java.util.Optional;

import rsl.mime.MimeType;

/**
 * Generates a reference to the MimeType constant, e.g. "MimeType.HTTP_HEADER_FIELD_VALUE".
 */
class MimeTypeJavaCodeGenerator implements JavaConstructorGeneratorHandler {

	@Override
	public Optional<String> handle(JavaConstructorGenerator codeGenerator, Object object) {
		if (object instanceof MimeType) {
			return Optional.of("MimeType." + ((MimeType) object).name());
		}
		return Optional.empty();
	}
}
