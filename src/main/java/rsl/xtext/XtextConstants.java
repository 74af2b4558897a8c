/*
 * Defines the configuration key names used in this package. Each public key is the "ll." prefix
 * followed by a suffix, so KEY_ADDITIONAL_TYPES is "ll.additional_types".
 */
package rsl.xtext;

public class XtextConstants {

	/**
	 * The prefix is private, so other code sees it only as part of the composed keys.
	 */
	private final static String PREFIX = "ll.";

	public final static String KEY_CONTEXT_VALIDATE_INDIVIDUAL_LOGIC_EXPRESSIONS = PREFIX + "validation.enable_individual_logic_expressions";
	public final static String KEY_ADDITIONAL_TYPES = PREFIX + "additional_types";
	public final static String KEY_OPERATIONS_CATALOG = PREFIX + "operations_catalog";
	public final static String KEY_CONTEXT_MAPPING_STATUS_CODES = PREFIX + "mapping_status_codes";
	public final static String KEY_CONTEXT_PLUGINS = PREFIX + "plugins";
	public final static String KEY_CONTEXT_REFINEMENT_ROOT_TYPE = PREFIX + "refinement.root_type";
	public final static String KEY_CONTEXT_VARIABLE_TYPES = PREFIX + "variable_types";
}
