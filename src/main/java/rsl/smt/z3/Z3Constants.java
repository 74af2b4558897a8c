/*
 * Holds, as strings, the names of the sorts, datatype constructors, accessor fields and function
 * declarations of a solver encoding; the class has only public static final String constants, with
 * no methods or state. Each value is a compile-time constant, so Java inlines the literal into
 * every class that refers to it. Changing a value therefore needs the classes that use it to be
 * recompiled, or they keep the old text.
 */
package rsl.smt.z3;

public class Z3Constants {


    //==================================================================================
    //	Sets and maps sort names
    //----------------------------------------------------------------------------------


    public static final String SORT_SVMAP_NAME = "SVMap";

    /**
     * The map sort names come in pairs, each plain name with a matching name ending in Array:
     * SVMap goes with SVMapArray, and IVMap goes with IVMapArray.
     */
    public static final String SORT_SVMAP_ARRAY_NAME = "SVMapArray";

    public static final String SORT_IVMAP_NAME = "IVMap";

    public static final String SORT_IVMAP_ARRAY_NAME = "IVMapArray";


    /**
     * These three names sit with the map sort names but use the lowercase v_ prefix that the
     * function names further down also use.
     */
    public static final String V_TT_NAME = "v_tt";

    public static final String V_FF_NAME = "v_ff";

    public static final String V_NULL_NAME = "v_null";


    //==================================================================================
    //	General (freely generated type from resources and general data)
    //----------------------------------------------------------------------------------


    public static final String SORT_GENERAL_NAME = "General";


    /**
     * The General constructors are named G_ followed by a kind: Boolean, Integer, String or Null.
     * G_Null is the only one without a matching of_ field name below.
     */
    public static final String SORT_GENERAL_CONSTRUCTOR_BOOLEAN_NAME = "G_Boolean";

    public static final String SORT_GENERAL_CONSTRUCTOR_INTEGER_NAME = "G_Integer";

    public static final String SORT_GENERAL_CONSTRUCTOR_STRING_NAME = "G_String";

    public static final String SORT_GENERAL_CONSTRUCTOR_NULL_NAME = "G_Null";


    /**
     * Each accessor name is of_ joined to the exact name of its constructor, so of_G_Integer
     * belongs to G_Integer; renaming a constructor keeps this pattern only if its field is renamed
     * as well.
     */
    public static final String SORT_GENERAL_OF_BOOLEAN_FIELD_NAME = "of_G_Boolean";

    public static final String SORT_GENERAL_OF_INTEGER_FIELD_NAME = "of_G_Integer";

    public static final String SORT_GENERAL_OF_STRING_FIELD_NAME = "of_G_String";


    //==================================================================================
    //	Value
    //----------------------------------------------------------------------------------


    public static final String SORT_VALUE_NAME = "Value";


    /**
     * The four Value constructor names are single letters. Each accessor name below is out_ plus
     * one of these letters, out_G for G and so on, and only G, O and A have an accessor name in
     * this class.
     */
    public static final String SORT_VALUE_CONSTRUCTOR_GENERAL_NAME = "G";

    public static final String SORT_VALUE_CONSTRUCTOR_OBJECT_NAME = "O";

    public static final String SORT_VALUE_CONSTRUCTOR_ARRAY_NAME = "A";

    public static final String SORT_VALUE_CONSTRUCTOR_RESOURCE_NAME = "R";


    public static final String SORT_VALUE_OUT_G_FIELD_NAME = "out_G";

    public static final String SORT_VALUE_OUT_O_FIELD_NAME = "out_O";

    public static final String SORT_VALUE_OUT_A_FIELD_NAME = "out_A";


    //----------------------------------------------------------------------------------
    //	ID and Type field references
    //----------------------------------------------------------------------------------


    public static final String SORT_VALUE_ID_FIELD_NAME = "id";

    /**
     * id and type carry no prefix, unlike the out_ and of_ accessor names, so they are the only
     * field names here that do not show which constructor they belong to.
     */
    public static final String SORT_VALUE_TYPE_FIELD_NAME = "type";


    //==================================================================================
    //	Utilities for option type
    //----------------------------------------------------------------------------------


    public static final String SORT_VALUE_OPTION_NAME = "ValueOption";


    /**
     * The option sort has two constructor names, and only SomeValue has an accessor, of_SomeValue,
     * which follows the same of_ pattern as the General fields.
     */
    public static final String SORT_VALUE_OPTION_CONSTRUCTOR_NO_VALUE_NAME = "NoValue";

    public static final String SORT_VALUE_OPTION_CONSTRUCTOR_SOME_VALUE_NAME = "SomeValue";


    public static final String SORT_VALUE_OPTION_OF_SOME_VALUE_FIELD_NAME = "of_SomeValue";


    //==================================================================================
    //	Basic type-related operations
    //----------------------------------------------------------------------------------


    public static final String IN_BOOLEAN_FUNC_DECL_NAME = "In_Boolean";

