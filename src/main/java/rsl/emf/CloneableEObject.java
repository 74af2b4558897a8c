/*
 * Wraps an EObject in a holder that can be cloned.
 */
package rsl.emf;

import org.eclipse.emf.ecore.EObject;

import rsl.common.PublicCloneable;

public class CloneableEObject implements PublicCloneable<CloneableEObject> {
    private EObject eObject;

    public CloneableEObject(EObject eObject) {
        this.eObject = eObject;
    }

    @Override
    public CloneableEObject clone() {
        // The clone is a new wrapper around the same EObject reference; the object itself is not
        // copied.
        return new CloneableEObject(eObject);
    }
}
