package org.calrania.major.logging.formatters;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * Plain-text counterpart of TerseColorFormatter: one line a record, a level symbol and the message,
 * with no escape codes.
 */
public class TerseFormatter extends SimpleFormatter
{
  /**
   * Filled only in the static block and only read afterwards.
   */
  private static final Map<Level,String> levelSym = new HashMap<Level,String>();

  static
  {
    levelSym.put(Level.SEVERE,  "[!!!]");
    levelSym.put(Level.WARNING, "[ ! ]");
    levelSym.put(Level.INFO,    "[ + ]");
    levelSym.put(Level.FINE,    "[ . ]");
    levelSym.put(Level.FINER,   "[.. ]");
    levelSym.put(Level.FINEST,  "[...]");
  }

  @Override
  public synchronized String format(LogRecord lr)
  {
    // Levels without a symbol, such as CONFIG, get a blank one of the same width.
    final String sym = levelSym.getOrDefault(lr.getLevel(), "[   ]");
    // The message is printed as it was logged, and %n ends each record with the platform's line
    // separator.
    return String.format("%s %s %n", sym, lr.getMessage());
  }
}
