package rsl.values;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rsl.utils.symbolTable.Symbol;

/**
 * The built-in program variables every assertion can use: `root`, the URI the API is served
 * from, `request`, the request sent, and `response`, the response received. The response is known
 * only after the request, so the precondition cannot use it.
 */
public class ProgramVariable
{
    private static final ProgramVariable BUILTIN_ROOT_VARIABLE = new ProgramVariable("root");
    private static final ProgramVariable BUILTIN_REQUEST_VARIABLE = new ProgramVariable("request");
    public static final ProgramVariable BUILTIN_RESPONSE_VARIABLE = new ProgramVariable("response");

    public static final List<ProgramVariable> BUILTIN_VARIABLES = Collections.unmodifiableList(Arrays.asList(
            BUILTIN_ROOT_VARIABLE, BUILTIN_REQUEST_VARIABLE, BUILTIN_RESPONSE_VARIABLE));

    public static final List<ProgramVariable> BUILTIN_PRECONDITION_VARIABLES = Collections.unmodifiableList(Arrays.asList(
            BUILTIN_ROOT_VARIABLE, BUILTIN_REQUEST_VARIABLE));

    public static final List<ProgramVariable> BUILTIN_POSTCONDITION_VARIABLES = BUILTIN_VARIABLES;

    private final String name;

    private ProgramVariable(final String name)
    {
        this.name = name;
    }

    public Symbol getSymbol()
    {
        // Looked up on each call, as the converters look up the names they read, so both get the
        // instance the symbol cache holds now.
        return Symbol.symbol(this.name);
    }
}
