/*
 * Rebuilds an AST as a new tree, node by node. Each visit method visits the node's children with
 * the same replacer and builds a fresh node of the same kind from the results, keeping the
 * original EObject. A subclass overrides only the visits for the nodes it wants to substitute, and
 * every other node is copied around them. Regex and URI template nodes are returned as the same
 * instances, so they are shared between the source tree and the result.
 */
package rsl.ast.visitor.replacer;

import java.util.HashMap;
import java.util.Map;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.assertion.Assertion;
import rsl.ast.entity.expression.ArrayElementAccess;
import rsl.ast.entity.expression.Conditional;
import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ObjectPropertyAccess;
import rsl.ast.entity.expression.Predicate;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.Quantifier;
import rsl.ast.entity.expression.Unary;
import rsl.ast.entity.expression.binary.Additive;
import rsl.ast.entity.expression.binary.Equality;
import rsl.ast.entity.expression.binary.Equivalence;
import rsl.ast.entity.expression.binary.Expand;
import rsl.ast.entity.expression.binary.Implication;
import rsl.ast.entity.expression.binary.InType;
import rsl.ast.entity.expression.binary.Matches;
import rsl.ast.entity.expression.binary.Multiplicative;
import rsl.ast.entity.expression.binary.Relational;
import rsl.ast.entity.expression.binary.RepresentationOf;
import rsl.ast.entity.expression.binary.ResourceIdOf;
import rsl.ast.entity.expression.binary.StringConcatenation;
import rsl.ast.entity.expression.value.ArrayValueExpression;
import rsl.ast.entity.expression.value.ObjectValueExpression;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.entity.expression.vararg.Conjunction;
import rsl.ast.entity.expression.vararg.Disjunction;
import rsl.ast.entity.regex.Regex;
import rsl.ast.entity.specification.Specification;
import rsl.ast.entity.type.ASTType;
import rsl.ast.entity.uritemplate.UriTemplate;
import rsl.ast.visitor.AbstractASTVisitor;
import rsl.types.RefinementType;
import rsl.types.Type;

/**
 * Callers cast each child result to the kind they expect, such as Expression, Regex, UriTemplate
 * or ASTType. An override must therefore return an entity of a compatible kind, or the parent's
 * visit throws ClassCastException.
 */
public abstract class AbstractASTReplacer extends AbstractASTVisitor<ASTEntity> {

	@Override
	public ASTEntity visitSpecification(Specification specification) {
		// The name, original EObject and resource set are passed on unchanged. Each replaced
		// assertion is added in the order getAssertions yields it.
		Specification newSpecification = new Specification(specification.getName(), specification.getOriginalEObject(), specification.getResourceSet());
		for(Assertion assertion : specification.getAssertions())
			newSpecification.addAssertion((Assertion) assertion.accept(this));
		return newSpecification;
	}
	
	@Override
	public ASTEntity visitAssertion(Assertion assertion) {
		// The HTTP method value is kept as is. The arguments are evaluated left to right, so a
		// stateful subclass sees the URI template first, then the precondition, then the
		// postcondition.
		return new Assertion(assertion.getMethod(), 
				(UriTemplate) assertion.getUriTemplate().accept(this), 
				(Expression) assertion.getPrecondition().accept(this), 
				(Expression) assertion.getPostcondition().accept(this), 
				assertion.getOriginalEObject());
	}

	@Override
	public ASTEntity visitAdditive(Additive additive) {
		return new Additive(additive.getType(), 
				(Expression) additive.getLeft().accept(this), 
				(Expression) additive.getRight().accept(this), 
				additive.getOriginalEObject());
	}

	@Override
	public ASTEntity visitArrayElementAccess(ArrayElementAccess arrayElementAccess) {
		return new ArrayElementAccess(
				(Expression) arrayElementAccess.getArray().accept(this),
				(Expression) arrayElementAccess.getIndex().accept(this),
				arrayElementAccess.getOriginalEObject());
	}

	@Override
	public ASTEntity visitConditional(Conditional conditional) {
		return new Conditional(
				(Expression) conditional.getIfExpression().accept(this),
				(Expression) conditional.getThenExpression().accept(this),
				(Expression) conditional.getElseExpression().accept(this),
				conditional.getOriginalEObject());
	}

