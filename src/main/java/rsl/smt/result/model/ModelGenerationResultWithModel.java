/*
 * Extends the base result with an optional model; both constructors accept a null model.
 */
package rsl.smt.result.model;

import java.util.HashMap;
import java.util.Map;

import rsl.smt.ModelInstance;

/**
 * Represents a model generation result that may carry a generated model.
 * 
 */
public class ModelGenerationResultWithModel extends ModelGenerationResult {

	private ModelInstance model;
	
	public ModelGenerationResultWithModel(ResultType resultType, ModelInstance model) {
		this(resultType, model, new HashMap<String, Object>());
	}
	public ModelGenerationResultWithModel(ResultType resultType, ModelInstance model, Map<String, Object> additionalData) {
		super(resultType, additionalData);
		this.model = model;
	}
	
	/**
	 * True exactly when a non-null model was supplied, so callers should check this before using
	 * getModel.
	 */
	public boolean hasModel() {
		if (model != null) return true;
		return false;
	}
	
	public ModelInstance getModel() {
		return model;
	}
	
}
