/*
 * Holds the outcome of one satisfiability check: one of three result types plus the solver's
 * reason text, which Z3EvaluatorInstance fills only for UNKNOWN and leaves null otherwise.
 */
package rsl.smt.result.satisfiability;

public class SatisfiabilityCheckingResult {

    private ResultType resultType;
    private String unknownReason;


    public enum ResultType {

        SATISFIABLE,

        UNKNOWN,

        UNSATISFIABLE
    }


    public SatisfiabilityCheckingResult(ResultType resultType, String unknownReason) {

        this.resultType = resultType;
        this.unknownReason = unknownReason;
    }

    public ResultType getResultType() {

        return this.resultType;
    }

    public String getUnknownReason() {
        return unknownReason;
    }
}
