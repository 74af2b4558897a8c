/*
 * Base for URI template variable expanders: each subclass turns a Z3 dictionary and key into a
 * sequence term through the shared generator.
 */
package rsl.smt.z3.generator.uritemplate;

import com.microsoft.z3.Expr;
import com.microsoft.z3.SeqExpr;

import rsl.smt.z3.generator.Generator;

public abstract class UriTemplateVariableExpander 
{
	protected Generator generator;

    UriTemplateVariableExpander(Generator generator) 
    {
        this.generator = generator;
    }

    public abstract SeqExpr handle(Expr dictionary, Expr key);
}
