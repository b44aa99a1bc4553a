/*
 * Common fields that each subclass constructor fills, plus a name for logging.
 */
package com.fenvolin.lib.im.db.base.request;

/**
 * Describes a database operation.
 */
public abstract class Operation {
    public int type;

    public String tableName;
    public String where;

    public abstract String getName();


}
