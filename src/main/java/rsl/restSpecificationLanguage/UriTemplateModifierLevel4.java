package rsl.restSpecificationLanguage;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Uri Template Modifier Level4</b></em>'.
 * <!-- end-user-doc -->
 *
 *
 * @see rsl.restSpecificationLanguage.RestSpecificationLanguagePackage#getUriTemplateModifierLevel4()
 * @model
 * @generated
 */
public interface UriTemplateModifierLevel4 extends EObject {
} // UriTemplateModifierLevel4
