/*
 * Infers a type for each expression of the specification language by visiting the expression tree,
 * returning an Optional type where empty means no type should be propagated further. Most operator
 * visitors check each operand against a fixed expected type through the shared checking rules,
 * then build a singleton type from the expression and the result's base type. When an operand
 * check fails, they return the bare base type so enclosing expressions can still be typed.
 * Predicates, regex matches and URI templates are handed to helper rule objects; the predicate and
 * regex helpers receive this instance so they can synthesize sub-expressions. The inherited
 * program-variables environment is shared state: quantifiers and conditionals add bindings inside
 * runInScope, and array and object accesses normalize the container type before extracting the
 * element or field type.
 */
package rsl.validation.synthesis;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.resource.Resource;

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
import rsl.ast.entity.expression.binary.ResourceCreated;
import rsl.ast.entity.expression.binary.ResourceIdOf;
import rsl.ast.entity.expression.binary.StringConcatenation;
import rsl.ast.entity.expression.value.ArrayValueExpression;
import rsl.ast.entity.expression.value.ObjectValueExpression;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.entity.expression.vararg.Conjunction;
import rsl.ast.entity.expression.vararg.Disjunction;
import rsl.ast.factory.ASTFactory;
import rsl.exceptions.validation.NoArrayChildFromNormalTypeException;
import rsl.exceptions.validation.NoObjectFieldFromNormalTypeException;
import rsl.normalization.TypeDisjunctiveNormalizer;
import rsl.restSpecificationLanguage.RestSpecificationLanguagePackage;
import rsl.types.AnyType;
import rsl.types.ArrayType;
import rsl.types.BooleanType;
import rsl.types.EmptyObjectType;
import rsl.types.IntegerType;
import rsl.types.RefinementType;
import rsl.types.ResourceType;
import rsl.types.StringType;
import rsl.types.Type;
import rsl.types.UriType;
import rsl.types.helper.TypeHelper;
import rsl.types.normalization.NormalType;
import rsl.utils.symbolTable.Symbol;
import rsl.validation.AbstractValidatorVisitor;
import rsl.validation.RestSpecificationLanguageValidatorWithResults;
import rsl.validation.UriTemplateTypingRules;
import rsl.validation.checking.ExpressionCheckingTypingRules;
import rsl.validation.environment.Environment;
import rsl.validation.synthesis.helper.ArrayChildTypeExtracter;
import rsl.validation.synthesis.helper.ObjectFieldTypeExtracter;
import rsl.values.BooleanValue;
import rsl.values.IntegerValue;
import rsl.values.NullValue;
import rsl.values.StringValue;
import rsl.values.Value;

public class ExpressionSynthesisTypingRules extends AbstractValidatorVisitor<Optional<Type>> {
	private PredicateSynthesisTypingRules predicateSynthesisTypingRules;
	private RegexSynthesisTypingRules regexSynthesisTypingRules;
	/**
	 * Checking side of the bidirectional rules, supplied by the caller; every operand check and
	 * every well-formedness check of a written type goes through it.
	 */
	private ExpressionCheckingTypingRules expressionCheckingTypingRules;
	private UriTemplateTypingRules uriTemplateTypingRules;
	
	/**
	 * Builds the singleton, conditional, union, object, intersection and null types returned by
	 * the visitors, and resolves leaf types for the resource test used by equality.
	 */
	TypeHelper typeHelper = new TypeHelper();
	
	private TypeDisjunctiveNormalizer typeDisjunctiveNormalizer;

	/**
	 * The predicate and regex helpers get this instance back so they can call synthesize on
	 * sub-expressions. All helpers share the same validator, resource and environment, so errors
	 * and variable bindings are common to them.
	 */
	public ExpressionSynthesisTypingRules(RestSpecificationLanguageValidatorWithResults validator, Resource resource,
			Environment environment,
			ExpressionCheckingTypingRules expressionCheckingTypingRules) {
		super(validator, resource, environment);
		this.expressionCheckingTypingRules = expressionCheckingTypingRules;
		this.predicateSynthesisTypingRules = new PredicateSynthesisTypingRules(validator, resource, environment, this);
		this.regexSynthesisTypingRules = new RegexSynthesisTypingRules(validator, resource, environment, this);
		this.uriTemplateTypingRules = new UriTemplateTypingRules(validator, resource, environment);
		this.typeDisjunctiveNormalizer = new TypeDisjunctiveNormalizer();
	}

