/*
 * First pass over declarations: it binds each declared name before any right side is built. Type
 * declarations get a shell from the case methods below: an empty union, object or refinement, an
 * array with a null element type, or a TypeVariable for an alias. Resource types are bound to a
 * ResourceType named after themselves. Constants are bound to null until their expressions are
 * typed. Named types are bound in programVariables to the result of the same dispatch, and any
 * other syntax Type is built in full by BuildTypeVisitor in defaultCase.
 */
package rsl.validation.declarations;

import java.util.Optional;

import org.eclipse.emf.ecore.EObject;

import rsl.restSpecificationLanguage.ArrayType;
import rsl.restSpecificationLanguage.ConstDeclaration;
import rsl.restSpecificationLanguage.NamedType;
import rsl.restSpecificationLanguage.ObjectType;
import rsl.restSpecificationLanguage.RefinementType;
import rsl.restSpecificationLanguage.ResourceType;
import rsl.restSpecificationLanguage.RestSpecificationLanguagePackage;
import rsl.restSpecificationLanguage.TypeDeclaration;
import rsl.restSpecificationLanguage.TypeVariableRef;
import rsl.restSpecificationLanguage.UnionType;
import rsl.symbolTable.Symbol;
import rsl.symbolTable.SymbolTable;
import rsl.types.Type;
import rsl.types.TypeVariable;
import rsl.types.visitor.BuildTypeVisitor;
import rsl.validation.AbstractValidatorVisitor;
import rsl.validation.RestSpecificationLanguageValidatorKotlin;

public class LeftSideOfDeclarationsVisitor extends AbstractValidatorVisitor<Optional<Type>> {

    private SymbolTable<Type> typeVariables;
    private SymbolTable<Type> programVariables;

    public LeftSideOfDeclarationsVisitor(SymbolTable<Type> typeVariables,
                                         SymbolTable<Type> programVariables,
                                         RestSpecificationLanguageValidatorKotlin validator) {
        super(validator);
        this.typeVariables = typeVariables;
        this.programVariables = programVariables;
    }

    @Override
    public Optional<Type> defaultCase(EObject object) {
        // Only syntax Type nodes can be built; any other object reaching the default case is
        // rejected.
        if (object instanceof rsl.restSpecificationLanguage.Type) {
            BuildTypeVisitor buildTypeVisitor = new BuildTypeVisitor(typeVariables);
            return buildTypeVisitor.doSwitch(object);
        } else {
            throw new IllegalArgumentException(object.toString());
        }
    }

    @Override
    public Optional<Type> caseTypeDeclaration(TypeDeclaration typeDeclaration) {
        Symbol typeVariable = Symbol.symbol(typeDeclaration.getTypeName().getName());
        // The doSwitch dispatch turns a union, array, object or refinement right side into an
        // empty shell, and an alias into a TypeVariable, so the body is built later.
        Optional<Type> typeOptional = doSwitch(typeDeclaration.getType());
        if (!typeOptional.isPresent()) {
            error("There was an internal unknown error", typeDeclaration, RestSpecificationLanguagePackage.eINSTANCE.getTypeDeclaration_Type());
            return Optional.empty();
        }
        Type type = typeOptional.get();
        // Binding the shell now lets later code find this name, and
        // RightSideOfTypeDeclarationsVisitor fetches this same object by name, casts it, and fills
        // it.
        typeVariables.put(typeVariable, type);
        return Optional.of(type);
    }

    @Override
    public Optional<Type> caseConstDeclaration(ConstDeclaration constDeclaration) {
        Symbol programVariable = Symbol.symbol(constDeclaration.getName().getName());
        // The null placeholder makes contains true for the constant while get still yields no
        // type.
        programVariables.put(programVariable, null);
        return Optional.empty();
    }

    @Override
    public Optional<Type> caseResourceType(ResourceType resourceType) {
        Symbol resourceTypeSymbol = Symbol.symbol(resourceType.getTypeName().getName());
        rsl.types.ResourceType type = new rsl.types.ResourceType(resourceTypeSymbol);
        typeVariables.put(resourceTypeSymbol, type);
        return Optional.of(type);
    }

    @Override
    public Optional<Type> caseNamedType(NamedType object) {
        Symbol variable = Symbol.symbol(object.getName().getName());
        // The declared type goes through the same dispatch as a type declaration's right side.
        Optional<Type> typeOptional = doSwitch(object.getType());
        if (!typeOptional.isPresent()) {
            error("There was an internal unknown error", object, RestSpecificationLanguagePackage.eINSTANCE.getNamedType_Type());
            return Optional.empty();
        }
        Type type = typeOptional.get();
        programVariables.put(variable, type);
        return Optional.of(type);
    }

    @Override
    public Optional<Type> caseUnionType(UnionType object) {
        return Optional.of(new rsl.types.UnionType());
    }

    @Override
    public Optional<Type> caseArrayType(ArrayType object) {
        // The element type stays null here and is supplied when the shell is filled.
        return Optional.of(new rsl.types.ArrayType(null));
    }

    @Override
    public Optional<Type> caseObjectType(ObjectType object) {
        return Optional.of(new rsl.types.ObjectType());
    }

    @Override
    public Optional<Type> caseRefinementType(RefinementType object) {
        return Optional.of(new rsl.types.RefinementType());
    }

    @Override
    public Optional<Type> caseTypeVariableRef(TypeVariableRef object) {
        // Only the referenced name is recorded; resolving it and rejecting cycles happen in
        // checkLoop of RightSideOfTypeDeclarationsVisitor.
        return Optional.of(new TypeVariable(Symbol.symbol(object.getName().getName())));
    }

}
