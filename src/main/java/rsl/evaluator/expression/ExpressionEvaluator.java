/*
 * Turns expression syntax-tree nodes into runtime Value objects. evaluate(Expression) first offers
 * each node to the custom handlers and, only if none returns a value, dispatches to the matching
 * visit method. The predicate, quantifier, regex and in-type helpers are built with this instance,
 * so they can evaluate sub-expressions through the same path. Variable lookups read the
 * SymbolTable shared with the quantifier evaluator and the handlers. Operators cast their operand
 * values to the expected kind, so a mismatched operand surfaces as a ClassCastException.
 */
package rsl.evaluator.expression;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rsl.ast.entity.ASTEntity;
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
import rsl.ast.visitor.AbstractASTVisitor;
import rsl.entities.Representation;
import rsl.entities.Resource;
import rsl.evaluator.expression.handlers.ExpressionEvaluatorHandler;
import rsl.evaluator.expression.handlers.StubResourceCreatedEvaluatorHandler;
import rsl.evaluator.expression.predicate.PredicateEvaluator;
import rsl.evaluator.expression.quantifiers.QuantifierEvaluator;
import rsl.evaluator.expression.quantifiers.handler.QuantifierEvaluatorHandler;
import rsl.evaluator.expression.regex.RegexEvaluator;
import rsl.evaluator.values.InTypeEvaluator;
import rsl.repository.ResourceRepository;
import rsl.types.Type;
import rsl.uri.template.UriTemplateExpander;
import rsl.utils.symbolTable.Symbol;
import rsl.utils.symbolTable.SymbolTable;
import rsl.values.ArrayValue;
import rsl.values.BooleanValue;
import rsl.values.IntegerValue;
import rsl.values.ObjectValue;
import rsl.values.ResourceValue;
import rsl.values.StringValue;
import rsl.values.UndefinedValue;
import rsl.values.UriValue;
import rsl.values.Value;

/**
 * Recursion goes through evaluate rather than accept, so custom handlers also see nested
 * sub-expressions.
 */
public class ExpressionEvaluator extends AbstractASTVisitor<Value> {
	
	private Logger logger = LoggerFactory.getLogger(ExpressionEvaluator.class);
	
	/**
	 * Shared with the quantifier evaluator and passed to every handler call, so bindings made by
	 * any of them are visible to variable references here.
	 */
	private SymbolTable<Value> variableValues;	
	private ResourceRepository resourceRepository;

	private PredicateEvaluator predicateEvaluator;
	private InTypeEvaluator inTypeEvaluator;
	private QuantifierEvaluator quantifierEvaluator;
	private RegexEvaluator regexEvaluator;

	private UriTemplateExpander uriTemplateExpander = new UriTemplateExpander();
	
	/**
	 * The constructors always replace this initial set; in the two-argument constructor the
	 * replacement is a TreeSet, so handlers are tried in their natural ordering.
	 */
	private Set<ExpressionEvaluatorHandler> customHandlers = new TreeSet<>();
	
	public ExpressionEvaluator(SymbolTable<Value> variableValues, ResourceRepository resourceRepository) {
		// Supplies an empty handler set and no extra quantifier handlers; the stub handler is
		// still added by the main constructor.
		this(variableValues, resourceRepository, 
				new TreeSet<>(), new ArrayList<>());
	}
	public ExpressionEvaluator(SymbolTable<Value> variableValues, ResourceRepository resourceRepository, 
			Set<ExpressionEvaluatorHandler> customHandlers,
			List<QuantifierEvaluatorHandler> additionalQuantifierEvaluatorHandlers) {
		this.variableValues = variableValues;
		
		this.resourceRepository = resourceRepository;
		
		// The caller's set is stored as given and initStubCustomHandlers adds to it, so it must
		// accept additions, and the caller sees the added handler.
		this.customHandlers = customHandlers;
		
		// Each helper gets this evaluator so it can call back into evaluate for its operands.
		predicateEvaluator = new PredicateEvaluator(this);
		inTypeEvaluator = new InTypeEvaluator();
		quantifierEvaluator = new QuantifierEvaluator(this, resourceRepository, variableValues, 
				additionalQuantifierEvaluatorHandlers);
		regexEvaluator = new RegexEvaluator(this);
		
		// Runs after customHandlers is assigned, so the stub handler goes into the set actually in
		// use.
		initStubCustomHandlers();
	}
	
