/*
 * Unit tests that pin down how values behave. Objects compare without regard to property order,
 * while arrays compare in order. A URI equals a string with the same text, and a resource compares
 * by its type and id. Values render through the pretty printer, the literal converter and the data
 * converter, and header text is typed as an integer, a URI or a string. Symbol tables clone
 * deeply, and both scoped containers drop what a scope added.
 */
package rsl.values;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.printer.PrettyPrinter;
import rsl.emf.ECoreUtils;
import rsl.entities.Resource;
import rsl.http.values.HeaderFieldValueToValueConverter;
import rsl.types.ResourceType;
import rsl.utils.ScopedList;
import rsl.utils.symbolTable.Symbol;
import rsl.utils.symbolTable.SymbolTable;
import rsl.values.helper.ValueToDataConverter;
import rsl.values.helper.ValueToLiteralConverter;
import rsl.values.traversal.TraversalPath;

/**
 * Values compare by content, print as literals and copy deeply; the scoped containers that hold
 * them drop what a scope added.
 */
class ValueTest {

    @Test
    void valuesCompareByContent() {
        ObjectValue ab = new ObjectValue();
        ab.addProperty("a", new IntegerValue(1));
        ab.addProperty("b", new StringValue("x"));
        ObjectValue ba = new ObjectValue(new String[] {"b", "a"}, new Value[] {new StringValue("x"), new IntegerValue(1)});
        assertEquals(ab, ba);
        assertEquals(ab.hashCode(), ba.hashCode());

        // Arrays keep order, so [1, 2] and [2, 1] must differ.
        assertNotEquals(new ArrayValue(new IntegerValue(1), new IntegerValue(2)),
                new ArrayValue(new IntegerValue(2), new IntegerValue(1)));
        // Equality also checks the kind of value: integer 1 is not the text "1".
        assertNotEquals(new IntegerValue(1), new StringValue("1"));
        assertNotEquals(new NullValue(), new UndefinedValue());

        // A URI is the string with the same text, both ways.
        assertEquals(new StringValue("http://a/b"), new UriValue(URI.create("http://a/b")));
        assertEquals(new UriValue("http://a/b"), new StringValue("http://a/b"));

        // A resource value is its resource's id and type, as in the SMT theory.
        ResourceType user = new ResourceType(Symbol.symbol("User"));
        Resource stored = new Resource(user, 7);
        stored.addIdentifier(URI.create("/users/7"));
        // The stored resource carries an extra identifier, yet it still equals a fresh resource of
        // the same type with id 7, so identifiers play no part in equality.
        assertEquals(new ResourceValue(stored), new ResourceValue(new Resource(user, 7)));
        assertNotEquals(new ResourceValue(stored), new ResourceValue(new Resource(new ResourceType(Symbol.symbol("Post")), 7)));
    }

    @Test
    void valuesPrintAsLiterals() {
        ObjectValue object = new ObjectValue();
        object.addProperty("name", new StringValue("say \"hi\"\n"));
        object.addProperty("tags", new ArrayValue(new IntegerValue(-1), new BooleanValue(true), new NullValue()));
        object.addProperty("empty", new ObjectValue());

        // Quotes and the newline come out escaped, properties keep insertion order (name, tags,
        // empty), and an empty object prints as {}.
        assertEquals("{name: \"say \\\"hi\\\"\\n\", tags: [-1, true, null], empty: {}}",
                new ValueExpression(object).accept(PrettyPrinter.getInstance()));
        // A URI value prints quoted, like a string literal.
        assertEquals("\"http://a\"", new UriValue("http://a").toString());

        TraversalPath path = new TraversalPath.Builder().property("items").child(2).property("id").build();
        // Property steps print with a leading dot and child indexes in brackets, and paths built
        // from the same steps are equal.
        assertEquals(".items[2].id", path.toString());
        assertEquals(path, new TraversalPath.Builder().property("items").child(2).property("id").build());
        assertNotEquals(path, new TraversalPath.Builder().property("items").child(3).property("id").build());
    }

