/*
 * Base Xtext declarative validator whose getEPackages returns a new list holding only the RSL
 * grammar package, so its checks apply to that package's model objects.
 */
package rsl.validation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.xtext.validation.AbstractDeclarativeValidator;

import rsl.restSpecificationLanguage.RestSpecificationLanguagePackage;

public abstract class AbstractRestSpecificationLanguageValidator extends AbstractDeclarativeValidator {
    @Override
    protected List<EPackage> getEPackages() {
        List<EPackage> result = new ArrayList<EPackage>();
        result.add(RestSpecificationLanguagePackage.eINSTANCE);
        return result;

    }
}
