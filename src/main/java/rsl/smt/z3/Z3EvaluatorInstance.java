/*
 * Turns a Z3 context and a shared assertion list into solver runs: each query builds a new Solver
 * from the current assertions, with parameters chosen by an attempt number, checks it, converts
 * the status into a result object and resets the solver. Model generation posts events before and
 * after each check and attaches the solver's text to the result. It can add a blocking clause to
 * the shared list so the next call finds a different model, and it retries with new parameters
 * when Z3 fails to return a model. The constructor stores the given list, table and maps by
 * reference.
 */
package rsl.smt.z3;

import com.microsoft.z3.BoolExpr;
import com.microsoft.z3.Context;
import com.microsoft.z3.FuncDecl;
import com.microsoft.z3.Model;
import com.microsoft.z3.Solver;
import com.microsoft.z3.Sort;
import com.microsoft.z3.Status;
import com.microsoft.z3.Z3Exception;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rsl.Language;
import rsl.events.modelgeneration.FailedModelGenerationAttemptEvent;
import rsl.events.smt.AfterSmtEvaluationEvent;
import rsl.events.smt.BeforeSmtEvaluationEvent;
import rsl.smt.EvaluatorInstance;
import rsl.smt.ModelInstance;
import rsl.smt.result.model.ModelGenerationImpossibleResult;
import rsl.smt.result.model.ModelGenerationResult;
import rsl.smt.result.model.ModelGenerationSuccessResult;
import rsl.smt.result.model.ModelGenerationUnknownResult;
import rsl.smt.result.satisfiability.SatisfiabilityCheckingResult;
import rsl.smt.z3.expr.CloneableExpr;
import rsl.smt.z3.result.Z3ModelGenerationAdditionalDataConstants;
import rsl.utils.ScopedList;
import rsl.utils.symbolTable.SymbolTable;

public class Z3EvaluatorInstance extends EvaluatorInstance {

    private final Logger logger = LoggerFactory.getLogger("Z3 Evaluator Instance");

    /**
     * Default retry limit for the two-argument overload; the attempt number counts up to this
     * value and no further.
     */
    private static final int MAX_NUMBER_ATTEMPTS = 10;

    private Context context;
    /**
     * Every solver created here receives all of these. A blocking clause added by
     * generateNextPossibleModel goes into this list, so every solver built after it, including
     * those for checkSatisfiability and toString, includes it.
     */
    private ScopedList<BoolExpr> assertions;
    private SymbolTable<CloneableExpr> variableExpressions;
    private Map<String, FuncDecl> funcDecls;
    private Map<String, Sort> sortDecls;


    public Z3EvaluatorInstance(Context context, ScopedList<BoolExpr> assertions,
                               SymbolTable<CloneableExpr> variableExpressions,
                               Map<String, FuncDecl> funcDecls,
                               Map<String, Sort> sortDecls) {

        super();

        this.context = context;
        this.assertions = assertions;
        this.variableExpressions = variableExpressions;
        this.funcDecls = funcDecls;
        this.sortDecls = sortDecls;
    }


    @Override
    public ModelGenerationResult generateNextPossibleModel(boolean ignoreThisModelInFuture, boolean retryIfFails) {

        // Starts at attempt 1. With retryIfFails false, the first failed model extraction returns
        // canceled straight away.
        return generateNextPossibleModel(ignoreThisModelInFuture, 1, retryIfFails, MAX_NUMBER_ATTEMPTS);
    }


    @Override
    public ModelGenerationResult generateNextPossibleModel(boolean ignoreThisModelInFuture, int maximumNumberAttempts) {

        // Always retries, but uses the caller's limit instead of MAX_NUMBER_ATTEMPTS.
        return generateNextPossibleModel(ignoreThisModelInFuture, 1, true, maximumNumberAttempts);
    }


