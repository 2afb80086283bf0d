package org.calrania.major.mml;

import java.util.List;

import org.calrania.major.mutation.operator.TreeMutationProvider;

/**
 * A statement that forms part of an MML script
 */
public interface Statement
{

  /**
   * Executes the statement.
   * @param tmp a {@link TreeMutationProvider} which is used as a context of the execute,
   * e.g. containing all stored declarations
   * @param scope the scope the statement applies to, as flatname parts (the scope of the
   * call that executes it; empty for all scopes)
   * @return true if the execution was successful, false otherwise.
   */
  public boolean execute(TreeMutationProvider tmp, List<String> scope);


}
