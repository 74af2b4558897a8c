package rsl.restSpecificationLanguage;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Quantifier</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link rsl.restSpecificationLanguage.Quantifier#getType <em>Type</em>}</li>
 *   <li>{@link rsl.restSpecificationLanguage.Quantifier#getNamedType <em>Named Type</em>}</li>
 *   <li>{@link rsl.restSpecificationLanguage.Quantifier#getExpr <em>Expr</em>}</li>
 * </ul>
 *
 * @see rsl.restSpecificationLanguage.RestSpecificationLanguagePackage#getQuantifier()
 * @model
 * @generated
 */
public interface Quantifier extends Expression {
	/**
	 * Returns the value of the '<em><b>Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Type</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Type</em>' attribute.
	 * @see #setType(String)
	 * @see rsl.restSpecificationLanguage.RestSpecificationLanguagePackage#getQuantifier_Type()
	 * @model
	 * @generated
	 */
	String getType();

	/**
	 * Sets the value of the '{@link rsl.restSpecificationLanguage.Quantifier#getType <em>Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Type</em>' attribute.
	 * @see #getType()
	 * @generated
	 */
	void setType(String value);

	/**
	 * Returns the value of the '<em><b>Named Type</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Named Type</em>' containment reference isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Named Type</em>' containment reference.
	 * @see #setNamedType(NamedType)
	 * @see rsl.restSpecificationLanguage.RestSpecificationLanguagePackage#getQuantifier_NamedType()
	 * @model containment="true"
	 * @generated
	 */
	NamedType getNamedType();

	/**
	 * Sets the value of the '{@link rsl.restSpecificationLanguage.Quantifier#getNamedType <em>Named Type</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Named Type</em>' containment reference.
	 * @see #getNamedType()
	 * @generated
	 */
	void setNamedType(NamedType value);

	/**
	 * Returns the value of the '<em><b>Expr</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Expr</em>' containment reference isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Expr</em>' containment reference.
	 * @see #setExpr(Expression)
	 * @see rsl.restSpecificationLanguage.RestSpecificationLanguagePackage#getQuantifier_Expr()
	 * @model containment="true"
	 * @generated
	 */
	Expression getExpr();

	/**
	 * Sets the value of the '{@link rsl.restSpecificationLanguage.Quantifier#getExpr <em>Expr</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Expr</em>' containment reference.
	 * @see #getExpr()
	 * @generated
	 */
	void setExpr(Expression value);

} // Quantifier