    private ModelGenerationResult generateNextPossibleModel(boolean ignoreThisModelInFuture, int numberAttempt, boolean retryIfFails, int maximumNumberAttempts) {

        ModelGenerationResult result;
        // A new solver for every attempt, with parameters that Z3Utils.createParams derives from
        // numberAttempt.
        Solver solver = createSolver(numberAttempt);

        BeforeSmtEvaluationEvent beforeSmtEvaluationEvent = new BeforeSmtEvaluationEvent();
        Language.getInstance().getEventBus().post(beforeSmtEvaluationEvent);

        Status status = solver.check();

        // The after event carries the before event's id, which ties the two events to this one
        // check.
        Language.getInstance().getEventBus().post(new AfterSmtEvaluationEvent(beforeSmtEvaluationEvent.getId()));

        Map<String, Object> additionalData = new HashMap<>();
        // Captured before any reset, so the text lists the assertions and parameters this attempt
        // used.
        additionalData.put(Z3ModelGenerationAdditionalDataConstants.KEY_Z3_CODE, solver.toString());

        switch (status) {

            case UNSATISFIABLE:
                result = new ModelGenerationImpossibleResult(additionalData);
                break;

            case SATISFIABLE:
            // UNKNOWN still tries to read a model, and the result keeps Z3's unknown reason; if Z3
            // cannot give a model, the catch below handles it.
            case UNKNOWN:

                try {

                    Model model = solver.getModel();

                    ModelInstance instance = new Z3ModelInstance(context, model, funcDecls, variableExpressions.getEntries());

                    // The clause is one disjunction of x != value over every variable expression,
                    // where model.eval with completion true gives a value even for variables the
                    // model leaves open. For example, a = 1 and b = 2 adds (a != 1) or (b != 2).
                    if (ignoreThisModelInFuture) {

                        // Later calls look for a model that differs from this one in at least one
                        // variable.
                        this.assertions.add(context.mkOr(variableExpressions.getEntries().values().stream()
                                .map(it -> context.mkNot(context.mkEq(it.getExpr(), model.eval(it.getExpr(), true))))
                                .toArray(BoolExpr[]::new)));
                    }

                    //FIXME: we cannot trust result when timeout, for the moment ignoring this aspect
                    if (status.equals(Status.SATISFIABLE)) {

                        result = new ModelGenerationSuccessResult(instance, additionalData);
                    }
                    else {

                        // A model from an UNKNOWN check is returned together with Z3's reason,
                        // which Z3Evaluator inspects before it trusts the model.
                        result = new ModelGenerationUnknownResult(solver.getReasonUnknown(), instance, additionalData);
                    }
                }
                catch (Z3Exception e) {

                    //FIXME Z3 failed to produce an instance, to avoid breaking we retry --> the proper way is to inform user for the moment system is unknow / undecidable
                    // Each attempt creates the solver with parameters depending on the attempt number,
                    //      so a retry may produce a different instance.
                    logger.trace(e.toString());
                    logger.trace("Reason unknown: " + solver.getReasonUnknown());
                    // Reset here because the return below skips the reset at the end of the
                    // method.
                    solver.reset();

                    if (retryIfFails) {

                        logger.debug("Z3 failed to produce a model, tried " + numberAttempt + " time(s) out of maximum " + maximumNumberAttempts);
                        Language.getInstance().getEventBus().post(new FailedModelGenerationAttemptEvent());

                        // Each retry is one recursive call. With the default limit of 10, attempts
                        // 1 to 10 run, and the tenth failure yields canceled.
                        if (numberAttempt < maximumNumberAttempts) {

                            result = generateNextPossibleModel(ignoreThisModelInFuture, numberAttempt + 1, retryIfFails, maximumNumberAttempts);
                        }
                        else {

                            // canceled with a null model is one of the two reasons that
                            // Z3Evaluator treats as NOT_SURE without reading any model.
                            result = new ModelGenerationUnknownResult("canceled", null, additionalData);
                        }
                    }
                    else {

                        result = new ModelGenerationUnknownResult("canceled", null, additionalData);
                    }

                    return result;
                }
                break;

            default:

                throw new UnsupportedOperationException(status.toString());
        }

        solver.reset();

        return result;
    }


    @Override
    public SatisfiabilityCheckingResult checkSatisfiability() {

        SatisfiabilityCheckingResult result;
        // Uses the attempt-1 parameters and never retries; an unknown reason is returned as Z3's
        // text.
        Solver solver = createSolver(1);

        Status status = solver.check();

        switch (status) {

            case SATISFIABLE:

                result = new SatisfiabilityCheckingResult(SatisfiabilityCheckingResult.ResultType.SATISFIABLE, null);
                break;

            case UNKNOWN:

                result = new SatisfiabilityCheckingResult(SatisfiabilityCheckingResult.ResultType.UNKNOWN, solver.getReasonUnknown());
                break;

            case UNSATISFIABLE:

                result = new SatisfiabilityCheckingResult(SatisfiabilityCheckingResult.ResultType.UNSATISFIABLE, null);
                break;

            default:

                throw new UnsupportedOperationException(status.toString());
        }

        solver.reset();

        return result;
    }


    @Override
    public String toString() {

        // Builds a solver only to print the current assertions, using attempt number 0, which no
        // check uses.
        return createSolver(0).toString();
    }


    //==================================================================================
    //	Internal code
    //----------------------------------------------------------------------------------


    private Solver createSolver(int numberAttempt) {

        Solver solver = this.context.mkSolver();

        solver.setParameters(Z3Utils.createParams(this.context, numberAttempt));

        // Assertions are added in the list's iteration order when the solver is created; any added
        // later reach only solvers built afterwards.
        this.assertions.forEach(expr -> solver.add(expr));

        return solver;
    }
}
