/*
 * Converts EMF model expressions from the specification grammar into AST expression nodes. Each
 * overridden case method builds one AST node for its EMF class and hands child expressions, types
 * and names back to the shared EmfToAstConverter; URI templates and regexes go to that converter's
 * dedicated sub-converters. References to variables listed in the alias map are replaced by
 * converting the aliased expression instead. Quantifiers over resource representations are
 * rewritten into nested Quantifier nodes whose body pairs a RepresentationOf test with the
 * converted condition, using implication for universal and conjunction for existential forms.
 * Operator enum literals without a mapping throw IllegalStateException, and unknown predicate
 * names throw UnsupportedPredicateError.
 */
package rsl.ast.visitor.converter;

import java.util.Map;

import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.Quantifier;
import rsl.ast.entity.expression.binary.Expand;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.entity.type.ASTType;
import rsl.exceptions.validation.errors.UnsupportedPredicateError;
import rsl.restSpecificationLanguage.Additive;
import rsl.restSpecificationLanguage.AdditiveType;
import rsl.restSpecificationLanguage.ArrayElementAccess;
import rsl.restSpecificationLanguage.Conjunction;
import rsl.restSpecificationLanguage.Disjunction;
import rsl.restSpecificationLanguage.Equality;
import rsl.restSpecificationLanguage.EqualityType;
import rsl.restSpecificationLanguage.Equivalence;
import rsl.restSpecificationLanguage.ExpandPredicate;
import rsl.restSpecificationLanguage.Implication;
import rsl.restSpecificationLanguage.InType;
import rsl.restSpecificationLanguage.Matches;
import rsl.restSpecificationLanguage.Multiplicative;
import rsl.restSpecificationLanguage.MultiplicativeType;
import rsl.restSpecificationLanguage.NamedType;
import rsl.restSpecificationLanguage.ObjectPropertyAccess;
import rsl.restSpecificationLanguage.OfallQuantifier;
import rsl.restSpecificationLanguage.OfallRelation;
import rsl.restSpecificationLanguage.OfsomeQuantifier;
import rsl.restSpecificationLanguage.OfsomeRelation;
import rsl.restSpecificationLanguage.Predicate;
import rsl.restSpecificationLanguage.ProgramVariable;
import rsl.restSpecificationLanguage.ProgramVariableRef;
import rsl.restSpecificationLanguage.QuantifierType;
import rsl.restSpecificationLanguage.Relational;
import rsl.restSpecificationLanguage.RelationalType;
import rsl.restSpecificationLanguage.RepresentationOf;
import rsl.restSpecificationLanguage.ResourceCreated;
import rsl.restSpecificationLanguage.ResourceIdOf;
import rsl.restSpecificationLanguage.ResourceRepresentationsQuantifier;
import rsl.restSpecificationLanguage.SimpleQuantifier;
import rsl.restSpecificationLanguage.StringConcatenation;
import rsl.restSpecificationLanguage.Unary;
import rsl.restSpecificationLanguage.UnaryType;
import rsl.restSpecificationLanguage.util.RestSpecificationLanguageSwitch;
import rsl.types.AnyType;
import rsl.types.ObjectType;
import rsl.types.ResourceType;
import rsl.types.Type;
import rsl.utils.symbolTable.Symbol;
import rsl.values.BooleanValue;

/**
 * Specialises the generated EMF switch so that dispatching on an EMF expression yields an AST
 * expression, with one case override per supported grammar class.
 */
public class EmfExpressionToASTConverter extends RestSpecificationLanguageSwitch<rsl.ast.entity.expression.Expression> {
    /**
     * Supplies conversion of child expressions and types, and exposes the
     * uriTemplateToAstConverter and regexToAstConverter used by caseExpandPredicate and
     * caseMatches.
     */
    private EmfToAstConverter emfToAstConverter;

    /**
     * Keyed by variable symbol; a reference to a key is replaced by the converted value. The map
     * is kept as passed, so entries the owner adds later are still seen here.
     */
    private final Map<Symbol, rsl.restSpecificationLanguage.Expression> expressionAliases;

    EmfExpressionToASTConverter(EmfToAstConverter emfToAstConverter, Map<Symbol, rsl.restSpecificationLanguage.Expression> expressionAliases) {
        this.emfToAstConverter = emfToAstConverter;
        this.expressionAliases = expressionAliases;
    }

