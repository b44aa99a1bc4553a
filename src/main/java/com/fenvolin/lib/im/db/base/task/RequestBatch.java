package com.fenvolin.lib.im.db.base.task;

/**
 * The requests of one RequestTimer run as one transaction: async or on the caller's thread, tried
 * at most twice (a failed batch is rolled back and run once more).
 */
public class RequestBatch {
    private static final int MAX_TRIES = 2;

    private final RequestTimer timer;
    private boolean async;
    private boolean retry = true;
    private int retries = MAX_TRIES;
    private boolean success;

    public RequestBatch(RequestTimer timer) {
        this(timer, true);
    }

    public RequestBatch(RequestTimer timer, boolean async) {
        this.timer = timer;
        this.async = async;
    }

    public RequestTimer getTimer() {
        return timer;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public boolean shouldRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public boolean hasRetries() {
        return retries > 0;
    }

    public void decrementRetry() {
        retries--;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * A failed batch that may retry is run again after its transaction was rolled back.
     */
    public boolean shouldRollback() {
        return !success && retry;
    }

    /**
     * True once every try is used up.
     */
    public boolean isRolledBack() {
        return retries <= 0;
    }
}
