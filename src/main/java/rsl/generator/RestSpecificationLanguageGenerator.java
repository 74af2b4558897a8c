/*
 * Xtext generator hook for a parsed model resource; it produces no output.
 */
package rsl.generator;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.generator.AbstractGenerator;
import org.eclipse.xtext.generator.IFileSystemAccess2;
import org.eclipse.xtext.generator.IGeneratorContext;

/**
 * Generator for model files; it currently generates nothing.
 */
public class RestSpecificationLanguageGenerator extends AbstractGenerator {

	/**
	 * The body is empty, so a run writes no files through fsa and ignores the resource.
	 */
	@Override
	public void doGenerate(Resource resource, IFileSystemAccess2 fsa, IGeneratorContext context) {
	}
	
}
