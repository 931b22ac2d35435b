// Stand-in for the obfuscated HTTP response handler base class com.b.a.d (from an async HTTP client):
// the client calls a(statusCode, body) on success or a(error, body) on failure. Both do nothing here;
// callers subclass it and call super.
package com.b.a;

public class d {

    /** Success: the HTTP status code and the response body. */
    public void a(int statusCode, String body) {
    }

    /** Failure: what went wrong and the response body, if any. */
    public void a(Throwable error, String body) {
    }
}