	/**
	 * Double dispatch: accept calls the matching visit method below, so this is the single entry
	 * point used both internally for sub-expressions and by the helper rule objects.
	 */
	public Optional<Type> synthesize(Expression expression) {
		return expression.accept(this);
	}

	@Override
	public Optional <Type> visitQuantifier(Quantifier quantifier) {
		Symbol boundedVariable = quantifier.getBoundedVariableName();
		Type boundedVariableType = quantifier.getBoundedVariableType().getType();
		// A quantifier over an ill-formed type reports the error on the named type's type feature
		// and stops before the body is checked.
		if (!boundedVariableType.isWellFormed(programVariablesEnvironment, expressionCheckingTypingRules)) {
			error("Type is not well formed", quantifier, RestSpecificationLanguagePackage.eINSTANCE.getNamedType_Type());
			return Optional.of(BooleanType.DEFAULT); // No type available, so we use boolean
		}
		// runInScope returns the lambda's result, and the bounded variable's binding exists only
		// while the body is checked. The body must check as boolean; any failure yields plain
		// boolean rather than the singleton type.
		if (!programVariablesEnvironment.runInScope(() -> {
			programVariablesEnvironment.putUnsafe(boundedVariable, boundedVariableType);
			return expressionCheckingTypingRules.checkExpression(quantifier.getExpression(), BooleanType.DEFAULT);
		})) {
			return Optional.of(BooleanType.DEFAULT); // No type available, so we use boolean
		}
		return Optional.of(typeHelper.createSingletonType(quantifier, BooleanType.DEFAULT));
	}

	@Override
	public Optional <Type> visitEquivalence(Equivalence equivalence) {
		// Both sides must check as boolean. Checking stops at the first failing side, so the right
		// side is not checked when the left fails.
		Type[] expectedTypes = new Type[] {BooleanType.DEFAULT, BooleanType.DEFAULT};
		if (!checkOperatorArguments(
				new Expression[] {equivalence.getLeft(), equivalence.getRight()},
				expectedTypes)) {
			return Optional.of(BooleanType.DEFAULT); // No type available, so we use boolean
		}
		return Optional.of(typeHelper.createSingletonType(equivalence, BooleanType.DEFAULT));
	}

	@Override
	public Optional <Type> visitImplication(Implication implication) {
		Type[] expectedTypes = new Type[] {BooleanType.DEFAULT, BooleanType.DEFAULT};
		if (!checkOperatorArguments(
				new Expression[] {implication.getLeft(), implication.getRight()},
				expectedTypes)) {
			return Optional.of(BooleanType.DEFAULT); // No type available, so we use boolean
		}
		return Optional.of(typeHelper.createSingletonType(implication, BooleanType.DEFAULT));
	}


	@Override
	public Optional <Type> visitDisjunction(Disjunction disjunction) {
		// Sub-expressions are checked in order and the first failure stops the loop. A disjunction
		// with no sub-expressions passes straight to the singleton boolean type.
		for (Expression subExpression : disjunction.getSubExpressions()) {
			if (!checkOperatorArgument(
					subExpression,
					BooleanType.DEFAULT)) {
				return Optional.of(BooleanType.DEFAULT); // No type available, so we use boolean
			}
		}
		return Optional.of(typeHelper.createSingletonType(disjunction, BooleanType.DEFAULT));
	}

	@Override
	public Optional<Type> visitConditional(Conditional conditional) {
		return handleConditional(conditional.getIfExpression(),
				conditional.getThenExpression(),
				conditional.getElseExpression());
	}

