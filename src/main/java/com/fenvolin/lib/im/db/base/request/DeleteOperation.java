package com.fenvolin.lib.im.db.base.request;

public class DeleteOperation extends Operation {

    /**
     * Values bound to the '?' of where; null when it has none.
     */
    public String[] whereArgs;

    public DeleteOperation(String tableName, String where) {
        // Type 3 marks a delete; where selects the rows removed.
        this.type=3;
        this.tableName=tableName;
        this.where=where;
    }

    public DeleteOperation(String tableName, String where, String... whereArgs) {
        this(tableName, where);
        this.whereArgs=whereArgs;
    }

    @Override
    public String getName() {
        return "delete";
    }

}
