/*
 * Reports whether a symbol equals the symbol of any entry in ProgramVariable.BUILTIN_VARIABLES.
 */
package rsl.builtin;

import rsl.utils.symbolTable.Symbol;
import rsl.values.ProgramVariable;

public class Primitive {
    public static boolean isPrimitive(Symbol symbol) {
		for(ProgramVariable programVariable : ProgramVariable.BUILTIN_VARIABLES) {
			if(programVariable.getSymbol().equals(symbol)) {
				return true;
			}
		}
		return false;
    }
}
