package rsl.helper;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.xtext.linking.lazy.LazyLinkingResource;

/**
 * Utility class to clean Xtext EObjects.
 */
public class XtextHelper {
	
	/**
	 * Cleans and unloads all resources in the given resource set.
	 * @param resourceSet The resource set to clean
	 */
	public static void cleanResourceSet(ResourceSet resourceSet) {
		// Each resource is emptied and unloaded but stays in the set.
		for (Resource resource : resourceSet.getResources()) {
			if (!resource.getContents().isEmpty()) {
				// Only the first root object is dismantled. Other roots are just removed by the
				// contents clear below.
				EObjectHelper.deleteEObject(resource.getContents().get(0));
			}
			if (resource instanceof LazyLinkingResource) {
				((LazyLinkingResource)resource).clearLazyProxyInformation();
			}
			resource.getWarnings().clear();
			resource.getErrors().clear();
			resource.getContents().clear();
			resource.eAdapters().clear();
			resource.unload();
		}
		// Adapters on the set itself are removed after all resources.
		resourceSet.eAdapters().clear();
	}

}
