/*
 * Collects the regex patterns of every matches expression in an AST by walking each child
 * recursively and concatenating the lists in child order. A NOT expression can be made to hide
 * every pattern beneath it, including those under nested negations.
 */
package rsl.ast.visitor.regex;

import java.util.ArrayList;
import java.util.List;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.Unary;
import rsl.ast.entity.expression.binary.Matches;
import rsl.ast.entity.regex.Regex;
import rsl.ast.visitor.AbstractASTVisitor;

public class RegExpsInsideMatchesObtainer extends AbstractASTVisitor<List<Regex>>{

	private boolean includeNegatedMatches;
	
	public RegExpsInsideMatchesObtainer(boolean includeNegatedMatches) {
		super();
		this.includeNegatedMatches = includeNegatedMatches;
	}

	@Override
	public List<Regex> defaultCase(ASTEntity entity) {
		List<Regex> expressions = new ArrayList<>();
		for(ASTEntity child : entity.getChildren())
			expressions.addAll(child.accept(this));
		return expressions;
	}

	@Override
	public List<Regex> visitMatches(Matches matches) {
		List<Regex> regexes = new ArrayList<>();
		regexes.add(matches.getPattern());
		return regexes;
	}

	@Override
	public List<Regex> visitUnary(Unary unary) {
		if(!includeNegatedMatches)
			if(unary.getType().equals(Unary.Type.NOT))
				return new ArrayList<>();
		return defaultCase(unary);
	}
	
}