	/**
	 * The condition must check as boolean, or no type is propagated at all, unlike the operator
	 * visitors that fall back to a base type.
	 */
	private Optional<Type> handleConditional(Expression ifExpression, 
			Expression thenExpression, 
			Expression elseExpression) {
		if (!expressionCheckingTypingRules.checkExpression(ifExpression, BooleanType.DEFAULT)) {
			return Optional.empty(); // Do not propagate any type
		}
		
		// The then-branch is synthesized in a scope holding a fresh, unnamed binding whose type is
		// built from the condition. This lets typing of that branch rely on the condition holding;
		// the fresh symbol cannot collide with a user variable.
		Optional<Type> thenTypeOptional = programVariablesEnvironment.runInScope(() -> {
			programVariablesEnvironment.putUnsafe(Symbol.fresh(), typeHelper.createOkType(ifExpression));
			return synthesize(thenExpression);
		});
		if (!thenTypeOptional.isPresent()) {
			return Optional.empty(); // Do not propagate any type
		}
		Type thenType = thenTypeOptional.get();
		
		// The else-branch gets the same kind of binding built from the negated condition. If
		// either branch yields no type, the whole conditional yields none.
		Optional<Type> elseTypeOptional = programVariablesEnvironment.runInScope(() -> {
			programVariablesEnvironment.putUnsafe(Symbol.fresh(), typeHelper.createOkType(ASTFactory.createNotExpression(ifExpression)));
			return synthesize(elseExpression);
		});
		if (!elseTypeOptional.isPresent()) {
			return Optional.empty(); // Do not propagate any type
		}
		Type elseType = elseTypeOptional.get();

		// The result combines the condition with both branch types instead of merging the branch
		// types directly.
		return Optional.of(typeHelper.createConditionalType(ifExpression, thenType, elseType));
	}

	@Override
	public Optional <Type> visitConjunction(Conjunction conjunction) {
		for (Expression subExpression : conjunction.getSubExpressions()) {
			if (!checkOperatorArgument(
					subExpression,
					BooleanType.DEFAULT)) {
				return Optional.of(BooleanType.DEFAULT); // No type available, so we use boolean
			}
		}
		return Optional.of(typeHelper.createSingletonType(conjunction, BooleanType.DEFAULT));
	}

	@Override
	public Optional <Type> visitEquality(Equality equality) {
		// When both sides synthesize to resource types, equality is accepted without checking the
		// operands. Example: two resource variables give the singleton boolean at once. A resource
		// compared with 3 fails the test, so both sides are then checked against the any type, and
		// the left side is visited again by that check.
		if (isOfResourceType(equality.getLeft()) && isOfResourceType(equality.getRight())) {
			return Optional.of(typeHelper.createSingletonType(equality, BooleanType.DEFAULT));
		}
		Type[] expectedTypes = new Type[] {AnyType.DEFAULT, AnyType.DEFAULT};
		if (!checkOperatorArguments(
				new Expression[] {equality.getLeft(), equality.getRight()},
				expectedTypes)) {
			return Optional.of(BooleanType.DEFAULT); // No type available, so we use boolean
		}
		return Optional.of(typeHelper.createSingletonType(equality, BooleanType.DEFAULT));
	}

	@Override
	public Optional <Type> visitRelational(Relational relational) {
		// Relations are defined only on integers. Each side must check as an integer, and the
		// result is boolean.
		Type[] expectedTypes = new Type[] {IntegerType.DEFAULT, IntegerType.DEFAULT};
		if (!checkOperatorArguments(
				new Expression[] {relational.getLeft(), relational.getRight()}, 
				expectedTypes)) {
			return Optional.of(BooleanType.DEFAULT); // No type available, so we use boolean
		}
		return Optional.of(typeHelper.createSingletonType(relational, BooleanType.DEFAULT));
	}

	@Override
	public Optional <Type> visitInType(InType inType) {
		// The tested expression must check against the any type before the written type is
		// examined. A failure there skips the well-formedness test of the type.
		if (!expressionCheckingTypingRules.checkExpression(inType.getExpression(), AnyType.DEFAULT)) {
			return Optional.of(BooleanType.DEFAULT); // No type available, so we use boolean
		}
		Type type = inType.getType().getType();
		if (!type.isWellFormed(programVariablesEnvironment, expressionCheckingTypingRules)) {
			error("Type is not well formed", inType, RestSpecificationLanguagePackage.eINSTANCE.getInType_Type());
			return Optional.of(BooleanType.DEFAULT); // No type available, so we use boolean
		}
		return Optional.of(typeHelper.createSingletonType(inType, BooleanType.DEFAULT));
	}

	@Override
	public Optional <Type> visitRepresentationOf(RepresentationOf representationOf) {
		// Only the second operand is constrained to a resource; the representation may have any
		// type.
		Type[] expectedTypes = new Type[] {AnyType.DEFAULT, ResourceType.DEFAULT};
		if (!checkOperatorArguments(
				new Expression[] {representationOf.getRepresentation(), representationOf.getResource()},
				expectedTypes)) {
			return Optional.of(BooleanType.DEFAULT); // No type available, so we use boolean
		}
		return Optional.of(typeHelper.createSingletonType(representationOf, BooleanType.DEFAULT));
	}

