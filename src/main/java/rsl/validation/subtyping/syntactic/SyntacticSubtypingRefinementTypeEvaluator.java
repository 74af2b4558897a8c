/*
 * Turns a refinement type into a tree of facts about its value and checks those facts against the
 * visitor's supertype. The type is put in disjunctive normal form, and only a single-disjunct form
 * yields facts: the atomic types of the bound variable, and top-level `variable in T` predicates
 * on it. Nested refinement types are unfolded the same way. The check succeeds if any fact's type
 * is a subtype; otherwise it gives NOT_SURE, never NOT_SUBTYPE.
 */
package rsl.validation.subtyping.syntactic;

import java.util.ArrayList;
import java.util.List;

import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.binary.InType;
import rsl.normalization.TypeDisjunctiveNormalizer;
import rsl.types.RefinementType;
import rsl.types.Type;
import rsl.types.normalization.AtomicType;
import rsl.types.normalization.NormalConjunctionType;
import rsl.types.normalization.NormalDisjunctionType;
import rsl.types.normalization.NormalRefinedConjunctionType;
import rsl.utils.symbolTable.Symbol;
import rsl.validation.environment.Environment;
import rsl.validation.subtyping.SubtypingCheckResult;
import rsl.validation.subtyping.syntactic.knowledge.SyntacticSubtypingAllOfKnowledge;
import rsl.validation.subtyping.syntactic.knowledge.SyntacticSubtypingInTypeKnowledge;
import rsl.validation.subtyping.syntactic.knowledge.SyntacticSubtypingKnowledge;

public class SyntacticSubtypingRefinementTypeEvaluator {
    private TypeDisjunctiveNormalizer typeDisjunctiveNormalizer = new TypeDisjunctiveNormalizer();

    public SubtypingCheckResult isSubtype(
            SyntacticSubtypingEvaluator.InternalSyntacticSubtypingEvaluator evaluator, Environment environment, RefinementType type1) {
        NormalDisjunctionType normalizedType1 = typeDisjunctiveNormalizer.normalize(type1);

        // A null variable makes the top conjunction use its own bound variable for predicate
        // matching.
        return isSubtype(evaluator, deduceKnowledge(null, normalizedType1));
    }

    private SubtypingCheckResult isSubtype(
            SyntacticSubtypingEvaluator.InternalSyntacticSubtypingEvaluator evaluator, SyntacticSubtypingKnowledge knowledge) {
        if (knowledge instanceof SyntacticSubtypingAllOfKnowledge) {
            SyntacticSubtypingAllOfKnowledge allOfKnowledge = (SyntacticSubtypingAllOfKnowledge) knowledge;
            List<SyntacticSubtypingKnowledge> allOfKnowledgeEntries
                    = allOfKnowledge.getKnowledge();

            for (SyntacticSubtypingKnowledge entry : allOfKnowledgeEntries) {
                SubtypingCheckResult result = isSubtype(evaluator, entry);

                // A single valid subtype is enough to consider the type a subtype of the given one
                if (result.equals(SubtypingCheckResult.IS_SUBTYPE))
                    return result;
            }

            // A NOT_SUBTYPE from one entry is not passed on; without a success the answer is
            // NOT_SURE.
            return SubtypingCheckResult.NOT_SURE;
        } else if (knowledge instanceof SyntacticSubtypingInTypeKnowledge) {
            SyntacticSubtypingInTypeKnowledge inTypeKnowledge = (SyntacticSubtypingInTypeKnowledge) knowledge;
            // The visitor may recurse into refinement types again when the fact's type is one.
            return evaluator.isSubtype(inTypeKnowledge.getType());
        } else  // Unknown knowledge type
            return SubtypingCheckResult.NOT_SURE;
    }

    private SyntacticSubtypingKnowledge deduceKnowledge(Symbol expectedVariable, Type type) {
        List<SyntacticSubtypingKnowledge> knowledge = new ArrayList<>();

        // Refinement types are unfolded with the same expected variable; any other type is a fact
        // as it stands.
        if (type instanceof RefinementType) {
            NormalDisjunctionType normalizedType = typeDisjunctiveNormalizer.normalize(type);

            knowledge.add(deduceKnowledge(expectedVariable, normalizedType));
        } else
            knowledge.add(new SyntacticSubtypingInTypeKnowledge(type));

        return new SyntacticSubtypingAllOfKnowledge(knowledge);
    }

    private SyntacticSubtypingKnowledge deduceKnowledge(
            Symbol expectedVariable, NormalDisjunctionType normalDisjunctionType) {
        List<SyntacticSubtypingKnowledge> knowledge = new ArrayList<>();

        List<NormalRefinedConjunctionType> refinedConjunctionTypes =
                normalDisjunctionType.getRefinedConjunctionTypes();

        // What one disjunct of a union knows does not hold for the others' values, so only a
        // single disjunct gives knowledge; a union is left to the other rules.
        if (refinedConjunctionTypes.size() == 1)
            knowledge.add(deduceKnowledge(expectedVariable, refinedConjunctionTypes.get(0)));

        // Zero or several disjuncts give an empty all-of node, which evaluates to NOT_SURE.
        return new SyntacticSubtypingAllOfKnowledge(knowledge);
    }

    private SyntacticSubtypingKnowledge deduceKnowledge(
            Symbol expectedVariable, NormalRefinedConjunctionType refinedConjunctionType) {
        List<SyntacticSubtypingKnowledge> knowledge = new ArrayList<>();

        NormalConjunctionType conjunctionType = refinedConjunctionType.getBoundedVariableType();
        List<AtomicType> atomicTypes = conjunctionType.getAtomicTypes();
        // Every atomic type of the bound variable is a fact, since the value belongs to all of
        // them.
        for (AtomicType atomicType : atomicTypes) {
            knowledge.add(deduceKnowledge(expectedVariable, atomicType.getType()));
        }

        // Inside a nested refinement the outer variable is kept, so predicates count only when
        // they name that outer variable.
        if (expectedVariable != null)
            knowledge.add(
                    deduceKnowledge(expectedVariable, refinedConjunctionType.getExpression()));
        else
            knowledge.add(
                    deduceKnowledge(refinedConjunctionType.getBoundedVariable(), refinedConjunctionType.getExpression()));

        return new SyntacticSubtypingAllOfKnowledge(knowledge);
    }

    private SyntacticSubtypingKnowledge deduceKnowledge(Symbol boundedVariable, Expression expression) {
        List<SyntacticSubtypingKnowledge> knowledge = new ArrayList<>();

        if (expression instanceof InType) {
            InType inType = (InType) expression;

            // Only an expression that is itself an InType on exactly this variable counts;
            // predicates inside other expression forms give no fact. For example, {x | x in
            // Integer} checked against Integer gives IS_SUBTYPE.
            if (inType.getExpression().equals(new ProgramVariableRef(boundedVariable)))
                knowledge.add(new SyntacticSubtypingInTypeKnowledge(inType.getType().getType()));
        }

        return new SyntacticSubtypingAllOfKnowledge(knowledge);
    }
}
