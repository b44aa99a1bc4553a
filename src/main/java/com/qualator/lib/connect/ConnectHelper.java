package com.qualator.lib.connect;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.fenvolin.lib.log.Logger;
import com.qualator.lib.connect.ipc.AbsCommunicator;
import com.qualator.lib.connect.ipc.ConnectService;
import com.qualator.lib.connect.ipc.MainCommunicator;
import com.qualator.lib.connect.util.AppUtils;
import com.qualator.lib.connect.util.ConnectUtils;
import com.qualator.lib.connect.util.ProcessChecker;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectHelper {

  private static ConnectHelper mConnectHelper;
  protected Logger logger = ConnectUtils.getLogger();
  private AbsCommunicator mCommunicator;
  private Context mContext = null;
  /**
   * A CopyOnWriteArrayList lets the notify loops iterate over a snapshot while another thread adds
   * a listener, without ConcurrentModificationException.
   */
  private Collection<ConnectionListener> listeners = new CopyOnWriteArrayList<ConnectionListener>();

  private ConnectHelper() {

  }

  /**
   * Synchronized, so concurrent first callers share one instance.
   */
  public static synchronized ConnectHelper getInstance() {
    if (mConnectHelper == null) {
      mConnectHelper = new ConnectHelper();
    }
    return mConnectHelper;
  }

  /**
   * Only stores the context, and only in the main process. It creates no communicator, so outbound
   * calls keep logging and returning until init runs.
   */
  public synchronized void withContext(Application ctx) {
    if (ctx == null) {
      logger.e("context is null when IMHelper init context");
      return;
    }
    if (!ProcessChecker.isMainProcess(ctx)) {
      logger.i("not main process,can not init");
      return;
    }
    this.mContext = ctx;
  }

  /**
   * The context is stored before the process check, so it is kept even outside the main process.
   * The communicator must exist before bindService, which otherwise only logs.
   */
  public void init(final Context applicationContext) {
    if (applicationContext == null) {
      logger.e("context is null when init connect helper ");
      return;
    }
    logger.d("connect helper init ");
    this.mContext = applicationContext;
    if (!ProcessChecker.isMainProcess(mContext)) {
      logger.d("only main process can init connect helper");
      return;
    }
    // The communicator is created before the service starts and binding happens, because
    // bindService returns early without it.
    this.mCommunicator = MainCommunicator.getInstance(this, mContext);
    ConnectUtils
        .startServiceSafely(mContext, new Intent(mContext, ConnectService.class));
    bindService();
  }

  private void bindService() {
    if (mCommunicator == null) {
      logger.w("mCommunicator is null when bindSerivce");
      return;
    }
    mCommunicator.bindService();
    logger.d("connect helper bind service");
  }

  /**
   * 发送数据
   */
  public void sendData(byte[] data) {
    // Like the other forwarding methods, this returns silently (or false for queries) when init
    // has not run in the main process.
    if (mCommunicator == null) {
      logger.w("mCommunicator is null when sendData");
      return;
    }
    mCommunicator.sendData(data);
  }

  /**
   * 登录im
   */
  public void imLogin(byte[] data) {
    if (mCommunicator == null) {
      logger.w("mCommunicator is null when imLogin");
      return;
    }
    mCommunicator.imLogin(data);
  }

  /**
   * 登录im成功
   */
  public void imLoginSuccess() {
    if (mCommunicator == null) {
      logger.w("mCommunicator is null when imLoginSuccess");
      return;
    }
    mCommunicator.imLoginStatus(true);
  }

  /**
   * 判断长链接是否已经建立
   */
  public boolean isConnect() {
    if (mCommunicator == null) {
      logger.w("mCommunicator is null when isConnect");
      return false;
    }
    return mCommunicator.isConnect();

  }

  /**
   * 判断im是否登录
   */
  public boolean isIMLogin() {
    if (mCommunicator == null) {
      logger.w("mCommunicator is null when isIMLogin");
      return false;
    }
    return mCommunicator.isIMLogin();
  }

  /**
   * 发起心跳
   */
  public void startHeartBeat() {
    if (mCommunicator == null) {
      logger.w("mCommunicator is null when startHeartBeat");
      return;
    }
    // The command codes are passed through unchanged, and the communicator decides what they do.
    mCommunicator.sendCommand(800);
  }

  /**
   * 关闭心跳
   */
  public void stopHeartBeat() {
    if (mCommunicator == null) {
      logger.w("mCommunicator is null when stopHeartBeat");
      return;
    }
    mCommunicator.sendCommand(801);
  }

  //手动发起长链接
  public void connect() {
    if (mCommunicator == null) {
      logger.w("mCommunicator is null when connect");
      return;
    }
    mCommunicator.sendCommand(802);
  }

  /**
   * 手动调用断开长链接
   */
  public void disconnect() {
    if (mCommunicator == null) {
      logger.w("mCommunicator is null when disconnect");
      return;
    }
    mCommunicator.sendCommand(803);
  }

  public void addConnectionListener(ConnectionListener listener) {
    // Null listeners and listeners already present (by equals) are ignored.
    if (listener == null) {
      return;
    }
    if (!listeners.contains(listener)) {
      this.listeners.add(listener);
    }
  }

  public void startConnect() {
    if (listeners == null || listeners.isEmpty()) {
      return;
    }
    // Listeners are called in registration order, on the caller's thread; the other notify methods
    // work the same way.
    for (ConnectionListener listener : listeners) {
      listener.onStartConnect();
    }
  }

  public void connectSuccess() {
    if (listeners == null || listeners.isEmpty()) {
      return;
    }
    for (ConnectionListener listener : listeners) {
      listener.onConnectionSuccess();
    }
  }

  public void connectClosed() {
    if (listeners == null || listeners.isEmpty()) {
      return;
    }
    for (ConnectionListener listener : listeners) {
      listener.onConnectClosed();
    }
  }

  public void connectErrorWithRecont() {
    if (listeners == null || listeners.isEmpty()) {
      return;
    }
    for (ConnectionListener listener : listeners) {
      listener.onConnectError();
    }
  }

  public void connectFail() {
    if (listeners == null || listeners.isEmpty()) {
      return;
    }
    for (ConnectionListener listener : listeners) {
      listener.onConnectFail();
    }
  }

  public void dataNotify(byte[] data) {
    if (listeners == null || listeners.isEmpty()) {
      return;
    }
    for (ConnectionListener listener : listeners) {
      // The same array instance is passed to every listener.
      listener.onReceiveData(data);
    }
  }

  //设置上线
  public void setOnline(Context context) {
    // Online mode is sent as debug false with an empty address and port 0.
    setDebug(context, false, "", 0);
  }

  //设置调试地址
  public void setDebug(Context context) {
    setDebug(context, true, "10.37.14.138", 8080);
  }

  //设置预发地址
  public void setSandbox(Context context) {
    setDebug(context, true, "10.32.200.169", 9090);
  }

  public void setDebug(Context context, boolean isDebug, String serverAddress, int serverPort) {
    // The process check uses the stored mContext, not the context argument, so init or withContext
    // should have stored a context first.
    if (!ProcessChecker.isMainProcess(mContext)) {
      logger.d("only main process can set debug address");
      return;
    }
    Intent intent = new Intent(context, ConnectBroadcastReceiver.class);
    intent.putExtra("isDebug", isDebug);
    intent.putExtra("serverAddress", serverAddress);
    intent.putExtra("serverPort", serverPort);
    AppUtils.sendBroadcast(context, intent);
  }

  public String getReportBroadcastAction(Context context) {
    // Appending the package name gives each app its own report action.
    return "com.fenvolin.jalbelor.connect.report." + context.getPackageName();
  }
}
