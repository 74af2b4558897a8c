/*
 * Looks up assertions of a specification by alias and drives semantic validation of specifications
 * and assertions. The first validate runs the EMF Diagnostician on the specification's source
 * object with configuration, AST and shared statistics in the context. It then validates
 * separately each assertion whose source object lies outside that specification object, keeping
 * only diagnostics of error severity or worse. Other overloads apply the typing-rule visitors
 * directly and report through a validator wrapper, cloning the environment for single assertions.
 * Statistics are shared across all calls of one run and printed when it finishes.
 */
package rsl.ast.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.ecore.util.Diagnostician;
import org.eclipse.xtext.validation.ValidationMessageAcceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rsl.ast.entity.assertion.Assertion;
import rsl.ast.entity.specification.Specification;
import rsl.exceptions.RSpecException;
import rsl.exceptions.SemanticCheckingFailedException;
import rsl.validation.AssertionTypingRules;
import rsl.validation.RestSpecificationLanguageValidator;
import rsl.validation.RestSpecificationLanguageValidatorWithResults;
import rsl.validation.SpecificationTypingRules;
import rsl.validation.configuration.ValidationConfiguration;
import rsl.validation.environment.Environment;
import rsl.validation.statistics.ValidationStatistics;

public class SpecificationHelper {
	private static final Logger logger = LoggerFactory.getLogger("Specification Helper");
	
	/**
	 * Returns the first assertion whose alias equals the argument, or null when none matches; a
	 * null alias argument fails on the equals call.
	 */
	public static Assertion getAssertionByAlias(Specification specification, String assertionAlias) {
		for (Assertion assertion: specification.getAssertions()) {
			if (assertionAlias.equals(assertion.getAlias())) {
				return assertion;
			}
		}
		
		return null;
	}
	
	/**
	 * Assertions without an alias are skipped; the pattern must match the whole alias, not just a
	 * part of it.
	 */
	public static List<Assertion> getAssertionsByAliasPattern(Specification specification, Pattern assertionAliasPattern) {
		List<Assertion> assertions = new ArrayList<>();
		
		for (Assertion assertion: specification.getAssertions()) {
			String axiomAlias = assertion.getAlias();
			
			if (axiomAlias != null && assertionAliasPattern.matcher(axiomAlias).matches()) {
				assertions.add(assertion);
			}
		}
		
		return assertions;
	}
	
	/**
	 * Throws RSpecException wrapping SemanticCheckingFailedException when any error remains;
	 * otherwise it returns normally after printing the error count.
	 */
	public static void validate(Specification specification, ValidationConfiguration validationConfiguration) {
		logger.debug("Use cache in semantic subtyping checking: " + (! validationConfiguration.getSemanticSubtypingConfiguration().mustDisableChecksCache()));
		logger.debug("Simplify environment in semantic subtyping checking: " + (! validationConfiguration.getSemanticSubtypingConfiguration().mustDisableEnvironmentSimplification()));
		logger.debug("Preparing to validate specification with " + specification.getResourceTypes().size() + " resource types" + " and " + specification.getAssertions().size() + " assertions");

		ValidationStatistics validationStatistics = new ValidationStatistics();
		
		Map<Object, Object> context = new HashMap<Object, Object>();
		
		context.put(RestSpecificationLanguageValidator.KEY_CONFIGURATION, validationConfiguration);
		context.put(RestSpecificationLanguageValidator.KEY_AST_SPECIFICATION, specification);
		context.put(RestSpecificationLanguageValidator.KEY_STATISTICS, validationStatistics);
		
		// Copied into a new ArrayList so the per-assertion diagnostics can be appended to it
		// below.
		List<Diagnostic> semanticErrors = new ArrayList<>(Diagnostician.INSTANCE.validate(specification.getOriginalEObject(), context).getChildren());
		
		// A one-element array lets the lambda increment the counter; it starts at 1 and advances
		// for every assertion, skipped or not, so numbers follow list position.
		int[] index = { 1 };
		
		specification.getAssertions().forEach(it -> {
			int currentIndex = index[0];
			
			//
			// Assertions contained in the specification were already validated together with it
			//
			if (!it.getOriginalEObject().eContainer().equals(specification.getOriginalEObject())) {
				logger.trace("Preparing to validate assertion #" + currentIndex);
				semanticErrors.addAll(validate(specification, it, validationConfiguration, validationStatistics));
			}
			
			index[0] += 1;
		});
		
		// EMF severities are ordered OK < INFO < WARNING < ERROR < CANCEL, so warnings and infos
		// are dropped here.
		List<Diagnostic> finalSemanticErrors = semanticErrors.stream().filter(it -> it.getSeverity() >= Diagnostic.ERROR).collect(Collectors.toList());
		
		validationStatistics.markValidationFinished();
		validationStatistics.printStatistics();

		System.out.println("Spec: " + specification.getName() + ", errors: " + finalSemanticErrors.size());
		
		if (!finalSemanticErrors.isEmpty()) {
			throw new RSpecException(new SemanticCheckingFailedException(finalSemanticErrors));
		}
	}
	
