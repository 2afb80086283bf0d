package org.calrania.major.mml;

import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.TokenStream;

/**
 * A variable or operator name that is defined twice, used undefined or used as the wrong kind.
 */
public class VarDefException extends RecognitionException
{
  private static final long serialVersionUID = 1L;

  private final String msg;

  public VarDefException(TokenStream input, String msg) {
    super(input);
    this.msg = msg;
  }

  /**
   * Returns the message given here instead of RecognitionException's.
   */
  @Override
  public String getMessage() {
    return msg;
  }
}
