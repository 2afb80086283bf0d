// Stands in for the IntelliJ Platform: com.intellij.diff.chains.SimpleDiffRequestChain.
package com.intellij.diff.chains;

import com.intellij.diff.requests.SimpleDiffRequest;

/**
 * Holds one request, while IntelliJ's chain keeps a list of them.
 */
public class SimpleDiffRequestChain implements DiffRequestChain {

    private final SimpleDiffRequest request;

    public SimpleDiffRequestChain(SimpleDiffRequest request) {
        this.request = request;
    }

    @Override
    public SimpleDiffRequest getRequest() {
        return request;
    }
}