    @Override
    public rsl.ast.entity.expression.Expression caseAdditive(Additive object) {
        return new rsl.ast.entity.expression.binary.Additive(convertType(object.getType()),
                emfToAstConverter.convert(object.getLeft()),
                emfToAstConverter.convert(object.getRight()),
                object);
    }

    /**
     * Any AdditiveType literal other than ADD or SUBTRACT reaches the default branch and fails
     * with its literal as the message, so a new grammar operator must be mapped here before it can
     * be converted.
     */
    private rsl.ast.entity.expression.binary.Additive.Type convertType(AdditiveType type) {
        switch (type) {
            case ADD:
                return rsl.ast.entity.expression.binary.Additive.Type.ADD;
            case SUBTRACT:
                return rsl.ast.entity.expression.binary.Additive.Type.SUBTRACT;
            default:
                throw new IllegalStateException(type.getLiteral());
        }
    }

    @Override
    public rsl.ast.entity.expression.Expression caseConjunction(Conjunction object) {
        // Plain conjunction becomes a vararg Conjunction node, while the cast variant becomes a
        // Conditional.
        switch (object.getType()) {
            case CONJUNCTION:
                return new rsl.ast.entity.expression.vararg.Conjunction(object,
                        emfToAstConverter.convert(object.getLeft()),
                        emfToAstConverter.convert(object.getRight()));
            case CONJUNCTION_AND_CAST:
                // Encoded as "if left then right else false", which has the same truth value as
                // left and right but only evaluates right once left holds.
                return new rsl.ast.entity.expression.Conditional(
                        emfToAstConverter.convert(object.getLeft()),
                        emfToAstConverter.convert(object.getRight()),
                        new ValueExpression(new BooleanValue(false)),
                        object);
            default:
                throw new IllegalStateException(object.getType().getLiteral());
        }
    }

    @Override
    public rsl.ast.entity.expression.Expression caseDisjunction(Disjunction object) {
        switch (object.getType()) {
            case DISJUNCTION:
                return new rsl.ast.entity.expression.vararg.Disjunction(object,
                        emfToAstConverter.convert(object.getLeft()),
                        emfToAstConverter.convert(object.getRight()));
            case DISJUNCTION_AND_CAST:
                // Encoded as "if left then true else right", so right is only reached when left is
                // false.
                return new rsl.ast.entity.expression.Conditional(
                        emfToAstConverter.convert(object.getLeft()),
                        new ValueExpression(new BooleanValue(true)),
                        emfToAstConverter.convert(object.getRight()),
                        object);

            default:
                throw new IllegalStateException(object.getType().getLiteral());
        }
    }

    @Override
    public rsl.ast.entity.expression.Expression caseEquality(Equality object) {
        // Same shape as caseAdditive: the operator is mapped, and the operands are converted left
        // before right.
        return new rsl.ast.entity.expression.binary.Equality(convertType(object.getType()),
                emfToAstConverter.convert(object.getLeft()),
                emfToAstConverter.convert(object.getRight()),
                object);
    }

    private rsl.ast.entity.expression.binary.Equality.Type convertType(EqualityType type) {
        switch (type) {
            case EQUAL:
                return rsl.ast.entity.expression.binary.Equality.Type.EQUAL;
            case NOT_EQUAL:
                return rsl.ast.entity.expression.binary.Equality.Type.NOT_EQUAL;
            default:
                throw new IllegalStateException(type.getLiteral());
        }
    }

    @Override
    public rsl.ast.entity.expression.Expression caseEquivalence(Equivalence object) {
        return new rsl.ast.entity.expression.binary.Equivalence(
                emfToAstConverter.convert(object.getLeft()),
                emfToAstConverter.convert(object.getRight()),
                object);
    }

    @Override
    public rsl.ast.entity.expression.Expression caseImplication(Implication object) {
        return new rsl.ast.entity.expression.binary.Implication(
                emfToAstConverter.convert(object.getLeft()),
                emfToAstConverter.convert(object.getRight()),
                object);
    }

    @Override
    public rsl.ast.entity.expression.Expression caseInType(InType object) {
        // The target type is converted by the shared converter and wrapped in an ASTType that also
        // keeps the EMF type node.
        return new rsl.ast.entity.expression.binary.InType(
                emfToAstConverter.convert(object.getExpression()),
                new ASTType(emfToAstConverter.convert(object.getType()), object.getType()),
                object);
    }

