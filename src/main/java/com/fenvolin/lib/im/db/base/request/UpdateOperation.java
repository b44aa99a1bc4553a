package com.fenvolin.lib.im.db.base.request;

import android.content.ContentValues;

import java.util.Map;

public class UpdateOperation extends Operation {
    /**
     * Each key maps to the ContentValues applied for it; null until set.
     */
    public Map<String,ContentValues> valuesByKey;
    /**
     * Values bound to the '?' of each key's where clause; null when the keys have none.
     */
    public Map<String,String[]> argsByKey;

    public UpdateOperation(String tableName,Map<String,ContentValues> valuesByKey){
        this.type=2;
        this.tableName=tableName;
        this.valuesByKey=valuesByKey;
    }

    @Override
    public String getName() {
        return "update";
    }

}
