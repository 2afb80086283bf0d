/*
 * Formats a log record as two lines. The first line is a header: the timestamp passed through
 * Colors.green, the level name padded and coloured by level, and the source class.method passed
 * through Colors.brightblue. The second line is the message indented four spaces. The part of the
 * message up to its first colon is wrapped in ANSI yellow, and the rest goes through Colors.white.
 */
package org.calrania.major.logging.formatters;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import org.calrania.major.logging.Colors;

public class ColorFormatter extends SimpleFormatter
{
  private final static String time_fmt = "[%1$tm/%1$ty %1$tT]";
  /**
   * The level name is left-aligned in seven characters, so INFO becomes "[INFO   ]".
   */
  private final static String type_fmt = "[%2$-7s]";
  private final static String msg_fmt = "%3$s";
  private final static String own_fmt = "%4$s.%5$s";

  private static final Map<Level,Colors> levelColorMap = new HashMap<Level, Colors>();
  
  static
  {
    levelColorMap.put(Level.SEVERE,  Colors.RED);
    levelColorMap.put(Level.WARNING, Colors.BRED);
    levelColorMap.put(Level.INFO,    Colors.BCYAN);
    levelColorMap.put(Level.FINE,    Colors.CYAN);
    levelColorMap.put(Level.FINER,   Colors.BLUE);
    levelColorMap.put(Level.FINEST,  Colors.PURPLE);
  }
  
  @Override
  public synchronized String format(LogRecord lr)
  {
    // Levels missing from the map, such as CONFIG or custom levels, fall back to Colors.NC.
    final Colors color = levelColorMap.getOrDefault(lr.getLevel(), Colors.NC);
    String msg = lr.getMessage();
    final int idx = msg.indexOf(':');
    // Requiring idx > 0 means a message that starts with a colon, or has none, is coloured wholly
    // white. For example, "mml: a.mml" splits into head "mml:" and tail " a.mml".
    if (idx > 0) {
      final String head = "\033[33m" + msg.substring(0,idx+1) + "\033[0m";
      final String tail = Colors.white(msg.substring(idx+1));
      msg = head + tail;
    } else {
      msg = Colors.white(msg);
    }

    // This builds the pattern only, with its placeholders wrapped in colour codes. The arguments
    // are filled in by the next call.
    final String fmt = String.format("%s %s %s:\n",
      /*time*/ Colors.green(time_fmt),
      /*type*/ color.color(type_fmt),
      /*intf*/ Colors.brightblue(own_fmt));
    return String.format(fmt + "    " + "%6$s" + "\n",
      new Date(lr.getMillis()),
      lr.getLevel().getLocalizedName(),
      lr.getMessage(),
      lr.getSourceClassName(),
      lr.getSourceMethodName(),
      msg);
  }
}
