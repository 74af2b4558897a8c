/*
 * Decides structural equality of two expression trees while checking that the variables they
 * reference correspond and have equal types. equals pushes the first expression on a stack and
 * lets the second accept the inner visitor, whose visit method pops the first and compares it with
 * the node it was called for. Children are compared through recursive equals calls, so the stack
 * grows and shrinks with the recursion. Types found inside expressions go to the TypeComparator
 * given at construction, which hands refinement predicates to an ExpressionComparator in turn,
 * passing along the same environments and variable mapping.
 */
package rsl.comparator;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.Quantifier;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.entity.type.ASTType;
import rsl.ast.visitor.AbstractASTVisitor;
import rsl.comparator.utils.SymbolComparatorUtils;
import rsl.types.Type;
import rsl.utils.symbolTable.Symbol;
import rsl.utils.symbolTable.SymbolTable;

public class ExpressionComparator {
	private static Logger logger = LoggerFactory.getLogger("Expression Comparator");
	private TypeComparator typeComparator;
	private InternalExpressionComparator internalExpressionComparator = new InternalExpressionComparator();
	private SymbolComparatorUtils symbolComparatorUtils = new SymbolComparatorUtils();

	public ExpressionComparator(TypeComparator typeComparator) {
		this.typeComparator = typeComparator;
	}

	/**
	 * Installs the two environments and the mapping in the visitor before comparing. The mapping
	 * is the caller's own map object, so pairings recorded while comparing remain in it
	 * afterwards.
	 */
	public boolean equals(
			Expression expression1, 
			Expression expression2,
			SymbolTable<Type> variableTypes1, 
			SymbolTable<Type> variableTypes2,
			Map<Symbol, Symbol> mappingVariablesEnv1ToEnv2) {
		internalExpressionComparator.setVariableTypes(variableTypes1, variableTypes2);
		internalExpressionComparator.currentExpressions.push(expression1);
		internalExpressionComparator.setMappingVariablesEnv1ToEnv2(mappingVariablesEnv1ToEnv2);
		// The second expression drives dispatch, and its visit method pops the first one from the
		// stack.
		return expression2.accept(internalExpressionComparator);
	}

	/**
	 * Keeps the environments and mapping already installed, which nested child comparisons rely
	 * on. Called on a fresh instance, it uses the empty tables and map created with the visitor.
	 */
	public boolean equals(Expression expression1, Expression expression2) {
		internalExpressionComparator.currentExpressions.push(expression1);
		return expression2.accept(internalExpressionComparator);
	}


	/**
	 * This class compares the expression from top node to leaf. Instead of
	 * passing the expressions to compare to each comparison, we pop them from
	 * this class stack. This class check the global pattern of two
	 * expressions(if they have the same class name, the same number and the
	 * same order of children), then decide if they have similar types.
	 */

	private class InternalExpressionComparator extends AbstractASTVisitor<Boolean> {
		/**
		 * Holds the first-side expression awaiting the next visit. Each visit method here pops
		 * exactly one entry before any nested comparison, which keeps pushes and pops balanced.
		 */
		private Stack<Expression> currentExpressions = new Stack<>();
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
		public Boolean defaultCase(ASTEntity entity) {
			return handleByDefault(entity);
		}

		@Override
		public Boolean visitQuantifier(Quantifier quantifier) {
			Expression currentExpression = getCurrentExpression();
			// Exact class equality is required, so a subclass instance would not match.
			if (!currentExpression.getClass().equals(Quantifier.class)) {
				return false;
			}
			Quantifier currentQuantifier = (Quantifier) currentExpression;

			// Quantifiers whose isUniversal flags differ never match, even with equal bodies.
			if (currentQuantifier.isUniversal() != quantifier.isUniversal()) {
				return false;
			}
			// Bound variable types are compared in the current tables.
			if (!typeComparator.equals(currentQuantifier.getBoundedVariableType().getType(),
					quantifier.getBoundedVariableType().getType(), variableTypes1, variableTypes2, mappingVariablesEnv1ToEnv2)) {
				return false;
			}
			Symbol boundVariable1 = currentQuantifier.getBoundedVariableName();
			Symbol boundVariable2 = quantifier.getBoundedVariableName();

			Type boundVariableType1 = currentQuantifier.getBoundedVariableType().getType();
			Type boundVariableType2 = quantifier.getBoundedVariableType().getType();

			Expression expression1 = currentQuantifier.getExpression();
			Expression expression2 = quantifier.getExpression();

			// Each bound variable is put into its own table inside runInScope, nested so the body
			// comparison sees both bindings. The bound variables enter the mapping only when
			// references in the body pair them in visitProgramVariableRef.
			return variableTypes1.runInScope(() -> {
				variableTypes1.put(boundVariable1, boundVariableType1);
				return variableTypes2.runInScope(() -> {
					variableTypes2.put(boundVariable2, boundVariableType2);
					return ExpressionComparator.this.equals(
							expression1, 
							expression2, 
							variableTypes1, 
							variableTypes2, 
							mappingVariablesEnv1ToEnv2);
				});
			});
		}