	@Override
	public ASTEntity visitConjunction(Conjunction conjunction) {
		// The array is sized from getChildren but filled from getSubExpressions, so both must
		// report the same count. Fewer sub-expressions leave trailing nulls, and more would
		// overflow the array.
		Expression[] newSubExpressions = new Expression[conjunction.getChildren().length]; 
		int index = 0;
		for(Expression subExpression : conjunction.getSubExpressions())
			newSubExpressions[index++] = (Expression) subExpression.accept(this);
		return new Conjunction(conjunction.getOriginalEObject(), newSubExpressions );
	}

	@Override
	public ASTEntity visitDisjunction(Disjunction disjunction) {
		Expression[] newSubExpressions = new Expression[disjunction.getChildren().length]; 
		int index = 0;
		for(Expression subExpression : disjunction.getSubExpressions())
			newSubExpressions[index++] = (Expression) subExpression.accept(this);
		return new Disjunction(disjunction.getOriginalEObject(), newSubExpressions );
	}

	@Override
	public ASTEntity visitEquality(Equality equality) {
		return new Equality(equality.getType(), 
				(Expression) equality.getLeft().accept(this), 
				(Expression) equality.getRight().accept(this), 
				equality.getOriginalEObject());
	}

	@Override
	public ASTEntity visitEquivalence(Equivalence equivalence) {
		return new Equivalence((Expression) equivalence.getLeft().accept(this), 
				(Expression) equivalence.getRight().accept(this), 
				equivalence.getOriginalEObject());
	}

	@Override
	public ASTEntity visitExpand(Expand expand) {
		// The template goes through visitUriTemplate, so by default the new Expand holds the same
		// template instance.
		return new Expand((UriTemplate) expand.getUriTemplate().accept(this), 
				(Expression) expand.getDictionary().accept(this), 
				expand.getOriginalEObject());
	}

	@Override
	public ASTEntity visitImplication(Implication implication) {
		return new Implication((Expression) implication.getLeft().accept(this), 
				(Expression) implication.getRight().accept(this), 
				implication.getOriginalEObject());
	}

	@Override
	public ASTEntity visitInType(InType inType) {
		// The type operand is dispatched through visitType, which rebuilds any refinement
		// expressions inside it.
		return new InType((Expression) inType.getExpression().accept(this), 
				(ASTType) inType.getType().accept(this),
				inType.getOriginalEObject());
	}

	@Override
	public ASTEntity visitMatches(Matches matches) {
		// Unless a subclass overrides visitRegex, the pattern here is the source tree's own Regex
		// object.
		return new Matches((Regex) matches.getPattern().accept(this), 
				(Expression) matches.getString().accept(this), 
				matches.getOriginalEObject());
	}

	@Override
	public ASTEntity visitMultiplicative(Multiplicative multiplicative) {
		return new Multiplicative(multiplicative.getType(), 
				(Expression) multiplicative.getLeft().accept(this), 
				(Expression) multiplicative.getRight().accept(this), 
				multiplicative.getOriginalEObject());
	}

	@Override
	public ASTEntity visitObjectPropertyAccess(ObjectPropertyAccess objectPropertyAccess) {
		// Only the object expression is visited; the property key is copied unchanged and never
		// passed to the replacer.
		return new ObjectPropertyAccess(
				(Expression) objectPropertyAccess.getObject().accept(this),
				objectPropertyAccess.getKey(),
				objectPropertyAccess.getOriginalEObject());
	}

	@Override
	public ASTEntity visitPredicate(Predicate predicate) {
		// The arguments are visited in array order, and the operation is reused unchanged.
		Expression[] arguments = new Expression[predicate.getArguments().length]; 
		int index = 0;
		for(Expression argument : predicate.getArguments())
			arguments[index++] = (Expression) argument.accept(this);
		return new Predicate(predicate.getOperation(),
				predicate.getOriginalEObject(),
				arguments);
	}

	@Override
	public ASTEntity visitProgramVariableRef(ProgramVariableRef programVariableRef) {
		// This leaf has no children, so a new node is made from the same variable name, which a
		// subclass can intercept here to substitute the reference.
		return new ProgramVariableRef(programVariableRef.getVariableName(), programVariableRef.getOriginalEObject());
	}

