/*
 * Maps symbols to the types of program variables on top of a scoped symbol table, starting from
 * the entries of a table of global variables. Variables can be added in three ways: the plain
 * override, a checked put that first requires the type to be well formed, and putUnsafe, which
 * only rejects a symbol already in the scope entries. The checked forms log their failures and
 * report them as a PutResultType value.
 */
package rsl.validation.environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rsl.types.Type;
import rsl.utils.symbolTable.Symbol;
import rsl.utils.symbolTable.SymbolTable;
import rsl.validation.checking.ExpressionCheckingTypingRules;

public class Environment extends SymbolTable<Type> {
  
  public static enum PutResultType {
    SUCCESS,
    ERROR_TYPE_NOT_WELL_FORMED,
    ERROR_DUPLICATED_VARIABLE
  }
  
  private Logger logger = LoggerFactory.getLogger("Environment");
  
  public Environment() {
    this(new SymbolTable<>());
  }
  
  public Environment(SymbolTable<Type> globalVariableTypes) {
    super(globalVariableTypes.getEntries());
  }
  
  @Override
  public void put(Symbol symbol, Type type) {
    super.put(symbol, type);
  }

  public PutResultType put(
      Symbol symbol, Type type, ExpressionCheckingTypingRules expressionCheckingTypingRules) {
    // Well-formedness is judged in this environment with the given checker; on failure nothing is
    // added.
    if (!type.isWellFormed(this, expressionCheckingTypingRules)) {
      String error = "Type " + type + " is not well formed";
      logger.error(error);
      return PutResultType.ERROR_TYPE_NOT_WELL_FORMED;
    }
    return putUnsafe(symbol, type);
  }

  public PutResultType putUnsafe(Symbol symbol, Type type) {
    // Duplicates are looked up in getScopeEntries(), and on a duplicate the existing entry is kept
    // and an error result is returned.
    if (getScopeEntries().keySet().contains(symbol)) {
      String error = "Environment already contains symbol " + symbol;
      logger.error(error);
      return PutResultType.ERROR_DUPLICATED_VARIABLE;
    }
    super.put(symbol, type);
    return PutResultType.SUCCESS;
  }
}
