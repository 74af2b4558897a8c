/*
 * Strips an EMF object tree bottom-up: contents are emptied first, then the object's features are
 * unset and its adapters dropped.
 */
package rsl.helper;

import java.util.ListIterator;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Utility class to clean EObjects.
 */
public class EObjectHelper {

	public static void deleteEObject (EObject eObject) {
		// Recursing before unsetting clears nested objects before this object's own features.
		ListIterator<EObject> iterator = eObject.eContents().listIterator();
		while (iterator.hasNext ()) {
			EObject subEObject = iterator.next();
			deleteEObject(subEObject);
		}
		
		// Includes inherited features, not only those declared on the object's own class.
		EList<EStructuralFeature> eStructuralFeatures = eObject.eClass().getEAllStructuralFeatures();
		for (EStructuralFeature structuralFeature : eStructuralFeatures) {
			eObject.eUnset(structuralFeature);
		}

		eObject.eAdapters().clear();
	}

}
