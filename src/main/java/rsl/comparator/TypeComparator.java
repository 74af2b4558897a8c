/*
 * Decides whether two types are structurally equal, with refinement predicates compared as
 * expressions. equals pushes the first type onto a stack and has the second type accept the inner
 * visitor; the visit method for the second type's kind pops the first and compares the two. Nested
 * element, property and base types recurse through the two-argument equals, which keeps the
 * environments and mapping set by the last five-argument call. The constructor builds an
 * ExpressionComparator around this instance, and refinement predicates are handed to it.
 */
package rsl.comparator;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import rsl.ast.entity.expression.Expression;
import rsl.comparator.utils.SymbolComparatorUtils;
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
import rsl.types.Type;
import rsl.types.TypeVariable;
import rsl.types.UriType;
import rsl.types.visitor.TypeVisitor;
import rsl.utils.symbolTable.Symbol;
import rsl.utils.symbolTable.SymbolTable;

public class TypeComparator {
	private ExpressionComparator expressionComparator;

	public TypeComparator() {
		// The field initializers at the end of the class run before this body, so the visitor
		// already exists when the ExpressionComparator is created.
		this.expressionComparator = new ExpressionComparator(this);
	}

	/**
	 * Checks whether two types are equal using the visitor design pattern.
	 * The environments and the variable mapping are used when comparing the
	 * expressions of refinement types.
	 */
	public boolean equals(
			Type type1, 
			Type type2, 
			SymbolTable<Type> variableTypes1,
			SymbolTable<Type> variableTypes2,
			Map<Symbol, Symbol> mappingVariablesEnv1ToEnv2) {	
		// The mapping reference is stored, not copied, so pairings recorded during the comparison
		// are added to the caller's map.
		internalTypeComparator.setVariableTypes(variableTypes1, variableTypes2);
		internalTypeComparator.setMappingVariablesEnv1ToEnv2(mappingVariablesEnv1ToEnv2);
		internalTypeComparator.currentTypes.push(type1);
		return type2.accept(internalTypeComparator);
	}

	/**
	 * Uses whatever tables and mapping are currently installed, so recursive calls stay in the
	 * context of the outer comparison.
	 */
	public boolean equals(Type type1, Type type2) {
		internalTypeComparator.currentTypes.push(type1);
		return type2.accept(internalTypeComparator);
	}

	private class InternalTypeComparator implements TypeVisitor<Boolean> {
		/**
		 * Each visit method pops exactly one entry first, before any nested equals call pushes
		 * again, which keeps the stack balanced.
		 */
		private Stack<Type> currentTypes = new Stack<>();
		private SymbolTable<Type> variableTypes1 = new SymbolTable<>();
		private SymbolTable<Type> variableTypes2 = new SymbolTable<>();
		private Map<Symbol, Symbol> mappingVariablesEnv1ToEnv2 = new HashMap<>();

		void setVariableTypes(SymbolTable<Type> variableTypes1, SymbolTable<Type> variableTypes2) {
			this.variableTypes1 = variableTypes1;
			this.variableTypes2 = variableTypes2;
		}

		void setMappingVariablesEnv1ToEnv2(Map<Symbol, Symbol> mappingVariablesEnv1ToEnv2) {
			this.mappingVariablesEnv1ToEnv2 = mappingVariablesEnv1ToEnv2;
		}
		
		@Override
		public Boolean visitAnyType(AnyType anyType) {
			Type type = getCurrentType();
			// Leaf types such as this one match on exact class alone; nothing inside them is
			// compared.
			return type.getClass().equals(AnyType.class);
		}

		@Override
		public Boolean visitArrayType(ArrayType arrayType) {
			Type type = getCurrentType();
			if (!type.getClass().equals(ArrayType.class)) {
				return false;
			}
			// Arrays match when their element types match, so an integer array against a string
			// array fails in the recursive call.
			return TypeComparator.this.equals(((ArrayType) type).getChildType(), arrayType.getChildType());
		}

		@Override
		public Boolean visitBooleanType(BooleanType booleanType) {
			Type type = getCurrentType();
			return type.getClass().equals(BooleanType.class);
		}

