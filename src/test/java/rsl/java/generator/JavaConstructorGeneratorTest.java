/*
 * Round-trips AST nodes, types and values through JavaConstructorGenerator. The generated
 * constructor expression is wrapped in a class source, compiled with the system Java compiler,
 * loaded and run, and the object it returns must equal the original. build does the compiling and
 * running, and roundTrip calls the generator and then build. The tests cover every precondition
 * and postcondition of a parsed specification, then types, escaped characters and a nested value
 * holding a resource.
 */
package rsl.java.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;

import rsl.ast.entity.assertion.Assertion;
import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.binary.Relational;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.entity.regex.atom.RegexAtomEscapedCharacter;
import rsl.ast.entity.specification.Specification;
import rsl.entities.Representation;
import rsl.entities.Resource;
import rsl.factory.SpecificationFactory;
import rsl.factory.SpecificationFactoryTest;
import rsl.mime.MimeType;
import rsl.types.ArrayType;
import rsl.types.IntegerType;
import rsl.types.ObjectType;
import rsl.types.RefinementType;
import rsl.types.ResourceType;
import rsl.types.Type;
import rsl.types.TypeVariable;
import rsl.utils.symbolTable.Symbol;
import rsl.values.ArrayValue;
import rsl.values.BooleanValue;
import rsl.values.IntegerValue;
import rsl.values.NullValue;
import rsl.values.ObjectValue;
import rsl.values.ResourceValue;
import rsl.values.StringValue;

class JavaConstructorGeneratorTest {

    /**
     * Wildcard imports of these packages let the generated code use simple class names.
     */
    private static final String[] IMPORTED_PACKAGES = {
            "java.net", "rsl.ast.entity.expression", "rsl.ast.entity.expression.binary",
            "rsl.ast.entity.expression.value", "rsl.ast.entity.expression.vararg", "rsl.ast.entity.type",
            "rsl.ast.entity.regex", "rsl.ast.entity.regex.atom", "rsl.ast.entity.regex.characterset",
            "rsl.ast.entity.regex.metacharacter", "rsl.ast.entity.regex.term.quantifier",
            "rsl.ast.entity.uritemplate", "rsl.entities", "rsl.mime", "rsl.types", "rsl.utils.symbolTable",
            "rsl.values"};

    /**
     * Compiles the generated source as the body of a method against the test classpath, runs it
     * and returns the object it builds.
     */
    private static Object build(String code) throws Exception {
        // A new temporary directory per call keeps each compiled Generated class apart; the
        // directory is not deleted afterwards.
        Path dir = Files.createTempDirectory("generated");
        StringBuilder source = new StringBuilder();
        Arrays.stream(IMPORTED_PACKAGES).forEach(it -> source.append("import ").append(it).append(".*;\n"));
        // The generated code becomes the return expression of a static build method; throws
        // Exception lets it call constructors that declare checked exceptions.
        source.append("public class Generated {\n  public static Object build() throws Exception {\n    return ")
                .append(code).append(";\n  }\n}\n");
        Path file = dir.resolve("Generated.java");
        Files.write(file, source.toString().getBytes("UTF-8"));

        // Returns null on a runtime without a compiler, in which case the run call below throws
        // NullPointerException.
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        // Annotation processing is off, and the test's own classpath is passed so the rsl classes
        // resolve. A non-zero status fails with the compiler messages and the full source.
        int status = compiler.run(null, null, errors,
                "-proc:none", "-cp", System.getProperty("java.class.path"), "-d", dir.toString(), file.toString());
        assertEquals(0, status, () -> errors + "\n" + source);

        // The test's class loader is the parent, so rsl classes are shared with the test and
        // equals against the originals works. The loader is closed after the call.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL()},
                JavaConstructorGeneratorTest.class.getClassLoader())) {
            // build is static, so it is invoked with a null target.
            return loader.loadClass("Generated").getMethod("build").invoke(null);
        }
    }

    private static Object roundTrip(Object object) throws Exception {
        return build(new JavaConstructorGenerator().generate(object));
    }

    /** {v : Integer | v > 0} */
    private static Type positive() {
        return new RefinementType(Symbol.symbol("v"), IntegerType.DEFAULT,
                new Relational(Relational.Type.GREATER_THAN, new ProgramVariableRef(Symbol.symbol("v")),
                        new ValueExpression(new IntegerValue(0))));
    }

    @Test
    void generatedCodeRebuildsTheExpressionsOfAParsedSpecification() throws Exception {
        Specification specification = SpecificationFactory.getInstance()
                .readSpecification(SpecificationFactoryTest.resource("full.rspec"), false);
        List<Expression> expressions = new ArrayList<>();
        for (Assertion assertion : specification.getAssertions()) {
            expressions.add(assertion.getPrecondition());
            expressions.add(assertion.getPostcondition());
        }
        // All expressions go into one array literal, so a single compilation covers them.
        Object[] rebuilt = (Object[]) build("new Object[] {" + expressions.stream()
                .map(expression -> new JavaConstructorGenerator().generate(expression))
                .collect(Collectors.joining(", ")) + "}");
        // The order of the array matches the order of the list, and each element must equal its
        // original expression.
        assertEquals(expressions, Arrays.asList(rebuilt));
    }

    @Test
    void generatedCodeRebuildsATypeAndAnObjectValue() throws Exception {
        // A nested type: an object with property a holding an array whose elements have the type
        // variable T, bounded by the positive refinement.
        Type type = new ObjectType("a", new ArrayType(new TypeVariable(Symbol.symbol("T"), positive())));
        assertEquals(type, roundTrip(type));
        // A type variable with a null bound must also come back equal.
        Type unresolved = new TypeVariable(Symbol.symbol("U"), null);
        assertEquals(unresolved, roundTrip(unresolved));
        // A backslash and a quote, as a regex escapes them, are written as valid char literals.
        assertEquals(new RegexAtomEscapedCharacter('\\'), roundTrip(new RegexAtomEscapedCharacter('\\')));
        assertEquals(new RegexAtomEscapedCharacter('\''), roundTrip(new RegexAtomEscapedCharacter('\'')));

        Resource resource = new Resource(new ResourceType(Symbol.symbol("R")), 3);
        resource.addIdentifier(new URI("http://host/r/3"));
        resource.addRepresentation(new Representation(new URI("http://host/r/3"), MimeType.HTTP_HEADER_FIELD_VALUE,
                new StringValue("a \"quoted\" text")));
        // The value mixes a negative integer, an array of a boolean and a null, and a resource
        // whose representation holds a string with double quotes, so escaping is exercised.
        ObjectValue value = new ObjectValue();
        value.addProperty("n", new IntegerValue(-1));
        value.addProperty("list", new ArrayValue(new BooleanValue(true), new NullValue()));
        value.addProperty("r", new ResourceValue(resource));

        Object rebuilt = roundTrip(value);
        assertEquals(value, rebuilt);
        assertTrue(rebuilt instanceof ObjectValue);
        // The resource inside the rebuilt value must also equal the original, identifier and
        // representation included.
        assertEquals(resource, ((ResourceValue) ((ObjectValue) rebuilt).getProperty("r")).getResource());
    }
}
