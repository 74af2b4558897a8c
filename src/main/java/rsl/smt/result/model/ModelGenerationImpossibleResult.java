/*
 * Outcome tagged IMPOSSIBLE, meaning no model exists; the no-argument constructor supplies an
 * empty, modifiable data map.
 */
package rsl.smt.result.model;

import java.util.HashMap;
import java.util.Map;

public class ModelGenerationImpossibleResult extends ModelGenerationResult {

	public ModelGenerationImpossibleResult() {
		this(new HashMap<String, Object>());
	}
	public ModelGenerationImpossibleResult(Map<String, Object> additionalData) {
		super(ResultType.IMPOSSIBLE, additionalData);
	}
}
