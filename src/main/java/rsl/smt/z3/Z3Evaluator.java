/*
 * Answers three kinds of logic questions by driving a MainGenerator that builds solver instances:
 * semantic subtyping between two types in an environment, satisfiability of an expression under
 * given variable values, and model generation for an expression. Each public method pushes the
 * generator before it builds an instance and pops it in a finally block. That way whatever the
 * instance added is dropped afterwards, even if solving throws. The first construction loads the
 * native Z3 library and sets a static flag so that later constructions skip the load; if loading
 * fails, the process exits.
 */
package rsl.smt.z3;

import com.microsoft.z3.Z3Exception;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rsl.ast.entity.expression.Expression;
import rsl.evaluator.expression.ExpressionEvaluator;
import rsl.evaluator.values.InTypeEvaluator;
import rsl.loader.NativeLibraryLoader;
import rsl.repository.ResourceRepository;
import rsl.smt.LogicEvaluator;
import rsl.smt.result.model.ModelGenerationResult;
import rsl.smt.result.model.ModelGenerationUnknownResult;
import rsl.smt.result.satisfiability.SatisfiabilityCheckingResult;
import rsl.smt.z3.generator.MainGenerator;
import rsl.types.Type;
import rsl.utils.symbolTable.Symbol;
import rsl.utils.symbolTable.SymbolTable;
import rsl.validation.environment.Environment;
import rsl.values.Value;

public class Z3Evaluator extends LogicEvaluator {

    /**
     * Set only by loadNativeLibraries, and only after its loop finishes, so a load that throws
     * leaves it false.
     */
    private static boolean loadedNativeLibraries = false;
    private static Logger logger = LoggerFactory.getLogger("Z3 Evaluator");
    /**
     * All calls on one evaluator share this generator's scope stack, and each call restores the
     * stack with pop before it returns.
     */
    private MainGenerator mainGenerator;

    public Z3Evaluator() {

        super();

        logger.trace("Created new Z3 evaluator (" + Thread.currentThread() + ")");

        if (!Z3Evaluator.loadedNativeLibraries) {
            try {
                Z3Evaluator.loadNativeLibraries();
            } catch (IOException e) {
                logger.error("[FATAL] Failed to load local Z3 native libraries.", e);
                // Status 1 ends the JVM, so a load failure is never passed to the code that
                // constructed the evaluator.
                System.exit(1);
            }
        }

        mainGenerator = new MainGenerator();
    }

    public static void loadNativeLibraries() throws IOException {

        // Each inner array lists alternative names of the same library
        String[][] librariesAlternatives = new String[][]{{"z3java", "libz3java"}};

        for (String[] libraryAlternatives : librariesAlternatives) {

            NativeLibraryLoader.getInstance().loadLibrary(libraryAlternatives, true);
        }

        Z3Evaluator.loadedNativeLibraries = true;
    }


    //TODO: if A in B and B in A, then A == B --> tell throw
    @Override
    public SemanticSubtypeResult isSemanticallySubtypeOf(Environment environment, Type t1, Type t2) {

        // During the check a variable x is added, so the generator state is pushed here and popped afterwards.
        mainGenerator.push();

        // Passed to the generator as the variable x, and later used to read x's value back out of
        // the model.
        Symbol xSymbol = Symbol.fresh();

        try {
            // FIXME?
            //	We have a map from Symbol to Type, but many map values are the same (same type as the
            //	same value). We can check each type value once, then copy the assertions for each identifier.

            ModelGenerationResult result = mainGenerator.generateSubtypeCheckingInstance(environment, t1, t2, xSymbol).generateNextPossibleModel(false, false);

            // IMPOSSIBLE means no such x exists, so t1 is a subtype of t2; SUCCESS yields one, so
            // it is not.
            if (result.getResultType().equals(ModelGenerationResult.ResultType.IMPOSSIBLE)) {

                return SemanticSubtypeResult.IS_SUBTYPE;
            }
            else if (result.getResultType().equals(ModelGenerationResult.ResultType.SUCCESS)) {

                return SemanticSubtypeResult.NOT_SUBTYPE;
            }
            else {

                // we cannot trust timeout as a counter example
                ModelGenerationUnknownResult unknownResult = (ModelGenerationUnknownResult) result;

                // Neither reason comes with a usable model, and the instance reports canceled with
                // a null model, which validCounterexample cannot read; both therefore stay
                // NOT_SURE.
                if (unknownResult.getReasonUnknown().equals("timeout") || unknownResult.getReasonUnknown().equals("canceled")) {

                    return SemanticSubtypeResult.NOT_SURE;
                }
                else {

                    // Check the counterexample to refine the result
                    try {

                        // Any other unknown reason still carries a model, which is checked by
                        // direct evaluation rather than by the solver; any exception during that
                        // check counts as NOT_SURE.
                        return validCounterexample(unknownResult, environment, t1, t2, xSymbol) ? SemanticSubtypeResult.NOT_SUBTYPE : SemanticSubtypeResult.NOT_SURE;
                    }
                    catch (Exception e) {
                        return SemanticSubtypeResult.NOT_SURE;
                    }
                }
            }
        }
        catch (Z3Exception e) {

            e.printStackTrace();

            return SemanticSubtypeResult.NOT_SURE;
        }
        finally {

            // Runs on every path, including the early returns above, so what the subtype instance
            // added never reaches the next check.
            mainGenerator.pop();
        }
    }


