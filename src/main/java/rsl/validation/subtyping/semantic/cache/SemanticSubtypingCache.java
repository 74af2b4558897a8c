package rsl.validation.subtyping.semantic.cache;

import rsl.validation.subtyping.SubtypingCheckResult;
import rsl.validation.subtyping.semantic.SemanticSubtypingRequest;

/*
    Represents a cache for semantic subtyping checks
 */
public interface SemanticSubtypingCache {
    /*
        Obtains the result for a given semantic subtyping request.

        Note that if the result could not be obtained from the cache, a SubtypingCheckResult.NOT_SURE
        value must be returned.
     */
    SubtypingCheckResult get(SemanticSubtypingRequest request);

    // Stores a semantic subtyping result in the cache
    void persist(SemanticSubtypingRequest request, SubtypingCheckResult result);
}