	private void initStubCustomHandlers() {
		customHandlers.add(new StubResourceCreatedEvaluatorHandler());
	}
	
	/**
	 * The binding is put inside the lambda passed to runInScope, so it is made in the scope that
	 * call provides rather than directly in the caller's current scope.
	 */
	public Value evaluate(Expression expression, Symbol variableSymbol, Value variableValue) {
		return variableValues.runInScope(() -> {
			variableValues.put(variableSymbol, variableValue);			
			return evaluate(expression);
		});
	}
	
	public Value evaluate(Expression expression){
		// custom handlers get the first chance to produce a value; otherwise the visitor is used
		Class<? extends Expression> expressionClass = expression.getClass();
		// A handler whose canHandle matches but returns an empty Optional does not stop the
		// search; the next handler is tried, then the visitor.
		for(ExpressionEvaluatorHandler customHandler: customHandlers) {
			if (customHandler.canHandle(expressionClass)) {
				Optional<Value> result = customHandler.handle(expression, this, variableValues, resourceRepository);
				if (result.isPresent()) {
					return result.get();
				}
			}
		}
		return expression.accept(this);
	}
	
	@Override
	public Value defaultCase(ASTEntity entity) {
		// Reached for any node kind without an override below; the exception message is the node's
		// class name.
		throw new IllegalStateException(entity.getClass().getName());
	}
	@Override
	public Value visitQuantifier(Quantifier quantifier) {
		return quantifierEvaluator.visitQuantifier(quantifier);
	}
	@Override
	public Value visitEquivalence(Equivalence equivalence) {
		// Both sides are always evaluated, with no short-circuit.
		BooleanValue left = (BooleanValue)evaluate(equivalence.getLeft());
		BooleanValue right = (BooleanValue)evaluate(equivalence.getRight());
		return new BooleanValue(left.getValue() == right.getValue());
	}

	@Override
	public Value visitImplication(Implication implication) {
		BooleanValue left = (BooleanValue)evaluate(implication.getLeft());
		// Short-circuits: with a false antecedent the right side is never evaluated, e.g. false
		// implies anything gives true.
		if (!left.getValue()) {
			return new BooleanValue(true);
		}
		BooleanValue right = (BooleanValue)evaluate(implication.getRight());
		// Here left is known to be true, so the result is just the right side's value.
		return new BooleanValue(!left.getValue() || right.getValue());
	}
	
	@Override
	public Value visitDisjunction(Disjunction disjunction) {
		// Stops at the first true operand; later operands are not evaluated, and an empty
		// disjunction yields false.
		for (Expression subExpression : disjunction.getSubExpressions()) {
			BooleanValue subValue = (BooleanValue)evaluate(subExpression);
			if (subValue.getValue()) {
				return new BooleanValue(true);
			}
		}
		return new BooleanValue(false);
	}
	
	@Override
	public Value visitConditional(Conditional conditional) {
		// Only the chosen branch is evaluated, so the other branch may hold expressions that would
		// fail.
		BooleanValue ifValue = (BooleanValue)evaluate(conditional.getIfExpression());
		return (ifValue.getValue())
				? evaluate(conditional.getThenExpression())
				: evaluate(conditional.getElseExpression());
		
	}
	
	@Override
	public Value visitConjunction(Conjunction conjunction) {
		// Stops at the first false operand; an empty conjunction yields true.
		for (Expression subExpression : conjunction.getSubExpressions()) {
			BooleanValue subValue = (BooleanValue)evaluate(subExpression);
			if (!subValue.getValue()) {
				return new BooleanValue(false);
			}
		}
		return new BooleanValue(true);
	}

	@Override
	public Value visitEquality(Equality equality) {
		Value left = evaluate(equality.getLeft());
		Value right = evaluate(equality.getRight());
		// Comparison relies entirely on Value.equals; this method does no conversion between value
		// kinds.
		switch (equality.getType()) {
		case EQUAL:
			return new BooleanValue(left.equals(right));
		case NOT_EQUAL:
			return new BooleanValue(!left.equals(right));
		default:
			throw new IllegalArgumentException(equality.getType().name());
		}
	}
	
