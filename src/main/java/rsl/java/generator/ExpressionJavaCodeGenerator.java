/*
 * Turns RSL expression AST nodes into Java source that rebuilds them by dispatching each node
 * through a visitor. handle builds a fresh visitor bound to the shared JavaConstructorGenerator,
 * and each visit method passes the node and its parts to createJavaCode, which emits "new
 * <SimpleName>(...)" and calls generate on every part. Parts are emitted in the order the getters
 * are listed, so that order has to match a constructor of the node's class for the output to
 * compile. Nodes built with the flag set put each part on its own indented line; the others stay
 * on one line.
 */
package rsl.java.generator;

import java.util.Optional;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.ArrayElementAccess;
import rsl.ast.entity.expression.Conditional;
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
import rsl.ast.entity.type.ASTType;
import rsl.ast.visitor.AbstractASTVisitor;

/**
 * Generates Java constructor code for RSL expressions.
 */
class ExpressionJavaCodeGenerator implements JavaConstructorGeneratorHandler {

	/**
	 * The visitor's result for each node is its constructor text; it keeps no state beyond the
	 * generator, whose indentation level changes while nested parts are generated.
	 */
	private static class InternalExpressionJavaCodeGenerator extends AbstractASTVisitor<String> {

		private JavaConstructorGenerator codeGenerator;

		InternalExpressionJavaCodeGenerator(JavaConstructorGenerator codeGenerator) {
			this.codeGenerator = codeGenerator;
		}

		@Override
		public String visitAdditive(Additive additive) {
			// The operator type goes first and is rendered by ExpressionEnumJavaCodeGenerator as a
			// qualified constant; both operands then recurse through generate.
			return codeGenerator.createJavaCode(additive, true, additive.getType(), additive.getLeft(),
					additive.getRight());
		}

		@Override
		public String visitArrayElementAccess(ArrayElementAccess arrayElementAccess) {
			return codeGenerator.createJavaCode(arrayElementAccess, true, arrayElementAccess.getArray(),
					arrayElementAccess.getIndex());
		}

		@Override
		public String visitArrayValue(ArrayValueExpression arrayValueExpression) {
			// The cast to Object stops an array result from being spread into the varargs, so the
			// children arrive as one nested argument.
			return codeGenerator.createJavaCode(arrayValueExpression, true, (Object) arrayValueExpression.getChildren());
		}

		@Override
		public String visitConditional(Conditional conditional) {
			// Arguments follow the if, then, else order of the node's parts.
			return codeGenerator.createJavaCode(conditional, true, conditional.getIfExpression(),
					conditional.getThenExpression(), conditional.getElseExpression());
		}

		@Override
		public String visitConjunction(Conjunction conjunction) {
			return codeGenerator.createJavaCode(conjunction, true, conjunction.getSubExpressions());
		}

		@Override
		public String visitDisjunction(Disjunction disjunction) {
			return codeGenerator.createJavaCode(disjunction, true, disjunction.getSubExpressions());
		}

		@Override
		public String visitEquality(Equality equality) {
			return codeGenerator.createJavaCode(equality, true, equality.getType(), equality.getLeft(),
					equality.getRight());
		}

		@Override
		public String visitEquivalence(Equivalence equivalence) {
			return codeGenerator.createJavaCode(equivalence, true, equivalence.getLeft(), equivalence.getRight());
		}

		@Override
		public String visitExpand(Expand expand) {
			// The URI template comes before the dictionary it is expanded with.
			return codeGenerator.createJavaCode(expand, true, expand.getUriTemplate(), expand.getDictionary());
		}

		@Override
		public String visitImplication(Implication implication) {
			return codeGenerator.createJavaCode(implication, true, implication.getLeft(), implication.getRight());
		}

		@Override
		public String visitInType(InType inType) {
			// The checked expression precedes its type, which recurses into visitType when it is
			// an ASTType.
			return codeGenerator.createJavaCode(inType, true, inType.getExpression(), inType.getType());
		}

		@Override
		public String visitMatches(Matches matches) {
			return codeGenerator.createJavaCode(matches, true, matches.getPattern(), matches.getString());
		}

