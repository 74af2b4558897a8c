package rsl.smt.z3.result;

/**
 * Defines keys used in the additional data of models generated with Z3.
 */
public class Z3ModelGenerationAdditionalDataConstants 
{
	/**
	 * Readers of a model's additional data must look up the Z3 code under this exact string.
	 */
	public static final String KEY_Z3_CODE = "z3_code";
}
