/*
 * ANSI terminal color codes as an enum whose toString returns the raw escape sequence, so a
 * constant placed in a format string or concatenation emits the code itself. The static helpers
 * wrap a message between a color code and a trailing code. That trailing code is NC by default, or
 * a caller-chosen restore color so text after a nested span keeps the outer color. colorTest
 * prints one sample of each helper for a visual check on a terminal.
 */
package org.calrania.major.logging;

public enum Colors {

    /**
     * NC resets all attributes and is the default trailing code after a colored message.
     */
    NC("\33[0m"),
    BLACK("\33[0;30m"),
    RED("\33[0;31m"),
    GREEN("\33[0;32m"),
    YELLOW("\33[0;33m"),
    BLUE("\33[0;34m"),
    PURPLE("\33[0;35m"),
    CYAN("\33[0;36m"),
    WHITE("\33[0;37m"),
    /**
     * The B-prefixed constants use the 90–97 codes, the bright variants of the 30–37 ones above.
     */
    BBLACK("\33[0;90m"),
    BRED("\33[0;91m"),
    BGREEN("\33[0;92m"),
    BYELLOW("\33[0;93m"),
    BBLUE("\33[0;94m"),
    BPURPLE("\33[0;95m"),
    BCYAN("\33[0;96m"),
    BWHITE("\33[0;97m");

    /**
     * Raw escape sequence written to the terminal; toString returns it unchanged.
     */
    public final String tag;

    public static String black(String msg) { return color(msg, BLACK); }
    public static String red(String msg) { return color(msg, RED); }
    public static String green(String msg) { return color(msg, GREEN); }
    /**
     * orange maps to YELLOW, since the enum has no separate orange code.
     */
    public static String orange(String msg) { return color(msg, YELLOW); }
    public static String blue(String msg) { return color(msg, BLUE); }
    public static String purple(String msg) { return color(msg, PURPLE); }
    public static String cyan(String msg) { return color(msg, CYAN); }
    /**
     * grey and white both emit WHITE; the bright white code is only reachable through BWHITE
     * directly.
     */
    public static String grey(String msg) { return color(msg, WHITE); }

    public static String darkgrey(String msg) { return color(msg, BBLACK); }
    public static String brightred(String msg) { return color(msg, BRED); }
    public static String brightgreen(String msg) { return color(msg, BGREEN); }
    /**
     * yellow and lorange both map to BYELLOW, so they print identically.
     */
    public static String yellow(String msg) { return color(msg, BYELLOW); }
    public static String lorange(String msg) { return color(msg, BYELLOW); }
    public static String brightblue(String msg) { return color(msg, BBLUE); }
    public static String brightpurple(String msg) { return color(msg, BPURPLE); }
    public static String brightcyan(String msg) { return color(msg, BCYAN); }
    public static String white(String msg) { return color(msg, WHITE); }

    /**
     * These overloads end the message with the restore color instead of NC, so colored text
     * embedded in a longer colored line switches back to the surrounding color.
     */
    public static String black(String msg, Colors restore) { return color(msg, BLACK, restore); }
    public static String red(String msg, Colors restore) { return color(msg, RED, restore); }
    public static String green(String msg, Colors restore) { return color(msg, GREEN, restore); }
    public static String orange(String msg, Colors restore) { return color(msg, YELLOW, restore); }
    public static String blue(String msg, Colors restore) { return color(msg, BLUE, restore); }
    public static String purple(String msg, Colors restore) { return color(msg, PURPLE, restore); }
    public static String cyan(String msg, Colors restore) { return color(msg, CYAN, restore); }
    public static String grey(String msg, Colors restore) { return color(msg, WHITE, restore); }

    public static String darkgrey(String msg, Colors restore) { return color(msg, BBLACK, restore); }
    public static String brightred(String msg, Colors restore) { return color(msg, BRED, restore); }
    public static String brightgreen(String msg, Colors restore) { return color(msg, BGREEN, restore); }
    public static String yellow(String msg, Colors restore) { return color(msg, BYELLOW, restore); }
    public static String lorange(String msg, Colors restore) { return color(msg, BYELLOW, restore); }
    public static String brightblue(String msg, Colors restore) { return color(msg, BBLUE, restore); }
    public static String brightpurple(String msg, Colors restore) { return color(msg, BPURPLE, restore); }
    public static String brightcyan(String msg, Colors restore) { return color(msg, BCYAN, restore); }
    public static String white(String msg, Colors restore) { return color(msg, WHITE, restore); }

    /**
     * Instance form of color(msg, c), wrapping msg in this constant's code followed by NC.
     */
    public String color(String msg) { return Colors.color(msg, this); }

    /**
     * A null restore falls back to NC; e.g. color("x", RED, BLUE) yields RED's tag, then "x", then
     * BLUE's tag.
     */
    public static String color(String msg, Colors color, Colors restore) {
        if (restore == null)
            restore = Colors.NC;
        // %s calls toString on the enum constants, which returns the tag rather than the constant
        // name.
        return String.format("%s%s%s", color, msg, restore);
    }

    public static String color(String msg, Colors color) {
        return String.format("%s%s%s", color, msg, Colors.NC);
    }


    Colors(String c) {
        this.tag = c;
    }

    /**
     * Without this override, formatting would print constant names such as "RED" instead of escape
     * codes.
     */
    public String toString() {
        return this.tag;
    }

    public static void colorTest() {
        System.out.println(String.join("\n", new String[] {
                black("black"),
                red("red"),
                green("green"),
                orange("orange"),
                blue("blue"),
                purple("purple"),
                cyan("cyan"),
                grey("grey"),

                darkgrey("darkgrey"),
                brightred("brightred"),
                brightgreen("brightgreen"),
                yellow("yellow"),
                brightcyan("brightcyan"),
                lorange("lorange"),
                brightblue("brightblue"),
                brightpurple("brightpurple"),
                white("white"),

                BWHITE.color("brightwhite"),
        }));
        // Ends the sample output with an extra blank line.
        System.out.println();
    }
}
