package rsl.validation.subtyping;

/**
 * Answer of a subtyping check. NOT_SURE means the rule could not decide, so the next rule is
 * asked.
 */
public enum SubtypingCheckResult {
    IS_SUBTYPE,
    NOT_SUBTYPE,
    NOT_SURE
}
