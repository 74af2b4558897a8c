/*
 * Adapts the syntactic evaluator to the subtyping rule interface by forwarding each call to a
 * single evaluator that keeps no state between calls.
 */
package rsl.validation.subtyping.syntactic;

import rsl.types.Type;
import rsl.validation.environment.Environment;
import rsl.validation.subtyping.ISubtypingRule;
import rsl.validation.subtyping.SubtypingCheckResult;

public class SyntacticSubtypingRule implements ISubtypingRule {
    private final SyntacticSubtypingEvaluator syntacticSubtypingEvaluator = new SyntacticSubtypingEvaluator();

    @Override
    public SubtypingCheckResult isSubtypeOf(Environment environment, Type type1, Type type2) {
        return syntacticSubtypingEvaluator.isSubtypeOf(environment, type1, type2);
    }
}
