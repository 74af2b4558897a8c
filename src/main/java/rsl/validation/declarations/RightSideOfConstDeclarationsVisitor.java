/*
 * Second pass for constants: each expression is typed with ExpressionTypingRules, and the result
 * is put over the null placeholder from the first pass. An AnyType result means failure, so an
 * error is reported on the expression and the earlier binding stays.
 */
package rsl.validation.declarations;

import rsl.restSpecificationLanguage.ConstDeclaration;
import rsl.restSpecificationLanguage.RestSpecificationLanguagePackage;
import rsl.symbolTable.Symbol;
import rsl.symbolTable.SymbolTable;
import rsl.types.AnyType;
import rsl.types.Type;
import rsl.validation.AbstractValidatorVisitor;
import rsl.validation.ExpressionTypingRules;
import rsl.validation.RestSpecificationLanguageValidatorKotlin;

public class RightSideOfConstDeclarationsVisitor extends AbstractValidatorVisitor<Void> {

    private SymbolTable<Type> programVariables;
    private ExpressionTypingRules expressionTypingRules;

    public RightSideOfConstDeclarationsVisitor(SymbolTable<Type> programVariables,
                                               ExpressionTypingRules expressionTypingRules,
                                               RestSpecificationLanguageValidatorKotlin validator) {
        super(validator);
        this.programVariables = programVariables;
        this.expressionTypingRules = expressionTypingRules;
    }

    @Override
    public Void caseConstDeclaration(ConstDeclaration object) {
        Symbol variable = Symbol.symbol(object.getName().getName());
        Type type = expressionTypingRules.caseExpression(object.getExpression());
        // A fresh AnyType serves as the reference value, so a failure is detected by equivalence,
        // not by identity.
        if (type.isEquivalentTo(new AnyType())) {
            error("Expression is not well formed", object, RestSpecificationLanguagePackage.eINSTANCE.getConstDeclaration_Expression());
        } else {
            // put pushes a new binding above the placeholder, so an endScope in the same scope
            // pops both.
            programVariables.put(variable, type);
        }
        return null;
    }
}