    @Override
    public rsl.ast.entity.expression.Expression caseMultiplicative(Multiplicative object) {
        return new rsl.ast.entity.expression.binary.Multiplicative(convertType(object.getType()),
                emfToAstConverter.convert(object.getLeft()),
                emfToAstConverter.convert(object.getRight()),
                object);
    }

    /**
     * Only MULTIPLY has a mapping; every other MultiplicativeType literal ends in the
     * IllegalStateException below.
     */
    private rsl.ast.entity.expression.binary.Multiplicative.Type convertType(MultiplicativeType type) {
        switch (type) {
            case MULTIPLY:
                return rsl.ast.entity.expression.binary.Multiplicative.Type.MULTIPLY;
            default:
                throw new IllegalStateException(type.getLiteral());
        }
    }

    @Override
    public rsl.ast.entity.expression.Expression caseRelational(Relational object) {
        return new rsl.ast.entity.expression.binary.Relational(convertType(object.getType()),
                emfToAstConverter.convert(object.getLeft()),
                emfToAstConverter.convert(object.getRight()),
                object);
    }

    /**
     * Maps the grammar's short names to the AST names, for example GE to GREATER_OR_EQUAL; any
     * other literal throws.
     */
    private rsl.ast.entity.expression.binary.Relational.Type convertType(RelationalType type) {
        switch (type) {
            case LT:
                return rsl.ast.entity.expression.binary.Relational.Type.LESS_THAN;
            case LE:
                return rsl.ast.entity.expression.binary.Relational.Type.LESS_OR_EQUAL;
            case GT:
                return rsl.ast.entity.expression.binary.Relational.Type.GREATER_THAN;
            case GE:
                return rsl.ast.entity.expression.binary.Relational.Type.GREATER_OR_EQUAL;
            default:
                throw new IllegalStateException(type.getLiteral());
        }
    }

    @Override
    public rsl.ast.entity.expression.Expression caseRepresentationOf(RepresentationOf object) {
        // The representation expression is converted before the resource expression.
        return new rsl.ast.entity.expression.binary.RepresentationOf(
                emfToAstConverter.convert(object.getExpression()),
                emfToAstConverter.convert(object.getResource()),
                object);
    }

    @Override
    public rsl.ast.entity.expression.Expression caseResourceIdOf(ResourceIdOf object) {
        return new rsl.ast.entity.expression.binary.ResourceIdOf(
                emfToAstConverter.convert(object.getExpression()),
                emfToAstConverter.convert(object.getResource()),
                object);
    }

    @Override
    public rsl.ast.entity.expression.Expression caseStringConcatenation(StringConcatenation object) {
        return new rsl.ast.entity.expression.binary.StringConcatenation(
                emfToAstConverter.convert(object.getLeft()),
                emfToAstConverter.convert(object.getRight()),
                object);
    }

    @Override
    public rsl.ast.entity.expression.Expression caseArrayElementAccess(ArrayElementAccess object) {
        return new rsl.ast.entity.expression.ArrayElementAccess(
                emfToAstConverter.convert(object.getArray()),
                emfToAstConverter.convert(object.getIndex()),
                object);
    }

    @Override
    public rsl.ast.entity.expression.Expression caseConditional(rsl.restSpecificationLanguage.Conditional object) {
        return new rsl.ast.entity.expression.Conditional(
                emfToAstConverter.convert(object.getIf()),
                emfToAstConverter.convert(object.getThen()),
                emfToAstConverter.convert(object.getElse()),
                object);
    }

    @Override
    public rsl.ast.entity.expression.Expression caseExpandPredicate(ExpandPredicate object) {
        // The URI template goes straight to caseUriTemplate of the URI template converter rather
        // than through convert, while the dictionary is an ordinary expression.
        return new Expand(emfToAstConverter.uriTemplateToAstConverter.caseUriTemplate(object.getUriTemplate()),
                emfToAstConverter.convert(object.getDictionary()),
                object);
    }

