/*
 * Decides whether one type is a subtype of another under an environment by asking a chain of rules
 * in order until one gives a conclusive answer. The syntactic rule is first, and is included only
 * when the configuration enables it. The semantic rule is always last. Each call is timed through
 * the shared statistics object.
 */
package rsl.validation.subtyping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rsl.types.Type;
import rsl.validation.configuration.ValidationConfiguration;
import rsl.validation.environment.Environment;
import rsl.validation.statistics.ValidationStatistics;
import rsl.validation.subtyping.semantic.SemanticSubtypingRule;
import rsl.validation.subtyping.syntactic.SyntacticSubtypingRule;

public class GeneralSubtypingRule {

    private final ValidationConfiguration validationConfiguration;
    private final ValidationStatistics validationStatistics;
    private List<ISubtypingRule> subtypingHandlers = new ArrayList<>();

    public GeneralSubtypingRule(ValidationConfiguration validationConfiguration, ValidationStatistics validationStatistics) {
        this.validationConfiguration = validationConfiguration;
        this.validationStatistics = validationStatistics;
        initSubtypingHandlers();
    }

    /**
     * Insertion order is the order of consultation, so the syntactic rule runs before the semantic
     * rule.
     */
    private void initSubtypingHandlers() {
        if (validationConfiguration.getSyntacticSubtypingConfiguration().isEnabled()) {
            subtypingHandlers.add(new SyntacticSubtypingRule());
        }

        subtypingHandlers.add(new SemanticSubtypingRule(validationConfiguration, validationStatistics));
    }

    public SubtypingCheckResult isSubtypeOf(Environment environment, Type type1, Type type2) {
        long checkId = validationStatistics.registerNewSubtypingCheck();

        SubtypingCheckResult result = SubtypingCheckResult.NOT_SURE;
        Iterator<ISubtypingRule> subtypingRuleIterator = subtypingHandlers.iterator();
        // Stops at the first result other than NOT_SURE. If every rule answers NOT_SURE, or the
        // list is empty, NOT_SURE is returned.
        while (subtypingRuleIterator.hasNext() && result.equals(SubtypingCheckResult.NOT_SURE)) {
            ISubtypingRule subtypingRule = subtypingRuleIterator.next();
            result = subtypingRule.isSubtypeOf(environment, type1, type2);
        }

        // Closes the timing entry opened with checkId. Every call path reaches this point because
        // no branch returns early.
        validationStatistics.markFinishedSubtypingCheck(checkId);
        return result;
    }
}
