package org.calrania.major.mml;

import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.TokenStream;

/**
 * A scope or flatname that matches neither the flatname nor the type pattern.
 */
public class InvalidFlatnameException extends RecognitionException
{
  private static final long serialVersionUID = 1L;

  private final String msg;

  public InvalidFlatnameException(TokenStream input, String msg) {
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
