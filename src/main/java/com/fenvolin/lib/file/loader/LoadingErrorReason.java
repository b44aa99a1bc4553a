package com.fenvolin.lib.file.loader;

/**
 * Why a load failed.
 */
public class LoadingErrorReason {

    public enum Type {
        /** the url could not be read */
        IO_ERROR,
        /** the file could not be written to the cache */
        DISK_ERROR,
        UNKNOWN
    }

    private final Type type;
    private final Throwable exception;

    public LoadingErrorReason(Type type, Throwable exception) {
        this.type = type;
        this.exception = exception;
    }

    public Type getType() {
        return type;
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        return type + (exception != null ? ": " + exception : "");
    }
}
