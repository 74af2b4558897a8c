package rsl.evaluator.expression.quantifiers.handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import rsl.ast.entity.expression.Quantifier;
import rsl.evaluator.expression.ExpressionEvaluator;
import rsl.evaluator.values.InTypeEvaluator;
import rsl.types.BooleanType;
import rsl.types.NullType;
import rsl.types.RefinementType;
import rsl.types.Type;
import rsl.types.helper.TypeHelper;
import rsl.utils.symbolTable.Symbol;
import rsl.values.BooleanValue;
import rsl.values.NullValue;
import rsl.values.Value;

/**
 * Decides a quantifier whose bound variable ranges over finitely many values by evaluating the
 * body for each of them. The finite types are booleans, null, singleton types {x : T | x == e},
 * unions of finite types and refinements of a finite type. Any other type gives empty.
 */
public class ForEachQuantifierHandler implements QuantifierEvaluatorHandler {

    private TypeHelper typeHelper = new TypeHelper();
    private InTypeEvaluator inTypeEvaluator = new InTypeEvaluator();

    @Override
    public Optional<Value> evaluate(Quantifier quantifier, ExpressionEvaluator evaluator) {
        Type type = quantifier.getBoundedVariableType().getType();
        Optional<List<Value>> candidates = getCandidates(type, evaluator);
        if (!candidates.isPresent()) {
            return Optional.empty();
        }

        Symbol variable = quantifier.getBoundedVariableName();
        boolean universal = quantifier.isUniversal();
        for (Value candidate : candidates.get()) {
            // Candidates are supersets; the whole type, refinements included, filters them.
            if (!inTypeEvaluator.evaluate(candidate, type, evaluator).getValue()) {
                continue;
            }
            BooleanValue result = (BooleanValue) evaluator.evaluate(quantifier.getExpression(), variable, candidate);
            // The first counterexample decides a universal, the first witness an existential.
            if (result.getValue() != universal) {
                return Optional.of(new BooleanValue(!universal));
            }
        }
        return Optional.of(new BooleanValue(universal));
    }

    /**
     * A finite list that holds every value of the type (and possibly more), or empty when the type
     * has infinitely many values.
     */
    private Optional<List<Value>> getCandidates(Type type, ExpressionEvaluator evaluator) {
        type = TypeHelper.resolveType(type);
        List<Value> candidates = new ArrayList<>();
        if (type instanceof BooleanType) {
            candidates.add(new BooleanValue(true));
            candidates.add(new BooleanValue(false));
            return Optional.of(candidates);
        }
        if (type instanceof NullType) {
            candidates.add(new NullValue());
            return Optional.of(candidates);
        }
        if (typeHelper.isSingletonType(type)) {
            candidates.add(evaluator.evaluate(typeHelper.getSingletonTypeExpression(type).get()));
            return Optional.of(candidates);
        }
        if (typeHelper.isUnionType(type)) {
            for (Type alternative : typeHelper.getAllUnionTypeAlternatives(type)) {
                Optional<List<Value>> alternativeCandidates = getCandidates(alternative, evaluator);
                if (!alternativeCandidates.isPresent()) {
                    return Optional.empty();
                }
                candidates.addAll(alternativeCandidates.get());
            }
            return Optional.of(candidates);
        }
        if (type instanceof RefinementType) {
            return getCandidates(((RefinementType) type).getType(), evaluator);
        }
        return Optional.empty();
    }
}
