/*
 * Sends one request with its URL, action and params, and returns the raw response text.
 */
package com.talletia.hub.adapter;

public interface RequestHandler<T1> {

    String execute(String url, String action, T1 params) throws AdapterException;
}
