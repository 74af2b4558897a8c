/*
 * Walks a condition assumed to be true and records the facts it implies as expression-to-value
 * mappings in the KnowledgeCatalog. Conjunctions are descended into. Equalities and resource-id-of
 * facts are handled by simplifying their sides with the internal expression simplifier. When one
 * side becomes a concrete value, the other side's expression is mapped to it, with resources
 * fetched from the ResourceRepository by id or by URI. The visit methods shown here all return
 * empty lists, so facts reach the catalog only as mapping side effects.
 */
package rsl.ast.simplifier.knowledge;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.Predicate;
import rsl.ast.entity.expression.binary.Equality;
import rsl.ast.entity.expression.binary.ResourceIdOf;
import rsl.ast.entity.expression.vararg.Conjunction;
import rsl.ast.simplifier.ExpressionSimplifier;
import rsl.ast.visitor.AbstractASTVisitor;
import rsl.entities.Resource;
import rsl.repository.ResourceRepository;
import rsl.values.IntegerValue;
import rsl.values.ResourceValue;
import rsl.values.StringValue;
import rsl.values.Value;

public class KnowledgeDeducer extends AbstractASTVisitor<List<SimplificationKnowledge>> {
  private ExpressionSimplifier.InternalExpressionSimplifier expressionSimplifier;
  private ResourceRepository resourceRepository;
  private KnowledgeCatalog knowledgeCatalog;

  public KnowledgeDeducer(
      ExpressionSimplifier.InternalExpressionSimplifier expressionSimplifier,
      ResourceRepository resourceRepository,
      KnowledgeCatalog knowledgeCatalog) {
    this.expressionSimplifier = expressionSimplifier;
    this.resourceRepository = resourceRepository;
    this.knowledgeCatalog = knowledgeCatalog;
  }

  public void deduceKnowledge(ASTEntity entity) {
    // The caller must pass a condition known to hold; the returned list is added to the catalog's
    // knowledge list.
    this.knowledgeCatalog.addKnowledge(entity.accept(this));
  }

  @Override
  public List<SimplificationKnowledge> defaultCase(ASTEntity entity) {
    return new ArrayList<>();
  }

  @Override
  public List<SimplificationKnowledge> visitConjunction(Conjunction conjunction) {
    List<SimplificationKnowledge> knowledge = new ArrayList<>();
    // Conjuncts are visited in order and their lists concatenated, since each part of a true
    // conjunction is itself true.
    for (Expression subExpression : conjunction.getSubExpressions()) {
      knowledge.addAll(subExpression.accept(this));
    }
    return knowledge;
  }

  @Override
  public List<SimplificationKnowledge> visitEquality(Equality equality) {
    List<SimplificationKnowledge> knowledge = new ArrayList<>();
    // Only EQUAL equalities yield facts; any other equality type returns an empty list without
    // recording anything.
    if (equality.getType().equals(Equality.Type.EQUAL)) {
      // Special form resourceId(r) == n: the right side is simplified to an integer and the
      // resource with that id is mapped to r. For example, resourceId(x) == 3 maps x to repository
      // resource 3.
      if (equality.getLeft() instanceof Predicate
          && ((Predicate) equality.getLeft())
              .getOperation()
              .equals(Predicate.Operation.RESOURCEID)) {
        ExpressionSimplifier.InternalSimplifyResult internalId =
            equality.getRight().accept(this.expressionSimplifier);
        Optional<Value> optionalIdValue = this.expressionSimplifier.getValue(internalId);
        if (optionalIdValue.isPresent()) {
          // The right side must simplify to an integer; any other value kind makes this cast throw
          // ClassCastException.
          IntegerValue idValue = (IntegerValue) optionalIdValue.get();
          int id = idValue.getInteger();
          Resource resource = this.resourceRepository.getResourceById(id);
          ResourceValue resourceValue = new ResourceValue(resource);
          // The key here is the unsimplified argument expression, while the general branch keys on
          // the simplified left or right entity.
          Expression resourceExpression = ((Predicate) equality.getLeft()).getArguments()[0];
          this.knowledgeCatalog.addExpressionMapping(resourceExpression, resourceValue);
        }
      } else {
        ExpressionSimplifier.InternalSimplifyResult internalLeft =
            equality.getLeft().accept(this.expressionSimplifier);
        ExpressionSimplifier.InternalSimplifyResult internalRight =
            equality.getRight().accept(this.expressionSimplifier);
        Optional<Value> optionalLeftValue = this.expressionSimplifier.getValue(internalLeft);
        Optional<Value> optionalRightValue = this.expressionSimplifier.getValue(internalRight);
        // A mapping is recorded only when exactly one side is known. For example, x == "a" maps x
        // to "a"; when both sides or neither side are values, nothing is recorded.
        if (!optionalLeftValue.isPresent() && optionalRightValue.isPresent()) {
          Expression leftExpression = (Expression) internalLeft.getEntity();
          Value rightValue = optionalRightValue.get();
          this.knowledgeCatalog.addExpressionMapping(leftExpression, rightValue);
        }
        if (optionalLeftValue.isPresent() && !optionalRightValue.isPresent()) {
          Expression rightExpression = (Expression) internalRight.getEntity();
          Value leftValue = optionalLeftValue.get();
          this.knowledgeCatalog.addExpressionMapping(rightExpression, leftValue);
        }
      }
    }
    return knowledge;
  }

  @Override
  public List<SimplificationKnowledge> visitResourceIdOf(ResourceIdOf resourceIdOf) {
    List<SimplificationKnowledge> knowledge = new ArrayList<>();
    // The identifier must simplify to a string that parses as a URI; a malformed one is printed
    // and no mapping is added.
    try {
      ExpressionSimplifier.InternalSimplifyResult internalIdentifier =
          resourceIdOf.getIdentifier().accept(this.expressionSimplifier);
      Optional<Value> optionalIdentifierValue =
          this.expressionSimplifier.getValue(internalIdentifier);
      if (optionalIdentifierValue.isPresent()) {
        Value identifierValue = optionalIdentifierValue.get();
        StringValue identifierStringValue = (StringValue) identifierValue;
        URI identifier = new URI(identifierStringValue.getValue());
        Resource resource = this.resourceRepository.getResourceByIdentifier(identifier);
        ResourceValue resourceValue = new ResourceValue(resource);
        // Maps the resource expression itself to the resource found under that URI, so later
        // simplifications can resolve it.
        this.knowledgeCatalog.addExpressionMapping(resourceIdOf.getResource(), resourceValue);
      }
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
    return knowledge;
  }
}
