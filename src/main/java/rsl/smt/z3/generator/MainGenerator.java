/*
 * Entry points that build a Z3 query for one of three questions: subtyping between two types, a
 * model of an expression under a typed environment, or satisfiability of an expression under given
 * variable values. Each public method adds assertions to the state inherited from Generator and
 * flushes pending assertions. It then wraps the context, assertions, variables, function and sort
 * declarations in a Z3EvaluatorInstance.
 */
package rsl.smt.z3.generator;

import com.microsoft.z3.BoolExpr;
import com.microsoft.z3.Expr;

import java.util.Map;

import rsl.ast.entity.expression.Expression;
import rsl.smt.z3.Z3EvaluatorInstance;
import rsl.types.Type;
import rsl.utils.symbolTable.Symbol;
import rsl.utils.symbolTable.SymbolTable;
import rsl.validation.environment.Environment;
import rsl.values.Value;

public class MainGenerator extends Generator {
	
	public Z3EvaluatorInstance generateSubtypeCheckingInstance(
			Environment environment,
			Type type1, Type type2,
			Symbol xSymbol) {
		
		// Asserts env ∧ x ∈ type1 ⇒ x ∈ type2 for a fresh variable x named by xSymbol.
		createSubtypingExpression(environment, type1, type2, xSymbol);
		assertPendingAssertions(true);
		return new Z3EvaluatorInstance(context, assertions, variables, funcDecls, sortDecls);
		
	}
	
	public Z3EvaluatorInstance generateModelInstance(
			SymbolTable<Type> environment,
			Expression expression) {
		
		createModelingExpression(environment, expression);
		// Unlike the other two entry points, this one flushes pending assertions with false.
		assertPendingAssertions(false);
		return new Z3EvaluatorInstance(context, assertions, variables, funcDecls, sortDecls);
		
	}
	
	public Z3EvaluatorInstance generateSatisfiabilityInstance(
			Expression expression,
			Map<Symbol, Value> variableValues) {
		
		// The expression is translated before assertVariableValues runs, so any variable
		// registered during translation can be found by its lookup.
		createAssertion(context.mkEq(expression.accept(this), vttConstExpr));
		assertVariableValues(variableValues);
		assertPendingAssertions(true);
		return new Z3EvaluatorInstance(context, assertions, variables, funcDecls, sortDecls);
		
	}
	
	private void createSubtypingExpression(
			Environment environment,
			Type type1, Type type2,
			Symbol xSymbol) {
		BoolExpr environmentExpression = typeGenerator.createInTypeExprFromEnvironment(environment);
		Expr freshVariableExpr = expressionGenerator.createVariableExpr(xSymbol, type1, true);
		BoolExpr freshVariableInType1Expression = typeGenerator.createInTypeExpr(freshVariableExpr, type1);
		BoolExpr freshVariableInType2Expression = typeGenerator.createInTypeExpr(freshVariableExpr, type2);
		BoolExpr implication = context.mkImplies(
				context.mkAnd(environmentExpression, freshVariableInType1Expression),
				freshVariableInType2Expression);
		createAssertion(implication);
	}
	
	private void createModelingExpression(
			SymbolTable<Type> environment,
			Expression expression) {
		BoolExpr environmentExpression = typeGenerator.createInTypeExprFromEnvironment(environment);
		createAssertion(context.mkAnd(
				environmentExpression, 
				context.mkEq(expression.accept(this), vttConstExpr)));
	}
	
	private void assertVariableValues(
			Map<Symbol, Value> variableValues) {
		for(Map.Entry<Symbol, Value> entry : variableValues.entrySet()) {
			String name = entry.getKey().getName();
			Value value = entry.getValue();
			// The lookup rebuilds the symbol from its name alone. Entries for variables the
			// expression never created are skipped without error.
			Symbol variableSymbol = Symbol.symbol(name);
			if(expressionGenerator.existsVariableExpr(variableSymbol)) {
				Expr variableExpr = expressionGenerator.getVariableExpr(variableSymbol);
				createAssertion(expressionValueEqualityGenerator.createEquality(variableExpr, value));
			}
		}
	}
}
