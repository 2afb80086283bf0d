package org.calrania.major.mml;

import java.util.List;

import org.calrania.major.mutation.operator.MutationProvider.MutationOperator;
import org.calrania.major.mutation.operator.TreeMutationProvider;

/**
 * Enables a mutation operator (or disables it, for -OP) when executed for a scope.
 */
public class CallStatement implements Statement
{
  private final MutationOperator op;
  private final boolean remove;

  /**
   * When remove is true, op is disabled for the scope instead of enabled.
   */
  public CallStatement(MutationOperator op, boolean remove) {
    this.op = op;
    this.remove = remove;
  }

  @Override
  public boolean execute(TreeMutationProvider tmp, List<String> scope) {
    // Returns whatever enableOperator reports for this scope.
    return tmp.enableOperator(scope, op, remove);
  }
}