    private boolean validCounterexample(ModelGenerationUnknownResult unknownResult, Environment environment, Type t1, Type t2, Symbol xSymbol) {

        // Every symbol the model assigns is copied into a symbol table, so expressions evaluated
        // during the type checks see the model's values.
        Map<Symbol, Value> model = unknownResult.getModel().getAllValues();

        SymbolTable<Value> valuesSymbolTable = new SymbolTable<>();

        for (Map.Entry<Symbol, Value> entry : model.entrySet()) {

            valuesSymbolTable.put(entry.getKey(), entry.getValue());
        }

        ExpressionEvaluator expressionEvaluator = new ExpressionEvaluator(valuesSymbolTable, new ResourceRepository());

        // Check that Γ,x:t1⊢x<: t2 has no derivation by Π(ψ⃗ )using IS
        InTypeEvaluator inTypeEvaluator = new InTypeEvaluator();

        // Each environment variable must be in its declared type under the model. For example, a y
        // of type T whose model value is outside T makes the model unusable, and the method
        // returns false.
        for (Iterator<Map.Entry<Symbol, Type>> iterator = environment.getEntries().entrySet().iterator(); iterator.hasNext();) {

            Map.Entry<Symbol, Type> entry = iterator.next();

            Value value = model.get(entry.getKey());

            if (!inTypeEvaluator.evaluate(value, entry.getValue(), expressionEvaluator).getValue()) {

                return false;
            }
        }

        Value xValue = model.get(xSymbol);

        // The model is a real counterexample only when x is in t1 and not in t2; && skips the t2
        // check when x is not in t1.
        return inTypeEvaluator.evaluate(xValue, t1, expressionEvaluator).getValue() && !inTypeEvaluator.evaluate(xValue, t2, expressionEvaluator).getValue();
    }


    @Override
    public boolean isSatisfiable(Expression expression, Map<Symbol, Value> variableValues) {

        mainGenerator.push();

        SatisfiabilityCheckingResult result;
        try {
            // The instance is built and checked inside the pushed scope; only the returned result
            // object is read after pop.
            result = mainGenerator.generateSatisfiabilityInstance(expression, variableValues).checkSatisfiability();
        }
        finally {
            mainGenerator.pop();
        }

        return extractSatisfiabilityResult(result);
    }


    @Override
    public ModelGenerationResult generateModel(SymbolTable<Type> environment, Expression expression) {

        mainGenerator.push();

        try {
            // (false, true): the found model is not blocked for later calls, and failed model
            // extraction is retried up to the instance's default limit of ten attempts.
            return mainGenerator.generateModelInstance(environment, expression).generateNextPossibleModel(false, true);
        }
        finally {
            mainGenerator.pop();
        }
    }


    //==================================================================================
    //	Auxiliary
    //==================================================================================


    private boolean extractSatisfiabilityResult(SatisfiabilityCheckingResult satisfiabilityCheckingResult) {

        // UNSATISFIABLE maps to true, UNKNOWN maps to true only when its reason is exactly
        // timeout, and SATISFIABLE maps to false.
        if (satisfiabilityCheckingResult.getResultType().equals(SatisfiabilityCheckingResult.ResultType.UNKNOWN)) {

            return satisfiabilityCheckingResult.getUnknownReason().equals("timeout");
        }
        else {

            return satisfiabilityCheckingResult.getResultType().equals(SatisfiabilityCheckingResult.ResultType.UNSATISFIABLE);
        }
    }
}
