package rsl.smt;

import rsl.smt.result.model.ModelGenerationResult;
import rsl.smt.result.satisfiability.SatisfiabilityCheckingResult;

/**
 * This represents an enclosing instance containing the necessary data for
 * performing the verification process.
 * 
 */
public abstract class EvaluatorInstance {

	/**
	 * Checks whether the enclosed data is satisfiable.
	 */
	public abstract SatisfiabilityCheckingResult checkSatisfiability();
	public abstract ModelGenerationResult generateNextPossibleModel(boolean ignoreThisModelInFuture, boolean retryIfFails);
	/**
	 * Retries up to a given maximum number of attempts, instead of a retryIfFails flag.
	 */
	public abstract ModelGenerationResult generateNextPossibleModel(boolean ignoreThisModelInFuture, int maximumNumberAttempts);
	
}