	@Override
	public Optional <Type> visitResourceIdOf(ResourceIdOf resourceIdOf) {
		// The identifier must check as a URI and the second operand as a resource.
		Type[] expectedTypes = new Type[] {UriType.DEFAULT, ResourceType.DEFAULT};
		if (!checkOperatorArguments(
				new Expression[] {resourceIdOf.getIdentifier(), resourceIdOf.getResource()},
				expectedTypes)) {
			return Optional.of(BooleanType.DEFAULT); // No type available, so we use boolean
		}
		return Optional.ofNullable(typeHelper.createSingletonType(resourceIdOf, BooleanType.DEFAULT));
	}

	@Override
	public Optional <Type> visitAdditive(Additive additive) {
		Type[] expectedTypes = new Type[] {IntegerType.DEFAULT, IntegerType.DEFAULT};
		if (!checkOperatorArguments(
				new Expression[] {additive.getLeft(), additive.getRight()},
				expectedTypes)) {
			// Arithmetic falls back to integer, not boolean, because an integer is what the
			// expression would produce.
			return Optional.of(IntegerType.DEFAULT); // No type available, so we use integer
		}
		return Optional.of(typeHelper.createSingletonType(additive, IntegerType.DEFAULT));
	}

	@Override
	public Optional <Type> visitStringConcatenation(StringConcatenation stringConcatenation) {
		Type[] expectedTypes = new Type[] {StringType.DEFAULT, StringType.DEFAULT};
		if (!checkOperatorArguments(
				new Expression[] {stringConcatenation.getLeft(), stringConcatenation.getRight()},
				expectedTypes)) {
			return Optional.of(StringType.DEFAULT); // No type available, so we use string
		}
		return Optional.of(typeHelper.createSingletonType(stringConcatenation, StringType.DEFAULT));
	}

	@Override
	public Optional <Type> visitMultiplicative(Multiplicative multiplicative) {
		Type[] expectedTypes = new Type[] {IntegerType.DEFAULT, IntegerType.DEFAULT};
		if (!checkOperatorArguments(
				new Expression[] {multiplicative.getLeft(), multiplicative.getRight()},
				expectedTypes)) {
			return Optional.of(IntegerType.DEFAULT); // No type available, so we use integer
		}
		return Optional.of(typeHelper.createSingletonType(multiplicative, IntegerType.DEFAULT));
	}

	@Override
	public Optional<Type> visitUnary(Unary unary) {
		// Only logical negation is supported. Any other unary operator kind throws
		// IllegalArgumentException carrying the operator's name.
		switch (unary.getType()) {
		case NOT:
			Type[] expectedTypes = new Type[] {BooleanType.DEFAULT};
			if (!checkOperatorArguments(
					new Expression[] {unary.getExpression()}, 
					expectedTypes)) {
				return Optional.of(BooleanType.DEFAULT); // No type available, so we use boolean
			}
			return Optional.of(typeHelper.createSingletonType(unary, BooleanType.DEFAULT));
		default:
			throw new IllegalArgumentException(unary.getType().toString());
		}
	}

	@Override
	public Optional <Type> visitArrayElementAccess(ArrayElementAccess arrayElementAccess) {
		// The array is synthesized before the index is checked, since an array with no type ends
		// the access with no type and no index check.
		Optional<Type> arrayTypeOptional = synthesize(arrayElementAccess.getArray());
		if (!arrayTypeOptional.isPresent()) {
			return Optional.empty(); // Do not propagate any type
		}
		Type arrayType = arrayTypeOptional.get();
		if (!validArrayIndex(arrayElementAccess)) {
			return Optional.empty(); // Do not propagate any type
		}
		// Normalizing to disjunctive form lets the extractor read the element type from each
		// disjunct; when it cannot, the exception's text is reported on the access node and no
		// type is propagated.
		NormalType normalType = typeDisjunctiveNormalizer.normalize(arrayType);
		try {
			Type childType = ArrayChildTypeExtracter.extractChildType(normalType);
			return Optional.of(typeHelper.createSingletonType(arrayElementAccess, childType));
		} catch (NoArrayChildFromNormalTypeException exception) {
			error(exception.toString(), arrayElementAccess);
			return Optional.empty();
		}
	}

