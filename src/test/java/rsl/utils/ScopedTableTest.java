/*
 * Tests the scoped SymbolTable beneath Environment. A second putUnsafe for a key already bound in
 * the current scope is rejected as a duplicate without replacing the visible binding. Equality of
 * tables depends on both their bindings and their scope structure.
 */
package rsl.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import java.util.Map;

import org.junit.jupiter.api.Test;

import rsl.types.IntegerType;
import rsl.types.StringType;
import rsl.types.Type;
import rsl.utils.symbolTable.Symbol;
import rsl.utils.symbolTable.SymbolTable;
import rsl.validation.environment.Environment;

/**
 * The scoped table under the typing environment: duplicates are found in the current scope, and
 * tables compare by their bindings.
 */
class ScopedTableTest {

    @Test
    void aKeyBoundTwiceInAScopeIsADuplicateAndTablesWithOtherKeysDiffer() {
        Symbol x = Symbol.symbol("x");
        Environment environment = new Environment();
        environment.beginScope();
        environment.put(x, IntegerType.DEFAULT);
        environment.put(x, StringType.DEFAULT);

        // The preemptive timeout turns a duplicate check that never returns into a test failure
        // instead of a hung run.
        assertEquals(Environment.PutResultType.ERROR_DUPLICATED_VARIABLE, assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> environment.putUnsafe(x, IntegerType.DEFAULT)));
        // The rejected putUnsafe leaves the String type from the second put as the visible binding
        // of x.
        assertEquals(StringType.DEFAULT, environment.get(x));

        SymbolTable<Type> withX = new SymbolTable<>(Map.of(x, IntegerType.DEFAULT));
        // Tables whose only bindings differ in their key are not equal.
        assertNotEquals(withX, new SymbolTable<>(Map.of(Symbol.symbol("y"), IntegerType.DEFAULT)));
        SymbolTable<Type> inScope = new SymbolTable<>();
        inScope.beginScope();
        // Opening an empty scope is enough to make a table unequal to a fresh one, so equality
        // also depends on scope structure.
        assertNotEquals(inScope, new SymbolTable<Type>());
    }
}
