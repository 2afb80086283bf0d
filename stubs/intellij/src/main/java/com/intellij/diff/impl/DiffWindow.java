// Stands in for the IntelliJ Platform: com.intellij.diff.impl.DiffWindow.
package com.intellij.diff.impl;

import com.intellij.diff.DiffDialogHints;
import com.intellij.diff.chains.DiffRequestChain;
import com.intellij.diff.requests.SimpleDiffRequest;
import com.intellij.openapi.project.Project;

/**
 * Prints the lines that differ at the same index instead of opening IntelliJ's diff frame; the
 * project and the hints are ignored.
 */
public class DiffWindow {

    private final DiffRequestChain chain;

    public DiffWindow(Project project, DiffRequestChain chain, DiffDialogHints hints) {
        this.chain = chain;
    }

    /**
     * Prints the request's title and, line by line, the lines where the two contents differ.
     */
    public void show() {
        SimpleDiffRequest request = chain.getRequest();
        String[] left = request.getContents().get(0).getDocument().getText().split("\n", -1);
        String[] right = request.getContents().get(1).getDocument().getText().split("\n", -1);
        System.out.println("=== Diff: " + request.getTitle() + " ===");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            String l = i < left.length ? left[i] : "";
            String r = i < right.length ? right[i] : "";
            if (!l.equals(r)) {
                System.out.println((i + 1) + " " + request.getContentTitles().get(0) + ": " + l);
                System.out.println((i + 1) + " " + request.getContentTitles().get(1) + ": " + r);
            }
        }
    }
}