		@Override
		public Boolean visitValue(ValueExpression valueExpression) {
			Expression currentExpression = getCurrentExpression();
			if (!currentExpression.getClass().equals(ValueExpression.class)) {
				return false;
			}
			ValueExpression currentValueExpression = (ValueExpression) currentExpression;
			// Literal values are compared with equals on the stored value objects.
			return currentValueExpression.getValue().equals(valueExpression.getValue());
		}

		@Override
		public Boolean visitProgramVariableRef(ProgramVariableRef programVariableRef) {
			Expression currentExpression = getCurrentExpression();
			if (!currentExpression.getClass().equals(ProgramVariableRef.class)) {
				return false;
			}
			ProgramVariableRef currentProgramVariableRef = (ProgramVariableRef) currentExpression;

			Symbol variable1 = currentProgramVariableRef.getVariableName();
			Symbol variable2 = programVariableRef.getVariableName();
			
			// Whether the two names may correspond is left to SymbolComparatorUtils, given the
			// pairings recorded so far.
			if(!symbolComparatorUtils.areVariablesCompatible(variable1, variable2, mappingVariablesEnv1ToEnv2)) {
				return false;
			}

			// The pairing is recorded before the type check and stays even if the types then
			// differ; later references to the same variable are checked against it.
			mappingVariablesEnv1ToEnv2.put(variable1, variable2);

			// Looked up in the current tables, which include bound variables of enclosing
			// quantifiers and refinements.
			Type type1 = variableTypes1.get(variable1);
			Type type2 = variableTypes2.get(variable2);

			return typeComparator.equals(type1, type2, variableTypes1, variableTypes2, mappingVariablesEnv1ToEnv2);
		}

		/**
		 * Fallback for the other node kinds: classes must match exactly, then children are
		 * compared position by position, then the additional tokens in order. For example, a node
		 * with children (a, b) matches one with (c, d) only if a matches c and b matches d;
		 * differing child counts fail.
		 */
		private boolean handleByDefault(ASTEntity expression) {
			Expression currentExpression = getCurrentExpression();
			if (!currentExpression.getClass().equals(expression.getClass())) {
				return false;
			}
			ASTEntity[] children1 = currentExpression.getChildren();
			ASTEntity[] children2 = expression.getChildren();
			if (children1.length == children2.length) {
				int index = 0;
				for (ASTEntity child1 : children1) {
					ASTEntity child2 = children2[index];
					// Expression children recurse through equals, ASTType children compare their
					// resolved types, and any other children fall back to equals.
					if (child1 instanceof Expression && child2 instanceof Expression) {
						if (!ExpressionComparator.this.equals((Expression) child1, (Expression) child2)) {
							return false;
						}
					} else if (child1 instanceof ASTType && child2 instanceof ASTType) {
						Type type1 = ((ASTType) child1).getType();
						Type type2 = ((ASTType) child2).getType();
						if (!typeComparator.equals(type1, type2, variableTypes1, variableTypes2, mappingVariablesEnv1ToEnv2)) {
							return false;
						}
					} else if (!child1.equals(child2)) {
						return false;
					}
					index++;
				}
				Object[] additionalTokens1 = currentExpression.getAdditionalTokens();
				Object[] additionalTokens2 = expression.getAdditionalTokens();

				int index2 = 0;
				for (Object additionalToken1 : additionalTokens1) {
					Object additionalToken2 = additionalTokens2[index2];
					// EObject tokens are compared with EcoreUtil.equals, which compares structure
					// and features rather than object identity.
					if (additionalToken1 instanceof EObject && additionalToken2 instanceof EObject) {
						if (!EcoreUtil.equals((EObject) additionalToken1, (EObject) additionalToken2)) {
							return false;
						}
					} else {
						if (!additionalToken1.equals(additionalToken2)) {
							return false;
						}
					}
					index2++;
				}
				return true;
			} else {
				return false;
			}
		}

		private Expression getCurrentExpression() {
			return currentExpressions.pop();
		}
	}
}
