package com.lanrarix.nrm.web.request;

/**
 * Kinds of request that a Receiver sends.
 */
public class Request {

    /** GET: a plain GET; JSON: a POST whose body is the JSON text given to execute. */
    public enum Method {
        GET,
        JSON
    }
}