    /**
     * The In_ names come one per primitive kind and match the three wrapped kinds of General:
     * Boolean, Integer and String.
     */
    public static final String IN_INTEGER_FUNC_DECL_NAME = "In_Integer";

    public static final String IN_STRING_FUNC_DECL_NAME = "In_String";


    /**
     * The Good_ names end in A, O and R, the same letters as three of the Value constructors.
     */
    public static final String GOOD_A_FUNC_DECL_NAME = "Good_A";

    public static final String GOOD_O_FUNC_DECL_NAME = "Good_O";

    public static final String GOOD_R_FUNC_DECL_NAME = "Good_R";


    //==================================================================================
    //	Utilities
    //==================================================================================


    public static final String V_CONTAINS_FUNC_DECL_NAME = "v_contains";

    public static final String V_HAS_FIELD_FUNC_DECL_NAME = "v_has_field";


    //==================================================================================
    //	Field access
    //----------------------------------------------------------------------------------


    public static final String V_DOT_FUNC_DECL_NAME = "v_dot";


    //==================================================================================
    //	Collections
    //----------------------------------------------------------------------------------


    public static final String V_LENGTH_FUNC_DECL_NAME = "v_length";

    public static final String V_NTH_FUNC_DECL_NAME = "v_nth";


    //==================================================================================
    //	Type-related operations
    //----------------------------------------------------------------------------------


    public static final String V_MATCHES_FUNC_DECL_NAME = "v_matches";


    //----------------------------------------------------------------------------------
    //	Primitive values to G type
    //----------------------------------------------------------------------------------

    public static final String V_BOOLEAN_FUNC_DECL_NAME = "v_boolean";

    /**
     * Like the In_ names, these three follow the Boolean, Integer and String kinds, here with the
     * lowercase v_ prefix.
     */
    public static final String V_INTEGER_FUNC_DECL_NAME = "v_integer";

    public static final String V_STRING_FUNC_DECL_NAME = "v_string";


    //==================================================================================
    //	Operators
    //----------------------------------------------------------------------------------


    public static final String EQUIV_FUNC_DECL_NAME = "O_Equiv";

    /**
     * Every operator name is O_ followed by a short tag, which keeps them apart from the v_, r_,
     * In_ and Good_ families in this class.
     */
    public static final String IMPLIES_FUNC_DECL_NAME = "O_Implies";

    public static final String SUM_FUNC_DECL_NAME = "O_Sum";

    public static final String SUB_FUNC_DECL_NAME = "O_Sub";

    public static final String MULT_FUNC_DECL_NAME = "O_Mult";

    public static final String EQ_FUNC_DECL_NAME = "O_EQ";

    public static final String NE_FUNC_DECL_NAME = "O_NE";


    public static final String NOT_FUNC_DECL_NAME = "O_Not";

    public static final String MINUS_FUNC_DECL_NAME = "O_Minus";

    public static final String AND_FUNC_DECL_NAME = "O_And";

    public static final String OR_FUNC_DECL_NAME = "O_Or";

    public static final String GE_FUNC_DECL_NAME = "O_GE";

    public static final String GT_FUNC_DECL_NAME = "O_GT";

    public static final String LT_FUNC_DECL_NAME = "O_LT";

    public static final String LE_FUNC_DECL_NAME = "O_LE";

    /**
     * O_++ contains plus signs. SMT-LIB allows + inside simple symbols, so the name needs no
     * quoting when the solver prints its declarations as text.
     */
    public static final String SC_FUNC_DECL_NAME = "O_++";


    //==================================================================================
    //	R (resources)
    //----------------------------------------------------------------------------------


    public static final String R_REPRESENTATIONOF_FUNC_DECL_NAME = "r_representationof";

    /**
     * Both resource names use the lowercase r_ prefix, in the same style as the v_ names.
     */
    public static final String R_RESOURCEIDOF_FUNC_DECL_NAME = "r_resourceidof";


    //==================================================================================
    //	Expansion of strings and resource IDs
    //==================================================================================


    public static final String UT_EXPAND_SIMPLE_STRING_EXPANSION_FUNC_DECL_NAME = "ut_expand_simple_string_expansion";

    public static final String PCT_ENCODE_FUNC_DECL_NAME = "pct_encode";


    //==================================================================================
    //	Z3 expressions (sets)
    //==================================================================================


    public static final String FINITE_C_FUNC_DECL_NAME = "FiniteC";

    /**
     * FiniteC and FiniteE are capitalised like the sort and constructor names, while the four
     * names below are lowercase. The alpha and beta names each have an i ending and an s ending.
     */
    public static final String FINITE_E_FUNC_DECL_NAME = "FiniteE";


    public static final String ALPHAI_FUNC_DECL_NAME = "alphai";

    public static final String ALPHAS_FUNC_DECL_NAME = "alphas";

    public static final String BETAI_FUNC_DECL_NAME = "betai";

    public static final String BETAS_FUNC_DECL_NAME = "betas";

}
