/*
 * Holds one replacement definition from a script and, when executed for a scope, passes its kind,
 * symbol, operator set and replace flag to the tree mutation provider.
 */
package org.calrania.major.mml;

import java.util.List;
import java.util.Set;

import org.calrania.major.mutation.operator.MutationProvider.MutationOperatorType;
import org.calrania.major.mutation.operator.TreeMutationProvider;

/**
 * Defines the replacements of one operator, statement or literal kind when executed for a scope.
 */
public class ReplacementStatement implements Statement
{
  private final MutationOperatorType kind;
  private final String sym;
  private final Set<String> ops;
  private final boolean replace;

  public ReplacementStatement(MutationOperatorType kind, String sym, Set<String> ops, boolean replace) {
    this.kind = kind;
    this.sym = sym;
    this.ops = ops;
    this.replace = replace;
  }

  @Override
  public boolean execute(TreeMutationProvider tmp, List<String> scope) {
    // The provider's boolean becomes this statement's result, which UserDefinedOperator ANDs
    // across its body.
    return tmp.setMutationOperators(scope, kind, sym, ops, replace);
  }
}
