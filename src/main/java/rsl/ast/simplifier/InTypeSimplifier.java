/*
 * Simplifies a type-membership test. The tested expression goes through the shared expression
 * simplifier, and the type goes through a type simplifier built on the same simplifier and state.
 * If the expression reduces to a value, the test is evaluated straight to a value. Otherwise, when
 * the state enables advanced simplification, the test is rewritten into plainer predicates chosen
 * by the shape of the type. The private expanders feed their sub-tests back through the shared
 * simplifier.
 */
package rsl.ast.simplifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ObjectPropertyAccess;
import rsl.ast.entity.expression.binary.Equality;
import rsl.ast.entity.expression.binary.InType;
import rsl.ast.entity.type.ASTType;
import rsl.ast.factory.ASTFactory;
import rsl.ast.simplifier.ExpressionSimplifier.InternalSimplifyResult;
import rsl.ast.simplifier.state.SimplifierStateUtils;
import rsl.ast.visitor.replacer.ProgramVariableRefReplacer;
import rsl.evaluator.values.InTypeEvaluator;
import rsl.types.AnyType;
import rsl.types.ObjectType;
import rsl.types.RefinementType;
import rsl.types.Type;
import rsl.types.helper.TypeHelper;
import rsl.utils.ScopedTable;
import rsl.values.Value;

public class InTypeSimplifier {

    /**
     * Scoped table of values, shared with the type simplifier and consulted to decide whether
     * advanced rewriting is on.
     */
    private ScopedTable<Short, Value> state;
    private ExpressionSimplifier.InternalExpressionSimplifier simplifier;
    private TypeSimplifier typeSimplifier;
    private InTypeEvaluator inTypeEvaluator;
    private TypeHelper typeHelper;

    public InTypeSimplifier(ExpressionSimplifier.InternalExpressionSimplifier simplifier, ScopedTable<Short, Value> state) {
        this.inTypeEvaluator = new InTypeEvaluator();
        this.typeHelper = new TypeHelper();

        this.simplifier = simplifier;
        this.state = state;
        this.typeSimplifier = new TypeSimplifier(simplifier, state);
    }

    /**
     * Returns either a value, when membership can be decided now, or a possibly rewritten
     * expression.
     */
    public InternalSimplifyResult handleInType(InType inType) {
        InternalSimplifyResult internalExpression = inType.getExpression().accept(simplifier);
        Type type = inType.getType().getType();
        Type typeSimplified = type.accept(typeSimplifier);

        Optional<Value> optionalExpressionValue = simplifier.getValue(internalExpression);

        if (optionalExpressionValue.isPresent()) {
            Value value = optionalExpressionValue.get();
            // A known value is checked directly against the simplified type, so the result carries
            // no expression at all.
            Value resultInType = inTypeEvaluator.evaluate(value, typeSimplified, simplifier.expressionEvaluator);
            return new InternalSimplifyResult(resultInType);
        } else {
            // Without a known value, the simplified entity is taken to be an expression.
            Expression expressionSimplified = (Expression) internalExpression.getEntity();

            if (SimplifierStateUtils.getInstance().useAdvancedSimplify(state)) {
                // Default result, kept for any type that none of the branches below recognize.
                Expression resultExpression = new InType(expressionSimplified, new ASTType(typeSimplified));
                // The checks run in this order (object, singleton, union, refinement), so a type
                // matching an earlier test never reaches a later branch.
                if (typeSimplified instanceof ObjectType) {
                    resultExpression = expandInWithObjectType(expressionSimplified, (ObjectType) typeSimplified);
                } else if(typeHelper.isSingletonType(typeSimplified)) {
                    resultExpression = expandInWithSingletonType(expressionSimplified, typeSimplified);
                } else if (typeHelper.isUnionType(typeSimplified)) {
                    List<Type> alternativeTypes = typeHelper.getAllUnionTypeAlternatives(typeSimplified);

                    List<Expression> alternativeExpressions = new ArrayList<>();
                    // Each alternative is simplified on its own. A singleton alternative becomes
                    // an equality with its value expression, and any other stays a membership
                    // test, so x in (1 | Int) becomes x == 1 or x in Int.
                    for(Type alternativeType : alternativeTypes) {
                        Type alternativeTypeSimplified = typeSimplifier.simplify(alternativeType);
                        if (typeHelper.isSingletonType(alternativeTypeSimplified)) {
                            alternativeExpressions.add(new Equality(Equality.Type.EQUAL, expressionSimplified, typeHelper.getSingletonTypeExpression(alternativeTypeSimplified).get()));
                        } else {
                            alternativeExpressions.add(new InType(expressionSimplified, new ASTType(alternativeTypeSimplified)));
                        }
                    }

                    Expression finalExpression = ASTFactory.createDisjunction(alternativeExpressions);
                    // The disjunction keeps the source EObject of the original test.
                    finalExpression.setOriginalEObject(inType.getOriginalEObject());

                    resultExpression = finalExpression;

                } else if (typeSimplified instanceof  RefinementType) {
                    resultExpression = expandInWithRefinementType(expressionSimplified, (RefinementType) typeSimplified);
                }

                return new InternalSimplifyResult(resultExpression);
            } else {
                // With advanced rewriting off, the test is rebuilt from its simplified parts and
                // keeps its source EObject.
                return new InternalSimplifyResult(new InType(expressionSimplified, new ASTType(typeSimplified), inType.getOriginalEObject()));
            }
        }
    }

    /**
     * Splits x in {p: T} into two conjuncts: x in {p: Any}, which states that the property exists,
     * and x.p in T, which is passed back through the simplifier.
     */
    private Expression expandInWithObjectType(Expression expression, ObjectType objectType) {
        List<Expression> expressions = new ArrayList<>();

        ObjectPropertyAccess objectPropertyAccess = new ObjectPropertyAccess(expression, objectType.getPropertyName());

        expressions.add(new InType(expression, new ObjectType(objectType.getPropertyName(), AnyType.DEFAULT)));
        expressions.add(simplify(new InType(objectPropertyAccess, new ASTType(objectType.getPropertyType()))));

        return ASTFactory.createConjunction(expressions, false);
    }

    /**
     * Rewrites x in {v: B | P} as the simplified test x in B, conjoined with P where references to
     * v are replaced by x. The replaced predicate is not simplified again here.
     */
    private Expression expandInWithRefinementType(Expression expression, RefinementType refinementType) {
        List<Expression> expressions = new ArrayList<>();

        expressions.add(simplify(new InType(expression, refinementType.getType())));

        Expression resultingRefinementTypeExpression = (Expression) refinementType.getExpression().accept(
                new ProgramVariableRefReplacer(refinementType.getBoundVariable(), expression)
        );

        expressions.add(resultingRefinementTypeExpression);

        return ASTFactory.createConjunction(expressions, false);
    }

    /**
     * Precondition: the type must satisfy isSingletonType, otherwise the Optional get throws.
     */
    private Expression expandInWithSingletonType(Expression expression, Type type) {
        return new Equality(Equality.Type.EQUAL, expression, typeHelper.getSingletonTypeExpression(type).get());
    }

    /**
     * Runs the shared simplifier and takes the resulting entity as an expression.
     */
    private Expression simplify(Expression expression) {
        return (Expression) simplifier.simplify(expression).getEntity();
    }

}