    @Override
    public rsl.ast.entity.expression.Expression caseMatches(Matches object) {
        // The pattern is built by the regex converter and comes first in the node's arguments,
        // ahead of the converted string operand.
        return new rsl.ast.entity.expression.binary.Matches(
                emfToAstConverter.regexToAstConverter.caseRegex(object.getPattern()),
                emfToAstConverter.convert(object.getString()),
                object);
    }

    @Override
    public rsl.ast.entity.expression.Expression caseObjectPropertyAccess(ObjectPropertyAccess object) {
        // The property name is copied from the EMF node as is; only the object expression is
        // converted.
        return new rsl.ast.entity.expression.ObjectPropertyAccess(
                emfToAstConverter.convert(object.getObject()),
                object.getProperty(), object);
    }

    @Override
    public rsl.ast.entity.expression.Expression casePredicate(Predicate object) {
        // isdefined is handled before any argument is converted, because its argument is rewritten
        // into a type test rather than evaluated as a predicate argument.
        if(object.getOp().equals("isdefined")) {
            return handleIsDefined(object);
        }

        // Arguments are converted in order into an array sized to the argument count; a predicate
        // without arguments gets an empty array.
        Expression[] arguments = new Expression[object.getArgs().size()];
        int index = 0;
        for(rsl.restSpecificationLanguage.Expression arg : object.getArgs()) {
            arguments[index++] = emfToAstConverter.convert(arg);
        }

        // The operation is resolved only after all arguments are converted, so a failure inside an
        // argument surfaces before an unknown predicate name does.
        rsl.ast.entity.expression.Predicate.Operation operation = convertType(object.getOp());
        if(operation == null) {
            throw new UnsupportedPredicateError(object);
        }

        return new rsl.ast.entity.expression.Predicate(operation,
                object,
                arguments);
    }

    private rsl.ast.entity.expression.Expression handleIsDefined(Predicate predicate) {
        // Only the first argument is examined, so the predicate must have at least one; the check
        // starts from AnyType.DEFAULT as the innermost expected type.
        return expandIsDefined(predicate.getArgs().get(0), AnyType.DEFAULT);
    }

    // Unwraps nested property accesses into nested object types, then checks the innermost object against them
    private Expression expandIsDefined(rsl.restSpecificationLanguage.Expression subExpression, Type currentType) {
        // Example: isdefined(a.b.c) gives expandIsDefined(a.b, ObjectType(c, Any)), then
        // expandIsDefined(a, ObjectType(b, ObjectType(c, Any))), and finally InType(a,
        // ObjectType(b, ObjectType(c, Any))). The cast is needed to pick the ObjectPropertyAccess
        // overload; without it, this call would resolve to this same method and recurse forever.
        if(subExpression instanceof ObjectPropertyAccess) {
            return expandIsDefined((ObjectPropertyAccess) subExpression, currentType);
        }

        // Base case: a variable with no property access, such as isdefined(x), yields InType(x,
        // AnyType.DEFAULT). This InType carries no EMF source node.
        return new rsl.ast.entity.expression.binary.InType(emfToAstConverter.convert(subExpression),
                currentType);
    }

    private Expression expandIsDefined(ObjectPropertyAccess objectPropertyAccess, Type currentType) {
        // Peels one property off the access and wraps the expected type so far in an ObjectType
        // under that property name.
        return expandIsDefined(objectPropertyAccess.getObject(), new ObjectType(objectPropertyAccess.getProperty(), currentType));
    }

    private rsl.ast.entity.expression.Predicate.Operation convertType(String predicateOperation) {
        // Operation.resolve returns null for names it does not know, which casePredicate turns
        // into UnsupportedPredicateError.
        return rsl.ast.entity.expression.Predicate.Operation.resolve(predicateOperation);
    }

    @Override
    public rsl.ast.entity.expression.Expression caseProgramVariableRef(ProgramVariableRef object) {
        // Aliases and AST references are both keyed by the variable's name turned into a Symbol.
        Symbol variableSymbol = Symbol.symbol(object.getProgramVariable().getName());

        if(expressionAliases.containsKey(variableSymbol)) {
            // An aliased variable is replaced by its expression, passed to convert again at every
            // reference, and no ProgramVariableRef node is created for it.
            return emfToAstConverter.convert(expressionAliases.get(variableSymbol));
        }

        return new rsl.ast.entity.expression.ProgramVariableRef(variableSymbol,
                object);
    }

