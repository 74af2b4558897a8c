/*
 * Turns array, object and plain value literals into Z3 terms. An array or object literal becomes a
 * fresh variable whose value is then pinned down by constraints: a well-formedness predicate, then
 * the length and elements for arrays, or the fields, their values and a closing quantifier for
 * objects. Child expressions go through generator.defaultCase first, so a nested literal makes its
 * own variable and constraints before its parent does. Plain values are passed to the generator's
 * value visitor. The equality helpers take a term from the caller, so they can constrain terms
 * made elsewhere.
 */
package rsl.smt.z3.generator;

import com.microsoft.z3.BoolExpr;
import com.microsoft.z3.Expr;
import com.microsoft.z3.Quantifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.value.ArrayValueExpression;
import rsl.ast.entity.expression.value.ObjectValueExpression;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.types.ArrayType;
import rsl.types.EmptyObjectType;
import rsl.values.Value;

public class LiteralGenerator extends AbstractSubGenerator {

	LiteralGenerator(Generator generator) {
		super(generator);
	}

	@Override
	public Expr visitArrayValue(ArrayValueExpression arrayValueExpression) {

		// The array is sized from size() and filled in getChildren() order, so both must report
		// the same count; child i becomes element i.
		Expr[] children = new Expr[arrayValueExpression.size()];
		int index = 0;
		for (Expression child : arrayValueExpression.getChildren()) {
			children[index] = generator.defaultCase(child);
			index++;
		}

		return createArrayLiteralExpr(children);
	}

	/**
	 * No constructor term is built; the fresh variable is fixed by assertions, so [1, 2] gives a
	 * variable with length 2, nth 0 = 1 and nth 1 = 2.
	 */
	Expr createArrayLiteralExpr(Expr[] children) {

		Expr arrayExpr = generator.expressionGenerator.createVariableExpr(ArrayType.DEFAULT);
		createArrayEqualityLiteralExpr(arrayExpr, children);
		return arrayExpr;

	}

	void createArrayEqualityLiteralExpr(Expr arrayExpr, Expr[] children) {

		List<BoolExpr> restrictions = new ArrayList<BoolExpr>();

		restrictions.add((BoolExpr) generator.goodAFuncDecl.apply(arrayExpr));
		restrictions.add(generator.context.mkEq(generator.vLengthFuncDecl.apply(arrayExpr),
				generator.createIntegerValueExpr(generator.context.mkInt(children.length))));
		int index = 0;
		for (Expr child : children) {
			// A null child gets no element constraint but still counts toward the length and keeps
			// later indices in place, e.g. {a, null, c} asserts length 3, nth 0 = a and nth 2 = c.
			if (child != null) {
				Expr indexExpr = generator.createIntegerValueExpr(generator.context.mkInt(index));
				restrictions.add(generator.context.mkEq(generator.vNthFuncDecl.apply(arrayExpr, indexExpr), child));
			}
			index++;
		}
		generator.createAssertion(restrictions, true);
	}

	@Override
	public Expr visitObjectValue(ObjectValueExpression objectValueExpression) {

		Map<String, Expr> properties = new HashMap<String, Expr>();

		for (Map.Entry<String, Expression> property : objectValueExpression.getProperties().entrySet()) {
			String name = property.getKey();
			Expr valueExpr = generator.defaultCase(property.getValue());
			properties.put(name, valueExpr);
		}

		return createObjectLiteralExpr(properties);
	}

	Expr createObjectLiteralExpr(Map<String, Expr> properties) {

		Expr objectExpr = generator.expressionGenerator.createVariableExpr(EmptyObjectType.DEFAULT);
		generator.createAssertion(createObjectEqualityLiteralExpr(objectExpr, properties), true);
		return objectExpr;

	}

	/**
	 * Returns the conjunction without asserting it, so the caller decides whether to assert it or
	 * combine it with other constraints.
	 */
	BoolExpr createObjectEqualityLiteralExpr(Expr objectExpr, Map<String, Expr> properties) {

		List<BoolExpr> restrictions = new ArrayList<BoolExpr>();

		restrictions.add((BoolExpr) generator.goodOFuncDecl.apply(objectExpr));

		List<String> definedKeys = new ArrayList<String>();

		for (Map.Entry<String, Expr> property : properties.entrySet()) {
			String name = property.getKey();
			definedKeys.add(name);
			Expr nameExpr = generator.context.mkString(name);
			Expr valueExpr = property.getValue();
			restrictions.add((BoolExpr) generator.vHasFieldFuncDecl.apply(objectExpr, nameExpr));
			restrictions.add(generator.context.mkEq(generator.vDotFuncDecl.apply(objectExpr, nameExpr), valueExpr));
		}

		// Without this quantifier the solver could add extra fields to the object; with it, {a: 1}
		// has field "a" and no other.
		restrictions.add(createClosedObjectAssertion(objectExpr, definedKeys));

		return generator.expressionGenerator.createAndExpression(restrictions);

	}

	/**
	 * Builds forall k: (k ≠ key1 ∧ … ∧ k ≠ keyN) ⇒ ¬hasField(obj, k); for keys "a" and "b" any
	 * other string key is absent.
	 */
	Quantifier createClosedObjectAssertion(Expr objectExpr, List<String> definedKeys) {

		Expr keyExpr = generator.expressionGenerator.createVariableExpr(generator.context.getStringSort());

		BoolExpr notDefinedPropertyRestriction = generator.context
				.mkNot((BoolExpr) generator.vHasFieldFuncDecl.apply(objectExpr, keyExpr));

		List<BoolExpr> keyNotDefinedRestrictions = new ArrayList<BoolExpr>();

		for (String key : definedKeys) {
			keyNotDefinedRestrictions
					.add(generator.context.mkNot(generator.context.mkEq(keyExpr, generator.context.mkString(key))));
		}

		// The true argument makes the quantifier universal; weight 0 and the null arguments give
		// it no patterns or ids.
		return generator.context.mkQuantifier(true, new Expr[]{keyExpr},
				generator.context.mkImplies(
						generator.expressionGenerator.createAndExpression(keyNotDefinedRestrictions),
						notDefinedPropertyRestriction),
				0, null, null, null, null);
	}

	@Override
	public Expr visitValue(ValueExpression valueExpression) {
		Value value = valueExpression.getValue();
		return value.accept(generator.valueGenerator);
	}

	/**
	 * States that resourceExpr is well formed and that its id and type accessors equal idExpr and
	 * typeExpr; the result is returned, not asserted.
	 */
	BoolExpr createResourceEqualityLiteralExpr(Expr resourceExpr, Expr idExpr, Expr typeExpr) {

		List<BoolExpr> restrictions = new ArrayList<BoolExpr>();

		restrictions.add((BoolExpr) generator.goodRFuncDecl.apply(resourceExpr));
		restrictions.add(generator.context
				.mkEq(generator.getResourceIdAccessorFuncDecl().apply(resourceExpr), idExpr));
		restrictions.add(generator.context
				.mkEq(generator.getResourceTypeAccessorFuncDecl().apply(resourceExpr), typeExpr));

		return generator.expressionGenerator.createAndExpression(restrictions);

	}
}
