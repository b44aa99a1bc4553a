// Stand-in for the host's logger factory (com.fenvolin.lib.log): one Logger per tag.
package com.fenvolin.lib.log;

public class LoggerFactory {

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }
}
