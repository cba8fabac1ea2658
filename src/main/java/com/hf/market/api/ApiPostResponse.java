/*
 * Wraps the object sent back in a POST reply; getData returns null if data was never set.
 */
package com.hf.market.api;

/**
 * The answer to a POST: the created or returned object in "data".
 */
public class ApiPostResponse<T> {
    private T data;

    public T getData() {
        return data;
    }
}
