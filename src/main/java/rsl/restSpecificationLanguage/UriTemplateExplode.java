package rsl.restSpecificationLanguage;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Uri Template Explode</b></em>'.
 * <!-- end-user-doc -->
 *
 *
 * @see rsl.restSpecificationLanguage.RestSpecificationLanguagePackage#getUriTemplateExplode()
 * @model
 * @generated
 */
public interface UriTemplateExplode extends UriTemplateModifierLevel4 {
} // UriTemplateExplode
