/*
 * Times a named batch of DbRequests and reports slow table queries. The caller calls start() and
 * later stop(). stop logs the batch time and, when it exceeds 500 ms, walks the requests and
 * reports each TableQueryOperation whose own elapsed time, set by DbRequest.finish, also exceeds
 * 500 ms. Each report goes to IMReportManager, and the request's time is then passed to
 * DbOptimizer.autoOptimize.
 */
package com.fenvolin.lib.im.db.base.task;

import android.os.Looper;

import com.fenvolin.lib.im.db.DbOptimizer;
import com.fenvolin.lib.im.db.base.request.Operation;
import com.fenvolin.lib.im.db.base.request.TableQueryOperation;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestTimer {
    private List<DbRequest> requests;
    private String name;
    private long startTime;
    private long elapsed;

   
    public RequestTimer(List<DbRequest> requests,String name){
        this.requests=requests;
        this.name=name;
    }

    public RequestTimer(DbRequest request,String name){
        List<DbRequest> ll=new ArrayList<DbRequest>();
        ll.add(request);
        this.requests=ll;
        this.name=name;
    }

    public List<DbRequest> getRequests(){
        return requests;
    }

    public String getName(){
        return name;
    }



    public void start(){
        startTime=System.currentTimeMillis();
    }

    public void stop(){
        elapsed=System.currentTimeMillis()-startTime;
        Logger2.i("[monitor]-"+name+" exec "+elapsed+" end");
        // Strictly greater: a batch of exactly 500 ms is not checked.
        if(elapsed>500){
            reportSlowSql();
        }
    }

    /** report when sql execute timeCost >500ms
     *tableQuery operation only **/
    private void reportSlowSql() {
        //rct do not report
        if(name!=null && name.startsWith("rct_")){
            // Batches whose name starts with "rct_" are never reported, however slow.
            return;
        }
        // Any exception while building or sending reports is printed and swallowed, so stop()
        // never throws from reporting.
        try {
            if(requests!=null && requests.size()>0){
                for(DbRequest request:requests){
                    // Each request is judged on its own time: a 900 ms batch of two 450 ms
                    // requests reports nothing, and requests never finished keep an elapsed time
                    // of 0.
                    if(request!=null && request.getElapsed()>500){
                        Operation operation=request.getOperation();
                        // Only type-4 TableQueryOperations are reported; inserts, updates and
                        // other kinds are skipped.
                        if(operation!=null && operation.type==4 && operation instanceof TableQueryOperation){
                            TableQueryOperation queryOperation=(TableQueryOperation)operation;
                            //report sql timeCost !!!
                            boolean isMainThread=(Looper.getMainLooper()==Looper.myLooper());
                            // mainThread and threadName describe the thread calling stop(), which
                            // need not be the one that ran the query.
                            Map<String,String> viewKeys=new HashMap<String,String>();
                            viewKeys.put("sqlType", operation.getName());
                            viewKeys.put("tableName", queryOperation.tableName);
                            viewKeys.put("where", queryOperation.where);
                            viewKeys.put("execSql", queryOperation.execSql);
                            viewKeys.put("time", "" + request.getElapsed());
                            viewKeys.put("mainThread", "" + (isMainThread ? "1" : "0"));
                            viewKeys.put("threadName", "" + Thread.currentThread().getName());
                            // A missing result counts as a failure.
                            if (request.result!=null &&request.result.success) {
                                viewKeys.put("result", "success");
                            } else {
                                viewKeys.put("result", "fail");
                            }
                            IMReportManager.getInstance().sendIMInnerReport("wd_im_inner_moniter_slow_sql" , "slow.sql", viewKeys);
                            //to pass timeCost to optimize db!!!
                            DbOptimizer.getInstance().autoOptimize(request.getElapsed());
                        }
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }


}
