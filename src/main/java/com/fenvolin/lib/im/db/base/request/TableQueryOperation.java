package com.fenvolin.lib.im.db.base.request;

public class TableQueryOperation extends  Operation{
    public String execSql;
    /**
     * Values bound to the '?' of execSql; null when the sql has none.
     */
    public Object[] args;

    public TableQueryOperation(String execSql){
        // Type 4 is the only type the slow-SQL report handles.
        this.type=4;
        this.execSql=execSql;

    }

    public TableQueryOperation(String execSql, Object... args){
        this(execSql);
        this.args=args;
    }

    @Override
    public String getName() {
        return "query";
    }

}
