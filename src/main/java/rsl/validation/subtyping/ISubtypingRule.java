package rsl.validation.subtyping;

import rsl.types.Type;
import rsl.validation.environment.Environment;

/**
 * A way of deciding whether type1 is a subtype of type2 in an environment.
 */
public interface ISubtypingRule {
    SubtypingCheckResult isSubtypeOf(Environment environment, Type type1, Type type2);
}
