/*
 * Turns a Z3 model's interpretation of variables into the language's runtime values. A constructor
 * either collects the model's constant declarations into a symbol-to-expression map or takes such
 * a map from the caller. toValue(String) looks a variable up, asks the model for its
 * interpretation and passes it to the recursive toValue, which picks the resource, general, object
 * or array reader by the value datatype's constructor name. The object and array readers call back
 * into toValue for their children, sharing one visited set and a depth counter, while a
 * per-instance cache keyed by expression returns earlier results. Function declarations come from
 * the supplied map first and from the model second.
 */
package rsl.smt.z3;

import com.microsoft.z3.Context;
import com.microsoft.z3.DatatypeSort;
import com.microsoft.z3.Expr;
import com.microsoft.z3.FuncDecl;
import com.microsoft.z3.Model;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rsl.entities.Resource;
import rsl.smt.z3.expr.CloneableExpr;
import rsl.types.ResourceType;
import rsl.utils.symbolTable.Symbol;
import rsl.values.ArrayValue;
import rsl.values.BooleanValue;
import rsl.values.IntegerValue;
import rsl.values.NullValue;
import rsl.values.ObjectValue;
import rsl.values.ResourceValue;
import rsl.values.StringValue;
import rsl.values.Value;

public class Z3ModelInterpreter {

    private final Logger logger = LoggerFactory.getLogger("Z3 Model Interpreter");
    /**
     * Depth starts at 0, and only object properties and array elements add one, so anything nested
     * more than three levels below the top value becomes a NullValue.
     */
    private static final int MAX_DEPTH = 3;

    /**
     * When true, toValue neither reads nor fills exprToValueCache; nothing in this class sets it
     * to true.
     */
    private boolean disableCache;
    private Context context;
    private Model model;
    /**
     * Searched by name in getFuncDecl before the model's own declarations.
     */
    private Map<String, FuncDecl> funcDecls;
    private Map<Symbol, CloneableExpr> variableExpressions;
    /**
     * Holds each value-datatype expression once it has been fully read, so meeting the same model
     * expression again, even under another variable, returns the same Value instance.
     */
    private Map<Expr, Value> exprToValueCache;

    Z3ModelInterpreter(Context context, Model model, Map<String, FuncDecl> funcDecls) {
        this.context = context;
        this.model = model;
        this.funcDecls = funcDecls;
        this.exprToValueCache = new HashMap<>();
        this.disableCache = false;
        // Must run after model is assigned, because it reads the model's constant declarations.
        initVariableExpressions();
    }

    /**
     * Uses the caller's map instead of the model's constants, so only symbols in that map can be
     * looked up by toValue(String).
     */
    Z3ModelInterpreter(Context context, Model model, Map<String, FuncDecl> funcDecls, Map<Symbol, CloneableExpr> variableExpressions) {
        this.context = context;
        this.model = model;
        this.funcDecls = funcDecls;
        this.variableExpressions = variableExpressions;
        this.exprToValueCache = new HashMap<>();
        this.disableCache = false;
    }

    /**
     * Each model constant is stored as a zero-argument application keyed by its name; a later
     * declaration with the same name replaces an earlier one.
     */
    private void initVariableExpressions() {
        this.variableExpressions = new HashMap<>();
        for (FuncDecl constDecl : model.getConstDecls()) {
            variableExpressions.put(Symbol.symbol(constDecl.getName().toString()), new CloneableExpr(constDecl.apply()));
        }
    }


    /**
     * Returns null both for an unknown variable and when the model gives it no interpretation;
     * otherwise reading starts at depth 0 with a fresh visited set.
     */
    public Value toValue(String variable) {
        if (!variableExpressions.containsKey(Symbol.symbol(variable))) {
            return null;
        }

        Expr variableExpr = model.getConstInterp(variableExpressions.get(Symbol.symbol(variable)).getExpr());

        if (variableExpr == null) {
            return null;
        }

        return toValue(variableExpr, 0, new HashSet<>());
    }

