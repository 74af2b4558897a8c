package rsl.java.generator;

import java.util.Optional;

import rsl.entities.Representation;

/**
 * Generates "new Representation(retrievedFrom, mediaType, data)"; the metadata is written inline
 * through its two fields.
 */
class RepresentationJavaCodeGenerator implements JavaConstructorGeneratorHandler {

	@Override
	public Optional<String> handle(JavaConstructorGenerator codeGenerator, Object object) {
		if (object instanceof Representation) {
			Representation representation = (Representation) object;
			return Optional.of(codeGenerator.createJavaCode(representation, true,
					representation.getMetadata().getRetrievedFrom(), representation.getMetadata().getMediaType(),
					representation.getData()));
		}
		return Optional.empty();
	}
}