	@Override
	public Value visitRelational(Relational relational) {
		// Both operands must evaluate to IntegerValue; comparison is on plain Java ints.
		IntegerValue left = (IntegerValue)evaluate(relational.getLeft());
		IntegerValue right = (IntegerValue)evaluate(relational.getRight());
		int leftInteger = left.getInteger();
		int rightInteger = right.getInteger();
		switch (relational.getType()) {
		case LESS_OR_EQUAL:
			return new BooleanValue(leftInteger <= rightInteger);
		case LESS_THAN:
			return new BooleanValue(leftInteger < rightInteger);
		case GREATER_THAN:
			return new BooleanValue(leftInteger > rightInteger);
		case GREATER_OR_EQUAL:
			return new BooleanValue(leftInteger >= rightInteger);
		default:
			throw new IllegalArgumentException(relational.getType().name());
		}
	}
	
	@Override
	public Value visitInType(InType inType) {
		Value value = evaluate(inType.getExpression());
		Type type = inType.getType().getType();
		// The evaluator is passed along so the type check can evaluate further expressions if it
		// needs to.
		return inTypeEvaluator.evaluate(value, type, this);
	}
	
	@Override
	public Value visitRepresentationOf(RepresentationOf representationOf) {
		// The candidate representation is evaluated before the resource, and the result is true if
		// any stored representation's data equals it.
		Value value = evaluate(representationOf.getRepresentation());
		
		ResourceValue resourceValue = (ResourceValue)evaluate(representationOf.getResource());
		Resource resource = resourceValue.getResource();
		for (Representation representation: resource.getRepresentations()) {
			if (representation.getData().equals(value)) {
				return new BooleanValue(true);
			}
		}
		return new BooleanValue(false);
	}
	
	@Override
	public Value visitResourceIdOf(ResourceIdOf resourceIdOf){
		StringValue resourceId = (StringValue)evaluate(resourceIdOf.getIdentifier());
		
		ResourceValue resourceValue = (ResourceValue)evaluate(resourceIdOf.getResource());
		Resource resource = resourceValue.getResource();
		try {
			// The identifier string is parsed into a URI and matched against each identifier with
			// URI.equals; a string that fails to parse yields false rather than an exception.
			URI uri = new URI(resourceId.getValue());
			for (URI resourceUri: resource.getIdentifiers()) {
				if (uri.equals(resourceUri)) {
					return new BooleanValue(true);
				}
			}
			return new BooleanValue(false);
		}
		catch (URISyntaxException e) {
			return new BooleanValue(false);
		}
	}
	
	@Override
	public Value visitAdditive(Additive additive) {
		IntegerValue left = (IntegerValue)evaluate(additive.getLeft());
		IntegerValue right = (IntegerValue)evaluate(additive.getRight());
		int leftInteger = left.getInteger();
		int rightInteger = right.getInteger();
		// Int arithmetic wraps on overflow, e.g. Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE.
		switch (additive.getType()) {
		case ADD:
			return new IntegerValue(leftInteger + rightInteger);
		case SUBTRACT:
			return new IntegerValue(leftInteger - rightInteger);
		default:
			throw new IllegalArgumentException(additive.getType().name());
		}
	}

	@Override
	public Value visitMultiplicative(Multiplicative multiplicative) {
		IntegerValue left = (IntegerValue)evaluate(multiplicative.getLeft());
		IntegerValue right = (IntegerValue)evaluate(multiplicative.getRight());
		int leftInteger = left.getInteger();
		int rightInteger = right.getInteger();
		// Only MULTIPLY is handled; any other operator type throws with its name.
		switch (multiplicative.getType()) {
		case MULTIPLY:
			return new IntegerValue(leftInteger * rightInteger);
		default:
			throw new IllegalArgumentException(multiplicative.getType().name());
		}
	}

