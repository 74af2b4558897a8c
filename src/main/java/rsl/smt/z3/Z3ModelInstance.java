package rsl.smt.z3;

import com.microsoft.z3.Context;
import com.microsoft.z3.FuncDecl;
import com.microsoft.z3.Model;

import java.util.HashMap;
import java.util.Map;

import rsl.smt.ModelInstance;
import rsl.smt.z3.expr.CloneableExpr;
import rsl.utils.symbolTable.Symbol;
import rsl.values.Value;

/**
 * A model found by Z3, read back as values of the variables it was generated for.
 */
public class Z3ModelInstance implements ModelInstance {

    private final Map<Symbol, CloneableExpr> variableExpressions;
    private final Z3ModelInterpreter interpreter;

    public Z3ModelInstance(Context context, Model model, Map<String, FuncDecl> funcDecls, Map<Symbol, CloneableExpr> variableExpressions) {
        this.variableExpressions = variableExpressions;
        this.interpreter = new Z3ModelInterpreter(context, model, funcDecls, variableExpressions);
    }

    @Override
    public Value getValue(String identifier) {
        return interpreter.toValue(identifier);
    }

    /**
     * Holds every variable of the model, with null for a variable the model leaves free.
     */
    @Override
    public Map<Symbol, Value> getAllValues() {
        Map<Symbol, Value> values = new HashMap<>();
        for (Symbol symbol : variableExpressions.keySet()) {
            values.put(symbol, interpreter.toValue(symbol.getName()));
        }
        return values;
    }
}
