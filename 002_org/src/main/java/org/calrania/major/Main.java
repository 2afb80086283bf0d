/*
 * Dispatches the command line on its first argument: "--mmlc" hands the remaining arguments to the
 * MML compiler, and "--dump-mml" treats each remaining argument as a file that holds one
 * serialized mutation provider and prints it. The flag is stripped before either path runs. An
 * empty command line or any other first argument prints the usage text and ends the process with
 * status 1.
 */
package org.calrania.major;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;

import org.calrania.major.mml.MmlCompiler;
import org.calrania.major.mutation.operator.MutationProvider;
import org.calrania.major.mutation.operator.TreeMutationProvider;

public class Main {

    private static final int MMLC = 1;
    private static final int DUMP_MML = 2;

    public static void main(String[] args) {
        // With no arguments, usage() exits the process before args[0] is read, so the switch below
        // never sees an empty array.
        if (args.length == 0) {
            usage();
        }

        int mode = MMLC;
        switch (args[0]) {
            case "--mmlc":
                mode = MMLC;
                args = Arrays.copyOfRange(args, 1, args.length);
                break;
            case "--dump-mml":
                mode = DUMP_MML;
                args = Arrays.copyOfRange(args, 1, args.length);
                break;
            default:
                // usage(msg) calls System.exit(1), so an unknown flag never reaches the dispatch
                // below.
                usage("Unknown argument: " + args[0]);
                break;
        }

        if (mode == MMLC) {
            MmlCompiler.main(args);
        } else if (mode == DUMP_MML) {
            MutationProvider provider = null;
            for (String mmlFile : args) {
                // Each file gets its own stream, which try-with-resources closes; an unreadable
                // file or unknown class prints a stack trace and the loop goes on to the next
                // file.
                try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(mmlFile))) {
                    provider = (MutationProvider) ois.readObject();
                    // Providers of any other type are read but print nothing.
                    if (provider instanceof TreeMutationProvider) {
                        System.out.println(String.format("(((%s)))", mmlFile));
                        System.out.println(provider.toString());
                    }
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void usage() {
        usage("");
        System.exit(1);
    }

    private static void usage(String msg) {
        // An empty message adds no blank line before the usage text.
        if (!msg.isEmpty())
            System.out.println(msg);
        System.out.println("usage: major [mode] [args...]");
        System.out.println("  default mode is --mmlc");
        System.out.println("  modes:");
        System.out.println("  --mmlc: compile mml files");
        System.out.println("  --dump-mml [mml-files...]");
        System.exit(1);
    }
}
