/*
 * Describes inserting rows into a table: the constructor sets type code 1 and stores the given
 * ContentValues list, replacing the default empty list.
 */
package com.fenvolin.lib.im.db.base.request;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

public class InsertOperation extends Operation{

    public List<ContentValues> values=new ArrayList<ContentValues>();

    public InsertOperation(String tableName,List<ContentValues> values){
        this.type=1;
        this.tableName=tableName;
        this.values=values;
    }


    @Override
    public String getName() {
        return "insert";
    }


}
