/*
 * Simplifies contains, length and resource-id predicates by partial evaluation. casePredicate
 * picks a handler by operation. Each handler first simplifies its arguments with the shared
 * InternalExpressionSimplifier visitor. When every argument reduces to a concrete Value, it
 * rebuilds the predicate over ValueExpressions and hands it to the simplifier's
 * expressionEvaluator, returning the computed value. Otherwise it returns a new Predicate over the
 * simplified argument entities.
 */
package rsl.ast.simplifier;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.Predicate;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.values.ArrayValue;
import rsl.values.ResourceValue;
import rsl.values.Value;

class PredicateSimplifier {
  private Logger logger;
  /**
   * Shared visitor used to simplify each argument; getValue tells whether a result is a concrete
   * value, and its expressionEvaluator computes predicates whose arguments are all known.
   */
  private ExpressionSimplifier.InternalExpressionSimplifier simplifier;

  PredicateSimplifier(ExpressionSimplifier.InternalExpressionSimplifier simplifier) {
    this.logger = LoggerFactory.getLogger("Predicate Simplifier");
    this.simplifier = simplifier;
  }

  /**
   * The result wraps either a computed Value or a residual Predicate, depending on whether the
   * handler could fully evaluate the arguments.
   */
  ExpressionSimplifier.InternalSimplifyResult casePredicate(Predicate predicate) {
    switch (predicate.getOperation()) {
      case CONTAINS:
        return this.handleContains(predicate);
      case LENGTH:
        return this.handleLength(predicate);
      case RESOURCEID:
        return this.handleResourceId(predicate);
      default:
        // Unhandled operations are not evaluated, but copyPredicate still simplifies their
        // arguments so nested parts get reduced.
        logger.warn("No handler for predicate: " + predicate.getOperation().name());
        return copyPredicate(predicate);
    }
  }

  private ExpressionSimplifier.InternalSimplifyResult handleContains(Predicate predicate) {
    // Argument 0 is the collection and argument 1 the item; both must simplify to values before
    // the predicate can be evaluated.
    ExpressionSimplifier.InternalSimplifyResult internalArray =
        predicate.getArguments()[0].accept(this.simplifier);
    ExpressionSimplifier.InternalSimplifyResult internalItem =
        predicate.getArguments()[1].accept(this.simplifier);
    Optional<Value> optionalArrayValue = this.simplifier.getValue(internalArray);
    Optional<Value> optionalItemValue = this.simplifier.getValue(internalItem);
    if (optionalArrayValue.isPresent() && optionalItemValue.isPresent()) {
      // The first argument is taken to be an array; any other value kind makes this cast throw
      // ClassCastException.
      ArrayValue arrayValue = (ArrayValue) optionalArrayValue.get();
      Value itemValue = optionalItemValue.get();
      Value resultValue =
          this.simplifier.expressionEvaluator.evaluate(
              new Predicate(
                  predicate.getOperation(),
                  predicate.getOriginalEObject(),
                  new ValueExpression(arrayValue),
                  new ValueExpression(itemValue)));
      return new ExpressionSimplifier.InternalSimplifyResult(resultValue);
    } else {
      // If either side is unknown, both simplified arguments are kept, so a residual predicate can
      // hold one literal argument next to an unresolved one; the residual omits the original
      // EObject.
      return new ExpressionSimplifier.InternalSimplifyResult(
          new Predicate(
              predicate.getOperation(),
              (Expression) internalArray.getEntity(),
              (Expression) internalItem.getEntity()));
    }
  }

  private ExpressionSimplifier.InternalSimplifyResult handleLength(Predicate predicate) {
    ExpressionSimplifier.InternalSimplifyResult internalArray =
        predicate.getArguments()[0].accept(this.simplifier);
    // A length predicate has one argument; unlike contains, the known value is passed on without a
    // cast and the evaluator decides how to measure it.
    Optional<Value> optionalArrayValue = this.simplifier.getValue(internalArray);
    if (optionalArrayValue.isPresent()) {
      Value value = optionalArrayValue.get();
      Value resultValue =
          this.simplifier.expressionEvaluator.evaluate(
              new Predicate(predicate.getOperation(), predicate.getOriginalEObject(), new ValueExpression(value)));
      return new ExpressionSimplifier.InternalSimplifyResult(resultValue);
    } else {
      return new ExpressionSimplifier.InternalSimplifyResult(
          new Predicate(predicate.getOperation(), (Expression) internalArray.getEntity()));
    }
  }

  private ExpressionSimplifier.InternalSimplifyResult handleResourceId(Predicate predicate) {
    ExpressionSimplifier.InternalSimplifyResult internalResource =
        predicate.getArguments()[0].accept(this.simplifier);
    Optional<Value> optionalResourceValue = this.simplifier.getValue(internalResource);
    if (optionalResourceValue.isPresent()) {
      // The resource-id argument must simplify to a ResourceValue; any other value kind makes this
      // cast throw ClassCastException.
      ResourceValue resourceValue = (ResourceValue) optionalResourceValue.get();
      Value resultValue =
          this.simplifier.expressionEvaluator.evaluate(
              new Predicate(predicate.getOperation(), predicate.getOriginalEObject(), new ValueExpression(resourceValue)));
      return new ExpressionSimplifier.InternalSimplifyResult(resultValue);
    } else {
      return new ExpressionSimplifier.InternalSimplifyResult(
          new Predicate(predicate.getOperation(), (Expression) internalResource.getEntity()));
    }
  }

  /**
   * Simplifies every argument in order into a same-sized array, so argument positions are
   * preserved; the rebuilt predicate gets null instead of the original EObject.
   */
  private ExpressionSimplifier.InternalSimplifyResult copyPredicate(Predicate predicate) {
    int i = 0;
    Expression[] newArguments = new Expression[predicate.getArguments().length];
    for (Expression argument : predicate.getArguments()) {
      newArguments[i++] = (Expression) argument.accept(this.simplifier).getEntity();
    }
    return new ExpressionSimplifier.InternalSimplifyResult(
        new Predicate(predicate.getOperation(), null, newArguments));
  }
}
