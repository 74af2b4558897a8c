package rsl.smt;

import java.util.Map;

import rsl.utils.symbolTable.Symbol;
import rsl.values.Value;

/**
 * This represents a concrete model which has been generated from a set of
 * expressions.
 * 
 */
public interface ModelInstance {

	/**
	 * Looks a value up by its name, while getAllValues is keyed by Symbol.
	 */
	public Value getValue(String identifier);
	public Map<Symbol, Value> getAllValues();
	
}