	@Override
	public Value visitUnary(Unary unary) {
		Value value = evaluate(unary.getExpression());
		// NOT is the only supported unary operator, and its operand must be a BooleanValue.
		switch (unary.getType()) {
			case NOT: {
				BooleanValue truthValue = (BooleanValue)value;
				return new BooleanValue(!truthValue.getValue());
			}
			default:
				throw new IllegalStateException(unary.getType().name());
		}
	}
	
	@Override
	public Value visitArrayElementAccess(ArrayElementAccess arrayElementAccess) {
		ArrayValue array = (ArrayValue)evaluate(arrayElementAccess.getArray());
		int index = ((IntegerValue)evaluate(arrayElementAccess.getIndex())).getInteger();
		// Valid indexes are 0 to size-1; for a three-element array, index 3 or -1 logs a warning
		// and throws.
		if (index < 0 || index >= array.size()) {
			logger.warn("invalid array's index " + index);
			throw new RuntimeException("Index out of bounds " + index + " of " + array);
		}
		return array.getChild(index);
	}
	
	@Override
	public Value visitObjectPropertyAccess(ObjectPropertyAccess objectPropertyAccess) {
		Value objectValue = evaluate(objectPropertyAccess.getObject());
		// A non-object receiver yields UndefinedValue without a warning; a missing property on an
		// object logs one and also yields UndefinedValue.
		if (objectValue instanceof ObjectValue) {
			ObjectValue object = (ObjectValue)objectValue;
			String property = objectPropertyAccess.getKey();
			if (object.hasProperty(property)) {
				return object.getProperty(property);
			}
			else {
				logger.warn("no object's property " + property);
				return new UndefinedValue();
			}
		}
		else {
			return new UndefinedValue();
		}
	}

	@Override
	public Value visitArrayValue(ArrayValueExpression arrayValueExpression) {
		// The result array is sized from size() and filled in the order getChildren yields the
		// elements.
		Value[] values = new Value[arrayValueExpression.size()];
		int valueIndex = 0;
		for (Expression child: arrayValueExpression.getChildren()) {
			values[valueIndex++] = evaluate(child);
		}
		return new ArrayValue(values);
	}
	@Override
	public Value visitObjectValue(ObjectValueExpression objectValueExpression) {
		ObjectValue object = new ObjectValue();
		// Properties are added in the iteration order of the expression's property map, each value
		// evaluated as it is added.
		for (Map.Entry<String, Expression> property: objectValueExpression.getProperties().entrySet()) {
			object.addProperty(property.getKey(), evaluate(property.getValue()));
		}
		return object;
	}
	@Override
	public Value visitValue(ValueExpression valueExpression) {
		// Literal nodes return their stored Value object directly.
		return valueExpression.getValue();
	}
	
	@Override
	public Value visitPredicate(Predicate predicate) {
		return predicateEvaluator.casePredicate(predicate);
	}
	@Override
	public Value visitMatches(Matches matches) {
		return regexEvaluator.handleMatches(matches);
	}
	
	@Override
	public Value visitExpand(Expand expand) {
		// The template is taken as text via toString, and the dictionary expression must evaluate
		// to an ObjectValue whose properties supply the template variables.
		String uriTemplate = expand.getUriTemplate().toString();
		ObjectValue dictionary = (ObjectValue)evaluate(expand.getDictionary());
		return new UriValue(uriTemplateExpander.expand(uriTemplate, dictionary.getProperties()));
	}
	
	@Override
	public Value visitProgramVariableRef(ProgramVariableRef programVariableRef) {
		Symbol variableSymbol = programVariableRef.getVariableName();
		// Checking contains first turns an unknown name into a logged warning and a
		// RuntimeException naming the variable.
		if (variableValues.contains(variableSymbol)) {
			return variableValues.get(variableSymbol);
		}
		else {
			logger.warn("no variable " + variableSymbol);
			throw new RuntimeException("No variable declared with name " + variableSymbol);
		}
	}

	@Override
	public Value visitStringConcatenation(StringConcatenation stringConcatenation) {
		StringValue left = (StringValue)evaluate(stringConcatenation.getLeft());
		StringValue right = (StringValue)evaluate(stringConcatenation.getRight());
		// Both operands must be StringValue; the result is plain Java string concatenation, left
		// then right.
		return new StringValue(left.getValue() + right.getValue());
	}
	
	
}
