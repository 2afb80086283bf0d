/*
 * Static configuration for java.util.logging shared by the whole program: one console handler used
 * by every logger, plus one of two file handlers chosen by a global mode (compiler or plugin).
 * initLogger attaches the current mode's file handler and the console handler to a logger and
 * records that logger. mmlc() and plugin() switch the mode, create their file handler on first
 * use, and move every recorded logger from the other file handler to theirs. handleOptions parses
 * "key:value" strings to replace the plugin file, set levels and pick formatters by name, exiting
 * the process on anything it does not recognise.
 */
package org.calrania.major.logging;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.XMLFormatter;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.calrania.major.logging.formatters.ColorFormatter;
import org.calrania.major.logging.formatters.NormalFormatter;
import org.calrania.major.logging.formatters.TerseColorFormatter;
import org.calrania.major.logging.formatters.TerseFormatter;

public class LogUtil {
    /**
     * File handler for plugin mode, created as major.log by plugin() or replaced by a "file:"
     * option.
     */
    public static FileHandler plugin_fh;
    /**
     * File handler for compiler mode, created as mmlc.log by the first mmlc() call.
     */
    public static FileHandler mmlc_fh;
    /**
     * One console handler shared by every initialized logger, so level and formatter changes to it
     * affect all of them at once.
     */
    public static ConsoleHandler ch;
    public static XMLFormatter xmlFormatter = new XMLFormatter();
    public static SimpleFormatter simpleFormatter = new SimpleFormatter();
    public static TerseColorFormatter colorFormatter = new TerseColorFormatter();
    public static TerseFormatter oneLineFormatter = new TerseFormatter();
    public static NormalFormatter verboseFormatter = new NormalFormatter();
    public static ColorFormatter verboseColorFormatter = new ColorFormatter();

    /**
     * Names accepted after "file-format:", "ff:", "console-format:" and "cf:"; the formatter
     * objects are shared, so the file and console can end up using the same instance.
     */
    private static Map<String, Formatter> formatterMap = Stream.of(
            new AbstractMap.SimpleEntry<>("xml", xmlFormatter),
            new AbstractMap.SimpleEntry<>("color", colorFormatter),
            new AbstractMap.SimpleEntry<>("verbose-color", verboseColorFormatter),
            new AbstractMap.SimpleEntry<>("oneline", oneLineFormatter),
            new AbstractMap.SimpleEntry<>("verbose", verboseFormatter),
            new AbstractMap.SimpleEntry<>("simple", simpleFormatter))
        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

