package com.fenvolin.example;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenvolin.jalbelor.api.IMLoginCallback;
import com.fenvolin.jalbelor.api.IMService;
import com.fenvolin.jalbelor.framework.SharedStorage;
import com.fenvolin.jalbelor.im.IMBundle;
import com.fenvolin.jalbelor.service.IMServiceImpl;
import com.fenvolin.lib.router.KDRouter;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.qualator.framework.Framework;
import com.qualator.framework.bundle.PluginPresenter;
import com.qualator.framework.host.HostServices;

import java.io.IOException;

import backend.BackendServer;
import imserver.ImServer;

/**
 * An example host: it sets the framework's application, registers its own services and loads the
 * IM bundle; on request it starts the IM server and HTTP backend stand-ins on 127.0.0.1, signs a
 * seller in and opens the message list.
 */
public class ExampleHostApp extends Application {

    private ImServer mImServer;
    private BackendServer mBackend;

    @Override
    public void onCreate() {
        super.onCreate();
        Framework.init(this);
        HostServices.install();
        PluginPresenter.setBundleTheme(com.fenvolin.lib.im.R.style.IMTheme);
        IMBundle.start();
    }

    /**
     * Starts both stand-ins with one seller account and points the code at them: the connection
     * library through its stored server list, the host transports through their base URL.
     */
    public void startStandIns(long sellerUid, String name) throws IOException {
        mBackend = new BackendServer().start(0).install();
        mImServer = new ImServer();
        // the backend records what the IM server relays, and knows its users
        mImServer.setBackend(mBackend);
        mImServer.start(0);
        mImServer.addUser(String.valueOf(sellerUid), sellerUid, name);
        getSharedPreferences("connect_info", Context.MODE_PRIVATE).edit()
                .putString("connect_server_config", mImServer.clientConfig())
                .putLong("last_check_server_time", System.currentTimeMillis())
                // the interval before the list is fetched again: not while this runs
                .putLong("connect_server_config_update_time", Long.MAX_VALUE / 4)
                .commit();
    }

    /**
     * What the host's account module does after a sign-in: keeps the account, signs gateway calls
     * with it, then logs it in to IM.
     */
    public void signIn(String userId, String kduss, String token, IMLoginCallback callback) {
        SharedPreferences account = SharedStorage.getSharedStorage(SharedStorage.ModuleName.ACCOUNT);
        account.edit()
                .putString(IMServiceImpl.KEY_USER_ID, userId)
                .putString(IMServiceImpl.KEY_KDUSS, kduss)
                .putString(IMServiceImpl.KEY_USER_TOKEN, token)
                .commit();
        ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(userId);
        ((IMService) Framework.service("im_service")).login(true, callback);
    }

    /**
     * Opens the bundle's message list (RecentContactFragment) in the host's page container.
     */
    public void openMessageList(Context context) {
        KDRouter.activity(IMBundle.PAGE_MESSAGE_LIST).action(context);
    }

    @Override
    public void onTerminate() {
        if (mImServer != null) {
            mImServer.stop();
        }
        if (mBackend != null) {
            mBackend.stop();
        }
        super.onTerminate();
    }
}
