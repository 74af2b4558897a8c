package rsl.restSpecificationLanguage;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Let Alias Expression</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link rsl.restSpecificationLanguage.LetAliasExpression#getVariables <em>Variables</em>}</li>
 *   <li>{@link rsl.restSpecificationLanguage.LetAliasExpression#getOriginalExpressions <em>Original Expressions</em>}</li>
 *   <li>{@link rsl.restSpecificationLanguage.LetAliasExpression#getExpression <em>Expression</em>}</li>
 * </ul>
 *
 * @see rsl.restSpecificationLanguage.RestSpecificationLanguagePackage#getLetAliasExpression()
 * @model
 * @generated
 */
public interface LetAliasExpression extends Expression {
	/**
	 * Returns the value of the '<em><b>Variables</b></em>' containment reference list.
	 * The list contents are of type {@link rsl.restSpecificationLanguage.ProgramVariable}.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Variables</em>' containment reference list isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Variables</em>' containment reference list.
	 * @see rsl.restSpecificationLanguage.RestSpecificationLanguagePackage#getLetAliasExpression_Variables()
	 * @model containment="true"
	 * @generated
	 */
	EList<ProgramVariable> getVariables();

	/**
	 * Returns the value of the '<em><b>Original Expressions</b></em>' containment reference list.
	 * The list contents are of type {@link rsl.restSpecificationLanguage.Expression}.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Original Expressions</em>' containment reference list isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Original Expressions</em>' containment reference list.
	 * @see rsl.restSpecificationLanguage.RestSpecificationLanguagePackage#getLetAliasExpression_OriginalExpressions()
	 * @model containment="true"
	 * @generated
	 */
	EList<Expression> getOriginalExpressions();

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
	 * @see rsl.restSpecificationLanguage.RestSpecificationLanguagePackage#getLetAliasExpression_Expression()
	 * @model containment="true"
	 * @generated
	 */
	Expression getExpression();

	/**
	 * Sets the value of the '{@link rsl.restSpecificationLanguage.LetAliasExpression#getExpression <em>Expression</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Expression</em>' containment reference.
	 * @see #getExpression()
	 * @generated
	 */
	void setExpression(Expression value);

} // LetAliasExpression
