/*
 * Wraps an Operation with a result holder and wall-clock timing. A caller brackets the work with
 * start() and finish(). finish stores the gap since start in elapsed, which RequestTimer reads to
 * pick out slow requests, and logs it when logEnabled is set. Subclasses supply execute().
 * getDescription joins the hashCode-based id and the operation name, e.g. "12345:delete", or gives
 * just the id when operation is null.
 */
package com.fenvolin.lib.im.db.base.task;

import com.fenvolin.lib.im.db.base.result.DbResult;
import com.fenvolin.lib.im.db.base.request.Operation;
import com.fenvolin.lib.im.util.Logger2;

/**
 * Base class for a timed database request.
 */
public abstract class DbRequest<T> {
    protected DbResult<T> result=new DbResult<T>();
    private long startTime;
    private long elapsed;

    protected Operation operation;

    public boolean logEnabled=false;

    public DbRequest(Operation operation){
        this.operation=operation;
    }

    public DbResult<T> getResult(){
        return result;
    }

    public Operation getOperation(){
        return operation;
    }

    public abstract CursorParser execute();

    public void setResult(DbResult result){
        this.result=result;
    }

    public int getId(){
        return this.hashCode();
    }

    public void start(){
        startTime=System.currentTimeMillis();
    }

    public void finish(){
        elapsed=System.currentTimeMillis()-startTime;
        if(logEnabled){
            Logger2.i("[monitor]-innerReq-"+getDescription()+" end exec time: "+elapsed);
        }
    }

    public long getElapsed(){
        return elapsed;
    }

    public String getDescription(){
        String str=String.valueOf(getId());
        if(operation!=null){
            str=str+":"+operation.getName();
        }
        return str;
    }

}
