package rsl.validation.subtyping.semantic;

import rsl.validation.subtyping.SubtypingCheckResult;

/*
    Represents the result of a semantic subtyping request, as stored in a cache
 */
public class SemanticSubtypingResult {
    private SemanticSubtypingRequest request;
    private SubtypingCheckResult result;

    public SemanticSubtypingResult(SemanticSubtypingRequest request, SubtypingCheckResult result) {
        this.request = request;
        this.result = result;
    }

    public SubtypingCheckResult getResult() {
        return result;
    }

    /**
     * Only the request is compared, so a lookup probe with a null result finds the stored entry.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SemanticSubtypingResult)) return false;

        SemanticSubtypingResult that = (SemanticSubtypingResult) o;

        return request != null ? request.equals(that.request) : that.request == null;
    }

    @Override
    public int hashCode() {
        return request != null ? request.hashCode() : 0;
    }
}
