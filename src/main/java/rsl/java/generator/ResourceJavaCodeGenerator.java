package rsl.java.generator;

import java.net.URI;
import java.util.Optional;

import rsl.entities.Representation;
import rsl.entities.Resource;

/**
 * Generates "new Resource(id, type, identifiers, representations,
 * retrieveAdditionalRepresentationsFrom)", the lists written as arrays. The URIs in them make the
 * generated code throw URISyntaxException.
 */
class ResourceJavaCodeGenerator implements JavaConstructorGeneratorHandler {

	@Override
	public Optional<String> handle(JavaConstructorGenerator codeGenerator, Object object) {
		if (object instanceof Resource) {
			Resource resource = (Resource) object;
			return Optional.of(codeGenerator.createJavaCode(resource, true,
					resource.getId(), resource.getType(),
					resource.getIdentifiers().toArray(new URI[0]),
					resource.getRepresentations().toArray(new Representation[0]),
					resource.getRetrieveAdditionalRepresentationsFrom().toArray(new URI[0])));
		}
		return Optional.empty();
	}
}
