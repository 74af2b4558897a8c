/*
 * Type of strings described by a regex. It prints the regex itself, or "regex" when none is set,
 * as for DEFAULT. It is always well-formed, and equality and hashing follow the held regex.
 */
package rsl.types;

import rsl.ast.entity.regex.Regex;
import rsl.ast.printer.PrettyPrinter;
import rsl.types.visitor.TypeVisitor;
import rsl.validation.checking.ExpressionCheckingTypingRules;
import rsl.validation.environment.Environment;

public class RegexType extends AnyType
{
    public static final RegexType DEFAULT = new RegexType();

    private Regex regex;

    public RegexType()
    {
    }

    public RegexType(final Regex regex)
    {
        this.regex = regex;
    }

    public Regex getRegex()
    {
        return this.regex;
    }

    @Override
    public boolean isWellFormed(final Environment environment, final ExpressionCheckingTypingRules rules)
    {
        return true;
    }

    @Override
    public Type clone()
    {
        // The clone shares the same Regex object instead of copying it.
        return new RegexType(this.regex);
    }

    @Override
    public String toString(final PrettyPrinter prettyPrinter)
    {
        return this.regex != null ? this.regex.toString() : "regex";
    }

    @Override
    public <T> T accept(final TypeVisitor<T> visitor)
    {
        return visitor.visitRegexType(this);
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        // With instanceof, a subclass instance can equal a RegexType that holds the same regex;
        // two instances without a regex are equal.
        if (!(o instanceof RegexType))
        {
            return false;
        }

        final RegexType regexType = (RegexType) o;

        return this.regex != null
                ? this.regex.equals(regexType.regex)
                : regexType.regex == null;
    }

    @Override
    public int hashCode()
    {
        return this.regex != null ? this.regex.hashCode() : 0;
    }
}
