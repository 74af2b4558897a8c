/*
 * Translates a URI template expansion into Z3 string logic. visitExpand first evaluates the
 * dictionary expression through the parent generator. An inner visitor then walks the template's
 * fragments: literals become string constants, and operator-free expressions become per-variable
 * lookups in that dictionary. The pieces are joined after a leading "/" and wrapped as a string
 * value. Expressions that carry any operator are logged and rejected with
 * UnsupportedOperationException.
 */
package rsl.smt.z3.generator;

import com.microsoft.z3.Expr;
import com.microsoft.z3.SeqExpr;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rsl.ast.entity.expression.binary.Expand;
import rsl.ast.entity.uritemplate.UriTemplate;
import rsl.ast.entity.uritemplate.UriTemplateExpression;
import rsl.ast.entity.uritemplate.UriTemplateFragment;
import rsl.ast.entity.uritemplate.UriTemplateLiteral;
import rsl.ast.entity.uritemplate.UriTemplateVarSpec;
import rsl.ast.visitor.AbstractASTVisitor;
import rsl.smt.z3.generator.uritemplate.SimpleStringExpander;
import rsl.smt.z3.generator.uritemplate.UriTemplateVariableExpander;

/**
 * Class in charge of generating all Z3 URI Template logic based on the Abstract Syntax Tree of the
 * RSL code.
 */
public class UriTemplateGenerator extends AbstractSubGenerator {
    /**
     * Shared by every instance, and read by the nested visitor when it reports an unsupported
     * operator.
     */
    private static final Logger logger = LoggerFactory.getLogger("URI Template Z3 Generator");

    UriTemplateGenerator(Generator generator) {
        super(generator);
    }

    /**
     * InternalExpandGenerator
     * <p>
     * Class in charge of generating Z3 code for Uri Template Expand Expressions
     */
    private static class InternalExpandGenerator extends AbstractASTVisitor<SeqExpr> {

        private Generator generator;
        /**
         * Z3 expression for the already evaluated dictionary, so every variable in one template is
         * looked up in the same value.
         */
        private Expr dictionary;

        private InternalExpandGenerator(Generator generator, Expr dictionary) {
            this.generator = generator;
            this.dictionary = dictionary;
        }

        @Override
        public SeqExpr visitUriTemplate(UriTemplate uriTemplate) {
            // One extra slot holds the leading "/"; for example, two fragments give three pieces:
            // "/", the first fragment, then the second.
            SeqExpr[] strings = new SeqExpr[1 + uriTemplate.getFragments().length];
            strings[0] = generator.context.mkString("/");
            int index = 1;
            for (UriTemplateFragment fragment : uriTemplate.getFragments()) {
                strings[index] = fragment.accept(this);
                ++index;
            }
            return generator.context.mkConcat(strings);
        }

        @Override
        public SeqExpr visitUriTemplateLiteral(UriTemplateLiteral literal) {
            return generator.context.mkString((literal.getLiteral()));
        }

        @Override
        public SeqExpr visitUriTemplateExpression(UriTemplateExpression expression) {
            if (expression.getOperator() == null) {
                // A new expander is made for each expression, and each variable name becomes a Z3
                // string key passed with the dictionary.
                UriTemplateVariableExpander expander = new SimpleStringExpander(generator);
                SeqExpr[] strings = new SeqExpr[expression.getVarSpecs().length];
                int index = 0;
                for (UriTemplateVarSpec varSpec : expression.getVarSpecs()) {
                    String key = varSpec.getVariable();
                    Expr keyExpr = generator.context.mkString(key);
                    strings[index++] = expander.handle(this.dictionary, keyExpr);
                }
                // Zero variable specs give the empty string, and one returns its piece as is; only
                // two or more are concatenated.
                if (strings.length == 0) {
                    return generator.context.mkString("");
                } else if (strings.length == 1) {
                    return strings[0];
                } else {
                    return generator.context.mkConcat(strings);
                }
            } else {
                // Every non-null operator ends up here, so only plain {var} expansions can be
                // encoded.
                String error = "URI Template expression operator not supported in Z3: "
                        + expression.getOperator();
                UriTemplateGenerator.logger.error(error);
                throw new UnsupportedOperationException(error);
            }
        }
    }

    /**
     * Compiles uri template expansion into string logic of Z3.
     *
     * @param expand expand AST fragment.
     * @return a string expression.
     * @throws UnsupportedOperationException if the template uses an expression operator.
     */
    @Override
    public Expr visitExpand(Expand expand) {
        UriTemplate uriTemplate = expand.getUriTemplate();
        // The dictionary is evaluated once, before the template walk, and shared by all fragments.
        Expr dictionary = expand.getDictionary().accept(generator);
        // The raw sequence is wrapped with the same string value constructor used for string
        // literals.
        return generator.createStringValueExpr(
                new InternalExpandGenerator(generator, dictionary).visitUriTemplate(uriTemplate));
    }
}
