/*
 * Plugins expose a name and can register their own types into a type symbol table.
 */
package rsl.plugins;

import rsl.symbolTable.SymbolTable;
import rsl.types.Type;

public interface IPlugin {
	String name();
	
	void registerCustomTypes(SymbolTable<Type> types);
}
