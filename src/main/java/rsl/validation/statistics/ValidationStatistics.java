/*
 * Collects counts and timings for one validation run and logs them at debug level. Every check is
 * opened with a register call, which hands out an id and stores its start time. The check must
 * then be closed with the matching mark-finished call using that id, which adds the elapsed
 * milliseconds to a running total and drops the start entry. Semantic checks also keep one entry
 * per finished check, ordered slowest first, and tally inconclusive results and cache hits.
 * printStatistics reports the total run time only after markValidationFinished has set it.
 */
package rsl.validation.statistics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rsl.validation.subtyping.SubtypingCheckResult;
import rsl.validation.subtyping.semantic.SemanticSubtypingRequest;

public class ValidationStatistics {

    /**
     * One finished semantic check together with its request, result and elapsed milliseconds.
     */
    private class SemanticSubtypingCheckingEntry implements Comparable<SemanticSubtypingCheckingEntry> {
        private SemanticSubtypingRequest request;
        private SubtypingCheckResult result;
        private long duration;

        private SemanticSubtypingCheckingEntry(SemanticSubtypingRequest request, SubtypingCheckResult result, long duration) {
            this.request = request;
            this.result = result;
            this.duration = duration;
        }

        @Override
        public int compareTo(@NotNull ValidationStatistics.SemanticSubtypingCheckingEntry semanticSubtypingCheckingEntry) {
            // Negating the comparison sorts entries by descending duration, so a 40ms entry comes
            // before a 5ms one. The TreeSet uses this ordering, so two entries with equal duration
            // compare as equal and only the first is kept.
            return -1 * Long.compare(duration, semanticSubtypingCheckingEntry.duration);
        }
    }

    private Logger logger = LoggerFactory.getLogger("VALIDATION STATISTICS");

    /**
     * Static, so ids keep rising across all instances, and plain and semantic checks draw from
     * this single counter.
     */
    private static long nextId = 1;

    private long startValidationTimestamp;
    private long endValidationTimestamp;
    private long totalValidationDuration;

    private int numberSubtypingChecks = 0;
    private long totalSubtypingDuration = 0;
    /**
     * Holds start times only for plain checks that are still open. An entry is removed when its
     * check is marked finished.
     */
    private Map<Long, Long> subtypingRequestStarts = new HashMap<>();

    private int numberSemanticSubtypingChecks = 0;
    private int numberSemanticSubtypingChecksNotConclusive = 0;
    private long totalSemanticSubtypingDuration = 0;
    private int numberSemanticSubtypingCacheHits = 0;
    private long totalSemanticSubtypingCacheMissesDuration = 0;
    private Map<Long, Long> semanticSubtypingRequestStarts = new HashMap<>();

    /**
     * Sorted by the entry ordering, so iteration yields the slowest checks first.
     */
    private Set<SemanticSubtypingCheckingEntry> semanticSubtypingResults = new TreeSet<>();


    public ValidationStatistics() {
        startValidationTimestamp = System.currentTimeMillis();
    }

    public synchronized long registerNewSubtypingCheck() {
        long id = nextId++;
        numberSubtypingChecks++;
        subtypingRequestStarts.put(id, System.currentTimeMillis());
        return id;
    }

    public synchronized void markFinishedSubtypingCheck(long id) {
        long end = System.currentTimeMillis();
        // Works only for an id that is still open. An unknown or already-finished id makes get
        // return null, which throws NullPointerException on unboxing.
        long total = end - subtypingRequestStarts.get(id);
        totalSubtypingDuration += total;
        subtypingRequestStarts.remove(id);
    }

    public synchronized long registerNewSemanticSubtypingCheck() {
        long id = nextId++;
        numberSemanticSubtypingChecks++;
        semanticSubtypingRequestStarts.put(id, System.currentTimeMillis());
        return id;
    }

