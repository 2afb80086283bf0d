/*
 * Formats a log record as an uncoloured two-line entry. The header holds the bracketed timestamp,
 * the level name padded to seven characters, and the source class.method, and the message follows
 * indented four spaces.
 */
package org.calrania.major.logging.formatters;

import java.util.Date;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

public class NormalFormatter extends SimpleFormatter
{
  private final static String time_fmt = "[%1$tm/%1$ty %1$tT]";
  private final static String type_fmt = "[%2$-7s]";
  private final static String msg_fmt = "%3$s";
  private final static String own_fmt = "%4$s.%5$s";

  @Override
  public synchronized String format(LogRecord lr)
  {
    // The first format call only joins the pattern pieces. The second call fills positions 1 to 5
    // with time, level, message, class and method.
    String fmt = String.format("%s %s %s:\n    %s\n",
      /*time*/ time_fmt,
      /*type*/ type_fmt,
      /*intf*/ own_fmt,
      /*msg */ msg_fmt);
    return String.format(fmt,
        new Date(lr.getMillis()),
        lr.getLevel().getLocalizedName(),
        lr.getMessage(),
        lr.getSourceClassName(),
        lr.getSourceMethodName());
  }
}
