/*
 * Holds the plain and secure URL scheme prefixes, each ending in two slashes.
 */
package com.belvilin.bundle.commons;

public class HttpCst {
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";
}
