// Stands in for the IntelliJ Platform: com.intellij.diff.chains.DiffRequestChain.
package com.intellij.diff.chains;

import com.intellij.diff.requests.SimpleDiffRequest;

/**
 * The request a diff window shows.
 */
public interface DiffRequestChain {

    SimpleDiffRequest getRequest();
}