		@Override
		public String visitMultiplicative(Multiplicative multiplicative) {
			return codeGenerator.createJavaCode(multiplicative, true, multiplicative.getType(), multiplicative.getLeft(),
					multiplicative.getRight());
		}

		@Override
		public String visitObjectPropertyAccess(ObjectPropertyAccess objectPropertyAccess) {
			return codeGenerator.createJavaCode(objectPropertyAccess, true, objectPropertyAccess.getObject(),
					objectPropertyAccess.getKey());
		}

		@Override
		public String visitObjectValue(ObjectValueExpression objectValueExpression) {
			// Domain and values are passed as two separate arguments, in that order.
			return codeGenerator.createJavaCode(objectValueExpression, true, objectValueExpression.domain(),
					objectValueExpression.values());
		}

		@Override
		public String visitPredicate(Predicate predicate) {
			return codeGenerator.createJavaCode(predicate, true, predicate.getOperation(), predicate.getArguments());
		}

		@Override
		public String visitProgramVariableRef(ProgramVariableRef programVariableRef) {
			// Kept on one line: a variable name given as the String x yields new
			// ProgramVariableRef("x").
			return codeGenerator.createJavaCode(programVariableRef, false, programVariableRef.getVariableName());
		}

		@Override
		public String visitQuantifier(Quantifier quantifier) {
			// isUniversal is rendered as true or false, followed by the bound variable's name, its
			// type and the quantified body.
			return codeGenerator.createJavaCode(quantifier, true, quantifier.isUniversal(),
					quantifier.getBoundedVariableName(), quantifier.getBoundedVariableType(),
					quantifier.getExpression());
		}

		@Override
		public String visitRelational(Relational relational) {
			return codeGenerator.createJavaCode(relational, true, relational.getType(), relational.getLeft(),
					relational.getRight());
		}

		@Override
		public String visitRepresentationOf(RepresentationOf representationOf) {
			return codeGenerator.createJavaCode(representationOf, true, representationOf.getRepresentation(),
					representationOf.getResource());
		}

		@Override
		public String visitResourceCreated(ResourceCreated resourceCreated) {
			// Three arguments: identifier, resource type and where to retrieve additional
			// representations from.
			return codeGenerator.createJavaCode(resourceCreated, true, resourceCreated.getIdentifier(),
					resourceCreated.getResourceType(), resourceCreated.getRetrieveAdditionalRepresentationsFrom());
		}

		@Override
		public String visitResourceIdOf(ResourceIdOf resourceIdOf) {
			return codeGenerator.createJavaCode(resourceIdOf, true, resourceIdOf.getIdentifier(),
					resourceIdOf.getResource());
		}

		@Override
		public String visitStringConcatenation(StringConcatenation stringConcatenation) {
			return codeGenerator.createJavaCode(stringConcatenation, true, stringConcatenation.getLeft(),
					stringConcatenation.getRight());
		}

		@Override
		public String visitType(ASTType astType) {
			// Kept on one line: the wrapped type is generated inline by whichever registered
			// handler accepts it.
			return codeGenerator.createJavaCode(astType, false, astType.getType());
		}

		@Override
		public String visitValue(ValueExpression valueExpression) {
			// The wrapped value goes to whichever registered handler accepts it, placed inline in
			// the parentheses.
			return codeGenerator.createJavaCode(valueExpression, false, valueExpression.getValue());
		}

		@Override
		public String visitUnary(Unary unary) {
			// Unary keeps type and operand on one line; a nested node built with the flag still
			// breaks lines inside its own parentheses.
			return codeGenerator.createJavaCode(unary, false, unary.getType(), unary.getExpression());
		}
	}

	@Override
	public Optional<String> handle(JavaConstructorGenerator codeGenerator, Object object) {
		if (object instanceof ASTEntity) {
			// A null result means the visitor produced nothing for this entity, so an empty result
			// lets generate try the remaining handlers.
			String code = ((ASTEntity) object).accept(new InternalExpressionJavaCodeGenerator(codeGenerator));

			return code != null ? Optional.of(code) : Optional.empty();
		}

		return Optional.empty();
	}
}
