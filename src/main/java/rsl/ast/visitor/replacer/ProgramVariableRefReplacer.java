package rsl.ast.visitor.replacer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.Quantifier;
import rsl.utils.symbolTable.Symbol;

/**
 * Rebuilds a tree with each reference to a substituted variable replaced by a copy of its
 * substitute. A quantifier binding a substituted name hides that substitution in its type and
 * body.
 */
public class ProgramVariableRefReplacer extends AbstractASTReplacer {
	private Map<Symbol, Expression> substitutions;

	public ProgramVariableRefReplacer(Map<Symbol, Expression> substitutions) {
		this.substitutions = substitutions;
	}

	public ProgramVariableRefReplacer(Symbol variable, Expression replacement) {
		this(Collections.singletonMap(variable, replacement));
	}

	@Override
	public ASTEntity visitProgramVariableRef(ProgramVariableRef programVariableRef) {
		Expression replacement = substitutions.get(programVariableRef.getVariableName());
		if (replacement == null) {
			return super.visitProgramVariableRef(programVariableRef);
		}
		// Each occurrence gets its own copy, so the new tree shares no node between positions.
		return replacement.clone();
	}

	@Override
	public ASTEntity visitQuantifier(Quantifier quantifier) {
		Symbol boundVariable = quantifier.getBoundedVariableName();
		if (!substitutions.containsKey(boundVariable)) {
			return super.visitQuantifier(quantifier);
		}
		// The substitutions without the bound name hold only while the quantifier is rebuilt.
		Map<Symbol, Expression> outerSubstitutions = substitutions;
		substitutions = new HashMap<>(outerSubstitutions);
		substitutions.remove(boundVariable);
		ASTEntity result = super.visitQuantifier(quantifier);
		substitutions = outerSubstitutions;
		return result;
	}
}
