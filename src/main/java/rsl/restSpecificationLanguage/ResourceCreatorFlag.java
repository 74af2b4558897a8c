package rsl.restSpecificationLanguage;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Resource Creator Flag</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link rsl.restSpecificationLanguage.ResourceCreatorFlag#getType <em>Type</em>}</li>
 * </ul>
 *
 * @see rsl.restSpecificationLanguage.RestSpecificationLanguagePackage#getResourceCreatorFlag()
 * @model
 * @generated
 */
public interface ResourceCreatorFlag extends AxiomFlag {
	/**
	 * Returns the value of the '<em><b>Type</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Type</em>' containment reference isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Type</em>' containment reference.
	 * @see #setType(Type)
	 * @see rsl.restSpecificationLanguage.RestSpecificationLanguagePackage#getResourceCreatorFlag_Type()
	 * @model containment="true"
	 * @generated
	 */
	Type getType();

	/**
	 * Sets the value of the '{@link rsl.restSpecificationLanguage.ResourceCreatorFlag#getType <em>Type</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Type</em>' containment reference.
	 * @see #getType()
	 * @generated
	 */
	void setType(Type value);

} // ResourceCreatorFlag
