package rsl.smt.z3;

import com.microsoft.z3.BoolExpr;
import com.microsoft.z3.Context;
import com.microsoft.z3.DatatypeSort;
import com.microsoft.z3.FuncDecl;
import com.microsoft.z3.Params;
import com.microsoft.z3.Solver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

import rsl.Language;

/**
 * Helpers for reading datatype sorts and for preparing solvers with the base axioms and
 * parameters.
 */
public class Z3Utils {

    private static Z3Utils instance;
    private static final String BASE_FILE_PATH = "/smt/z3/base.z3";
    private static String baseCode;
    private static Map<Context, BoolExpr> baseAssertions = new HashMap<>();

    private Z3Utils() {}

    /**
     * Lazy creation is not synchronized. All other members are static and do not use the instance.
     */
    public static Z3Utils getInstance() {
        if (instance == null) {
            instance = new Z3Utils();
        }

        return instance;
    }

    /**
     * Returns the {@code FuncDecl} corresponding to accessor
     * {@code accessorName} of constructor {@code constructorName} of
     * datatype sort {@code sort}.
     * @param sort datatype sort
     * @param constructorName name of constructor for which return the accessor
     * @param accessorName name of accessor that gives access to the {@code constructor}'s accessor.
     * @return the {@code FuncDecl} corresponding to accessor
     * {@code accessorName} of constructor {@code constructorName} of
     * datatype sort {@code sort}.
     */
    public static FuncDecl getDatatypeSortAccessor(final DatatypeSort sort, final String constructorName, final String accessorName) {
        // getAccessors is parallel to getConstructors, so index must advance on every constructor,
        // matched or not.
        int index = 0;
        for (FuncDecl constructor : sort.getConstructors()) {
            if (constructor.getName().toString().equals(constructorName)) {
                for (FuncDecl accessor : sort.getAccessors()[index]) {
                    if (accessor.getName().toString().equals(accessorName)) {
                        return accessor;
                    }
                }
            }
            index += 1;
        }

        throw new IllegalArgumentException("sort = " + sort + ", constructor = " + constructorName + ", accessor = " + accessorName);
    }

    public static FuncDecl getDatatypeSortConstructor(final DatatypeSort sort, final String constructorName) {
        for (FuncDecl constructor : sort.getConstructors()) {
            if (constructor.getName().toString().equals(constructorName)) {
                return constructor;
            }
        }

        throw new IllegalArgumentException("sort = " + sort + ", constructor = " + constructorName);
    }

    public static synchronized void importBaseCode(final Context context, final Solver solver) throws IOException {
        solver.add(getBaseAssertion(context));
    }

    /**
     * The axioms are parsed once per Context and kept for the life of the class. Synchronized
     * because the map is a plain HashMap.
     */
    public static synchronized BoolExpr getBaseAssertion(final Context context) {
        if (!baseAssertions.containsKey(context)) {
            String axiomatizationCode = getAxiomatizationCode();
            BoolExpr baseAssertion = context.mkAnd(context.parseSMTLIB2String(axiomatizationCode, null, null, null, null));
            baseAssertions.put(context, baseAssertion);
        }

        return baseAssertions.get(context);
    }

    /**
     * When reading fails, the stack trace is printed and null is returned. Because baseCode stays
     * null, the next call tries again.
     */
    static synchronized String getAxiomatizationCode() {
        if (baseCode == null) {
            try (InputStream inputStream = Language.getInstance().getClass().getResourceAsStream(BASE_FILE_PATH)) {
                baseCode = IOUtils.toString(inputStream, Charset.defaultCharset());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return baseCode;
    }

    public static Params createParams(Context context) {
        // Attempt -1 gives seed -1391 and sets no timeout.
        return createParams(context, -1);
    }

    public static Params createParams(Context context, int numberAttempt) {
        Params params = context.mkParams();

        /*
         * Let the solver return candidate models for the interpretation.
         */
        params.add("candidate_models", true);

        /*
         * Do not let the solver report an error when it can neither prove nor disprove
         * the query.
         */
        params.add("fail_if_inconclusive", false);

        /*
         * The seed depends on the attempt number, so each attempt uses a different seed.
         */
        int randomSeedMultiplier = 1391;
        // Each attempt gets its own seed, for example attempt 3 gives 4173 and attempt 0 gives 0.
        params.add("random_seed", randomSeedMultiplier * numberAttempt);

        // Only positive attempts get a timeout, growing 500 ms per attempt from 1500 ms. Attempt 4
        // gets 3000 ms, and attempt 18 reaches the 10000 ms cap.
        if (numberAttempt > 0) {
            int timeoutFirstAttemptMS = 1500;
            int dynamicTimeoutIncrementMS = 500;
            int maxTimeoutMS = 10000;
            int timeout = Math.min(timeoutFirstAttemptMS + dynamicTimeoutIncrementMS * (numberAttempt - 1), maxTimeoutMS);
            params.add("timeout", timeout);
        }

        return params;
    }
}
