/*
 * Base result pairing an outcome kind with a string-keyed data map; subclasses fix the kind and
 * may add a model.
 */
package rsl.smt.result.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A result of an attempt to determine whether a model can be generated.
 * 
 */
public abstract class ModelGenerationResult {

	public enum ResultType {
		SUCCESS, UNKNOWN, IMPOSSIBLE
	}
	
	private ResultType resultType;
	private Map<String, Object> additionalData;
	
	public ModelGenerationResult(ResultType resultType) {
		this(resultType, new HashMap<String, Object>());
	}
	/**
	 * The map is stored as given, not copied, so later caller changes and a passed null both show
	 * through getAdditionalData.
	 */
	public ModelGenerationResult(ResultType resultType, Map<String, Object> additionalData) {
		this.resultType = resultType;
		this.additionalData = additionalData;
	}
	
	public ResultType getResultType() {
		return resultType;
	}
	public Map<String, Object> getAdditionalData() {
		return additionalData;
	}
	
}