    @Override
    public rsl.ast.entity.expression.Expression caseResourceRepresentationsQuantifier(ResourceRepresentationsQuantifier object) {
        // The EMF resource variable from getRec goes through the overload taking a
        // ProgramVariable, which wraps it into an AST reference first.
        return getResourceRepresentationsQuantifier(object.getPrefix().getType(),
                object.getPrefix().getNamedType(),
                object.getRec(),
                object.getExpr());
    }

    @Override
    public rsl.ast.entity.expression.Expression caseSimpleQuantifier(SimpleQuantifier object) {
        // Binds the prefix variable with its declared type and converts the body directly; unlike
        // the representation forms, no RepresentationOf test is added.
        return new Quantifier(isUniversalQuantifier(object.getPrefix().getType()),
                Symbol.symbol(object.getPrefix().getNamedType().getVariableName().getName()),
                new ASTType(emfToAstConverter.convert(object.getPrefix().getNamedType().getType()),
                        object.getPrefix().getNamedType().getType()),
                emfToAstConverter.convert(object.getExpr()),
                object);
    }

    @Override
    public rsl.ast.entity.expression.Expression caseOfallQuantifier(OfallQuantifier object) {
        // The outer quantifier binds a fresh resource symbol r of the record type and is always
        // universal; the inner quantifier ranges over representations of r, with its own kind
        // taken from the prefix. The result has the shape forall r: RecType. Q x: T.
        // (RepresentationOf(x, r) combined with body).
        Symbol r = Symbol.fresh();
        return new Quantifier(true, r, new ASTType(emfToAstConverter.convert(object.getRecType())),
                getResourceRepresentationsQuantifier(object.getPrefix().getType(),
                        object.getPrefix().getNamedType(),
                        new rsl.ast.entity.expression.ProgramVariableRef(r),
                        object.getExpr()));
    }

    @Override
    public rsl.ast.entity.expression.Expression caseOfsomeQuantifier(OfsomeQuantifier object) {
        Symbol r = Symbol.fresh();
        // Same construction as caseOfallQuantifier, but the outer quantifier over the fresh
        // resource symbol is existential.
        return new Quantifier(false, r, new ASTType(emfToAstConverter.convert(object.getRecType())),
                getResourceRepresentationsQuantifier(object.getPrefix().getType(),
                        object.getPrefix().getNamedType(),
                        new rsl.ast.entity.expression.ProgramVariableRef(r),
                        object.getExpr()));
    }

    private rsl.ast.entity.expression.Expression getResourceRepresentationsQuantifier(QuantifierType qt,
                                                                                      NamedType nt,
                                                                                      ProgramVariable pv,
                                                                                      rsl.restSpecificationLanguage.Expression exp) {
        // Wraps the EMF program variable into an AST reference that keeps the EMF variable node,
        // then delegates to the overload below.
        return getResourceRepresentationsQuantifier(qt, nt,
                new rsl.ast.entity.expression.ProgramVariableRef(Symbol.symbol(pv.getName()), pv),
                exp);
    }

    private rsl.ast.entity.expression.Expression getResourceRepresentationsQuantifier(QuantifierType qt,
                                                                                      NamedType nt,
                                                                                      rsl.ast.entity.expression.ProgramVariableRef pvr,
                                                                                      rsl.restSpecificationLanguage.Expression exp) {
        // The bound variable comes from the named type's variable name; in the RepresentationOf
        // test it is the representation and pvr is the resource.
        Symbol symbol = Symbol.symbol(nt.getVariableName().getName());
        rsl.ast.entity.expression.binary.RepresentationOf representationOf = new rsl.ast.entity.expression.binary.RepresentationOf(new rsl.ast.entity.expression.ProgramVariableRef(symbol, nt.getVariableName()),
                pvr);

        // Example: "forall x: T of r: P" becomes forall x: T. (RepresentationOf(x, r) implies P),
        // so P need only hold for x values that are representations of r; the existential form
        // uses conjunction, so the witness must itself be a representation.
        boolean isUniversalQuantifier = isUniversalQuantifier(qt);
        rsl.ast.entity.expression.Expression quantifierExpression = isUniversalQuantifier ?
                new rsl.ast.entity.expression.binary.Implication(representationOf, emfToAstConverter.convert(exp)) :
                new rsl.ast.entity.expression.vararg.Conjunction(representationOf, emfToAstConverter.convert(exp));
        return new Quantifier(isUniversalQuantifier, symbol,
                new ASTType(emfToAstConverter.convert(nt.getType()), nt.getType()),
                quantifierExpression);
    }

