// Stand-in for the host network library's request methods.
package com.fenvolin.jalbelor.network;

public enum HttpMethod {
    GET, POST
}
