/*
 * Pairs a base type with a boolean expression over a bound variable, such as integers x where x is
 * positive. Well-formedness binds the variable to the base type inside a scope of the environment,
 * then requires the expression to check as boolean and reports an error if it does not. Equality
 * and hashing compare all three fields and accept nulls, which the no-argument constructor and
 * DEFAULT leave in place. Printing first offers the object to a fixed sequence of custom handlers
 * and falls back to a generic form.
 */
package rsl.types;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import rsl.ast.entity.expression.Expression;
import rsl.ast.helper.FreeVariablesInExpressionObtainer;
import rsl.ast.printer.PrettyPrinter;
import rsl.ast.printer.type.custom.CustomTypePrettyPrinterHandler;
import rsl.ast.printer.type.custom.IntersectionTypePrettyPrinterHandler;
import rsl.ast.printer.type.custom.NegationTypePrettyPrinterHandler;
import rsl.ast.printer.type.custom.OptionalObjectPropertyTypePrettyPrinterHandler;
import rsl.ast.printer.type.custom.SingletonTypePrettyPrinterHandler;
import rsl.ast.printer.type.custom.UnionTypePrettyPrinterHandler;
import rsl.types.visitor.TypeVisitor;
import rsl.utils.symbolTable.Symbol;
import rsl.validation.checking.ExpressionCheckingTypingRules;
import rsl.validation.environment.Environment;

/**
 * Represents a type refined by a logical expression over a bound variable.
 */
public class RefinementType extends AnyType
{
    /**
     * Symbol that stands, in the expression, for a value of the base type; unlike the type and the
     * expression it has no setter.
     */
    private Symbol boundVariable;
    private Type type;
    private Expression expression;

    public static final RefinementType DEFAULT = new RefinementType();

    /**
     * Custom pretty-printers tried on this object before the default printing.
     */
    private List<CustomTypePrettyPrinterHandler<RefinementType>> customPrettyPrinters = Arrays.asList(
            new SingletonTypePrettyPrinterHandler(),
            new UnionTypePrettyPrinterHandler(),
            new IntersectionTypePrettyPrinterHandler(),
            new OptionalObjectPropertyTypePrettyPrinterHandler(),
            new NegationTypePrettyPrinterHandler());

    public RefinementType()
    {
    }

    public RefinementType(@NotNull final Symbol boundVariable, @NotNull final Type type, @NotNull final Expression expression)
    {
        this.boundVariable = boundVariable;
        this.type = type;
        this.expression = expression;
    }

    public Symbol getBoundVariable()
    {
        return this.boundVariable;
    }

    public Type getType()
    {
        return this.type;
    }

    public void setType(final Type type)
    {
        this.type = type;
    }

    public Expression getExpression()
    {
        return this.expression;
    }

    public void setExpression(final Expression expression)
    {
        this.expression = expression;
    }

    @Override
    public boolean isWellFormed(final Environment environment, final ExpressionCheckingTypingRules rules)
    {
        return environment.runInScope(() ->
        {
            // The variable is bound before checking so that references to it in the expression
            // resolve to the base type.
            environment.put(this.boundVariable, this.type, rules);
            final boolean result = rules.checkExpression(this.expression, BooleanType.DEFAULT);
            if (!result)
            {
                final String error = "Expected a logical expression";
                rules.error(error, this.expression);
            }

            return result;
        });
    }

    @Override
    public RefinementType clone()
    {
        // Only the base type is deep-copied; the clone shares the bound variable symbol and the
        // expression object with the original.
        return new RefinementType(this.boundVariable, this.type.clone(), this.expression);
    }

    @Override
    public <T> T accept(@NotNull final TypeVisitor<T> visitor)
    {
        return visitor.visitRefinementType(this);
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        // The getClass comparison keeps subclasses unequal to this class. Each field comparison
        // treats two nulls as equal, so two instances built like DEFAULT are equal.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        final RefinementType that = (RefinementType) o;

        if (this.boundVariable != null ? !this.boundVariable.equals(that.boundVariable) : that.boundVariable != null)
        {
            return false;
        }
        if (this.type != null ? !this.type.equals(that.type) : that.type != null)
        {
            return false;
        }
        return this.expression != null ? this.expression.equals(that.expression) : that.expression == null;
    }

    @Override
    public int hashCode()
    {
        // Combines the fields with the multiplier 31 and uses 0 for null, so all-null fields give
        // 31*(31*0+0)+0 = 0, in line with the null-tolerant equals.
        int result = this.boundVariable != null ? this.boundVariable.hashCode() : 0;
        result = 31 * result + (this.type != null ? this.type.hashCode() : 0);
        result = 31 * result + (this.expression != null ? this.expression.hashCode() : 0);
        return result;
    }

    @Override
    protected String toString(final PrettyPrinter prettyPrinter)
    {
        // Check custom printers
        for (final CustomTypePrettyPrinterHandler<RefinementType> customHandler : this.customPrettyPrinters)
        {
            final Optional<String> optional = customHandler.handle(this);
            if (optional.isPresent())
            {
                return optional.get();
            }
        }

        // Default
        final Set<Symbol> freeVariables = this.expression.accept(new FreeVariablesInExpressionObtainer());
        return "("
                + (freeVariables.contains(this.boundVariable) ? this.boundVariable : "_")
                + " : " + this.type
                + " where " + this.expression
                + ")";
    }
}
