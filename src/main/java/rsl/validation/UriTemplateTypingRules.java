/*
 * Computes the object type of the variables a URI template binds. Each literal fragment
 * contributes EmptyObjectType and each expression contributes the types of its variable specs; the
 * results are combined as an intersection starting from EmptyObjectType. Typed variables are
 * recorded across every template visited by one instance, and a second declaration of the same
 * name stops typing with an empty result. An empty Optional from any fragment makes the whole
 * template untyped.
 */
package rsl.validation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.emf.ecore.resource.Resource;

import rsl.ast.entity.type.ASTType;
import rsl.ast.entity.uritemplate.UriTemplate;
import rsl.ast.entity.uritemplate.UriTemplateExpression;
import rsl.ast.entity.uritemplate.UriTemplateFragment;
import rsl.ast.entity.uritemplate.UriTemplateLiteral;
import rsl.ast.entity.uritemplate.UriTemplateVarSpec;
import rsl.types.AnyType;
import rsl.types.EmptyObjectType;
import rsl.types.ObjectType;
import rsl.types.Type;
import rsl.types.helper.TypeHelper;
import rsl.validation.environment.Environment;

public class UriTemplateTypingRules extends AbstractValidatorVisitor<Optional<Type>> {
    private TypeHelper typeHelper;
    /**
     * Declared type of each typed variable seen so far; it is never cleared, so it spans every
     * template this instance visits.
     */
    private Map<String,Type> varTypes;

    public UriTemplateTypingRules(RestSpecificationLanguageValidatorWithResults validator, Resource resource, Environment environment) {
        super(validator, resource, environment);

        this.typeHelper = new TypeHelper();
        this.varTypes = new HashMap<>();
    }

    @Override
    public Optional<Type> visitUriTemplate(UriTemplate uriTemplate) {
        // No template means no variables, typed as the empty object.
        if(uriTemplate == null) {
            return Optional.of(EmptyObjectType.DEFAULT);
        }
        List<Type> fragmentTypes = new ArrayList<Type>();
        for(UriTemplateFragment fragment: uriTemplate.getFragments()) {
            Optional<Type> maybeType = fragment.accept(this);

            // The first fragment without a type ends the loop, and later fragments are not
            // visited.
            if(!maybeType.isPresent()) {
                return Optional.empty();
            } else {
                fragmentTypes.add(maybeType.get());
            }
        }

        // Example: a literal, an expression with id typed integer, and a ? expression with page
        // typed integer give the intersection of EmptyObjectType with EmptyObjectType, a required
        // id of integer, and an optional page of integer.
        return Optional.of(this.typeHelper.createIntersectionType(EmptyObjectType.DEFAULT, fragmentTypes));
    }

    @Override
    public Optional<Type> visitUriTemplateLiteral(UriTemplateLiteral literal) {
        return Optional.of(EmptyObjectType.DEFAULT);
    }

    @Override
    public Optional<Type> visitUriTemplateExpression(UriTemplateExpression expression) {
        String operator = expression.getOperator();
        return createVariableSpecsType(expression.getVarSpecs(), isOptionalOperator(operator));
    }

    private Optional<Type> createVariableSpecsType(UriTemplateVarSpec[] variableSpecs, boolean optional) {
        List<Type> objectTypes = new ArrayList<Type>();

        for(UriTemplateVarSpec variableSpec: variableSpecs) {
            String variableName = variableSpec.getVariable();
            Optional<ASTType> maybeType = variableSpec.getType();
            if(maybeType.isPresent()) {
                Type type = maybeType.get().getType();
                // A repeated typed name yields a warning when the types match and an error when
                // they differ; either way the whole spec list yields no type.
                if(this.varTypes.containsKey(variableName)) {
                    if(this.varTypes.get(variableName).equals(type)) {
                        this.warning("Two variables declared with the same type", variableSpec.getOriginalEObject());
                    } else {
                        this.error("Two variables declared with different types", variableSpec.getOriginalEObject());
                    }
                    return Optional.empty();
                }
                // Under ? the field is an optional object type built by TypeHelper; otherwise it
                // is a required field.
                if(optional) {
                    objectTypes.add(this.typeHelper.createOptionalObjectType(variableName, type));
                } else {
                    objectTypes.add(new ObjectType(variableName, type));
                }
                this.varTypes.put(variableName, type);
            } else if(optional) {
                objectTypes.add(ObjectType.DEFAULT);
            }
            else {
                objectTypes.add(new ObjectType(variableName, AnyType.DEFAULT));
            }
        }

        return Optional.of(this.typeHelper.createIntersectionType(EmptyObjectType.DEFAULT, objectTypes));
    }

    private boolean isOptionalOperator(String operator) {
        // Only the exact string ? counts as optional; null or any other operator is treated as
        // required.
        if(operator != null && operator.equals("?")) {
            return true;
        } else {
            return false;
        }
    }
}