	/**
	 * Checks the index against the refinement {i : Integer | 0 <= i && i < length(array)}, with i
	 * a fresh symbol. Example: for a three-element array, index 3 fails the upper bound, -1 fails
	 * the lower bound and 2 satisfies both.
	 */
	private boolean validArrayIndex(ArrayElementAccess arrayElementAccess) {
		Symbol iVariableSymbol = Symbol.fresh();
		ProgramVariableRef iProgramVariableRef = new ProgramVariableRef(iVariableSymbol);
		RefinementType indexRefinementType = new RefinementType(iVariableSymbol,
				IntegerType.DEFAULT,
				createExpressionRefiningArrayIndex(arrayElementAccess.getArray(), iProgramVariableRef));
		return expressionCheckingTypingRules.checkExpression(arrayElementAccess.getIndex(), indexRefinementType);
	}

	/**
	 * Create an expression refining the index type for arrays to
	 * 0 <= index(Nat) < length(array) 
	 * @return The expression
	 */
	private Expression createExpressionRefiningArrayIndex(Expression arrayExpression, Expression indexExpression) {
		// The same index reference node is placed in both relations; the array expression is
		// embedded unchanged inside the length predicate.
		return new Conjunction(new Expression[] {
				new Relational(
						Relational.Type.LESS_OR_EQUAL,
						new ValueExpression(new IntegerValue(0)),
						indexExpression),
				new Relational(
						Relational.Type.LESS_THAN,
						indexExpression, 
						new Predicate(
								Predicate.Operation.LENGTH, 
								arrayExpression))});
	}

	@Override
	public Optional <Type> visitObjectPropertyAccess(ObjectPropertyAccess objectPropertyAccess) {
		// The object must synthesize a type first; otherwise the access yields no type.
		Optional<Type> objectTypeOptional = synthesize(objectPropertyAccess.getObject());
		if (!objectTypeOptional.isPresent()) {
			return Optional.empty(); // Do not propagate any type
		}
		Type objectType = objectTypeOptional.get();
		NormalType normalType = typeDisjunctiveNormalizer.normalize(objectType);
		// The variable name is passed to the extractor only when the object is a direct variable
		// reference; for any other object expression it stays null.
		Symbol variableName = null;
		if (objectPropertyAccess.getObject() instanceof ProgramVariableRef) {
			variableName = ((ProgramVariableRef) objectPropertyAccess.getObject()).getVariableName();
		}
		try {
			Type fieldType = ObjectFieldTypeExtracter.extractFieldType(programVariablesEnvironment, normalType, variableName,
					objectPropertyAccess.getKey());
			return Optional.of(typeHelper.createSingletonType(objectPropertyAccess, fieldType));
		} catch (NoObjectFieldFromNormalTypeException exception) {
			error(exception.toString(), objectPropertyAccess);
			return Optional.empty();
		}
	}

	@Override
	public Optional <Type> visitArrayValue(ArrayValueExpression arrayValueExpression) {
		// Every element is synthesized in order, and any element without a type aborts the whole
		// array literal.
		Type[] childTypes = new Type[arrayValueExpression.getChildren().length];
		int index = 0;
		for (Expression child : arrayValueExpression.getChildren()) {
			Optional<Type> childTypeOptional = synthesize(child);
			if (!childTypeOptional.isPresent()) {
				return Optional.empty(); // Do not propagate any type
			}
			childTypes[index++] = childTypeOptional.get();
		}
		// The element type is the union of all element types. Example: [1, "x"] has a union of a
		// singleton integer and a singleton string.
		Type childType = typeHelper.createUnionType(childTypes);
		Symbol arraySymbol = Symbol.fresh();
		ProgramVariableRef arrayProgramVariableRef = new ProgramVariableRef(arraySymbol);
		// Builds one equation per element, a[k] == element k, with index reset to 0 so positions
		// match the children array.
		Expression[] childEqualityExpressions = new Expression[childTypes.length];
		index = 0;
		for (Expression child : arrayValueExpression.getChildren()) {
			childEqualityExpressions[index] = new Equality(Equality.Type.EQUAL,
					new ArrayElementAccess(arrayProgramVariableRef, new ValueExpression(new IntegerValue(index))),
					child);
			index++;
		}
		// Example: [1, "x"] becomes {a : Array(union) | length(a) == 2 && (a[0] == 1 && a[1] ==
		// "x")}. An empty literal gives length(a) == 0 and an empty conjunction.
		Expression refinementExpression = new Conjunction(new Expression[] {
				new Equality(Equality.Type.EQUAL,
						new Predicate(Predicate.Operation.LENGTH, arrayProgramVariableRef),
						new ValueExpression(new IntegerValue(childTypes.length))),
				new Conjunction(childEqualityExpressions)});
		return Optional.of(new RefinementType(arraySymbol, new ArrayType(childType), refinementExpression));
	}

