package rsl.ast.helper;

import rsl.ast.entity.assertion.Assertion;
import rsl.specification.operation.assertion.OperationAssertionResponseCodeRetriever;

/**
 * Utility methods used with AST assertions.
 */
public class AssertionHelper {
	/**
	 * Gets the response code the assertion's postcondition requires, such as 200 from
	 * `response.code == 200`.
	 * @param assertion The assertion
	 * @return The code, or -1 when the postcondition requires none
	 */
	public static int getAssertionExpectedResponseCode(Assertion assertion) {
		return assertion.accept(new OperationAssertionResponseCodeRetriever()).orElse(-1);
	}
}
