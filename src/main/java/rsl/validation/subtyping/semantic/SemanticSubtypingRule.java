/*
 * Decides subtyping with an SMT-backed logic evaluator and memoizes the answers in a cache chosen
 * once, at construction, from configuration. Each call registers a check in the statistics and
 * posts an event on the language event bus. It then builds a simplified or cloned environment and
 * looks up the request in the cache. On a miss it simplifies both types, asks the evaluator, maps
 * its answer and persists it. The check is then marked finished, recording whether the answer came
 * from the cache.
 */
package rsl.validation.subtyping.semantic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rsl.Language;
import rsl.ast.simplifier.TypeSimplifier;
import rsl.events.semanticsubtyping.NewSemanticSubtypeCheckingRequestEvent;
import rsl.smt.LogicEvaluator;
import rsl.smt.SmtEvaluatorFactory;
import rsl.types.Type;
import rsl.utils.ScopedTable;
import rsl.validation.configuration.ValidationConfiguration;
import rsl.validation.environment.Environment;
import rsl.validation.statistics.ValidationStatistics;
import rsl.validation.subtyping.ISubtypingRule;
import rsl.validation.subtyping.SubtypingCheckResult;
import rsl.validation.subtyping.environment.simplifier.EnvironmentSimplifier;
import rsl.validation.subtyping.semantic.cache.SemanticSubtypingCache;
import rsl.validation.subtyping.semantic.cache.SemanticSubtypingCacheFactory;

public class SemanticSubtypingRule implements ISubtypingRule {
    private static final Logger logger
            = LoggerFactory.getLogger("SEMANTIC SUBTYPING RULE");

    private final ValidationConfiguration validationConfiguration;
    private final ValidationStatistics validationStatistics;

    private SemanticSubtypingCache cache;
    /**
     * Helpers are created per rule, except the evaluator, which comes from a factory singleton.
     */
    private EnvironmentSimplifier environmentSimplifier = new EnvironmentSimplifier();
    private LogicEvaluator logicEvaluator = SmtEvaluatorFactory.getInstance();
    private TypeSimplifier typeSimplifier = new TypeSimplifier(new ScopedTable<>());


    public SemanticSubtypingRule(ValidationConfiguration validationConfiguration, ValidationStatistics validationStatistics) {
        this.validationConfiguration = validationConfiguration;
        this.validationStatistics = validationStatistics;

        // Needs validationConfiguration to be assigned first, since getCache reads it.
        cache = getCache();
    }

    @Override
    public SubtypingCheckResult isSubtypeOf(Environment environment, Type type1, Type type2) {
        // The returned id pairs this start with the markFinishedSemanticSubtypingCheck call below.
        long checkId = validationStatistics.registerNewSemanticSubtypingCheck();
        Language.getInstance().getEventBus().post(new NewSemanticSubtypeCheckingRequestEvent());

        Environment newEnvironment = getEnvironmentCopy(environment, type1, type2);
        // The cache key holds the copied environment but the unsimplified types; type
        // simplification below only affects what the evaluator sees.
        SemanticSubtypingRequest request = new SemanticSubtypingRequest(newEnvironment, type1, type2);

        SubtypingCheckResult result = cache.get(request);
        // A cached NOT_SURE cannot be told apart from a miss, so such requests are evaluated
        // again.
        boolean fromCache = ! result.equals(SubtypingCheckResult.NOT_SURE);

        if (! fromCache) {
            Type type1Simplified = typeSimplifier.simplify(type1);
            Type type2Simplified = typeSimplifier.simplify(type2);
            result = toSubtypingCheckResult(logicEvaluator.isSemanticallySubtypeOf(newEnvironment, type1Simplified, type2Simplified));

            // Stored under the same request key used for the lookup, so an equal later request
            // hits this entry.
            cache.persist(request, result);
        }

        validationStatistics.markFinishedSemanticSubtypingCheck(checkId, request, result, fromCache);

        return result;
    }

    private SubtypingCheckResult toSubtypingCheckResult(LogicEvaluator.SemanticSubtypeResult result) {
        switch (result) {
            case IS_SUBTYPE:
                return SubtypingCheckResult.IS_SUBTYPE;
            case NOT_SUBTYPE:
                return SubtypingCheckResult.NOT_SUBTYPE;
            case NOT_SURE:
                return SubtypingCheckResult.NOT_SURE;
        }
        // Reached only for an enum constant without a case above.
        throw new IllegalArgumentException(result.name());
    }

    private SemanticSubtypingCache getCache() {
        // A disabled checks cache selects STUB, which never stores anything; otherwise SIMPLE.
        return SemanticSubtypingCacheFactory.getInstance().createCache(
                this.validationConfiguration.getSemanticSubtypingConfiguration().mustDisableChecksCache() ?
                SemanticSubtypingCacheFactory.CacheType.STUB : SemanticSubtypingCacheFactory.CacheType.SIMPLE);
    }

    /**
     * Either branch gives the request its own environment; the simplifier also receives both
     * types, so it can use them when building the environment.
     */
    private Environment getEnvironmentCopy(Environment environment, Type type1, Type type2) {
        if (this.validationConfiguration.getSemanticSubtypingConfiguration().mustDisableEnvironmentSimplification())
            return (Environment) environment.clone();

        return environmentSimplifier.simplify(environment, type1, type2);
    }
}
