/*
 * Decides whether two type environments correspond entry for entry, while building a mapping from
 * variables of the first to variables of the second. equals rejects tables of different size
 * first. It then pairs each non-fresh variable with the same symbol in the second table. Last, it
 * searches the still unmatched second variables for a partner of each fresh first variable. Type
 * pairs go to a TypeComparator together with the mapping current at that point.
 */
package rsl.comparator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import rsl.comparator.utils.SymbolComparatorUtils;
import rsl.types.Type;
import rsl.utils.symbolTable.Symbol;
import rsl.utils.symbolTable.SymbolTable;

public class EnvironmentComparator {
	private SymbolComparatorUtils symbolComparatorUtils = new SymbolComparatorUtils();
	private TypeComparator typeComparator = new TypeComparator();

	/**
	 * Checks whether two environments hold the same variables with equal types,
	 * matching fresh variables of the first environment to compatible variables
	 * of the second one.
	 */

	public boolean equals(
			SymbolTable<Type> environment1, 
			SymbolTable<Type> environment2,
			Map<Symbol, Symbol> mappingVariablesEnv1ToEnv2) {
		Map<Symbol, Type> variableTypes1 = environment1.getEntries();
		Map<Symbol, Type> variableTypes2 = environment2.getEntries();

		// Rejected up front, because two entries against three can never pair off one to one.
		if(variableTypes1.size() != variableTypes2.size()) {
			return false;
		}

		//at the end below, if all variable1 are compatible, and the size of the tables are equal, then all variables2 are compatible too.
		//(if there was a variable2 not compatible, there would remain a variable2 at the end)

		Set<Symbol> remainingVariables1 = variableTypes1.keySet();
		// The check methods remove matched symbols from these sets, so the fresh pass searches
		// only what the name pass left.
		Set<Symbol> remainingVariables2 = variableTypes2.keySet();

		/**
		 * Check non fresh variables that have the same variable name.
		 */
		if(!checkNonFreshVariables(environment1, environment2, remainingVariables1, remainingVariables2, mappingVariablesEnv1ToEnv2)) {
			return false;
		}

		/**
		 * Match fresh variables against the remaining compatible variables.
		 */
		if(!checkFreshVariables(environment1, environment2, remainingVariables1, remainingVariables2, mappingVariablesEnv1ToEnv2)) {
			return false;
		}

		return true;
	}

	/**
	 * Pairs every non-fresh variable with the identically named symbol in the second table, and
	 * fails at once on a missing symbol or unequal type. Fresh variables are skipped here and stay
	 * in the set for the next pass.
	 */
	private boolean checkNonFreshVariables(
			SymbolTable<Type> environment1, 
			SymbolTable<Type> environment2,
			Set<Symbol> remainingVariables1, 
			Set<Symbol> remainingVariables2,
			Map<Symbol, Symbol> mappingVariablesEnv1ToEnv2) {
		Iterator<Symbol> remainingVariables1Iterator = remainingVariables1.iterator();
		while(remainingVariables1Iterator.hasNext()) {
			Symbol variable1 = remainingVariables1Iterator.next();

			if(!variable1.isFresh()) {
				Type environment1Type = environment1.get(variable1);
				
				if(!environment2.contains(variable1)) {
					return false;
				}
				Type environment2Type = environment2.get(variable1);

				if(!compareTypes(environment1Type, environment2Type, environment1, environment2, mappingVariablesEnv1ToEnv2)) {
					return false;
				}

				// Removing through the iterator keeps the walk over the set valid; the same symbol
				// leaves the second set because it is now matched.
				remainingVariables1Iterator.remove();
				remainingVariables2.remove(variable1);
			}
		}

		return true;
	}

	/**
	 * For each fresh first variable, tries remaining second variables that SymbolComparatorUtils
	 * accepts under the current mapping and whose type compares equal with the trial pairing
	 * added. It succeeds only if both sets end empty, meaning every variable found a partner.
	 */
	private boolean checkFreshVariables(
			SymbolTable<Type> environment1, 
			SymbolTable<Type> environment2,
			Set<Symbol> remainingVariables1, 
			Set<Symbol> remainingVariables2,
			Map<Symbol, Symbol> mappingVariablesEnv1ToEnv2) {

		Iterator<Symbol> remainingVariables1Iterator = remainingVariables1.iterator();
		while(remainingVariables1Iterator.hasNext()) {
			Symbol variable1 = remainingVariables1Iterator.next();

			if(variable1.isFresh()) {
				Iterator<Symbol> remainingVariables2Iterator = remainingVariables2.iterator();
				while(remainingVariables2Iterator.hasNext()) {
					Symbol variable2 = remainingVariables2Iterator.next();

					if(symbolComparatorUtils.areVariablesCompatible(variable1, variable2, mappingVariablesEnv1ToEnv2)) {
						// The trial pairing goes into a copy, so a candidate whose type fails
						// leaves the mapping unchanged. On success the copy becomes the mapping
						// for the later candidates in this call.
						Map<Symbol, Symbol> newMappingVariablesEnv1ToEnv2 = new HashMap<>(mappingVariablesEnv1ToEnv2);
						newMappingVariablesEnv1ToEnv2.put(variable1, variable2);
						Type environment1Type = environment1.get(variable1);
						Type environment2Type = environment2.get(variable2);

						if(compareTypes(environment1Type, environment2Type, environment1, environment2, newMappingVariablesEnv1ToEnv2)) {
							mappingVariablesEnv1ToEnv2 = newMappingVariablesEnv1ToEnv2;

							remainingVariables1Iterator.remove();
							remainingVariables2Iterator.remove();
						}
					}
				}
			}
		}

		if(remainingVariables1.isEmpty() && remainingVariables2.isEmpty()) {
			return true;
		} else {
			return false;
		}

	}


	/**
	 * A null first type matches only a null second type; otherwise the pair goes to
	 * TypeComparator.
	 */
	private boolean compareTypes(Type type1, Type type2, SymbolTable<Type> environment1, SymbolTable<Type> environment2,
			Map<Symbol, Symbol> mappingVariablesEnv1ToEnv2) {
		return type1 != null ?
				typeComparator.equals(type1, type2, environment1, environment2, mappingVariablesEnv1ToEnv2) :
					type2 == null;
	}
}
