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
	public abstract ModelGenerationResult generateNextPossibleModel(boolean getExtraValues, boolean updateContext);
	/**
	 * Asks for a given number of models beyond the next one, instead of an updateContext flag.
	 */
	public abstract ModelGenerationResult generateNextPossibleModel(boolean getExtraValues, int numberOfAdditionalModels);
	
}
