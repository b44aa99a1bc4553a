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
import com.qualator.framework.Framework;
import com.qualator.framework.bundle.PluginPresenter;
import com.qualator.framework.host.HostServices;

import java.io.IOException;

import imserver.ImServer;

/**
 * An example host: it sets the framework's application, registers its own services and loads the
 * IM bundle; on request it starts the IM server stand-in on 127.0.0.1, signs a seller in and opens
 * the message list.
 */
public class ExampleHostApp extends Application {

    private ImServer mImServer;

    @Override
    public void onCreate() {
        super.onCreate();
        Framework.init(this);
        HostServices.install();
        PluginPresenter.setBundleTheme(com.fenvolin.lib.im.R.style.IMTheme);
        IMBundle.start();
    }

    /**
     * Starts the IM server stand-in with one seller and points the connection library at it.
     */
    public ImServer startImServer(String sellerId, long sellerUid, String name) throws IOException {
        if (mImServer == null) {
            mImServer = new ImServer();
            mImServer.start(0);
        }
        mImServer.addUser(sellerId, sellerUid, name);
        long now = System.currentTimeMillis();
        getSharedPreferences("connect_info", Context.MODE_PRIVATE).edit()
                .putString("connect_server_config", mImServer.clientConfig())
                .putLong("connect_server_config_update_time", now)
                .putLong("last_check_server_time", now)
                .commit();
        return mImServer;
    }

    /**
     * What the host's account module does after a sign-in: keeps the account, then logs it in to IM.
     */
    public void signIn(String userId, String kduss, String token, IMLoginCallback callback) {
        SharedPreferences account = SharedStorage.getSharedStorage(SharedStorage.ModuleName.ACCOUNT);
        account.edit()
                .putString(IMServiceImpl.KEY_USER_ID, userId)
                .putString(IMServiceImpl.KEY_KDUSS, kduss)
                .putString(IMServiceImpl.KEY_USER_TOKEN, token)
                .commit();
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
        super.onTerminate();
    }
}
