// Stands in for the IntelliJ Platform: com.intellij.util.Alarm.
package com.intellij.util;

import com.intellij.openapi.application.ApplicationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Runs each request once its delay has passed, on the dispatch thread as IntelliJ's default
 * (Swing thread) Alarm does.
 */
public class Alarm {

    private final List<Future<?>> requests = new ArrayList<>();

    public synchronized void addRequest(Runnable request, long delayMillis) {
        requests.add(ApplicationManager.getApplication().schedule(request, delayMillis));
    }

    public synchronized void cancelAllRequests() {
        requests.forEach(request -> request.cancel(false));
        requests.clear();
    }

    /**
     * The requests that have not run yet.
     */
    public synchronized int getActiveRequestCount() {
        requests.removeIf(Future::isDone);
        return requests.size();
    }
}
