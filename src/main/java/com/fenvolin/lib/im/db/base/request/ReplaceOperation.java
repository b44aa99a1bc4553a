/*
 * Describes replacing rows in a table: the constructor sets type code 5 and stores the given
 * ContentValues list in place of the default empty one.
 */
package com.fenvolin.lib.im.db.base.request;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

public class ReplaceOperation extends Operation{

    public List<ContentValues> values=new ArrayList<ContentValues>();

    public ReplaceOperation(String tableName,List<ContentValues> values){
        this.type=5;
        this.tableName=tableName;
        this.values=values;
    }


    @Override
    public String getName() {
        return "replace";
    }


}
