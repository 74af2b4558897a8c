/*
 * Keeps every persisted result in a static list and answers lookups by a linear scan, so all
 * instances share the same results. A miss yields NOT_SURE.
 */
package rsl.validation.subtyping.semantic.cache;

import java.util.ArrayList;
import java.util.List;

import rsl.validation.subtyping.SubtypingCheckResult;
import rsl.validation.subtyping.semantic.SemanticSubtypingRequest;
import rsl.validation.subtyping.semantic.SemanticSubtypingResult;

/*
    A semantic subtyping cache that stores the results of the operations in memory
 */
public class SimpleSemanticSubtypingCache implements SemanticSubtypingCache {
    /**
     * Entries are only ever added, never removed, so the list grows for as long as the class stays
     * loaded.
     */
    private static List<SemanticSubtypingResult> semanticSubtypingResults = new ArrayList<>();

    @Override
    public SubtypingCheckResult get(SemanticSubtypingRequest request) {
        // Probes with a null result, so whether it matches a stored entry depends on
        // SemanticSubtypingResult.equals.
        return getCachedSemanticSubtypingResult(new SemanticSubtypingResult(request, null));
    }

    @Override
    public void persist(SemanticSubtypingRequest request, SubtypingCheckResult result) {
        semanticSubtypingResults.add(new SemanticSubtypingResult(request, result));
    }

    private SubtypingCheckResult getCachedSemanticSubtypingResult(SemanticSubtypingResult semanticSubtypingResult) {
        for (SemanticSubtypingResult entry : semanticSubtypingResults) {
            // The first equal entry wins if a request was persisted more than once.
            if (entry.equals(semanticSubtypingResult))
                return entry.getResult();
        }

        return SubtypingCheckResult.NOT_SURE;
    }
}
