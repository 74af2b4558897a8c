/*
 * Reads full.rspec and codes.rspec through SpecificationFactory and queries the resulting AST.
 * SpecificationHelper finds assertions by exact alias or by a pattern that must match the whole
 * alias, and AssertionHelper derives the response code an assertion expects.
 * ResourceCreatorsRetriever walks the EMF model for the axioms that create a given resource type.
 * The factory's pointer deletion then clears the links from AST nodes to their EMF objects. The
 * private helpers map aliases to codes, assertions to alias lists, and count the remaining model
 * pointers by walking the tree recursively.
 */
package rsl.specification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static rsl.factory.SpecificationFactoryTest.resource;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.assertion.Assertion;
import rsl.ast.entity.specification.Specification;
import rsl.ast.helper.AssertionHelper;
import rsl.ast.helper.SpecificationHelper;
import rsl.factory.SpecificationFactory;
import rsl.restSpecificationLanguage.RSpec;
import rsl.specification.resources.ResourceCreatorsRetriever;

/**
 * A read specification is queried by alias, for the response code an assertion expects and for
 * the axioms that create a resource type; its model pointers can be dropped afterwards.
 */
class SpecificationQueryTest {

    @Test
    void findsAssertionsByAliasAndTheResponseCodesTheyExpect() {
        Specification specification = SpecificationFactory.getInstance().readSpecification(resource("full.rspec"), false);

        assertEquals("getUser", SpecificationHelper.getAssertionByAlias(specification, "getUser").getAlias());
        // Lookup is exact, so a prefix such as "get" finds nothing and returns null.
        assertNull(SpecificationHelper.getAssertionByAlias(specification, "get"));
        // The pattern must match the whole alias; imported assertions are searched too.
        assertEquals(List.of("getUser", "listItems"), aliases(SpecificationHelper.getAssertionsByAliasPattern(specification, Pattern.compile("(get|list)\\w+"))));
        // "User" occurs only inside aliases and never matches a whole one, so the result is empty.
        assertTrue(SpecificationHelper.getAssertionsByAliasPattern(specification, Pattern.compile("User")).isEmpty());

        assertEquals(200, responseCode(specification, "getUser"));
        assertEquals(201, responseCode(specification, "createItem"));
        // -1 stands for an assertion from which no single expected code is derived, as here for
        // putUser and below for "either".
        assertEquals(-1, responseCode(specification, "putUser"));

        Specification codes = SpecificationFactory.getInstance().readSpecification(resource("codes.rspec"), false);
        assertEquals(201, responseCode(codes, "required"));
        assertEquals(-1, responseCode(codes, "either"));
    }

    @Test
    void findsTheAxiomsThatCreateAResourceType() {
        RSpec specification = (RSpec) SpecificationFactory.getInstance().readSpecification(resource("full.rspec"), false).getOriginalEObject();

        // Only the second axiom of full.rspec creates a User, and the retriever returns exactly
        // that EMF axiom object.
        assertEquals(List.of(specification.getAxioms().get(1)), new ResourceCreatorsRetriever("User").doSwitch(specification));
        // Order is only depended on, never created.
        assertTrue(new ResourceCreatorsRetriever("Order").doSwitch(specification).isEmpty());
    }

    @Test
    void dropsEveryModelPointerOfTheSpecificationsRead() {
        Specification specification = SpecificationFactory.getInstance().readSpecification(resource("full.rspec"), false);
        assertTrue(countModelPointers(specification) > 0);

        // The call takes no specification, so it acts through the factory singleton on the
        // specifications it has read, and this one must be among them for the count to fall.
        SpecificationFactory.getInstance().deleteAllOriginalEObjectPointersFromExistingSpecifications();

        assertEquals(0, countModelPointers(specification));
    }

    private static int responseCode(Specification specification, String alias) {
        // Composes the two lookups, so the alias must name an assertion for a code other than the
        // -1 case to come back.
        return AssertionHelper.getAssertionExpectedResponseCode(SpecificationHelper.getAssertionByAlias(specification, alias));
    }

    private static List<String> aliases(List<Assertion> assertions) {
        return assertions.stream().map(Assertion::getAlias).collect(Collectors.toList());
    }

    private static int countModelPointers(ASTEntity entity) {
        // Counts one for this node if it still points to its EMF object, then adds the counts of
        // all children. A root and two children that all keep pointers give 3.
        return (entity.getOriginalEObject() == null ? 0 : 1)
                + Arrays.stream(entity.getChildren()).mapToInt(SpecificationQueryTest::countModelPointers).sum();
    }
}
