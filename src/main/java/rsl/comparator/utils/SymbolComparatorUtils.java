/*
 * Decides whether two symbols may be paired: a symbol absent from the mapping pairs with anything,
 * while a mapped one pairs only with its mapped partner.
 */
package rsl.comparator.utils;

import java.util.Map;

import rsl.utils.symbolTable.Symbol;

public class SymbolComparatorUtils {
    public boolean areVariablesCompatible(Symbol variable1, Symbol variable2, Map<Symbol, Symbol> mappingVariablesEnv1ToEnv2) {
        if (mappingVariablesEnv1ToEnv2.containsKey(variable1) && !mappingVariablesEnv1ToEnv2.get(variable1).equals(variable2)) {
            return false;
        }

        return true;
    }
}
