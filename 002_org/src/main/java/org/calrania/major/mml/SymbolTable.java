/*
 * Keeps flatnames, operator sets and user-defined operators in one map under one shared namespace.
 * define rejects a name already present, whatever its kind. Each getter checks the stored value's
 * class, so a name of another kind is reported as undefined. Both errors set failed before
 * throwing VarDefException, so the flag can be read after the exception is caught.
 */
package org.calrania.major.mml;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.TokenStream;

/**
 * The variables (flatnames and operator sets) and user-defined operators of an MML script. A name
 * defined twice, or used undefined, marks the table failed.
 */
public class SymbolTable
{
  /**
   * All three kinds share this map, so a flatname and an operator set cannot use the same name.
   */
  private final Map<String, Object> symbols = new HashMap<String, Object>();

  /**
   * Once set, the flag stays true, since nothing resets it.
   */
  private boolean failed = false;

  public boolean failed() {
    return failed;
  }

  public void setFailed() {
    failed = true;
  }

  public void defVarFlatname(String name, List<String> flatname, TokenStream input) throws VarDefException {
    define(name, flatname, input);
  }

  public void defVarSet(String name, Set<String> ops, TokenStream input) throws VarDefException {
    define(name, ops, input);
  }

  public void defOp(String name, UserDefinedOperator op, TokenStream input) throws VarDefException {
    define(name, op, input);
  }

  @SuppressWarnings("unchecked")
  public List<String> getFlatname(String name, TokenStream input) throws VarDefException {
    return (List<String>) lookup(name, List.class, "flatname", input);
  }

  @SuppressWarnings("unchecked")
  public Set<String> getOpSet(String name, TokenStream input) throws VarDefException {
    return (Set<String>) lookup(name, Set.class, "operator list", input);
  }

  public UserDefinedOperator getOperator(String name, TokenStream input) throws VarDefException {
    return (UserDefinedOperator) lookup(name, UserDefinedOperator.class, "operator", input);
  }

  private void define(String name, Object value, TokenStream input) throws VarDefException {
    // On a redefinition the earlier value is kept, because put is never reached.
    if (symbols.containsKey(name)) {
      setFailed();
      throw new VarDefException(input, "Redefinition of " + name + "!");
    }
    symbols.put(name, value);
  }

  private Object lookup(String name, Class<?> type, String what, TokenStream input) throws VarDefException {
    Object value = symbols.get(name);
    // isInstance is false for null, so a missing name and a wrong kind give the same message. For
    // example, an operator set looked up with getFlatname fails unless the stored object is also a
    // List.
    if (!type.isInstance(value)) {
      setFailed();
      throw new VarDefException(input, "Undefined " + what + " " + name + "!");
    }
    return value;
  }
}