	@Override
	public Optional <Type> visitObjectValue(ObjectValueExpression objectValueExpression) {
		// Property values are synthesized first, and any value without a type aborts the object
		// literal.
		Map<String, Type> propertyTypes = new HashMap<>();
		for (Map.Entry<String, Expression> property : objectValueExpression.getProperties().entrySet()) {
			Optional<Type> propertyTypeOptional = synthesize(property.getValue());
			if (!propertyTypeOptional.isPresent()) {
				return Optional.empty(); // Do not propagate any type
			}
			propertyTypes.put(property.getKey(), propertyTypeOptional.get());
		}
		// The array is sized from the property map, and each property is stored once under its own
		// key in propertyTypes, so both sizes match. Iterating a HashMap leaves the order of the
		// object types unspecified.
		Type[] objectTypes = new Type[objectValueExpression.getProperties().size()];
		int index = 0;
		for (Map.Entry<String, Type> propertyType : propertyTypes.entrySet()) {
			objectTypes[index++] = typeHelper.createObjectType(propertyType.getKey(), propertyType.getValue());
		}
		// Example: {a: 1, b: true} gives EmptyObject intersected with {a: singleton integer} and
		// {b: singleton boolean}; an empty object literal adds no field types.
		return Optional.of(typeHelper.createIntersectionType(EmptyObjectType.DEFAULT, objectTypes));
	}

	@Override
	public Optional <Type> visitValue(ValueExpression valueExpression) {
		// Each literal kind maps to a singleton of its base type, with null getting the helper's
		// null type; any other value class throws IllegalArgumentException naming that class.
		Value value = valueExpression.getValue();
		if (value instanceof BooleanValue) {
			return Optional.of(typeHelper.createSingletonType(valueExpression, BooleanType.DEFAULT));
		}
		else if (value instanceof IntegerValue) {
			return Optional.of(typeHelper.createSingletonType(valueExpression, IntegerType.DEFAULT));
		}
		else if (value instanceof StringValue) {
			return Optional.of(typeHelper.createSingletonType(valueExpression, StringType.DEFAULT));
		}
		else if (value instanceof NullValue) {
			return Optional.of(typeHelper.createSingletonType(valueExpression,
					typeHelper.createNullType()));
		}
		else {
			throw new IllegalArgumentException(value.getClass().getName());
		}
	}

	@Override
	public Optional <Type> visitPredicate(Predicate predicate) {
		return predicateSynthesisTypingRules.synthesize(predicate);
	}

	@Override
	public Optional <Type> visitExpand(Expand expand) {
		// Typing the URI template yields the dictionary type the expansion needs; without it, no
		// type is propagated.
		Optional<Type> expectedDictionaryType = expand.getUriTemplate().accept(uriTemplateTypingRules);
		if (!expectedDictionaryType.isPresent()) {
			return Optional.empty(); // Do not propagate any type
		}
        // A dictionary that fails the check still yields the plain URI type, so callers can keep
        // typing the enclosing expression.
        if (!expressionCheckingTypingRules.checkExpression(expand.getDictionary(), expectedDictionaryType.get())) {
        	return Optional.of(UriType.DEFAULT); // No type available, so we use uri
		}
		return Optional.of(typeHelper.createSingletonType(expand, UriType.DEFAULT));
	}

	@Override
	public Optional <Type> visitMatches(Matches matches) {
		return regexSynthesisTypingRules.synthesize(matches);
	}

