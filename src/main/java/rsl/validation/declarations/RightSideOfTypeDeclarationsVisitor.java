/*
 * Second pass for type declarations: caseTypeDeclaration stores the declared name in
 * currentSymbol, then dispatches on the right side. The union, array, object and refinement cases
 * fetch the value bound under that name, cast it to the matching kind and pass it to
 * BuildTypeVisitor to fill. The alias case follows a chain of TypeVariables to a concrete type and
 * rebinds the name to it. Because currentSymbol is shared state, each case method is meant to be
 * reached through caseTypeDeclaration.
 */
package rsl.validation.declarations;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;

import rsl.restSpecificationLanguage.ArrayType;
import rsl.restSpecificationLanguage.ObjectType;
import rsl.restSpecificationLanguage.RefinementType;
import rsl.restSpecificationLanguage.TypeDeclaration;
import rsl.restSpecificationLanguage.TypeVariableRef;
import rsl.restSpecificationLanguage.UnionType;
import rsl.symbolTable.Symbol;
import rsl.symbolTable.SymbolTable;
import rsl.types.AnyType;
import rsl.types.Type;
import rsl.types.TypeVariable;
import rsl.types.visitor.BuildTypeVisitor;
import rsl.validation.AbstractValidatorVisitor;
import rsl.validation.RestSpecificationLanguageValidatorKotlin;

public class RightSideOfTypeDeclarationsVisitor extends AbstractValidatorVisitor<Type> {

    private SymbolTable<Type> typeVariables;
    private Symbol currentSymbol;
    private BuildTypeVisitor buildTypeVisitor;

    public RightSideOfTypeDeclarationsVisitor(SymbolTable<Type> typeVariables,
                                              BuildTypeVisitor buildTypeVisitor,
                                              RestSpecificationLanguageValidatorKotlin validator) {
        super(validator);
        this.typeVariables = typeVariables;
        this.buildTypeVisitor = buildTypeVisitor;
    }

    @Override
    public Type caseTypeDeclaration(TypeDeclaration object) {
        currentSymbol = Symbol.symbol(object.getTypeName().getName());
        return doSwitch(object.getType());
    }

    @Override
    public Type caseUnionType(UnionType object) {
        // The cast only succeeds if the bound value is a UnionType, as a shell from the first pass
        // would be; any other kind throws ClassCastException.
        rsl.types.UnionType unionType = (rsl.types.UnionType) typeVariables.get(currentSymbol);
        return buildTypeVisitor.buildUnionType(unionType, object);
    }

    @Override
    public Type caseArrayType(ArrayType object) {
        rsl.types.ArrayType arrayType = (rsl.types.ArrayType) typeVariables.get(currentSymbol);
        return buildTypeVisitor.buildArrayType(arrayType, object);
    }

    @Override
    public Type caseObjectType(ObjectType object) {
        rsl.types.ObjectType objectType = (rsl.types.ObjectType) typeVariables.get(currentSymbol);
        return buildTypeVisitor.buildObjectType(objectType, object);
    }

    @Override
    public Type caseRefinementType(RefinementType object) {
        rsl.types.RefinementType refinementType = (rsl.types.RefinementType) typeVariables.get(currentSymbol);
        return buildTypeVisitor.buildRefinementType(refinementType, object);
    }

    @Override
    public Type caseTypeVariableRef(TypeVariableRef object) {
        // A new visited set for each alias keeps one declaration's chain from affecting the next.
        Optional<Type> typeOptional = checkLoop(currentSymbol,
                Symbol.symbol(object.getName().getName()), object, new HashSet<>());

        if (!typeOptional.isPresent()) {
            // The error is already reported, so an AnyType is returned and the name stays bound to
            // its TypeVariable.
            return new AnyType();
        }

        Type type = typeOptional.get();
        // Example: for "A = B" with B an object type, A's TypeVariable(B) is replaced by B's
        // ObjectType instance itself, so both names share one object.
        typeVariables.replace(currentSymbol, type);
        return type;
    }

    /**
     * Follows alias links from right and fails if they lead back to left or revisit a name. Trace
     * for A = B, B = C, C = A: B holds TypeVariable(C), so C is added and recursion moves to C. C
     * holds TypeVariable(A), so A is added and the call becomes checkLoop(A, A), which errors. For
     * A = B, B = C, C = B, left never recurs, but B's link to C finds C already visited.
     */
    private Optional<Type> checkLoop(Symbol left, Symbol right, EObject node, Set<Symbol> visitedSymbols) {
        if (left == right) {
            error("Recursive types are not supported", node);
            return Optional.empty();
        }
        // get throws IllegalArgumentException when the alias names an undeclared type.
        Type type = typeVariables.get(right);
        if (type instanceof TypeVariable) {
            Symbol ref = ((TypeVariable) type).getVariable();
            if (visitedSymbols.contains(ref)) {
                error("Recursive types are not supported", node);
                return Optional.empty();
            }
            visitedSymbols.add(ref);
            return checkLoop(left, ref, node, visitedSymbols);
        }
        return Optional.of(type);
    }
}
