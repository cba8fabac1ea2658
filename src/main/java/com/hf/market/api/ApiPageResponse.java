/*
 * A page of results; the isEnd flag marks the last page.
 */
package com.hf.market.api;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of results; isEnd is true on the last page (JSON keys "results", "is_end").
 */
public class ApiPageResponse<T> {
    private List<T> results;
    private boolean isEnd;

    public List<T> getResults() {
        // A missing results list gives a new empty list, so callers need no null check, but
        // changes made to that empty list are not kept.
        return results == null ? new ArrayList<T>() : results;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
