/*
 * Holds one raw SQL string as a type-6 operation named "query", with no table set.
 */
package com.fenvolin.lib.im.db.base.request;

public class RawQueryOperation extends Operation {
    public String sql;

    public RawQueryOperation(String sql){
        this.type=6;
        this.sql=sql;

    }

    @Override
    public String getName() {
        return "query";
    }

}
