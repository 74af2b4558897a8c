/*
 * Collects the program variable symbols that an AST expression uses without binding them. The
 * visitor walks the tree and unions the children's results by default. Quantifiers add their bound
 * name to a symbol table of ignored variables before their parts are visited. Type nodes are
 * handed to a separate type visitor, and each variable reference is checked against the ignored
 * table. For example, a quantifier binding x whose body refers to x and z yields {z}.
 */
package rsl.ast.helper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.Quantifier;
import rsl.ast.entity.type.ASTType;
import rsl.ast.visitor.AbstractASTVisitor;
import rsl.emf.CloneableEObject;
import rsl.utils.symbolTable.Symbol;
import rsl.utils.symbolTable.SymbolTable;

public class FreeVariablesInExpressionObtainer extends AbstractASTVisitor<Set<Symbol>> {
	/**
	 * Names that must not be reported as free; values are unused, only membership is checked, so
	 * quantifiers store null.
	 */
	private SymbolTable<CloneableEObject> ignoredProgramVariables;
	
	public FreeVariablesInExpressionObtainer() {
		this(new SymbolTable<>());
	}
	
	public FreeVariablesInExpressionObtainer(SymbolTable<CloneableEObject> ignoredProgramVariables) {
		this.ignoredProgramVariables = ignoredProgramVariables;
	}
	
	/**
	 * Any node without its own case contributes the union of its children's sets; a leaf with no
	 * children yields an empty set.
	 */
	@Override
	public Set<Symbol> defaultCase(ASTEntity entity) {
		Set<Symbol> usedVariables = new HashSet<>();
	
		for (ASTEntity child: entity.getChildren()) {
			// addAll copies into the local HashSet, so the immutable singleton from a variable
			// reference is never mutated.
			usedVariables.addAll(child.accept(this));
		}
		
		return usedVariables;
	}
	
	@Override
	public Set<Symbol> visitType(ASTType astType) {
		// Delegates to a new FreeVariablesInTypeObtainer, which does not receive the ignored table
		// built here.
		return   astType.getType().accept(new FreeVariablesInTypeObtainer());
	}
	
	@Override
	public Set<Symbol> visitQuantifier(Quantifier quantifier) {
		Symbol variableSymbol = quantifier.getBoundedVariableName();
		
		return ignoredProgramVariables.runInScope(() -> {
			// The bound name is registered before both the bound type and the body are visited, so
			// references to it in either one are excluded.
			ignoredProgramVariables.put(variableSymbol, null);
			
			Set<Symbol> usedVariables = new HashSet<>();
			
			usedVariables.addAll(quantifier.getBoundedVariableType().accept(this));
			usedVariables.addAll(quantifier.getExpression().accept(this));
			
			return usedVariables;
		});
	}
	
	@Override
	public Set<Symbol> visitProgramVariableRef(ProgramVariableRef programVariableRef) {
		if (!ignoredProgramVariables.contains(programVariableRef.getVariableName())) {
			return Collections.singleton(programVariableRef.getVariableName());
		} else {
			return new HashSet<>();
		}
	}
}
