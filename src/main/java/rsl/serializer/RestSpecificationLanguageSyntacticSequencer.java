/*
 * Decides which unassigned tokens are written when a model is turned back into text. Xtext injects
 * the grammar access into init, which must run before any emission because it fills the grammar
 * field and the four parenthesis aliases that emitUnassignedTokens compares against. For each
 * transition with ambiguous syntax, the nodes between the two positions are collected and handed
 * to a per-alias emit method, each of which replays the matched nodes as they stand. Whitespace
 * rule calls that are not assigned get their text from getUnassignedRuleCallToken.
 */
package rsl.serializer;

import com.google.inject.Inject;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.IGrammarAccess;
import org.eclipse.xtext.RuleCall;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.serializer.analysis.GrammarAlias.AbstractElementAlias;
import org.eclipse.xtext.serializer.analysis.GrammarAlias.TokenAlias;
import org.eclipse.xtext.serializer.analysis.ISyntacticSequencerPDAProvider.ISynNavigable;
import org.eclipse.xtext.serializer.analysis.ISyntacticSequencerPDAProvider.ISynTransition;
import org.eclipse.xtext.serializer.sequencer.AbstractSyntacticSequencer;

import rsl.services.RestSpecificationLanguageGrammarAccess;

public class RestSpecificationLanguageSyntacticSequencer extends AbstractSyntacticSequencer {

	/**
	 * Set only in init and null until injection, so the other methods depend on init having run
	 * first.
	 */
	protected RestSpecificationLanguageGrammarAccess grammarAccess;
	/**
	 * The _a aliases stand for a repeatable, optional '(' ('('*), and the _p aliases for a
	 * repeatable, required one ('('+), each bound to the '(' keyword of its own rule.
	 */
	protected AbstractElementAlias match_CompositeType_LeftParenthesisKeyword_12_0_a;
	protected AbstractElementAlias match_CompositeType_LeftParenthesisKeyword_12_0_p;
	protected AbstractElementAlias match_Primary_LeftParenthesisKeyword_12_0_a;
	protected AbstractElementAlias match_Primary_LeftParenthesisKeyword_12_0_p;
	
	@Inject
	protected void init(IGrammarAccess access) {
		// The cast throws ClassCastException if a grammar access for another language is injected.
		grammarAccess = (RestSpecificationLanguageGrammarAccess) access;
		match_CompositeType_LeftParenthesisKeyword_12_0_a = new TokenAlias(true, true, grammarAccess.getCompositeTypeAccess().getLeftParenthesisKeyword_12_0());
		match_CompositeType_LeftParenthesisKeyword_12_0_p = new TokenAlias(true, false, grammarAccess.getCompositeTypeAccess().getLeftParenthesisKeyword_12_0());
		match_Primary_LeftParenthesisKeyword_12_0_a = new TokenAlias(true, true, grammarAccess.getPrimaryAccess().getLeftParenthesisKeyword_12_0());
		match_Primary_LeftParenthesisKeyword_12_0_p = new TokenAlias(true, false, grammarAccess.getPrimaryAccess().getLeftParenthesisKeyword_12_0());
	}
	
	@Override
	protected String getUnassignedRuleCallToken(EObject semanticObject, RuleCall ruleCall, INode node) {
		// Only the WS rule gets text here; any other unassigned rule call yields an empty string.
		if(ruleCall.getRule() == grammarAccess.getWSRule())
			return getWSToken(semanticObject, ruleCall, node);
		return "";
	}
	
	/**
	 * Returns the parsed whitespace text, or a single space if there is no node.
	 */
	protected String getWSToken(EObject semanticObject, RuleCall ruleCall, INode node) {
		if (node != null)
			return getTokenText(node);
		return " ";
	}
	
	@Override
	protected void emitUnassignedTokens(EObject semanticObject, ISynTransition transition, INode fromNode, INode toNode) {
		// With no ambiguity there is nothing to choose, so no nodes are collected.
		if (transition.getAmbiguousSyntaxes().isEmpty()) return;
		List<INode> transitionNodes = collectNodes(fromNode, toNode);
		for (AbstractElementAlias syntax : transition.getAmbiguousSyntaxes()) {
			// Narrows the nodes between fromNode and toNode to those this alias matches, so each
			// alias replays only its own tokens.
			List<INode> syntaxNodes = getNodesFor(transitionNodes, syntax);
			// Dispatch is by equals against the four aliases; any other ambiguous syntax falls to
			// the last branch, which accepts its nodes unchanged.
			if(match_CompositeType_LeftParenthesisKeyword_12_0_a.equals(syntax))
				emit_CompositeType_LeftParenthesisKeyword_12_0_a(semanticObject, getLastNavigableState(), syntaxNodes);
			else if(match_CompositeType_LeftParenthesisKeyword_12_0_p.equals(syntax))
				emit_CompositeType_LeftParenthesisKeyword_12_0_p(semanticObject, getLastNavigableState(), syntaxNodes);
			else if(match_Primary_LeftParenthesisKeyword_12_0_a.equals(syntax))
				emit_Primary_LeftParenthesisKeyword_12_0_a(semanticObject, getLastNavigableState(), syntaxNodes);
			else if(match_Primary_LeftParenthesisKeyword_12_0_p.equals(syntax))
				emit_Primary_LeftParenthesisKeyword_12_0_p(semanticObject, getLastNavigableState(), syntaxNodes);
			else acceptNodes(getLastNavigableState(), syntaxNodes);
		}
	}

	/**
	 * Ambiguous syntax:
	 *     '('*
	 */
	protected void emit_CompositeType_LeftParenthesisKeyword_12_0_a(EObject semanticObject, ISynNavigable transition, List<INode> nodes) {
		// Replays the '(' nodes found for this alias, so two parsed parentheses are written back
		// as two.
		acceptNodes(transition, nodes);
	}
	
	/**
	 * Ambiguous syntax:
	 *     '('+
	 */
	protected void emit_CompositeType_LeftParenthesisKeyword_12_0_p(EObject semanticObject, ISynNavigable transition, List<INode> nodes) {
		acceptNodes(transition, nodes);
	}
	
	/**
	 * Ambiguous syntax:
	 *     '('*
	 */
	protected void emit_Primary_LeftParenthesisKeyword_12_0_a(EObject semanticObject, ISynNavigable transition, List<INode> nodes) {
		acceptNodes(transition, nodes);
	}
	
	/**
	 * Ambiguous syntax:
	 *     '('+
	 */
	protected void emit_Primary_LeftParenthesisKeyword_12_0_p(EObject semanticObject, ISynNavigable transition, List<INode> nodes) {
		acceptNodes(transition, nodes);
	}
	
}
