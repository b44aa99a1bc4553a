// Stand-in for the host's logger (com.fenvolin.lib.log): writes through java.util.logging.
package com.fenvolin.lib.log;

import java.util.logging.Level;

public class Logger {

    private final java.util.logging.Logger logger;

    Logger(String tag) {
        logger = java.util.logging.Logger.getLogger(tag);
    }

    public void v(String msg) {
        logger.log(Level.FINER, msg);
    }

    public void v(String msg, Throwable t) {
        logger.log(Level.FINER, msg, t);
    }

    public void d(String msg) {
        logger.log(Level.FINE, msg);
    }

    public void d(String msg, Throwable t) {
        logger.log(Level.FINE, msg, t);
    }

    public void i(String msg) {
        logger.log(Level.INFO, msg);
    }

    public void i(String msg, Throwable t) {
        logger.log(Level.INFO, msg, t);
    }

    public void w(String msg) {
        logger.log(Level.WARNING, msg);
    }

    public void w(String msg, Throwable t) {
        logger.log(Level.WARNING, msg, t);
    }

    public void e(String msg) {
        logger.log(Level.SEVERE, msg);
    }

    public void e(String msg, Throwable t) {
        logger.log(Level.SEVERE, msg, t);
    }
}
