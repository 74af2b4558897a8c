/*
 * Runs the specification typing rules over a whole specification as an Xtext check and skips a
 * null root.
 */
package rsl.validation

import org.eclipse.xtext.validation.Check
import rsl.restSpecificationLanguage.RSpec

open class RestSpecificationLanguageValidatorKotlin : AbstractRestSpecificationLanguageValidator() {

    @Check
    fun checkSpecification(_specification: RSpec?) {
        if (_specification != null) {
            SpecificationTypingRules(this).caseRSpec(_specification)
        }
    }
}
