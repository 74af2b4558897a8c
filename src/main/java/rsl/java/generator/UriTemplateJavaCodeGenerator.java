/*
 * Turns URI template AST entities into Java source text. handle visits any ASTEntity with a fresh
 * visitor bound to the given generator, and each visit method passes the entity, a boolean flag
 * and its fields to createJavaCode. A null result from the visitor yields an empty Optional, just
 * as an input that is not an ASTEntity does.
 */
package rsl.java.generator;

import java.util.Optional;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.uritemplate.UriTemplate;
import rsl.ast.entity.uritemplate.UriTemplateExpression;
import rsl.ast.entity.uritemplate.UriTemplateLiteral;
import rsl.ast.entity.uritemplate.UriTemplateVarSpec;
import rsl.ast.visitor.AbstractASTVisitor;

class UriTemplateJavaCodeGenerator implements JavaConstructorGeneratorHandler {

    private static class InternalUriTemplateJavaCodeGenerator
            extends AbstractASTVisitor<String> {

        private JavaConstructorGenerator codeGenerator;

        InternalUriTemplateJavaCodeGenerator(JavaConstructorGenerator codeGenerator) {
            this.codeGenerator = codeGenerator;
        }

        /**
         * The cast to Object passes the fragment collection as one vararg element, so an array
         * result cannot be spread into the varargs.
         */
        @Override
        public String visitUriTemplate(UriTemplate uriTemplate) {
            return codeGenerator.createJavaCode(uriTemplate, true,
                    (Object) uriTemplate.getFragments());
        }

        @Override
        public String visitUriTemplateExpression(UriTemplateExpression expression) {
            return codeGenerator.createJavaCode(expression, true,
                    expression.getOperator(), expression.getVarSpecs());
        }

        @Override
        public String visitUriTemplateLiteral(UriTemplateLiteral literal) {
            return codeGenerator.createJavaCode(literal, false,
                    literal.getLiteral());
        }

        /**
         * An absent type is turned into null, so createJavaCode receives either the type itself or
         * null, never an Optional.
         */
        @Override
        public String visitUriTemplateVarSpec(UriTemplateVarSpec varSpec) {
            return codeGenerator.createJavaCode(varSpec, false,
                    varSpec.getVariable(),
                    !varSpec.getType().isPresent() ? null : varSpec.getType().get());
        }
    }

    @Override
    public Optional<String> handle(JavaConstructorGenerator codeGenerator,
                                   Object object) {
        if (object instanceof ASTEntity) {
            String code = ((ASTEntity) object).accept(new
                    InternalUriTemplateJavaCodeGenerator(codeGenerator));
            return code != null ? Optional.of(code) : Optional.empty();
        }
        return Optional.empty();
    }
}
