// Stand-in for the host's logging library: hands out one Logger per tag.
package com.fenvolin.lib.log;

import java.util.concurrent.ConcurrentHashMap;

public class LoggerFactory {
    private static final ConcurrentHashMap<String, Logger> LOGGERS = new ConcurrentHashMap<>();

    public static Logger getLogger(String tag) {
        Logger logger = LOGGERS.get(tag);
        if (logger == null) {
            LOGGERS.putIfAbsent(tag, new Logger(tag));
            logger = LOGGERS.get(tag);
        }
        return logger;
    }

    public static Logger getDefaultLogger() {
        return getLogger("default");
    }
}
