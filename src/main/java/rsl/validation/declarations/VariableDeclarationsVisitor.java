/*
 * Binds each NamedType's name in programVariables to a type that BuildTypeVisitor.caseType builds
 * in full, with no shells. When no type can be built, an error is reported on the type feature and
 * the name stays unbound.
 */
package rsl.validation.declarations;

import java.util.Optional;

import rsl.restSpecificationLanguage.NamedType;
import rsl.restSpecificationLanguage.RestSpecificationLanguagePackage;
import rsl.symbolTable.Symbol;
import rsl.symbolTable.SymbolTable;
import rsl.types.Type;
import rsl.types.visitor.BuildTypeVisitor;
import rsl.validation.AbstractValidatorVisitor;
import rsl.validation.RestSpecificationLanguageValidatorKotlin;

public class VariableDeclarationsVisitor extends AbstractValidatorVisitor<Void> {

    private SymbolTable<Type> programVariables;
    private BuildTypeVisitor buildTypeVisitor;

    public VariableDeclarationsVisitor(SymbolTable<Type> programVariables,
                                       BuildTypeVisitor buildTypeVisitor,
                                       RestSpecificationLanguageValidatorKotlin validator) {
        super(validator);
        this.programVariables = programVariables;
        this.buildTypeVisitor = buildTypeVisitor;
    }

    @Override
    public Void caseNamedType(NamedType object) {
        Symbol variable = Symbol.symbol(object.getName().getName());
        Optional<Type> typeOptional = buildTypeVisitor.caseType(object.getType());
        if (!typeOptional.isPresent()) {
            error("Type is not well-formed", object, RestSpecificationLanguagePackage.eINSTANCE.getNamedType_Type());
        } else {
            // put pushes a binding that shadows any earlier one for the same name, for example one
            // left by LeftSideOfDeclarationsVisitor, until endScope pops it.
            programVariables.put(variable, typeOptional.get());
        }
        return null;
    }

}