	@Override
	public Optional <Type> visitResourceCreated(ResourceCreated resourceCreated) {
		// Checks run in a fixed order: identifier as URI, the written type well-formed, that type
		// a resource type, then the representation sources as an array of URIs. The first failure
		// returns plain boolean, and later checks are skipped.
		if (!expressionCheckingTypingRules.checkExpression(resourceCreated.getIdentifier(), UriType.DEFAULT)) {
			return Optional.of(BooleanType.DEFAULT); // No type available, so we use boolean
		}
		Type resourceType = resourceCreated.getResourceType().getType();
		if (!resourceType.isWellFormed(programVariablesEnvironment, expressionCheckingTypingRules)) {
			error("Type is not well formed",
					resourceCreated,
					RestSpecificationLanguagePackage.eINSTANCE.getResourceCreated_ResourceType());
			return Optional.of(BooleanType.DEFAULT); // No type available, so we use boolean
		}
		// Well-formedness is tested first so the resource-type test only sees a type that passed
		// it.
		if (!TypeHelper.isResourceType(resourceType)) {
			error("Expected a resource type", resourceCreated, RestSpecificationLanguagePackage.eINSTANCE.getResourceCreated_ResourceType());
			return Optional.of(BooleanType.DEFAULT); // No type available, so we use boolean
		}
		if (!expressionCheckingTypingRules.checkExpression(resourceCreated.getRetrieveAdditionalRepresentationsFrom(),
				new ArrayType(UriType.DEFAULT))) {
			return Optional.of(BooleanType.DEFAULT); // No type available, so we use boolean
		}
		return Optional.ofNullable(typeHelper.createSingletonType(resourceCreated, BooleanType.DEFAULT));
	}

	@Override
	public Optional<Type> visitProgramVariableRef(ProgramVariableRef programVariableRef) {
		// A reference to an unbound variable is reported on the reference and yields no type. A
		// bound one yields a singleton built from the reference and the type stored in the
		// environment.
		Symbol variableSymbol = programVariableRef.getVariableName();
		if (!programVariablesEnvironment.contains(variableSymbol)) {
			String error = new StringBuilder().append("Environment does not contain variable ")
					.append(variableSymbol).toString();
			error(error, programVariableRef);
			return Optional.empty(); // Do not propagate any type
		}
		Type type = programVariablesEnvironment.get(variableSymbol);
		return Optional.of(typeHelper.createSingletonType(programVariableRef, type));
	}
	
	// For equality we allow the type anything for resources, but check for non-resources
	private boolean isOfResourceType(Expression expression) {
		// The operand is synthesized and reduced to its leaf type, then resolved before the
		// ResourceType test. An operand without a synthesized type counts as non-resource.
		Optional<Type> typeOptional = synthesize(expression);
		if (typeOptional.isPresent()) {
			Type type = typeOptional.get();
			Type leafType = typeHelper.getLeafType(type);
			Type resolvedType = TypeHelper.resolveType(leafType);
			return resolvedType instanceof ResourceType;
		} else {
			return false;
		}
	}

	/**
	 * Arguments and expected types are paired by position, so expectedTypes must be at least as
	 * long as args. Checking stops at the first failure, leaving later arguments unchecked; an
	 * empty argument array returns true.
	 */
	boolean checkOperatorArguments(Expression [] args, Type[] expectedTypes) {
		int index = 0;
		for (Expression arg : args) {
			if (!checkOperatorArgument(arg, expectedTypes[index])) {
				return false;
			}
			++index;
		}
		return true;
	}

	/**
	 * Delegates to the checking rules, which decide the outcome against the expected type.
	 */
	boolean checkOperatorArgument(Expression arg,
			Type expectedType) {
		return expressionCheckingTypingRules.checkExpression(arg, expectedType);
	}

	/**
	 * Wraps a single list of expected types as the only possibility for the general overload.
	 */
	private void operatorError(
			AbstractValidatorVisitor validator,
			Expression expression,
			String op,
			Type... expectedTypes) {
		operatorError(validator, expression, op, new Type[][] { expectedTypes });
	}

	/**
	 * Formats each possibility as comma-joined type names and joins the possibilities with " or ".
	 * Example: possibilities {A, A} and {B, B} for op "+" give "Operator + expects argument
	 * type(s): A, A or B, B". The error is raised on the validator passed in, not necessarily this
	 * one.
	 */
	void operatorError(
			AbstractValidatorVisitor validator,
			Expression expression,
			String op,
			Type[][] expectedTypesPossibilities) {
		String[] expectedTypesStrings = new String[expectedTypesPossibilities.length];
		int index = 0;
		for (Type[] expectedTypesPossibility : expectedTypesPossibilities) {
			expectedTypesStrings[index++] =
			Arrays.stream(expectedTypesPossibility).map(Type::toString).collect(Collectors.joining(", "));
		}
		String expectedTypesString = Arrays.stream(expectedTypesStrings).collect(Collectors.joining(" or "));
		String error = new StringBuilder()
				.append("Operator ").append(op)
				.append(" expects argument type(s): ").append(expectedTypesString).toString();
		validator.error(error, expression);
	}
}