    /**
     * Checks run in a fixed order: boolean, cache, visited, depth, then dispatch. Booleans are
     * read from their printed form, so only "true" in any case maps to true. Because the cache is
     * consulted before the visited set, a cached expression is returned even if it was seen
     * before.
     */
    private Value toValue(Expr expr, int depth, Set<Expr> visitedExprs) {
        if (expr.isBool()) {
            return new BooleanValue(Boolean.valueOf(expr.toString()));
        }

        if (!disableCache && this.exprToValueCache.containsKey(expr)) {
            return this.exprToValueCache.get(expr);
        }

        // visitedExprs is shared by the whole traversal from one top-level call and is never
        // cleared, so a second visit to an uncached expression yields NullValue with a warning.
        if (visitedExprs.contains(expr)) {
            logger.warn("Found a recursive definition in model, stopping its interpretation");
            return new NullValue();
        }

        if (depth > MAX_DEPTH) {
            logger.warn("Maximum object's depth reached, will not interpret further from this point: " + expr);

            return new NullValue();
        }

        // String expressions return right after this point, so they are recorded as visited but
        // never cached.
        visitedExprs.add(expr);

        if (expr.isString()) {
            return new StringValue(readAsString(expr));
        }

        // Any non-string expression here is treated as an application of a value constructor; an
        // unknown constructor name throws IllegalStateException carrying that name.
        String constructorFuncDeclName = expr.getFuncDecl().getName().toString();

        Value value;

        switch (constructorFuncDeclName) {
            case Z3Constants.SORT_VALUE_CONSTRUCTOR_RESOURCE_NAME:
                value = toResourceValue(expr);
                break;
            case Z3Constants.SORT_VALUE_CONSTRUCTOR_GENERAL_NAME:
                value = toGeneralValue(expr);
                break;
            case Z3Constants.SORT_VALUE_CONSTRUCTOR_OBJECT_NAME:
                value = toObjectValue(expr, depth, visitedExprs);
                break;
            case Z3Constants.SORT_VALUE_CONSTRUCTOR_ARRAY_NAME:
                value = toArrayValue(expr, depth, visitedExprs);
                break;
            default:
                throw new IllegalStateException(constructorFuncDeclName);
        }

        if (!disableCache) {
            this.exprToValueCache.put(expr, value);
        }

        return value;
    }

    private Value toGeneralValue(Expr expr) {
        // The general constructor's accessor yields an inner datatype expression, and that
        // expression's own constructor name selects the string, integer, boolean or null reader.
        FuncDecl outGFuncDecl = Z3Utils.getDatatypeSortAccessor((DatatypeSort) expr.getSort(), Z3Constants.SORT_VALUE_CONSTRUCTOR_GENERAL_NAME, Z3Constants.SORT_VALUE_OUT_G_FIELD_NAME);

        // Evaluation runs without model completion, so the result is only what the model itself
        // assigns.
        Expr gExpr = model.eval(outGFuncDecl.apply(expr), false);

        String valueType = gExpr.getFuncDecl().getName().toString();
        switch (valueType) {
            case Z3Constants.SORT_GENERAL_CONSTRUCTOR_STRING_NAME:
                return toStringValue(gExpr);
            case Z3Constants.SORT_GENERAL_CONSTRUCTOR_INTEGER_NAME:
                return toIntegerValue(gExpr);
            case Z3Constants.SORT_GENERAL_CONSTRUCTOR_BOOLEAN_NAME:
                return toBooleanValue(gExpr);
            case Z3Constants.SORT_GENERAL_CONSTRUCTOR_NULL_NAME:
                return new NullValue();
            default:
                throw new IllegalStateException(valueType);
        }
    }

    private BooleanValue toBooleanValue(Expr gExpr) {
        FuncDecl ofGBooleanFuncDecl = Z3Utils.getDatatypeSortAccessor((DatatypeSort) gExpr.getSort(), Z3Constants.SORT_GENERAL_CONSTRUCTOR_BOOLEAN_NAME,
                Z3Constants.SORT_GENERAL_OF_BOOLEAN_FIELD_NAME);
        boolean value =
                Boolean.parseBoolean(model.eval(ofGBooleanFuncDecl.apply(gExpr), false).toString());
        return new BooleanValue(value);
    }

