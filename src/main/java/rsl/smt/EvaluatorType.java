package rsl.smt;

/**
 * These represent the various types of SMT evaluators which can be used.
 * 
 */
public enum EvaluatorType {
	/**
	 * Z3 is the only value, and the factory rejects any other type.
	 */
	Z3
}
