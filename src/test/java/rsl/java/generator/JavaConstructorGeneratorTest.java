package rsl.java.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;

import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ObjectPropertyAccess;
import rsl.ast.entity.expression.Predicate;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.Quantifier;
import rsl.ast.entity.expression.Unary;
import rsl.ast.entity.expression.binary.Equality;
import rsl.ast.entity.expression.binary.Expand;
import rsl.ast.entity.expression.binary.InType;
import rsl.ast.entity.expression.binary.Matches;
import rsl.ast.entity.expression.binary.Relational;
import rsl.ast.entity.expression.value.ArrayValueExpression;
import rsl.ast.entity.expression.value.ObjectValueExpression;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.entity.expression.vararg.Conjunction;
import rsl.ast.entity.regex.Regex;
import rsl.ast.entity.regex.RegexConcatenation;
import rsl.ast.entity.regex.RegexExpression;
import rsl.ast.entity.regex.atom.RegexAtomCharacterSet;
import rsl.ast.entity.regex.atom.RegexAtomEscapedCharacter;
import rsl.ast.entity.regex.characterset.RegexCharacterSetAtom;
import rsl.ast.entity.regex.characterset.RegexCharacterSetAtomCharacter;
import rsl.ast.entity.regex.term.quantifier.RegexKleenePlus;
import rsl.ast.entity.type.ASTType;
import rsl.ast.entity.uritemplate.UriTemplate;
import rsl.ast.entity.uritemplate.UriTemplateExpression;
import rsl.ast.entity.uritemplate.UriTemplateFragment;
import rsl.ast.entity.uritemplate.UriTemplateLiteral;
import rsl.ast.entity.uritemplate.UriTemplateVarSpec;
import rsl.entities.Representation;
import rsl.entities.Resource;
import rsl.mime.MimeType;
import rsl.types.ArrayType;
import rsl.types.IntegerType;
import rsl.types.ObjectType;
import rsl.types.RefinementType;
import rsl.types.ResourceType;
import rsl.types.StringType;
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
        Path dir = Files.createTempDirectory("generated");
        StringBuilder source = new StringBuilder();
        Arrays.stream(IMPORTED_PACKAGES).forEach(it -> source.append("import ").append(it).append(".*;\n"));
        source.append("public class Generated {\n  public static Object build() throws Exception {\n    return ")
                .append(code).append(";\n  }\n}\n");
        Path file = dir.resolve("Generated.java");
        Files.write(file, source.toString().getBytes("UTF-8"));

        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        int status = compiler.run(null, null, errors,
                "-proc:none", "-cp", System.getProperty("java.class.path"), "-d", dir.toString(), file.toString());
        assertEquals(0, status, () -> errors + "\n" + source);

        try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL()},
                JavaConstructorGeneratorTest.class.getClassLoader())) {
            return loader.loadClass("Generated").getMethod("build").invoke(null);
        }
    }

    private static Object roundTrip(Object object) throws Exception {
        return build(new JavaConstructorGenerator().generate(object));
    }

    private static Expression ref(String name) {
        return new ProgramVariableRef(Symbol.symbol(name));
    }

    private static Expression num(int value) {
        return new ValueExpression(new IntegerValue(value));
    }

    /** {v : Integer | v > 0} */
    private static Type positive() {
        return new RefinementType(Symbol.symbol("v"), IntegerType.DEFAULT,
                new Relational(Relational.Type.GREATER_THAN, ref("v"), num(0)));
    }

    @Test
    void generatedCodeRebuildsAnExpression() throws Exception {
        Map<String, Expression> dictionary = new LinkedHashMap<>();
        dictionary.put("id", new ObjectPropertyAccess(ref("x"), "id"));
        UriTemplate template = new UriTemplate(new UriTemplateFragment[] {
                new UriTemplateLiteral("users/"),
                new UriTemplateExpression(null, new UriTemplateVarSpec[] {new UriTemplateVarSpec("id", null)}),
                new UriTemplateExpression("?", new UriTemplateVarSpec[] {
                        new UriTemplateVarSpec("q", new ASTType(StringType.DEFAULT))})});
        Regex regex = new Regex(true, new RegexConcatenation(new RegexExpression[] {
                new RegexKleenePlus(new RegexAtomCharacterSet(true,
                        new RegexCharacterSetAtom[] {new RegexCharacterSetAtomCharacter("a-c")})),
                new RegexAtomEscapedCharacter('.')}), false);

        // forall x : {v : Integer | v > 0} . !(x.id in Integer) && length([x, 1]) == 2
        //     && matches(/^[^a-c]+\./, x.name) && expand(/users/{id}{?q}, {id: x.id}) == x.uri
        Expression expression = new Quantifier(true, Symbol.symbol("x"), new ASTType(positive()), new Conjunction(
                new Unary(Unary.Type.NOT, new InType(new ObjectPropertyAccess(ref("x"), "id"), IntegerType.DEFAULT)),
                new Equality(Equality.Type.EQUAL, new Predicate(Predicate.Operation.LENGTH,
                        new ArrayValueExpression(new Expression[] {ref("x"), num(1)})), num(2)),
                new Matches(regex, new ObjectPropertyAccess(ref("x"), "name")),
                new Equality(Equality.Type.EQUAL, new Expand(template, new ObjectValueExpression(dictionary)),
                        new ObjectPropertyAccess(ref("x"), "uri"))));

        assertEquals(expression, roundTrip(expression));
    }

    @Test
    void generatedCodeRebuildsATypeAndAnObjectValue() throws Exception {
        Type type = new ObjectType("a", new ArrayType(new TypeVariable(Symbol.symbol("T"), positive())));
        assertEquals(type, roundTrip(type));
        Type unresolved = new TypeVariable(Symbol.symbol("U"), null);
        assertEquals(unresolved, roundTrip(unresolved));

        Resource resource = new Resource(new ResourceType(Symbol.symbol("R")), 3);
        resource.addIdentifier(new URI("http://host/r/3"));
        resource.addRepresentation(new Representation(new URI("http://host/r/3"), MimeType.HTTP_HEADER_FIELD_VALUE,
                new StringValue("a \"quoted\" text")));
        ObjectValue value = new ObjectValue();
        value.addProperty("n", new IntegerValue(-1));
        value.addProperty("list", new ArrayValue(new BooleanValue(true), new NullValue()));
        value.addProperty("r", new ResourceValue(resource));

        Object rebuilt = roundTrip(value);
        assertEquals(value, rebuilt);
        assertTrue(rebuilt instanceof ObjectValue);
        assertEquals(resource, ((ResourceValue) ((ObjectValue) rebuilt).getProperty("r")).getResource());
    }
}
