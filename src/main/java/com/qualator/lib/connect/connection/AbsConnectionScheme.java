/*
 * Runs one connection attempt campaign over a sorted address list. requestConnect hands the
 * subclass's connectionScheme to a shared background thread, which calls scheduleRequestConnect to
 * put address batches on a Timer with delays. Each timer firing submits one ConnectionTask per
 * address to a fixed-size pool, and each task reports back through ConnectCallback. The first task
 * that reports a live connection wins under mLock, cancels the timer, the other tasks and the
 * pool, then hands the connection to the incubator. Once as many failures as addresses have been
 * counted, it shuts down and reports no connection; each instance accepts one requestConnect call.
 */
package com.qualator.lib.connect.connection;

import android.content.Context;

import com.fenvolin.lib.log.Logger;
import com.qualator.lib.connect.ConnectException;
import com.qualator.lib.connect.ConnectReporter;
import com.qualator.lib.connect.connection.ConnectionServerManager.ServerInfo;
import com.qualator.lib.connect.util.ConnectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 连接建立方案的基类，按地址列表调度并发连接
 */
abstract class AbsConnectionScheme {

    protected Logger logger =  ConnectUtils.getLogger();

    protected Context mContext;

    /**
     * Static, so every scheme instance shares this single daemon thread and their connectionScheme
     * runs execute one after another; being daemons, these threads do not keep the process alive.
     */
    private static ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread ret = new Thread(runnable, "IM-Connect-ConnectionScheme");
            ret.setDaemon(true);
            return ret;
        }
    });

    /**
     * Guards the success flag, the task and failure lists and batch scheduling, so a success
     * cannot interleave with the launch of further tasks.
     */
    private Object mLock = new Object();

    /** 主动发起连接建立的地址列表 */
    protected List<ConnectionServerManager.ServerInfo> mAddressList;

    /**
     * Every task submitted to the pool, in submission order; created lazily on the first
     * submission, and read by shutdown to cancel tasks and by connectCount.
     */
    private CopyOnWriteArrayList<ConnectionTask> mConnectionTaskList;

    /** 连接成功的标志位 */
    private volatile boolean mConnectSuccess;

    /** 出现连接异常之后，会将它添加到ConnectionFailList,所有的接口都出现异常时，则通知无可用连接 */
    private List<ConnectionTask> mConnectionFailTaskList;

    /** 连接计时器 */
    private Timer mTimer;

    /**
     * Core and max size both equal maxConcurrentSize(), so at most that many attempts run at once
     * and up to 100 more wait in the queue; a submission beyond that is rejected and caught in
     * requestConnect(List).
     */
    private ThreadPoolExecutor mConnectionExecutor;

    private IAddressSort mAddressSort;

    private ConnectionIncubator mConnectionIncubator;

    /**
     * Set by the first requestConnect() so a second call throws instead of starting another
     * campaign.
     */
    private volatile boolean mRequested;

    /** 获取最大并发数  */
    protected abstract int maxConcurrentSize();

    protected abstract void onConnectSuccess();

    protected abstract void onConnectFail();

    /** 展开建立连接的方案  */
    protected abstract void connectionScheme();

    public AbsConnectionScheme(Context context, ConnectionIncubator incubator,IAddressSort addressSort){
        this.mContext = context;
        this.mConnectionIncubator = incubator;
        this.mAddressSort = addressSort;
        this.mAddressList = addressSort.getSortAddressList();
        // maxConcurrentSize() is called from this constructor, before any subclass constructor
        // body runs; mContext and logger are already set at this point, so an override may use
        // them.
        int corePoolSize = maxConcurrentSize();
        NamedThreadFactory threadFactory = new NamedThreadFactory();
        this.mConnectionExecutor = new ThreadPoolExecutor(corePoolSize, corePoolSize, 0, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100),threadFactory);
    }

    /** 发起连接请求，一次创建只运行一次 */
    public void requestConnect() throws ConnectException.MultipleRequestConnectException {
        if(mRequested){
            throw new ConnectException.MultipleRequestConnectException();
        }
        mRequested = true;
        try{
            // connectionScheme runs on the shared thread, not the caller's; an Error thrown while
            // submitting is reported through ConnectReporter rather than propagated, and
            // mRequested stays true.
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    connectionScheme();
                }
            });
        }catch(Error e){
            ConnectReporter.reportOutOfBandData(mContext);
        }

    }

    /**
     * Wraps one address into a single-element batch; a null address is logged and dropped.
     */
    protected void scheduleRequestConnect(ServerInfo serverInfo, long delay){
        if(serverInfo == null){
            logger.w("serverInfo is null,cancel request connect");
            return;
        }
        logger.d("schedule connect after "+delay +" ["+serverInfo.toString()+"]");
        List<ServerInfo> serverInfos = new ArrayList<ConnectionServerManager.ServerInfo>();
        serverInfos.add(serverInfo);
        scheduleRequestConnect(serverInfos,delay);
    }

    /**
     * Schedules the batch to start after delay milliseconds on the timer thread, so a delay of
     * 2000 submits its tasks about two seconds later; nothing is scheduled once a connection has
     * succeeded.
     */
    protected void scheduleRequestConnect(List<ServerInfo> serverInfos, long delay){
        if(mTimer == null){
            mTimer = new Timer();
        }
        synchronized(mLock){
            if(mConnectSuccess){
                // 连接成功后不需要再发起其他的服务
                return;
            }
            ConnectionSchemeTask connectTask = new ConnectionSchemeTask(serverInfos);
            mTimer.schedule(connectTask,delay);
        }
    }

    private class ConnectionSchemeTask extends TimerTask{
        private List<ServerInfo> mServerInfos;
        ConnectionSchemeTask(List<ServerInfo> serverInfos) {
            this.mServerInfos = serverInfos;
        }
        @Override
        public void run() {
            requestConnect(mServerInfos);
        }
    }


    /**
     * Runs on the timer thread. Each address gets a new ConnectionTask submitted to the pool
     * unless an equal task is already listed, and the success flag is rechecked before each one so
     * a success stops the loop. Any exception while submitting, such as a full queue, is logged
     * and ends this batch, leaving its later addresses unsubmitted.
     */
    private void requestConnect(List<ServerInfo> serverInfos) {
        if(serverInfos == null || serverInfos.size() == 0){
            return;
        }
        synchronized(mLock){
            for(ServerInfo serverInfo : serverInfos){
                if(mConnectSuccess){
                    return;
                }
                try{
                    ConnectionTask connTask = new ConnectionTask(mContext,serverInfo, new ConnectCallback());
                    if (mConnectionTaskList == null) {
                        mConnectionTaskList = new CopyOnWriteArrayList<ConnectionTask>();
                    }
                    if (!mConnectionTaskList.contains(connTask)) {
                        mConnectionTaskList.add(connTask); 
                        mConnectionExecutor.execute(connTask);
                        logger.d("connect executor execute task " + connTask.getServerInfo().toString());
                    }
                }catch(Exception e){
                    logger.e("execute connect task error: " + e.toString());
                    return;
                }
            }
        }
    }
    
    /**
     * Called from a task's callback. Only a connection that reports itself connected counts as a
     * success; otherwise the task is handled as a failure.
     */
    private void onConnectSuccess(ConnectionTask connTask){
        if (connTask == null)
            return;
        AbsConnection conn = connTask.getConnection();
        if(conn != null && conn.isConnected()){
            // Only the first success under the lock sets the flag, runs the subclass hook and
            // shuts down the timer, tasks and pool; a later success is logged and dropped without
            // notifying anyone.
            synchronized(mLock){
                if (mConnectSuccess) {
                    logger.i("connection task connect cussess,but other task has connect success yet!");
                    return;
                } else {
                    logger.i("build connection success " + connTask.getServerInfo().toString());
                    mConnectSuccess = true;
                    onConnectSuccess();
                    shutdown();
                }
            }
            // The incubator and address sorter are told outside the lock, after shutdown has
            // already been started.
            if(mConnectionIncubator != null){
                mConnectionIncubator.notifyConnection(conn);
            }
            mAddressSort.connectSuccess(connTask.getServerInfo());
        }else{
            onConnectFail(connTask);
        }
    }

    private void onConnectFail(ConnectionTask connTask) {
        // 连接成功时不需要进行后续的连接
        if (mConnectSuccess)
            return;
        if(connTask == null){
            return;
        }
        // Each failure is recorded and passed to the subclass hook and to the sorter's failure
        // report.
        synchronized(mLock){
            logger.w("connect fail " + connTask.getServerInfo().toString());
            if(mConnectionFailTaskList == null){
                mConnectionFailTaskList = new ArrayList<ConnectionTask>();
            }
            mConnectionFailTaskList.add(connTask);
            onConnectFail();
            mAddressSort.connectFail(connTask.getServerInfo());
            // The campaign ends when the failure count reaches the address count: with 3
            // addresses, the third recorded failure shuts everything down and calls noConnection.
            if(mConnectionFailTaskList.size() == mAddressList.size()){
                shutdown();
                if(mConnectionIncubator != null){
                    mConnectionIncubator.noConnection();
                }
            }
        }
    }

    
    /** 当前已发起连接的数量 */
    protected int connectCount(){
        return mConnectionTaskList == null ? 0 : mConnectionTaskList.size();
    }

    /**
     * Cancels the timer so no further batches start, cancels every submitted task, then stops the
     * pool from accepting work, nulling the timer and pool afterwards. Both callers hold mLock.
     */
    private void shutdown() {
        logger.d("connect executor shut down");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            logger.d("timer has cancel and set null");
        }
        for (int i = 0; i < mConnectionTaskList.size(); ++i) {
            ConnectionTask connTask = mConnectionTaskList.get(i);
            if (connTask != null) {
                connTask.cancel();
            }
            logger.d("cancel task (" + (i + 1) + "/" + mConnectionTaskList.size() +")  " + connTask.getServerInfo().toString());
        }
        if (mConnectionExecutor != null && !mConnectionExecutor.isShutdown()) {
            mConnectionExecutor.shutdown();
            mConnectionExecutor = null;
            logger.d("connection executor has shutdown");
        }
    }

    

    /**
     * Given to every ConnectionTask, it forwards each task's outcome to this scheme's success or
     * failure handler.
     */
    public class ConnectCallback implements IConnectCallback{
        @Override
        public void connectSuccess(ConnectionTask connTask){
            onConnectSuccess(connTask);
        }

        @Override
        public void connectFail(ConnectionTask connTask){
            onConnectFail(connTask);
        }
    }

    protected List<ServerInfo> getAddressList() {
        return mAddressList;
    }

    public interface IConnectCallback{
        void connectSuccess(ConnectionTask connTask);
        void connectFail(ConnectionTask connTask);
    }

    /**
     * Numbers threads per factory starting at 0, giving names ending in ":0", ":1" and so on; all
     * threads are daemons.
     */
    private static final class NamedThreadFactory implements ThreadFactory {
        private int id = 0;
        @Override
        public Thread newThread(Runnable runnable) {
            Thread t = new Thread(runnable, "IM-Connect-CreateConnectionExecutorService :" + id++);
            t.setDaemon(true);
            return t;
        }
    }


}