    private IntegerValue toIntegerValue(Expr gExpr) {
        FuncDecl ofGIntegerFuncDecl = Z3Utils.getDatatypeSortAccessor((DatatypeSort) gExpr.getSort(), Z3Constants.SORT_GENERAL_CONSTRUCTOR_INTEGER_NAME,
                Z3Constants.SORT_GENERAL_OF_INTEGER_FIELD_NAME);
        // The printed model value is parsed as int, so a number outside the int range throws
        // NumberFormatException.
        int integer = Integer.parseInt(model.eval(ofGIntegerFuncDecl.apply(gExpr), false).toString());
        return new IntegerValue(integer);
    }

    private StringValue toStringValue(Expr gExpr) {
        FuncDecl ofGStringFuncDecl = Z3Utils.getDatatypeSortAccessor((DatatypeSort) gExpr.getSort(), Z3Constants.SORT_GENERAL_CONSTRUCTOR_STRING_NAME,
                Z3Constants.SORT_GENERAL_OF_STRING_FIELD_NAME);
        return new StringValue(readAsString(model.eval(ofGStringFuncDecl.apply(gExpr), false)));
    }

    private ArrayValue toArrayValue(Expr expr, int depth, Set<Expr> visitedExprs) {
        FuncDecl vLengthFuncDecl = getFuncDecl(Z3Constants.V_LENGTH_FUNC_DECL_NAME);
        FuncDecl vIntegerFuncDecl = getFuncDecl(Z3Constants.V_INTEGER_FUNC_DECL_NAME);
        FuncDecl vNthFuncDecl =getFuncDecl(Z3Constants.V_NTH_FUNC_DECL_NAME);

        // The length is read through toValue at the current depth, so it must come out as a
        // general integer. Each element is fetched by applying the nth function to the index
        // wrapped by the integer function; for example, length 2 reads indices 0 and 1 at depth +
        // 1.
        int length = ((IntegerValue)toValue(model.eval(vLengthFuncDecl.apply(expr), false), depth, visitedExprs)).getInteger();
        Value[] children = new Value[length];
        for (int i = 0; i < length; ++i) {
            children[i] = toValue(model.eval(vNthFuncDecl.apply(expr, vIntegerFuncDecl.apply(context.mkInt(i))), false),
                    depth + 1, visitedExprs);
        }

        return new ArrayValue(children);
    }

    /**
     * Only the keys stored in the model's array alphas(out_O expr) are scanned (not its default),
     * and a property is kept only where v_has_field is true for it.
     */
    private ObjectValue toObjectValue(Expr expr, int depth, Set<Expr> visitedExprs) {
        FuncDecl vDotFuncDecl = getFuncDecl(Z3Constants.V_DOT_FUNC_DECL_NAME);
        FuncDecl vHasFieldFuncDecl = getFuncDecl(Z3Constants.V_HAS_FIELD_FUNC_DECL_NAME);

        ObjectValue objectValue = new ObjectValue();

        // The alphas array is evaluated with completion into nested store terms. Each step takes
        // the key at argument 1 and moves to the inner array at argument 0. For example,
        // store(store(K, "a", x), "b", y) visits "b" and then "a", so properties are added in that
        // order.
        for (Expr entries = model.eval(getFuncDecl(Z3Constants.ALPHAS_FUNC_DECL_NAME).apply(expr.getArgs()[0]), true); entries.isStore();
                entries = entries.getArgs()[0]) {
            String propertyName = readAsString(entries.getArgs()[1]);

            // The has-field test is read at the current depth, while the property value below is
            // read one level deeper.
            if (((BooleanValue) toValue(model.eval(vHasFieldFuncDecl.apply(expr, entries.getArgs()[1]), false), depth,
                    visitedExprs)).getValue()) {
                Expr propertyValueExpr = vDotFuncDecl.apply(expr, entries.getArgs()[1]);
                Value propertyValue = toValue(model.eval(propertyValueExpr, false), depth + 1, visitedExprs);
                objectValue.addProperty(propertyName, propertyValue);
            }
        }

        return objectValue;
    }

