/*
 * Stores what the simplifier has learned while assuming conditions hold. It keeps a scoped table
 * from expressions to known values, written by addExpressionMapping and read by resolveExpression,
 * and a scoped list of SimplificationKnowledge entries. beginScope and endScope bracket temporary
 * assumptions.
 */
package rsl.ast.simplifier.knowledge;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.Expression;
import rsl.utils.ScopedList;
import rsl.utils.ScopedTable;
import rsl.values.Value;

public class KnowledgeCatalog {
  private ScopedTable<ASTEntity, Value> expressionMappings;
  private ScopedList<SimplificationKnowledge> knowledgeList;

  public KnowledgeCatalog() {
    this.expressionMappings = new ScopedTable<>();
    this.knowledgeList = new ScopedList<>();
  }

  /**
   * Mappings added by the supplier are discarded when it returns; beginScope and endScope act only
   * on expressionMappings, not on knowledgeList.
   */
  public <R> R runInScope(Supplier<R> supplier) {
    this.beginScope();
    R result = supplier.get();
    this.endScope();
    return result;
  }

  public void beginScope() {
    this.expressionMappings.beginScope();
  }

  public void endScope() {
    this.expressionMappings.endScope();
  }

  public void addExpressionMapping(Expression expression, Value value) {
    this.expressionMappings.put(expression, value);
  }

  public void addKnowledge(List<SimplificationKnowledge> knowledgeList) {
    this.knowledgeList.addAll(knowledgeList);
  }

  public Optional<Value> resolveExpression(ASTEntity expression) {
    // Only keys in the table resolve; a key mapped to null also yields an empty Optional through
    // ofNullable.
    if (this.expressionMappings.contains(expression)) {
      return Optional.ofNullable(this.expressionMappings.get(expression));
    }
    return Optional.empty();
  }
}
