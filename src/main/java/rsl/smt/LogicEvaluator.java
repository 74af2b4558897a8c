package rsl.smt;

import java.util.Map;

import rsl.ast.entity.expression.Expression;
import rsl.smt.result.model.ModelGenerationResult;
import rsl.types.Type;
import rsl.utils.symbolTable.Symbol;
import rsl.utils.symbolTable.SymbolTable;
import rsl.validation.environment.Environment;
import rsl.values.Value;

public abstract class LogicEvaluator {

	/**
	 * Symbols in fixedValues keep the given values while satisfiability is decided.
	 */
	public abstract boolean isSatisfiable(Expression expression, Map<Symbol, Value> fixedValues);
	public abstract SemanticSubtypeResult isSemanticallySubtypeOf(Environment environment, Type subType, Type superType);
	/**
	 * @param symbolTable The symbols which need to be assigned values.
	 * @param expression The expression to evaluate
	 * @return A ModelGenerationResult
	 */
	public abstract ModelGenerationResult generateModel(SymbolTable<Type> symbolTable, Expression expression);
	
	/**
	 * NOT_SURE separates an undecided check from a definite NOT_SUBTYPE.
	 */
	public enum SemanticSubtypeResult {
		IS_SUBTYPE, NOT_SUBTYPE, NOT_SURE
	}
	
}
