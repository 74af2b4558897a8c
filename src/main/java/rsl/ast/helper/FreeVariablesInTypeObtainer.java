package rsl.ast.helper;

import java.util.HashSet;
import java.util.Set;

import rsl.types.AnyType;
import rsl.types.ArrayType;
import rsl.types.BooleanType;
import rsl.types.EmptyObjectType;
import rsl.types.IntegerType;
import rsl.types.NullType;
import rsl.types.ObjectType;
import rsl.types.RefinementType;
import rsl.types.RegexType;
import rsl.types.ResourceType;
import rsl.types.StringType;
import rsl.types.TypeVariable;
import rsl.types.UriType;
import rsl.types.visitor.TypeVisitor;
import rsl.utils.symbolTable.Symbol;

/**
 * Collects the program variable symbols a type refers to. Only refinement predicates name
 * variables; the bound variable of a refinement is not free in it. Every call returns a new
 * mutable set, so one instance may be reused for several types.
 */
public class FreeVariablesInTypeObtainer implements TypeVisitor<Set<Symbol>> {

	@Override
	public Set<Symbol> visitAnyType(AnyType anyType) {
		return new HashSet<>();
	}

	@Override
	public Set<Symbol> visitArrayType(ArrayType arrayType) {
		return arrayType.getChildType().accept(this);
	}

	@Override
	public Set<Symbol> visitBooleanType(BooleanType booleanType) {
		return new HashSet<>();
	}

	@Override
	public Set<Symbol> visitEmptyObjectType(EmptyObjectType emptyObjectType) {
		return new HashSet<>();
	}

	@Override
	public Set<Symbol> visitIntegerType(IntegerType integerType) {
		return new HashSet<>();
	}

	@Override
	public Set<Symbol> visitNullType(NullType nullType) {
		return new HashSet<>();
	}

	@Override
	public Set<Symbol> visitObjectType(ObjectType objectType) {
		return objectType.getPropertyType().accept(this);
	}

	@Override
	public Set<Symbol> visitRefinementType(RefinementType refinementType) {
		Set<Symbol> freeVariables = new HashSet<>(refinementType.getType().accept(this));

		// Copied, since the obtainer may return an unmodifiable set, and the bound variable is
		// removed from it.
		Set<Symbol> expressionVariables = new HashSet<>(refinementType.getExpression().accept(new FreeVariablesInExpressionObtainer()));
		expressionVariables.remove(refinementType.getBoundVariable());

		freeVariables.addAll(expressionVariables);
		return freeVariables;
	}

	@Override
	public Set<Symbol> visitRegexType(RegexType regexType) {
		return new HashSet<>();
	}

	@Override
	public Set<Symbol> visitResourceType(ResourceType resourceType) {
		return new HashSet<>();
	}

	@Override
	public Set<Symbol> visitStringType(StringType stringType) {
		return new HashSet<>();
	}

	@Override
	public Set<Symbol> visitTypeVariable(TypeVariable typeVariable) {
		// The declared type is followed, as other type visitors do. A name with no known type
		// refers to nothing.
		if (typeVariable.getType() == null) {
			return new HashSet<>();
		}
		return typeVariable.getType().accept(this);
	}

	@Override
	public Set<Symbol> visitUriType(UriType uriType) {
		return new HashSet<>();
	}
}
