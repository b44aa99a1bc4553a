package com.fenvolin.lib.im.db.base.request;

public class DeleteOperation extends Operation {

    public DeleteOperation(String tableName, String where) {
        // Type 3 marks a delete; where selects the rows removed.
        this.type=3;
        this.tableName=tableName;
        this.where=where;
    }

    @Override
    public String getName() {
        return "delete";
    }

}