    @Test
    void valuesConvertToDataAndLiteralsAndHeaderFieldsToValues() {
        ObjectValue object = new ObjectValue();
        object.addProperty("id", new IntegerValue(7));
        object.addProperty("tags", new ArrayValue(new StringValue("a"), new NullValue()));
        object.addProperty("link", new UriValue("http://a/b"));
        object.addProperty("ok", new BooleanValue(true));

        // Map.of rejects null elements, so the list holding null is built with Arrays.asList; the
        // URI comes out as its plain text.
        assertEquals(Map.of("id", 7, "tags", Arrays.asList("a", null), "link", "http://a/b", "ok", true),
                object.accept(new ValueToDataConverter()));
        assertEquals("{ id: 7, tags: [\"a\", null], link: \"http://a/b\", ok: true }",
                ECoreUtils.toString(object.accept(new ValueToLiteralConverter())));
        // Undefined has no literal form, and the converter still throws when it sits inside an
        // array.
        assertThrows(IllegalArgumentException.class, () -> new ArrayValue(new UndefinedValue()).accept(new ValueToLiteralConverter()));

        // An integer is tried first, then a URI; text that is neither stays a string.
        HeaderFieldValueToValueConverter header = new HeaderFieldValueToValueConverter();
        assertEquals(new IntegerValue(42), header.toValue("42"));
        assertInstanceOf(UriValue.class, header.toValue("/pets/42?page=1"));
        assertEquals(StringValue.class, header.toValue("no cache").getClass());
    }

    @Test
    void copiesOfATableShareNoMutableValue() {
        ObjectValue inner = new ObjectValue();
        inner.addProperty("a", new IntegerValue(1));
        Symbol x = Symbol.symbol("x");
        SymbolTable<Value> table = new SymbolTable<>();
        table.put(x, new ArrayValue(inner));

        SymbolTable<Value> copy = table.clone();
        // Right after cloning, the copy's entry still equals the original's.
        assertEquals(table.get(x), copy.get(x));

        ((ObjectValue) ((ArrayValue) copy.get(x)).getChild(0)).addProperty("b", new IntegerValue(2));
        assertFalse(inner.hasProperty("b"));
        assertNotEquals(table.get(x), copy.get(x));
    }

    @Test
    void scopesDropWhatTheyAdded() {
        Symbol x = Symbol.symbol("x");
        Symbol y = Symbol.symbol("y");
        SymbolTable<Value> table = new SymbolTable<>();
        table.put(x, new IntegerValue(1));
        table.beginScope();
        table.put(x, new IntegerValue(2));
        table.put(y, new IntegerValue(3));
        // Inside the scope the new x shadows the outer one.
        assertEquals(new IntegerValue(2), table.get(x));
        table.endScope();
        // Ending the scope brings back x = 1 and removes y, which was only bound inside it.
        assertEquals(new IntegerValue(1), table.get(x));
        assertFalse(table.contains(y));

        ScopedList<Value> list = new ScopedList<>();
        list.add(new IntegerValue(1));
        // runInScope hands back the lambda's result; both elements added inside it, including the
        // one from addAll, are gone afterwards.
        boolean seenInScope = list.runInScope(() -> {
            list.add(new IntegerValue(2));
            list.addAll(Collections.singletonList(new IntegerValue(3)));
            return list.contains(new IntegerValue(2));
        });
        assertTrue(seenInScope);
        List<Value> left = new ArrayList<>();
        list.forEach(left::add);
        assertEquals(Collections.singletonList(new IntegerValue(1)), left);

        // Clearing inside a scope empties the list, and ending the scope then removes nothing more.
        list.beginScope();
        list.clear();
        list.endScope();
        assertFalse(list.iterator().hasNext());
    }
}