    private boolean isUniversalQuantifier(QuantifierType quantifierType) {
        // Only FORALL counts as universal; any other QuantifierType value is treated as
        // existential.
        return quantifierType.equals(QuantifierType.FORALL);
    }

    @Override
    public rsl.ast.entity.expression.Expression caseOfsomeRelation(OfsomeRelation object) {
        // Without a record name, a fresh symbol is bound and its reference carries no EMF node;
        // with one, the user's name is bound and its reference keeps the EMF name node.
        Symbol symbol = (object.getRecName() == null) ? Symbol.fresh() : Symbol.symbol(object.getRecName().getName());
        // Builds "exists rec: RecType. (left is a representation of rec and right holds)", where
        // right may refer to rec by its name.
        Expression representationOf = new rsl.ast.entity.expression.binary.RepresentationOf(emfToAstConverter.convert(object.getLeft()),
                (object.getRecName() == null) ? new rsl.ast.entity.expression.ProgramVariableRef(symbol) : new rsl.ast.entity.expression.ProgramVariableRef(symbol, object.getRecName()));
        Expression conjunction = new rsl.ast.entity.expression.vararg.Conjunction(representationOf, emfToAstConverter.convert(object.getRight()));
        return new Quantifier(false,
                symbol,
                new ASTType(emfToAstConverter.convert(object.getRecType()), object.getRecType()),
                conjunction);
    }

    @Override
    public rsl.ast.entity.expression.Expression caseOfallRelation(OfallRelation object) {
        // Universal counterpart of caseOfsomeRelation: "forall rec: RecType. (left is a
        // representation of rec implies right)".
        Symbol symbol = (object.getRecName() == null) ? Symbol.fresh() : Symbol.symbol(object.getRecName().getName());
        Expression representationOf = new rsl.ast.entity.expression.binary.RepresentationOf(emfToAstConverter.convert(object.getLeft()),
                (object.getRecName() == null) ? new rsl.ast.entity.expression.ProgramVariableRef(symbol) : new rsl.ast.entity.expression.ProgramVariableRef(symbol, object.getRecName()));
        Expression implication = new rsl.ast.entity.expression.binary.Implication(representationOf, emfToAstConverter.convert(object.getRight()));
        return new Quantifier(true,
                symbol,
                new ASTType(emfToAstConverter.convert(object.getRecType()), object.getRecType()),
                implication);
    }

    @Override
    public rsl.ast.entity.expression.Expression caseResourceCreated(ResourceCreated object) {
        // Both expressions are converted before the node is built; the resource type is made
        // directly from the name's symbol instead of through the shared converter.
        rsl.ast.entity.expression.Expression identifier = emfToAstConverter.convert(object.getIdentifier());
        ResourceType resourceType = new ResourceType(Symbol.symbol(object.getResourceType().getName()));
        rsl.ast.entity.expression.Expression retrieveAdditionalRepresentationsFrom = emfToAstConverter.convert(object.getRetrieveAdditionalRepresentationsFrom());
        // Unlike most cases here, the EMF node itself is not passed to the resulting node; only
        // the type keeps its EMF source.
        return new rsl.ast.entity.expression.binary.ResourceCreated(identifier,
                new ASTType(resourceType, object.getResourceType()),
                retrieveAdditionalRepresentationsFrom);
    }

    @Override
    public rsl.ast.entity.expression.Expression caseUnary(Unary object) {
        // The operator is mapped before the operand is converted, so an unmapped operator fails
        // before any operand work.
        return new rsl.ast.entity.expression.Unary(convertType(object.getType()),
                emfToAstConverter.convert(object.getExpr()),
                object);
    }

    /**
     * Only NOT has a mapping; any other UnaryType literal throws IllegalStateException with that
     * literal.
     */
    private rsl.ast.entity.expression.Unary.Type convertType(UnaryType type) {
        switch (type) {
            case NOT:
                return rsl.ast.entity.expression.Unary.Type.NOT;
            default:
                throw new IllegalStateException(type.getLiteral());
        }
    }
}
