// Stand-in for the host's app monitor (com.fenvolin.lib.monitor): events and errors go to java.util.logging.
package com.fenvolin.lib.monitor;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AppMonitorAgaent {

    private static final Logger logger = Logger.getLogger("app-monitor");

    public static void trackEvent(String event, Map data, boolean realTime) {
        logger.log(Level.FINE, "event " + event + " " + data);
    }

    public static void reportError(String error, boolean realTime) {
        logger.log(Level.WARNING, "error " + error);
    }
}