	/**
	 * Each assertion gets a fresh Environment built from the specification's global variable
	 * types, rather than one shared across assertions.
	 */
	public static List<Diagnostic> validate(Specification specification, Assertion assertion, ValidationConfiguration validationConfiguration, ValidationStatistics validationStatistics) {
		Map<Object, Object> context = new HashMap<Object, Object>();
		
		context.put(RestSpecificationLanguageValidator.KEY_CONFIGURATION, validationConfiguration);
		context.put(RestSpecificationLanguageValidator.KEY_STATISTICS, validationStatistics);
		context.put(RestSpecificationLanguageValidator.KEY_AST_ASSERTION, assertion);
		context.put(RestSpecificationLanguageValidator.KEY_ENVIRONMENT, new Environment(specification.getGlobalVariableTypes()));
		
		// Only top-level child diagnostics are kept; nested ones stay inside their parents.
		List<Diagnostic> semanticErrors = Diagnostician.INSTANCE.validate(assertion.getOriginalEObject(), context).getChildren();
		semanticErrors = semanticErrors.stream().filter(it -> it.getSeverity() >= Diagnostic.ERROR).collect(Collectors.toList());
		
		return semanticErrors;
	}
	
	/**
	 * Type-checks the whole specification through SpecificationTypingRules, collecting results in
	 * a wrapper around the given acceptor.
	 */
	public static void validate(Specification specification, ValidationMessageAcceptor validator, ValidationConfiguration validationConfiguration, ValidationStatistics validationStatistics) {
		RestSpecificationLanguageValidatorWithResults validatorWithResults = new RestSpecificationLanguageValidatorWithResults(validator);
		
		Environment programVariablesEnvironment = new Environment(specification.getGlobalVariableTypes());
		specification.accept(new SpecificationTypingRules(validatorWithResults, specification.getOriginalEObject().eResource(), programVariablesEnvironment, validationConfiguration, validationStatistics));
		
		// The wrapper's results are passed on to the acceptor only after the whole traversal has
		// finished.
		validatorWithResults.emitResults();
	}
	
	public static void validate(Assertion assertion, ValidationMessageAcceptor validator, Environment programVariablesEnvironment, ValidationConfiguration validationConfiguration, ValidationStatistics validationStatistics) {
		RestSpecificationLanguageValidatorWithResults validatorWithResults = new RestSpecificationLanguageValidatorWithResults(validator);
		
		// The assertion is checked against a clone, so bindings added while typing it are not
		// placed in the caller's environment object.
		Environment newEnvironment = (Environment) programVariablesEnvironment.clone();
		assertion.accept(new AssertionTypingRules(validatorWithResults, assertion.getOriginalEObject().eResource(), newEnvironment, validationConfiguration, validationStatistics));
		
		validatorWithResults.emitResults();
	}
}
