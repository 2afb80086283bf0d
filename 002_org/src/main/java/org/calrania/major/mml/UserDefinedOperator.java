package org.calrania.major.mml;

import java.util.List;

import org.calrania.major.mutation.operator.TreeMutationProvider;

/**
 * An operator defined in a script: its statements are executed for the scope it is called with.
 */
public class UserDefinedOperator implements Statement
{
  private final String name;
  private final List<Statement> statements;

  public UserDefinedOperator(String name, List<Statement> statements) {
    this.name = name;
    this.statements = statements;
  }

  @Override
  public boolean execute(TreeMutationProvider tmp, List<String> scope) {
    // An empty body returns true.
    boolean ok = true;
    for (Statement stmt : statements) {
      // comments leave null entries in the body
      if (stmt != null) {
        // Uses &= so every statement runs even after an earlier one fails.
        ok &= stmt.execute(tmp, scope);
      }
    }
    return ok;
  }

  @Override
  public String toString() {
    return name;
  }
}
