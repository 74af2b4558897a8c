package rsl.restSpecificationLanguage;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Let Representation Scope</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link rsl.restSpecificationLanguage.LetRepresentationScope#getRepresentationVariable <em>Representation Variable</em>}</li>
 *   <li>{@link rsl.restSpecificationLanguage.LetRepresentationScope#getRepresentationType <em>Representation Type</em>}</li>
 *   <li>{@link rsl.restSpecificationLanguage.LetRepresentationScope#getResourceInstance <em>Resource Instance</em>}</li>
 *   <li>{@link rsl.restSpecificationLanguage.LetRepresentationScope#getExpression <em>Expression</em>}</li>
 * </ul>
 *
 * @see rsl.restSpecificationLanguage.RestSpecificationLanguagePackage#getLetRepresentationScope()
 * @model
 * @generated
 */
public interface LetRepresentationScope extends Expression {
	/**
	 * Returns the value of the '<em><b>Representation Variable</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Representation Variable</em>' containment reference isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Representation Variable</em>' containment reference.
	 * @see #setRepresentationVariable(ProgramVariable)
	 * @see rsl.restSpecificationLanguage.RestSpecificationLanguagePackage#getLetRepresentationScope_RepresentationVariable()
	 * @model containment="true"
	 * @generated
	 */
	ProgramVariable getRepresentationVariable();

	/**
	 * Sets the value of the '{@link rsl.restSpecificationLanguage.LetRepresentationScope#getRepresentationVariable <em>Representation Variable</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Representation Variable</em>' containment reference.
	 * @see #getRepresentationVariable()
	 * @generated
	 */
	void setRepresentationVariable(ProgramVariable value);

	/**
	 * Returns the value of the '<em><b>Representation Type</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Representation Type</em>' containment reference isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Representation Type</em>' containment reference.
	 * @see #setRepresentationType(Type)
	 * @see rsl.restSpecificationLanguage.RestSpecificationLanguagePackage#getLetRepresentationScope_RepresentationType()
	 * @model containment="true"
	 * @generated
	 */
	Type getRepresentationType();

	/**
	 * Sets the value of the '{@link rsl.restSpecificationLanguage.LetRepresentationScope#getRepresentationType <em>Representation Type</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Representation Type</em>' containment reference.
	 * @see #getRepresentationType()
	 * @generated
	 */
	void setRepresentationType(Type value);

	/**
	 * Returns the value of the '<em><b>Resource Instance</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Resource Instance</em>' containment reference isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Resource Instance</em>' containment reference.
	 * @see #setResourceInstance(Expression)
	 * @see rsl.restSpecificationLanguage.RestSpecificationLanguagePackage#getLetRepresentationScope_ResourceInstance()
	 * @model containment="true"
	 * @generated
	 */
	Expression getResourceInstance();

	/**
	 * Sets the value of the '{@link rsl.restSpecificationLanguage.LetRepresentationScope#getResourceInstance <em>Resource Instance</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Resource Instance</em>' containment reference.
	 * @see #getResourceInstance()
	 * @generated
	 */
	void setResourceInstance(Expression value);

	/**
	 * Returns the value of the '<em><b>Expression</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Expression</em>' containment reference isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Expression</em>' containment reference.
	 * @see #setExpression(Expression)
	 * @see rsl.restSpecificationLanguage.RestSpecificationLanguagePackage#getLetRepresentationScope_Expression()
	 * @model containment="true"
	 * @generated
	 */
	Expression getExpression();

	/**
	 * Sets the value of the '{@link rsl.restSpecificationLanguage.LetRepresentationScope#getExpression <em>Expression</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Expression</em>' containment reference.
	 * @see #getExpression()
	 * @generated
	 */
	void setExpression(Expression value);

} // LetRepresentationScope
