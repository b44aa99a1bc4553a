/*
 * Keeps one connection manager per process that runs the connection's life cycle: it starts a
 * session only inside the connect process, sends and receives data, and tracks the IM login state
 * through the IPC communicator. The connection callbacks (startConnect, connectSuccess,
 * connectClosed, connectErrorWithReconnect, connectFail) swap the shared mConnection and mobile
 * flag, then pass a distinct numeric command to the communicator. Failed sends and lost
 * connections end in reconnect, which hands a delay to ReconnectManager. Methods that use
 * mConnectProcessCommunicator rely on initConnection having passed its process check, because that
 * is the only place it is assigned.
 */
package com.qualator.lib.connect.connection;

import android.content.Context;

import com.fenvolin.lib.log.Logger;
import com.qualator.lib.connect.ConnectException;
import com.qualator.lib.connect.ConnectReporter;
import com.qualator.lib.connect.connection.heartbeat.SmartHeartBeatManager;
import com.qualator.lib.connect.ipc.ConnectCommunicator;
import com.qualator.lib.connect.util.AppUtils;
import com.qualator.lib.connect.util.ConnectUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ConnectionManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile ConnectionManager mConnectionManager;

    private static Object mLock = new Object();
    private Context mContext;
    private ConnectCommunicator mConnectProcessCommunicator;
    private SessionManager mConnectSessionManager;
    private AbsConnection mConnection;
    private Logger logger = ConnectUtils.getLogger();

    /**
     * True only while a connection is up over a mobile network, as sampled in connectSuccess;
     * every failure or close path resets it.
     */
    private boolean isMobelConnect = false;

    private ConnectionManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the Activity
        // or Service that first asked for it.
        this.mContext = context.getApplicationContext();
    }

    /**
     * Only the context from the first call is used; later calls get the same instance whatever
     * context they pass.
     */
    public static ConnectionManager getInstance(Context context) {
        if (mConnectionManager == null) {
            synchronized (mLock) {
                if (mConnectionManager == null) {
                    mConnectionManager = new ConnectionManager(context);
                }
            }
        }
        return mConnectionManager;
    }

    /**
     * Starts the session, only when running in the connect process.
     */
    public void initConnection() {

        if (!ConnectUtils.getConnectProcessName(mContext).equals(ConnectUtils.getProcessName(mContext))) {
            return;
        }

        // Returns early on a live session, so repeated calls do not restart a working connection.
        if (mConnectSessionManager != null && mConnectSessionManager.isConnect()) {
            return;
        }
        mConnectProcessCommunicator = ConnectCommunicator.getInstance(mContext);
        mConnectSessionManager = SessionManager.getInstance(mContext);
        mConnectSessionManager.connect();
    }

    /**
     * bind success tell initConnection to bind ipc
     */
    public void onBindSuccess() {
        // If the session is already up, success is announced again to the newly bound side;
        // otherwise a connection is started, which does nothing outside the connect process.
        if (isConnect()) {
            connectSuccess();
        } else {
            initConnection();
        }
    }


    /**
     * 重连
     * @param immediate 是否立即重连
     */
    public void reconnect(boolean immediate){
        resetReconnect();
        // An immediate request uses zero delay. Otherwise a request in the first 30 seconds after
        // midnight is reported and uses the policy's midnight interval, and any other time uses
        // ReconnectManager's default schedule.
        if (immediate){
            ReconnectManager.getInstance(mContext).scheduleReconnect(0L);
        }else {
            if(isBelong0Clock()) {
                ConnectReporter.reportReconnectClock(mContext);
                long interval = ReconnectManager.ReconnectPolicy.getCurrentIntervalIn0Clock();
                ReconnectManager.getInstance(this.mContext).scheduleReconnect(interval);
            }else{
                ReconnectManager.getInstance(this.mContext).scheduleReconnect();
            }
        }

    }

    /**
     * 是否处于 00:00:00 到 00:00:30 之间
     */
    public static boolean isBelong0Clock() {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");// 设置日期格式
        Date now = null; // 当前时间
        Date beginTime = null; // 开始时间
        Date endTime = null; // 结束时间
        try {
            // Formatting and then parsing drops the date, so now and both bounds are times of day
            // on the same base date and only the clock time is compared.
            now = df.parse(df.format(new Date()));
            beginTime = df.parse("00:00:00");
            endTime = df.parse("00:00:30");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return belongCalendar(now, beginTime, endTime);
    }


    /**
     * 判断时间是否在时间段内
     */
    private static boolean belongCalendar(Date nowTime, Date beginTime, Date endTime) {
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);

        //设置开始时间
        Calendar begin = Calendar.getInstance();
        begin.setTime(beginTime);

        //设置结束时间
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);

        //处于开始时间之后，和结束时间之前的判断
        if (date.after(begin) && date.before(end)) {
            return true;
        } else {
            return false;
        }
    }


    public void scheduleReconnect(){
        ReconnectManager.getInstance(mContext).autoScheduleReconnect();
    }

    public void clientRequestConnect() {
        if (isConnect()) {
            connectSuccess();
        } else {
            resetReconnect();
            reconnect(false);
        }
    }

    public void resetReconnect() {
        ReconnectManager.getInstance(mContext).reset();
    }

    public boolean isConnect() {
        // Stays false until initConnection has created the session manager.
        return mConnectSessionManager != null ? mConnectSessionManager.isConnect() : false;
    }

    public boolean isIMLogin() {
        return mConnectProcessCommunicator.getImLoginStatus() && isConnect();
    }

    /**
     * Set when an IM login request is sent and cleared once the login response is forwarded over
     * IPC.
     */
    private volatile boolean waitIMLoginRespones = false;

    public void sendData(Packet packet) {
        sendData(packet.getBytes());
    }

    /**
     * Sends the data asynchronously; reconnects on failure.
     */
    public void sendData(final byte[] data) {

        AppUtils.execute(new Runnable() {
            @Override
            public void run() {
            // Connection state is checked when the task runs, not when it is queued, so a link
            // lost in between still leads to a reconnect.
            if (!isConnect()) {
                logger.e("send data error (no connect) ,reconnect now ");
                connectErrorWithReconnect(new ConnectException.NotConnectedException());
                return;
            }
            Packet packet = new Packet();
            try {
                packet.setBytes(data);
                logger.i("connection manager will send a packet : " + packet.toString());
                mConnection.sendPacket(packet);
            } catch (ConnectException.NotConnectedException e) {
                logger.e("send data error with not connected ",e);
                // Every send failure goes through connectErrorWithReconnect, which clears
                // mConnection, tells the IPC side and schedules a delayed reconnect.
                connectErrorWithReconnect(e);
            } catch (Exception e) {
                logger.e("send data error ", e);
                connectErrorWithReconnect(e);
            }
            }
        });

    }

    public void clearServerConfigManagerCache() {
        ConnectionServerManager.getInstance().clearLocalCache(mContext);
    }

    private void imLoginStatus(boolean status) {
        mConnectProcessCommunicator.imLoginStatus(status);
    }

    public void disconnect() {
        // The IM login is marked as ended before the connection is closed. A reconnect scheduled
        // earlier is dropped, so it does not reopen what the client closed; callers that want a
        // new connection ask for it after this.
        resetReconnect();
        imLoginStatus(false);
        if (mConnection != null) {
            mConnection.disconnect();
        }
    }


    public void imLogin(byte[] data) {
        // The flag is raised before the send is queued, so it is already true while the request is
        // in flight.
        waitIMLoginRespones = true;
        sendData(data);
    }

    public boolean isWaitIMLoginRespones() {
        return waitIMLoginRespones;
    }

    public void onReceiveData(byte[] data) {
        mConnectProcessCommunicator.sendData(data);
    }

    public void imLoginNotify(byte[] data) {
        mConnectProcessCommunicator.imLogin(data);
        waitIMLoginRespones = false;
    }

    public void sendCommand(int command) {
        mConnectProcessCommunicator.sendCommand(command);
    }

    public void startHeartBeat() {
        SmartHeartBeatManager.getInstance().onConnect(mContext);
    }

    public void stopHeartBeat() {
        SmartHeartBeatManager.getInstance().onDisConnect();
    }

    /**
     * Reads three ints from the config packet and applies them as the heartbeat policy.
     */
    public void parseConfigPacket(Packet packet) {

        if (packet == null || packet.mOrgLength <= 0 || packet.mContent == null) {
            logger.w("config packet has no content");
            return;
        }

        // Twelve bytes is the minimum for three 4-byte ints; shorter content is rejected before
        // any read.
        if (packet.mOrgLength < 12) {
            logger.w("parse config packet length error");
            return;
        }
        DataBuffer buffer = new DataBuffer(packet.mOrgLength);
        buffer.writeBytes(packet.mContent);
        buffer.flip();
        // The three reads take the first 12 bytes in order: idle limit, half-hour lock time, then
        // one-hour lock time; any bytes after that are ignored.
        int idleLimitTime = buffer.readInt();
        int lockTimeHalfhour = buffer.readInt();
        int lockTimeOneHour = buffer.readInt();
        SmartHeartBeatManager.getInstance().setHeratBeatPolicy(idleLimitTime, lockTimeHalfhour, lockTimeOneHour);
    }

    public boolean isMobelConnect() {
        return isMobelConnect;
    }

    public void startConnect() {
        // The old connection is dropped when a new attempt starts, so getConnectAddress returns
        // null until the next success.
        mConnection = null;
        isMobelConnect = false;
        sendCommand(100);
        imLoginStatus(false);
    }

    public void connectSuccess(AbsConnection connection) {
        logger.i("connect success callback to ipc");
        // Stores the new connection and clears pending reconnects, so a reconnect queued earlier
        // does not replace the connection that just came up.
        mConnection = connection;
        isMobelConnect = ConnectUtils.isMobileConnected(mContext);
        sendCommand(200);
        resetReconnect();
    }


    public void connectSuccess() {
        // With the session still up, the current connection is reported again so the IPC side gets
        // the success command once more; if the session is down, an immediate reconnect is
        // requested.
        if (isConnect()) {
            connectSuccess(mConnection);
        } else {
            reconnect(true);
        }
    }

    /**
     * Ends a connection without scheduling a reconnect, unlike connectErrorWithReconnect.
     */
    public void connectClosed() {
        logger.i("connect error closed callback");
        mConnection = null;
        isMobelConnect = false;
        sendCommand(201);
        imLoginStatus(false);
        stopHeartBeat();
    }

    public void connectErrorWithReconnect(Exception e) {
        logger.i("connect error with reconnect callback");
        mConnection = null;
        isMobelConnect = false;
        sendCommand(202);
        // Of the failure callbacks, only this one schedules a reconnect; it also stops the
        // heartbeat, which connectFail leaves running.
        reconnect(false);
        imLoginStatus(false);
        stopHeartBeat();
    }

    /**
     * Called for a failed attempt; the login status is cleared but no reconnect is scheduled from
     * here.
     */
    public void connectFail() {
        logger.i("connect fail callback");
        mConnection = null;
        isMobelConnect = false;
        sendCommand(203);
        imLoginStatus(false);
    }

    public ConnConfiguration getConnectAddress() {
        return mConnection != null ? mConnection.getConfig() : null;
    }

}
