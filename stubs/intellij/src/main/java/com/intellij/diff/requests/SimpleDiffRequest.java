// Stands in for the IntelliJ Platform: com.intellij.diff.requests.SimpleDiffRequest.
package com.intellij.diff.requests;

import com.intellij.diff.contents.DiffContent;

import java.util.List;

/**
 * Two contents to compare, each with its title, under the request's title.
 */
public class SimpleDiffRequest {

    private final String title;
    private final List<DiffContent> contents;
    private final List<String> contentTitles;

    public SimpleDiffRequest(String title, DiffContent content1, DiffContent content2, String title1, String title2) {
        this.title = title;
        this.contents = List.of(content1, content2);
        // A null content title throws here; IntelliJ accepts null.
        this.contentTitles = List.of(title1, title2);
    }

    public String getTitle() {
        return title;
    }

    public List<DiffContent> getContents() {
        return contents;
    }

    public List<String> getContentTitles() {
        return contentTitles;
    }
}
