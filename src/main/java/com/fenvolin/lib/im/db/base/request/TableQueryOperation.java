package com.fenvolin.lib.im.db.base.request;

public class TableQueryOperation extends  Operation{
    public String execSql;

    public TableQueryOperation(String execSql){
        // Type 4 is the only type the slow-SQL report handles.
        this.type=4;
        this.execSql=execSql;

    }

    @Override
    public String getName() {
        return "query";
    }

}
