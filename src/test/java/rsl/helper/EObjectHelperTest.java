/*
 * Builds an Ecore model at runtime in which Person inherits a name attribute from Named, and sets
 * that attribute on a Person instance. The test then checks that EObjectHelper.deleteEObject
 * unsets features a class gets from its supertypes, not only the ones it declares itself.
 */
package rsl.helper;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.jupiter.api.Test;

class EObjectHelperTest {

    @Test
    void deletingAnObjectUnsetsTheFeaturesItInherits() {
        EcoreFactory ecore = EcoreFactory.eINSTANCE;
        EAttribute name = ecore.createEAttribute();
        name.setName("name");
        name.setEType(EcorePackage.Literals.ESTRING);
        EClass named = ecore.createEClass();
        named.setName("Named");
        named.getEStructuralFeatures().add(name);
        EClass person = ecore.createEClass();
        person.setName("Person");
        person.getESuperTypes().add(named);
        EPackage model = ecore.createEPackage();
        model.setName("model");
        model.setNsURI("model");
        model.getEClassifiers().addAll(List.of(named, person));

        EObject object = EcoreUtil.create(person);
        // Setting a value makes eIsSet true, so the final assertion shows that the delete cleared
        // it.
        object.eSet(name, "Ada");
        EObjectHelper.deleteEObject(object);

        assertFalse(object.eIsSet(name));
    }
}
