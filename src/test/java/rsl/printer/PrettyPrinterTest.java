/*
 * Checks that the EMF-based PrettyPrinter turns parsed model objects back into specification text,
 * and that nodes built by hand print their unset parts as "null". The first test reads full.rspec
 * through SpecificationFactory and unwraps the EMF RSpec behind the result. It then prints an
 * axiom, a context, quantified conditions and a refinement type declaration, and compares the text
 * or fragments of it. The second test builds an array type and a regex concatenation through the
 * generated factory and compares their whole printed strings.
 */
package rsl.printer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import rsl.factory.SpecificationFactory;
import rsl.factory.SpecificationFactoryTest;
import rsl.restSpecificationLanguage.ArrayType;
import rsl.restSpecificationLanguage.Axiom;
import rsl.restSpecificationLanguage.RSpec;
import rsl.restSpecificationLanguage.RegexConcatenation;
import rsl.restSpecificationLanguage.RegexUnescapedCharacter;
import rsl.restSpecificationLanguage.RestSpecificationLanguageFactory;

/**
 * The EMF printer, which rsl.emf.ECoreUtils.toString uses for model objects without source text,
 * prints a parsed specification's axioms and types back out.
 */
class PrettyPrinterTest {

    @Test
    void printsAxiomBlocksContextsQuantifiersRelationsAndRefinements() {
        // readSpecification returns the wrapped specification, and getOriginalEObject yields the
        // EMF model that the printer's doSwitch walks.
        RSpec specification = (RSpec) SpecificationFactory.getInstance()
                .readSpecification(SpecificationFactoryTest.resource("full.rspec"), false).getOriginalEObject();
        List<Axiom> axioms = specification.getAxioms();
        // Expected text is assembled with the platform line separator, so the assertions hold on
        // any operating system only if the printer emits that same separator.
        String n = System.lineSeparator();

        String first = new PrettyPrinter().doSwitch(axioms.get(0));
        // Only the start of the first axiom is checked: its block, then the request line with its
        // alias, then the opening of the deeply parenthesised condition. The printed text is
        // passed as the failure message.
        assertTrue(first.startsWith("{" + n + "\ttrue" + n + "}" + n + "\tGET /users/{id}/profile [alias getUser]" + n
                + "{" + n + "\t((((((response.code) == 200) && "), first);

        // A context prints between # markers, with each entry on its own tab-indented line.
        assertEquals("#\t\"getUser\";" + n + "\t(((request.body).name) != greeting) -> \"getUser\"" + n + "#",
                new PrettyPrinter().doSwitch(axioms.get(1).getContext()));

        String precondition = new PrettyPrinter().doSwitch(axioms.get(2).getPrecondition());
        // Quantifiers print as the keyword, the variable, its type, a range keyword (of, ofall or
        // ofsome) and the range, followed by " . " and a line break.
        assertTrue(precondition.contains("(exists d : {name: string} of u . " + n), precondition);
        String postcondition = new PrettyPrinter().doSwitch(axioms.get(2).getPostcondition());
        assertTrue(postcondition.contains("(forall x : Person ofall User . " + n), postcondition);
        assertTrue(postcondition.contains("(exists y : Person ofsome User . " + n), postcondition);
        // Relation forms such as ofsome and ofall print with their binder and type, then two tabs
        // before the parenthesised condition.
        assertTrue(postcondition.contains("((response.body) ofsome r : User\t\t(resourceId(r) == 1))"), postcondition);
        assertTrue(postcondition.contains("((response.body) ofall s : Order\t\t(s in Order))"), postcondition);

        // The second type declaration is a refinement, printed as Name = (variable : base where
        // condition).
        assertEquals("Age = (a : natural where (a <= 150))",
                new PrettyPrinter().doSwitch(specification.getTypeDeclarations().get(1)));
    }

    @Test
    void aBuiltNodeWithoutTextPrintsAsNullInsteadOfRecursing() {
        RestSpecificationLanguageFactory factory = RestSpecificationLanguageFactory.eINSTANCE;
        ArrayType array = factory.createArrayType();
        array.setChildType(factory.createBooleanType());
        // The child type is set but prints as "null" because it has no source text; the array
        // suffix is still appended.
        assertEquals("null[]", new PrettyPrinter().doSwitch(array));

        RegexUnescapedCharacter a = factory.createRegexUnescapedCharacter();
        a.setCharacter("a");
        RegexConcatenation concatenation = factory.createRegexConcatenation();
        concatenation.getTerms().add(a);
        // This second character never has its character set, so the concatenation prints it as
        // (null) after the plain "a".
        concatenation.getTerms().add(factory.createRegexUnescapedCharacter());
        assertEquals("a(null)", new PrettyPrinter().doSwitch(concatenation));
    }
}