		@Override
		public Boolean visitEmptyObjectType(EmptyObjectType emptyObjectType) {
			Type type = getCurrentType();
			return type.getClass().equals(EmptyObjectType.class);
		}

		@Override
		public Boolean visitIntegerType(IntegerType integerType) {
			Type type = getCurrentType();
			return type.getClass().equals(IntegerType.class);
		}

		@Override
		public Boolean visitNullType(NullType nullType) {
			Type type = getCurrentType();
			return type.getClass().equals(NullType.class);
		}

		@Override
		public Boolean visitObjectType(ObjectType objectType) {
			Type type = getCurrentType();
			if (!type.getClass().equals(ObjectType.class)) {
				return false;
			}
			ObjectType currentObjectType = (ObjectType) type;
			// Property names are compared with equals first, then the property types recursively.
			if (!currentObjectType.getPropertyName().equals(objectType.getPropertyName())) {
				return false;
			}
			return TypeComparator.this.equals(currentObjectType.getPropertyType(), objectType.getPropertyType());
		}

		@Override
		public Boolean visitRefinementType(RefinementType refinementType) {
			Type type = getCurrentType();
			if (!type.getClass().equals(RefinementType.class)) {
				return false;
			}
			RefinementType currentRefinementType = (RefinementType) type;
			// Base types are compared first, so differing bases fail without touching the mapping.
			if (!TypeComparator.this.equals(currentRefinementType.getType(), refinementType.getType())) {
				return false;
			}

			Symbol boundVariable1 = currentRefinementType.getBoundVariable();
			Symbol boundVariable2 = refinementType.getBoundVariable();
			
			if(!symbolComparatorUtils.areVariablesCompatible(boundVariable1, boundVariable2, mappingVariablesEnv1ToEnv2)) {
				return false;
			}
			
			// Recorded before the predicates are compared, and kept in the mapping even if they
			// turn out to differ.
			mappingVariablesEnv1ToEnv2.put(boundVariable1, boundVariable2);
			
			Type boundVariableType1 = currentRefinementType.getType();
			Type boundVariableType2 = refinementType.getType();
			
			Expression expression1 = currentRefinementType.getExpression();
			Expression expression2 = refinementType.getExpression();
			
			// Both bound variables take their base type in scoped table entries, so references to
			// them inside the predicates resolve to those types.
			return variableTypes1.runInScope(() -> {
				variableTypes1.put(boundVariable1, boundVariableType1);
				return variableTypes2.runInScope(() -> {
					variableTypes2.put(boundVariable2, boundVariableType2);
					return expressionComparator.equals(
							expression1, 
							expression2, 
							variableTypes1, 
							variableTypes2, 
							mappingVariablesEnv1ToEnv2);
				});
			});
		}

		@Override
		public Boolean visitRegexType(RegexType regexType) {
			Type type = getCurrentType();
			return type.getClass().equals(RegexType.class);
		}

		@Override
		public Boolean visitResourceType(ResourceType resourceType) {
			Type type = getCurrentType();
			// Compared with equals on the type objects, not by class alone like the other leaf
			// types.
			return type.equals(resourceType);
		}

		@Override
		public Boolean visitStringType(StringType stringType) {
			Type type = getCurrentType();
			return type.getClass().equals(StringType.class);
		}

		@Override
		public Boolean visitTypeVariable(TypeVariable typeVariable) {
			Type type = getCurrentType();
			if (!type.getClass().equals(TypeVariable.class)) {
				return false;
			}
			TypeVariable currentTypeVariable = (TypeVariable) type;
			// Type variables match when the types they hold match.
			return TypeComparator.this.equals(currentTypeVariable.getType(), typeVariable.getType());
		}

		@Override
		public Boolean visitUriType(UriType uriType) {
			Type type = getCurrentType();
			return type.getClass().equals(UriType.class);
		}

		private Type getCurrentType() {
			return currentTypes.pop();
		}

	}

	/**
	 * Declared after the inner class; Java runs these initializers before the constructor body.
	 */
	private InternalTypeComparator internalTypeComparator = new InternalTypeComparator();
	private SymbolComparatorUtils symbolComparatorUtils = new SymbolComparatorUtils();

	
	
}
