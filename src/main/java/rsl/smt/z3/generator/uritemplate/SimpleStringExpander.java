/*
 * Expands a simple string URI template variable by applying the generator's Z3 function
 * declaration to the dictionary and key. The result is a symbolic sequence term, not a computed
 * string.
 */
package rsl.smt.z3.generator.uritemplate;

import com.microsoft.z3.Expr;
import com.microsoft.z3.SeqExpr;

import rsl.smt.z3.generator.Generator;

/**
 * Represents a UriTemplate variable expander that expands simple string data.
 */
public class SimpleStringExpander extends UriTemplateVariableExpander
{
	public SimpleStringExpander(Generator generator)
	{
		super(generator);
	}

	@Override
    public SeqExpr handle(final Expr dictionary, final Expr key) {
    	return (SeqExpr)generator.utExpandSimpleStringExpansionVariableFuncDecl.apply(dictionary, key);
    }
}
