// Stands in for the IntelliJ Platform: com.intellij.openapi.application.Application.
package com.intellij.openapi.application;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The one dispatch thread, IntelliJ's event thread: actions, invokeLater runnables and Alarm
 * requests all run on it, one at a time, so plugin code never runs on two threads at once.
 */
public final class Application {

    /**
     * A daemon thread of its own, not Swing's event thread, unlike IntelliJ's.
     */
    private final ScheduledExecutorService dispatchThread = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "dispatch");
        thread.setDaemon(true);
        return thread;
    });

    public void invokeLater(Runnable runnable) {
        dispatchThread.execute(reportingErrors(runnable));
    }

    /**
     * Runs the runnable on the dispatch thread and waits until it is done (the host runs actions so).
     */
    public void invokeAndWait(Runnable runnable) {
        try {
            dispatchThread.submit(reportingErrors(runnable)).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * For Alarm: runs the runnable on the dispatch thread once the delay has passed.
     */
    public Future<?> schedule(Runnable runnable, long delayMillis) {
        return dispatchThread.schedule(reportingErrors(runnable), delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * As IntelliJ does with an error thrown on its event thread: reports it and goes on.
     */
    private static Runnable reportingErrors(Runnable runnable) {
        return () -> {
            try {
                runnable.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        };
    }
}