    /**
     * Builds a Resource from the numeric id and the type name stored in the resource constructor;
     * the id must fit in an int.
     */
    private ResourceValue toResourceValue(Expr expr) {

        FuncDecl idFuncDecl = Z3Utils.getDatatypeSortAccessor((DatatypeSort) expr.getSort(), Z3Constants.SORT_VALUE_CONSTRUCTOR_RESOURCE_NAME, Z3Constants.SORT_VALUE_ID_FIELD_NAME);
        FuncDecl typeFuncDecl = Z3Utils.getDatatypeSortAccessor((DatatypeSort) expr.getSort(), Z3Constants.SORT_VALUE_CONSTRUCTOR_RESOURCE_NAME, Z3Constants.SORT_VALUE_TYPE_FIELD_NAME);
        int id = Integer.parseInt(model.eval(idFuncDecl.apply(expr), false).toString());
        String type = readAsString(model.eval(typeFuncDecl.apply(expr), false));

        Resource resource = new Resource(new ResourceType(Symbol.symbol(type)), id);
        return new ResourceValue(resource);
    }

    /**
     * Takes the content of Z3's string literal and decodes its escape sequences.
     */
    private String readAsString(Expr expr) {
        return this.convertSmtStringToJavaString(expr.getString());
    }



    private static final Pattern PATTERN_HEX_DIGIT = Pattern.compile("[a-fA-F0-9]");

    /**
     * Decodes "\xHH" with two hex digits into one char, for example "\x7a" becomes 'z', and a
     * backslash followed by u{H...}, as Z3 writes control characters, likewise: u{a} gives a
     * newline. Other backslash pairs go through Java unescaping, for example "\n" becomes a
     * newline, and a trailing lone backslash is kept.
     */
    private String convertSmtStringToJavaString(String string) {
        StringBuilder sb = new StringBuilder();

        char[] chars = string.toCharArray();

        for (int index = 0; index < chars.length; ++index) {
            char c = chars[index];

            // The check index + 3 < length ensures that both hex digits exist; index then advances
            // by three, so the loop's own increment moves past the second digit.
            if (index + 3 < chars.length && chars[index] == '\\' && chars[index + 1] == 'x' &&
                    PATTERN_HEX_DIGIT.matcher(chars[index + 2] + "").matches() &&
                    PATTERN_HEX_DIGIT.matcher(chars[index + 3] + "").matches()) {
                sb.append((char) Integer.parseInt(chars[index + 2] + "" + chars[index + 3], 16));
                index += 3;
            }
            else if (index + 3 < chars.length && chars[index] == '\\' && chars[index + 1] == 'u' && chars[index + 2] == '{'
                    && string.indexOf('}', index) > 0) {
                // Parses the text between the opening brace and the first closing brace after
                // index as hex, then moves index to that brace so the loop resumes after it.
                sb.append((char) Integer.parseInt(string.substring(index + 3, string.indexOf('}', index)), 16));
                index = string.indexOf('}', index);
            }
            else if (index + 1 < chars.length && chars[index] == '\\') {
                // A two-character escape such as "\t" is unescaped as Java would, giving a tab,
                // and index skips the escaped character.
                sb.append(StringEscapeUtils.unescapeJava("\\" + chars[index + 1]));
                index += 1;
            }
            else {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    /**
     * A name found neither in funcDecls nor among the model's declarations throws
     * IllegalStateException carrying that name; otherwise the first declaration with a matching
     * name is returned.
     */
    private FuncDecl getFuncDecl(String name) {
        if (funcDecls.containsKey(name)) {
            return funcDecls.get(name);
        }

        Optional<FuncDecl<?>> firstFuncDecl = Arrays.stream(model.getFuncDecls())
                .filter(it -> Objects.equals(it.getName().toString(), name))
                .findFirst();

        if (firstFuncDecl.isPresent()) {
            return firstFuncDecl.get();
        }

        throw new IllegalStateException(name);
    }
}