    public synchronized void markFinishedSemanticSubtypingCheck(long id, SemanticSubtypingRequest semanticSubtypingRequest, SubtypingCheckResult result, boolean resultFromCache) {
        long end = System.currentTimeMillis();
        long total = end - semanticSubtypingRequestStarts.get(id);
        totalSemanticSubtypingDuration += total;
        semanticSubtypingRequestStarts.remove(id);

        semanticSubtypingResults.add(new SemanticSubtypingCheckingEntry(semanticSubtypingRequest, result, total));

        // Only NOT_SURE counts as inconclusive. Cached results are tallied here too.
        if (result.equals(SubtypingCheckResult.NOT_SURE)) {
            numberSemanticSubtypingChecksNotConclusive++;
        }

        // Cache hits are only counted, while the time of a miss is also added to a separate total.
        // This lets the miss-only average leave out cheap cache lookups.
        if (resultFromCache) {
            numberSemanticSubtypingCacheHits++;
        } else {
            totalSemanticSubtypingCacheMissesDuration += total;
        }
    }

    /**
     * Must run before printStatistics, or the reported total duration stays 0.
     */
    public void markValidationFinished() {
        endValidationTimestamp = System.currentTimeMillis();
        totalValidationDuration = endValidationTimestamp - startValidationTimestamp;
    }

    public void printStatistics() {

        // Misses are derived rather than counted. For example, 10 registered semantic checks with
        // 4 hits give 6 misses.
        int numberSemanticSubtypingCacheMisses = numberSemanticSubtypingChecks - numberSemanticSubtypingCacheHits;

        logger.debug("Total duration of validation: " + totalValidationDuration + "ms");
        logger.debug("Number of subtyping checks: " + numberSubtypingChecks);
        logger.debug("Number of semantic subtyping checks: " + numberSemanticSubtypingChecks);
        logger.debug("Number of cache hits during semantic subtyping checks: " + numberSemanticSubtypingCacheHits);
        logger.debug("Number of cache misses during semantic subtyping checks: " + numberSemanticSubtypingCacheMisses);
        logger.debug("Total duration of semantic subtyping checks: " + totalSemanticSubtypingDuration + "ms");
        // The double cast means zero checks give 0.0/0 = NaN instead of an ArithmeticException.
        // The same holds for the miss average when there are no misses.
        logger.debug("Average duration per semantic subtyping check: " + ((double) totalSemanticSubtypingDuration / numberSemanticSubtypingChecks) + "ms");
        logger.debug("Total duration of semantic subtyping checks (only cache misses): " + totalSemanticSubtypingCacheMissesDuration + "ms");
        logger.debug("Average duration per semantic subtyping check (only cache misses): " + ((double) totalSemanticSubtypingCacheMissesDuration / numberSemanticSubtypingCacheMisses) + "ms");
        logger.debug("Number of non conclusive semantic subtyping checks (warnings): " + numberSemanticSubtypingChecksNotConclusive);
    }

    private void printSlowestSemanticSubtypingChecks(int limit) {
        // Capping at the set size keeps iterator.next from running past the end. For example, a
        // limit of 10 with 3 recorded checks prints 3.
        limit = Math.min(limit, semanticSubtypingResults.size());

        logger.debug("Top " + limit + " slowest semantic subtyping checks:");
        Iterator<SemanticSubtypingCheckingEntry> iterator = semanticSubtypingResults.iterator();
        for (int i = 1; i <= limit; i++) {
            SemanticSubtypingCheckingEntry entry = iterator.next();
            logger.debug("#" + i + ": " + System.lineSeparator() +
                    "Environment: " + entry.request.getEnvironment() + System.lineSeparator() +
                    "Type 1: " + entry.request.getType1() + System.lineSeparator() +
                    "Type 2: " + entry.request.getType2() + System.lineSeparator() +
                    "Result: " + entry.result + System.lineSeparator() +
                    "Total duration: " + entry.duration + "ms"
            );

        }
    }

}
