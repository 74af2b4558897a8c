/*
 * Always tagged SUCCESS, but nothing here rejects a null model, so hasModel can still be false.
 */
package rsl.smt.result.model;

import java.util.Map;

import rsl.smt.ModelInstance;

public class ModelGenerationSuccessResult extends ModelGenerationResultWithModel {

	public ModelGenerationSuccessResult(ModelInstance model) {
		super(ResultType.SUCCESS, model);
	}
	public ModelGenerationSuccessResult(ModelInstance model, Map<String, Object> additionalData) {
		super(ResultType.SUCCESS, model, additionalData);
	}
}
