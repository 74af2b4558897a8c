/*
 * Syntactic error for a predicate whose operator is not supported. It is attached to the
 * predicate's op feature so tools can mark the operator, and the message embeds the operator
 * value, e.g. "Unsupported predicate (X)".
 */
package rsl.exceptions.validation.errors;

import rsl.exceptions.validation.SyntacticException;
import rsl.restSpecificationLanguage.Predicate;
import rsl.restSpecificationLanguage.RestSpecificationLanguagePackage;

public class UnsupportedPredicateError extends SyntacticException {
    private Predicate predicate;

    public UnsupportedPredicateError(Predicate predicate) {
        super(predicate,
                RestSpecificationLanguagePackage.eINSTANCE.getPredicate_Op(),
                new StringBuilder()
                        .append("Unsupported predicate (").append(predicate.getOp()).append(")")
                        .toString());
        this.predicate = predicate;
    }

    public Predicate getPredicate() {
        return predicate;
    }
}