    /**
     * Lookup is case-sensitive: "info" is accepted, "INFO" is rejected as unknown.
     */
    private static Map<String, Level> levelMap = Stream.of(
            new AbstractMap.SimpleEntry<>("severe", Level.SEVERE),
            new AbstractMap.SimpleEntry<>("warning", Level.WARNING),
            new AbstractMap.SimpleEntry<>("info", Level.INFO),
            new AbstractMap.SimpleEntry<>("fine", Level.FINE),
            new AbstractMap.SimpleEntry<>("finer", Level.FINER),
            new AbstractMap.SimpleEntry<>("finest", Level.FINEST),
            new AbstractMap.SimpleEntry<>("config", Level.CONFIG),
            new AbstractMap.SimpleEntry<>("all", Level.ALL),
            new AbstractMap.SimpleEntry<>("off", Level.OFF))
        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));


    private static final int RUNNING_MMLC = 0;
    private static final int RUNNING_PLUGIN = 1;
    // default running as plugin
    private static int mode = RUNNING_PLUGIN;

    /**
     * Every logger passed to initLogger, kept so mmlc() and plugin() can swap its file handler
     * later.
     */
    private static Set<Logger> loggers = new HashSet<>();

    static {
        // If the ConsoleHandler constructor throws SecurityException, the stack trace is printed
        // and ch stays null.
        try {
            ch = new ConsoleHandler();
            ch.setFormatter(colorFormatter);
            ch.setLevel(Level.SEVERE);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public static void initLogger(Logger l) {
        // Loggers start at SEVERE unless a level is given.
        initLogger(l, Level.SEVERE);
    }

    public static void initLogger(Logger l, Level level) {
        // Stops records from also reaching the root logger's handlers, which would otherwise print
        // each console message a second time.
        l.setUseParentHandlers(false);

        // Precondition: the current mode's file handler must already exist (via plugin(), mmlc()
        // or a "file:" option), since Logger.addHandler rejects null.
        l.addHandler(getFileHandler());
        l.addHandler(ch);

        // The logger level filters records before any handler sees them, so a handler set to FINE
        // still gets nothing below this level.
        l.setLevel(level);
        loggers.add(l);
    }

    private static FileHandler getFileHandler() {
        // Returns null if the current mode's setup method has not run yet.
        return mode == RUNNING_MMLC ? mmlc_fh : plugin_fh;
    }

    /**
     * Settings are collected over the whole loop and applied after it, so a later argument with
     * the same key overrides an earlier one; e.g. "console-level:fine" strips its 14-character
     * prefix to "fine" and sets the console to Level.FINE.
     */
    public static void handleOptions(String... args) throws IOException {

        Level fileLevel = null;
        Level consoleLevel = null;
        Formatter fileFormatter = null;
        Formatter consoleFormatter = null;

        for (String arg : args) {
            if (arg.startsWith("file:")) {
                String value = arg.substring(5);
                // The new handler goes only to loggers initialized afterwards, or to those moved
                // by plugin(), whose loop adds the current plugin_fh.
                plugin_fh = new FileHandler(value);
                plugin_fh.setFormatter(verboseColorFormatter);
            } else if (arg.startsWith("file-level:")) {
                // "file-level:" is 11 characters long.
                String value = arg.substring(11);
                Level l = levelMap.get(value);
                if (l != null)
                    fileLevel = l;
                else
                    exitWithError("Unknown logging level: " + value);
            } else if (arg.startsWith("console-level:")) {
                String value = arg.substring(14);
                Level l = levelMap.get(value);
                if (l != null)
                    consoleLevel = l;
                else
                    exitWithError("Unknown logging level: " + value);
            } else if (arg.startsWith("file-format:") || arg.startsWith("ff:")) {
                // Cutting after the first colon handles both the long and the short prefix:
                // "ff:xml" and "file-format:xml" both yield "xml".
                String value = arg.substring(arg.indexOf(':') + 1);
                Formatter f = formatterMap.get(value);
                if (f != null)
                    fileFormatter = f;
                else
                    exitWithError("Unknown logging formatter: " + value);
            } else if (arg.startsWith("console-format:") || arg.startsWith("cf:")) {
                String value = arg.substring(arg.indexOf(':') + 1);
                Formatter f = formatterMap.get(value);
                if (f != null)
                    consoleFormatter = f;
                else
                    exitWithError("Unknown logging formatter: " + value);
            } else
                exitWithError("Unknown argument " + arg);
        }

        // The file level applies only to plugin_fh, which must exist by now; mmlc_fh keeps its own
        // INFO level.
        if (fileLevel != null)
            plugin_fh.setLevel(fileLevel);

        if (consoleLevel != null)
            ch.setLevel(consoleLevel);

        // A file formatter goes to both file handlers, but to mmlc_fh only if compiler mode has
        // already created it.
        if (fileFormatter != null) {
            if (mmlc_fh != null)
                mmlc_fh.setFormatter(fileFormatter);
            plugin_fh.setFormatter(fileFormatter);
        }

        if (consoleFormatter != null) {
            ch.setFormatter(consoleFormatter);
        }
    }

    /**
     * Switches to compiler mode and creates mmlc.log only once; if it cannot be created, a message
     * goes to stderr and logging continues on the console alone.
     */
    public static void mmlc() {
        mode = RUNNING_MMLC;

        if (mmlc_fh == null) {
            try {
                mmlc_fh = new FileHandler("mmlc.log");
            } catch (IOException e) {
                System.err.println("Couldn't create file handler, no file logging");
            }
            if (mmlc_fh != null) {
                mmlc_fh.setFormatter(verboseColorFormatter);
                mmlc_fh.setLevel(Level.INFO);
            }
        }

        for (Logger l: loggers) {
            // Logger.removeHandler does nothing for a null or unattached handler, so this works
            // even before plugin() has ever run.
            l.removeHandler(plugin_fh);
            if (mmlc_fh != null)
                l.addHandler(mmlc_fh);
        }
    }

    /**
     * Mirror of mmlc() for plugin mode: major.log uses the plain verbose formatter instead of the
     * colored one.
     */
    public static void plugin() {
        mode = RUNNING_PLUGIN;

        if (plugin_fh == null) {
            try {
                plugin_fh = new FileHandler("major.log");
            } catch (IOException e) {
                System.err.println("Couldn't create file handler, no file logging");
            }
            if (plugin_fh != null) {
                plugin_fh.setFormatter(verboseFormatter);
                plugin_fh.setLevel(Level.INFO);
            }
        }

        for (Logger l : loggers) {
            l.removeHandler(mmlc_fh);
            if (plugin_fh != null)
                l.addHandler(plugin_fh);
        }
    }

    /**
     * Exits with status 1.
     */
    public static void exitWithError(String msg) {
        exitWithError(msg, 1);
    }

    /**
     * Prints the message to stderr and terminates the JVM; callers never get control back.
     */
    public static void exitWithError(String msg, int status) {
        System.err.println(msg);
        System.exit(status);
    }
}
