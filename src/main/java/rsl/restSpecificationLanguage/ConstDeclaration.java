package rsl.restSpecificationLanguage;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Const Declaration</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link rsl.restSpecificationLanguage.ConstDeclaration#getName <em>Name</em>}</li>
 *   <li>{@link rsl.restSpecificationLanguage.ConstDeclaration#getExpression <em>Expression</em>}</li>
 * </ul>
 *
 * @see rsl.restSpecificationLanguage.RestSpecificationLanguagePackage#getConstDeclaration()
 * @model
 * @generated
 */
public interface ConstDeclaration extends EObject {
	/**
	 * Returns the value of the '<em><b>Name</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Name</em>' containment reference isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' containment reference.
	 * @see #setName(ProgramVariable)
	 * @see rsl.restSpecificationLanguage.RestSpecificationLanguagePackage#getConstDeclaration_Name()
	 * @model containment="true"
	 * @generated
	 */
	ProgramVariable getName();

	/**
	 * Sets the value of the '{@link rsl.restSpecificationLanguage.ConstDeclaration#getName <em>Name</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' containment reference.
	 * @see #getName()
	 * @generated
	 */
	void setName(ProgramVariable value);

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
	 * @see rsl.restSpecificationLanguage.RestSpecificationLanguagePackage#getConstDeclaration_Expression()
	 * @model containment="true"
	 * @generated
	 */
	Expression getExpression();

	/**
	 * Sets the value of the '{@link rsl.restSpecificationLanguage.ConstDeclaration#getExpression <em>Expression</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Expression</em>' containment reference.
	 * @see #getExpression()
	 * @generated
	 */
	void setExpression(Expression value);

} // ConstDeclaration
