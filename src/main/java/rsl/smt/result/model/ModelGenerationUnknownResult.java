/*
 * Outcome tagged UNKNOWN, carrying a reason text alongside a model that may be null, as its parent
 * allows.
 */
package rsl.smt.result.model;

import java.util.Map;

import rsl.smt.ModelInstance;

public class ModelGenerationUnknownResult extends ModelGenerationResultWithModel {

	/**
	 * Stored as given; null if the caller passes none.
	 */
	private String reasonUnknown;
	
	public ModelGenerationUnknownResult(String reasonUnknown, ModelInstance model) {
		super(ResultType.UNKNOWN, model);
		this.reasonUnknown = reasonUnknown;
	}
	public ModelGenerationUnknownResult(String reasonUnknown, ModelInstance model, Map<String, Object> additionalData) {
		super(ResultType.UNKNOWN, model, additionalData);
		this.reasonUnknown = reasonUnknown;
	}
	
	public String getReasonUnknown() {
		return reasonUnknown;
	}
	
}
