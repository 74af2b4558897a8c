package rsl.validation.subtyping.semantic.cache;

import rsl.validation.subtyping.SubtypingCheckResult;
import rsl.validation.subtyping.semantic.SemanticSubtypingRequest;

/*
    Semantic subtyping cache that does not store any results
 */
public class StubSemanticSubtypingCache implements SemanticSubtypingCache {
    /**
     * Every lookup is a miss, so each check goes to the solver and persist does nothing.
     */
    @Override
    public SubtypingCheckResult get(SemanticSubtypingRequest request) {
        return SubtypingCheckResult.NOT_SURE;
    }

    @Override
    public void persist(SemanticSubtypingRequest request, SubtypingCheckResult result) {
        // Empty method, since there is no need to store the result in any way
    }
}
