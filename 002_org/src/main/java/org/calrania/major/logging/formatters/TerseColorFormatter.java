/*
 * Formats a log record as a single line. It shows a five-character level symbol coloured per
 * level, then the message, with the text up to its first colon wrapped in ANSI yellow and the rest
 * passed through Colors.white.
 */
package org.calrania.major.logging.formatters;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import org.calrania.major.logging.Colors;

public class TerseColorFormatter extends SimpleFormatter
{
  private final static String type_fmt = "[%1$-7s]";
  private final static String msg_fmt = "%2$s %n";

  private static final Map<Level,String> levelSym = new HashMap<Level,String>();
  
  static
  {
    levelSym.put(Level.SEVERE,  Colors.RED.color("[!!!]"));
    levelSym.put(Level.WARNING, Colors.BRED.color("[ ! ]"));
    levelSym.put(Level.INFO,    Colors.BCYAN.color("[ + ]"));
    levelSym.put(Level.FINE,    Colors.BBLUE.color("[ . ]"));
    levelSym.put(Level.FINER,   Colors.BLUE.color("[.. ]"));
    levelSym.put(Level.FINEST,  Colors.PURPLE.color("[...]"));
  }

  @Override
  public synchronized String format(LogRecord lr)
  {
    // Unmapped levels get an uncoloured blank symbol of the same width.
    final String sym = levelSym.getOrDefault(lr.getLevel(), "[   ]");
    String msg = lr.getMessage();
    final int idx = msg.indexOf(':');
    if (idx > 0) {
      final String head = "\033[33m" + msg.substring(0,idx+1) + "\033[0m";
      final String tail = Colors.white(msg.substring(idx+1));
      msg = head + tail;
    } else {
      msg = Colors.white(msg);
    }

    // The symbol is spliced into the pattern, while the message is passed as argument 2, so a
    // percent sign in the message prints literally. The %n placeholder ends the line with the
    // platform line separator.
    return String.format(sym + " %2$s %n",
        lr.getLevel().getLocalizedName(),
        msg);
  }
}