	@Override
	public ASTEntity visitQuantifier(Quantifier quantifier) {
		// The bound variable's name is kept as is, and its declared type is rebuilt through
		// visitType before the body expression is visited.
		return new Quantifier(quantifier.isUniversal(), quantifier.getBoundedVariableName(), 
				(ASTType) quantifier.getBoundedVariableType().accept(this), 
				(Expression) quantifier.getExpression().accept(this), 
				quantifier.getOriginalEObject());
	}

	@Override
	public ASTEntity visitRelational(Relational relational) {
		return new Relational(relational.getType(), 
				(Expression) relational.getLeft().accept(this), 
				(Expression) relational.getRight().accept(this), 
				relational.getOriginalEObject());
	}

	@Override
	public ASTEntity visitRepresentationOf(RepresentationOf representationOf) {
		return new RepresentationOf(
				(Expression) representationOf.getRepresentation().accept(this),
				(Expression) representationOf.getResource().accept(this),
				representationOf.getOriginalEObject());
	}

	@Override
	public ASTEntity visitResourceIdOf(ResourceIdOf resourceIdOf) {
		return new ResourceIdOf(
				(Expression) resourceIdOf.getIdentifier().accept(this),
				(Expression) resourceIdOf.getResource().accept(this),
				resourceIdOf.getOriginalEObject());
	}

	@Override
	public ASTEntity visitStringConcatenation(StringConcatenation stringConcatenation) {
		return new StringConcatenation( 
				(Expression) stringConcatenation.getLeft().accept(this), 
				(Expression) stringConcatenation.getRight().accept(this),
				stringConcatenation.getOriginalEObject());
	}

	@Override
	public ASTEntity visitUnary(Unary unary) {
		return new Unary(unary.getType(), (Expression) unary.getExpression().accept(this), unary.getOriginalEObject());
	}
	
	@Override
	public ASTEntity visitRegex(Regex regex) {
		// This returns the same instance rather than a copy, so any mutation through the new tree
		// also affects the source tree.
		return regex;
	}
	
	@Override
	public ASTEntity visitUriTemplate(UriTemplate uriTemplate) {
		return uriTemplate;
	}

	@Override
	public ASTEntity visitType(ASTType type) {
		// The wrapped Type is rebuilt by handleType, not by a visit method, because Type is not an
		// AST entity.
		return new ASTType( handleType(type.getType()), type.getOriginalEObject());
	}

	/**
	 * Recurses through nested refinement types. For a refinement over a refinement over a base
	 * type, both refinements are rebuilt with their bound variables kept, each predicate
	 * expression is visited with this replacer, and the innermost base type is cloned.
	 */
	private Type handleType(Type type) {
		if(type instanceof RefinementType) {
			final RefinementType refinementType = (RefinementType) type;
			return new RefinementType(refinementType.getBoundVariable(), 
					handleType(refinementType.getType()),
					(Expression) refinementType.getExpression().accept(this));
		} else 
			return type.clone();
	}

	@Override
	public ASTEntity visitArrayValue(ArrayValueExpression arrayValueExpression) {
		// The array is sized from size() but filled from getChildren, so the two must agree in
		// count.
		Expression[] children = new Expression[arrayValueExpression.size()]; 
		int index=0;
		for(final Expression child : arrayValueExpression.getChildren())
			children[index++] = (Expression) child.accept(this);
		return new ArrayValueExpression(children, arrayValueExpression.getOriginalEObject());
	}

	@Override
	public ASTEntity visitObjectValue(ObjectValueExpression objectValueExpression) {
		// A new HashMap holds the replaced values under the same keys. Iteration order in the copy
		// is set by HashMap, not by the source map.
		final Map<String, Expression> properties = new HashMap<>();
		for(final Map.Entry<String, Expression> property : objectValueExpression.getProperties().entrySet())
			properties.put(property.getKey(), (Expression) property.getValue().accept(this));
		return new ObjectValueExpression(properties, objectValueExpression.getOriginalEObject());
	}

	@Override
	public ASTEntity visitValue(ValueExpression valueExpression) {
		// The literal value object is handed to the new node without being visited or copied.
		return new ValueExpression(valueExpression.getValue(), valueExpression.getOriginalEObject());
	}
	
	
}
