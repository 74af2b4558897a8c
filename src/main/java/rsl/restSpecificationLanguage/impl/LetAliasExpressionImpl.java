package rsl.restSpecificationLanguage.impl;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

import rsl.restSpecificationLanguage.Expression;
import rsl.restSpecificationLanguage.LetAliasExpression;
import rsl.restSpecificationLanguage.ProgramVariable;
import rsl.restSpecificationLanguage.RestSpecificationLanguagePackage;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Let Alias Expression</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link rsl.restSpecificationLanguage.impl.LetAliasExpressionImpl#getVariables <em>Variables</em>}</li>
 *   <li>{@link rsl.restSpecificationLanguage.impl.LetAliasExpressionImpl#getOriginalExpressions <em>Original Expressions</em>}</li>
 *   <li>{@link rsl.restSpecificationLanguage.impl.LetAliasExpressionImpl#getExpression <em>Expression</em>}</li>
 * </ul>
 *
 * @generated
 */
public class LetAliasExpressionImpl extends ExpressionImpl implements LetAliasExpression {
	/**
	 * The cached value of the '{@link #getVariables() <em>Variables</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getVariables()
	 * @generated
	 * @ordered
	 */
	protected EList<ProgramVariable> variables;

	/**
	 * The cached value of the '{@link #getOriginalExpressions() <em>Original Expressions</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getOriginalExpressions()
	 * @generated
	 * @ordered
	 */
	protected EList<Expression> originalExpressions;

	/**
	 * The cached value of the '{@link #getExpression() <em>Expression</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getExpression()
	 * @generated
	 * @ordered
	 */
	protected Expression expression;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected LetAliasExpressionImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return RestSpecificationLanguagePackage.Literals.LET_ALIAS_EXPRESSION;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList<ProgramVariable> getVariables() {
		if (variables == null) {
			variables = new EObjectContainmentEList<ProgramVariable>(ProgramVariable.class, this, RestSpecificationLanguagePackage.LET_ALIAS_EXPRESSION__VARIABLES);
		}
		return variables;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList<Expression> getOriginalExpressions() {
		if (originalExpressions == null) {
			originalExpressions = new EObjectContainmentEList<Expression>(Expression.class, this, RestSpecificationLanguagePackage.LET_ALIAS_EXPRESSION__ORIGINAL_EXPRESSIONS);
		}
		return originalExpressions;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Expression getExpression() {
		return expression;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetExpression(Expression newExpression, NotificationChain msgs) {
		Expression oldExpression = expression;
		expression = newExpression;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, RestSpecificationLanguagePackage.LET_ALIAS_EXPRESSION__EXPRESSION, oldExpression, newExpression);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setExpression(Expression newExpression) {
		if (newExpression != expression) {
			NotificationChain msgs = null;
			if (expression != null)
				msgs = ((InternalEObject)expression).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - RestSpecificationLanguagePackage.LET_ALIAS_EXPRESSION__EXPRESSION, null, msgs);
			if (newExpression != null)
				msgs = ((InternalEObject)newExpression).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - RestSpecificationLanguagePackage.LET_ALIAS_EXPRESSION__EXPRESSION, null, msgs);
			msgs = basicSetExpression(newExpression, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, RestSpecificationLanguagePackage.LET_ALIAS_EXPRESSION__EXPRESSION, newExpression, newExpression));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case RestSpecificationLanguagePackage.LET_ALIAS_EXPRESSION__VARIABLES:
				return ((InternalEList<?>)getVariables()).basicRemove(otherEnd, msgs);
			case RestSpecificationLanguagePackage.LET_ALIAS_EXPRESSION__ORIGINAL_EXPRESSIONS:
				return ((InternalEList<?>)getOriginalExpressions()).basicRemove(otherEnd, msgs);
			case RestSpecificationLanguagePackage.LET_ALIAS_EXPRESSION__EXPRESSION:
				return basicSetExpression(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case RestSpecificationLanguagePackage.LET_ALIAS_EXPRESSION__VARIABLES:
				return getVariables();
			case RestSpecificationLanguagePackage.LET_ALIAS_EXPRESSION__ORIGINAL_EXPRESSIONS:
				return getOriginalExpressions();
			case RestSpecificationLanguagePackage.LET_ALIAS_EXPRESSION__EXPRESSION:
				return getExpression();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@SuppressWarnings("unchecked")
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case RestSpecificationLanguagePackage.LET_ALIAS_EXPRESSION__VARIABLES:
				getVariables().clear();
				getVariables().addAll((Collection<? extends ProgramVariable>)newValue);
				return;
			case RestSpecificationLanguagePackage.LET_ALIAS_EXPRESSION__ORIGINAL_EXPRESSIONS:
				getOriginalExpressions().clear();
				getOriginalExpressions().addAll((Collection<? extends Expression>)newValue);
				return;
			case RestSpecificationLanguagePackage.LET_ALIAS_EXPRESSION__EXPRESSION:
				setExpression((Expression)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case RestSpecificationLanguagePackage.LET_ALIAS_EXPRESSION__VARIABLES:
				getVariables().clear();
				return;
			case RestSpecificationLanguagePackage.LET_ALIAS_EXPRESSION__ORIGINAL_EXPRESSIONS:
				getOriginalExpressions().clear();
				return;
			case RestSpecificationLanguagePackage.LET_ALIAS_EXPRESSION__EXPRESSION:
				setExpression((Expression)null);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case RestSpecificationLanguagePackage.LET_ALIAS_EXPRESSION__VARIABLES:
				return variables != null && !variables.isEmpty();
			case RestSpecificationLanguagePackage.LET_ALIAS_EXPRESSION__ORIGINAL_EXPRESSIONS:
				return originalExpressions != null && !originalExpressions.isEmpty();
			case RestSpecificationLanguagePackage.LET_ALIAS_EXPRESSION__EXPRESSION:
				return expression != null;
		}
		return super.eIsSet(featureID);
	}

} //LetAliasExpressionImpl
