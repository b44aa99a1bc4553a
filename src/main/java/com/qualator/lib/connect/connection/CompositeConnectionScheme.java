/*
 * Schedules connection attempts over the sorted address list in three waves: the first two
 * addresses at once, the next two after ADD_STEP, and all remaining ones after twice ADD_STEP.
 * Concurrency is capped by a count from the server manager, falling back to DEFAULT_MAX_SIZE, and
 * the success and failure hooks do nothing.
 */
package com.qualator.lib.connect.connection;

import android.content.Context;

import com.qualator.lib.connect.connection.ConnectionServerManager.ServerInfo;

import java.util.List;

/**
 * 按地址顺序分批延迟发起连接
 */
public class CompositeConnectionScheme extends AbsConnectionScheme {

    /**
     * Pool size used when the server manager reports zero.
     */
    private static final int DEFAULT_MAX_SIZE = 5;

    /** Delay step in milliseconds */
    private static final int ADD_STEP = 2000;

    /**
     * Filled in during the superclass constructor; it has no initializer, so that value is kept
     * after the subclass initializes.
     */
    private int maxConcurrentSize;

    public CompositeConnectionScheme(Context context, ConnectionIncubator incubator,
            IAddressSort addressSort) {
        super(context, incubator, addressSort);
    }

    @Override
    public void connectionScheme() {

        List<ServerInfo> list = getAddressList();

        if (list == null || list.size() == 0) {
            logger.e("serverInfo list is null when connectionScheme");
            return;
        }

        // Each address gets its own timer task, with a delay chosen by position. Example: six
        // addresses give delays of 0, 0, 2000, 2000, 4000 and 4000 ms; every index from 4 on,
        // including the default case, uses 4000 ms.
        int addressIndex = 0;
        for (ServerInfo serverInfo : list) {
            switch (addressIndex) {
            case 0:
                scheduleRequestConnect(serverInfo, 0);
                break;
            case 1:
                scheduleRequestConnect(serverInfo, 0);
                break;
            case 2:
                scheduleRequestConnect(serverInfo, ADD_STEP);
                break;
            case 3:
                scheduleRequestConnect(serverInfo, ADD_STEP);
                break;
            case 4:
                scheduleRequestConnect(serverInfo, ADD_STEP * 2);
                break;
            case 5:
                scheduleRequestConnect(serverInfo, ADD_STEP * 2);
                break;
            case 6:
                scheduleRequestConnect(serverInfo, ADD_STEP * 2);
                break;
            case 7:
                scheduleRequestConnect(serverInfo, ADD_STEP * 2);
                break;
            case 8:
                scheduleRequestConnect(serverInfo, ADD_STEP * 2);
                break;
            case 9:
                scheduleRequestConnect(serverInfo, ADD_STEP * 2);
                break;
            case 10:
                scheduleRequestConnect(serverInfo, ADD_STEP * 2);
                break;
            case 11:
                scheduleRequestConnect(serverInfo, ADD_STEP * 2);
                break;
            case 12:
                scheduleRequestConnect(serverInfo, ADD_STEP * 2);
                break;
            case 13:
                scheduleRequestConnect(serverInfo, ADD_STEP * 2);
                break;
            case 14:
                scheduleRequestConnect(serverInfo, ADD_STEP * 2);
                break;
            case 15:
                scheduleRequestConnect(serverInfo, ADD_STEP * 2);
                break;
            default:
                scheduleRequestConnect(serverInfo, ADD_STEP * 2);
                break;
            }
            ++addressIndex;
        }
    }

    @Override
    protected int maxConcurrentSize() {
        // Zero means not yet resolved; a zero from the server manager also maps to
        // DEFAULT_MAX_SIZE, so this never returns 0.
        if(maxConcurrentSize == 0){
            maxConcurrentSize = ConnectionServerManager.getInstance().getMaxConnectCount(mContext);
            if(maxConcurrentSize == 0){
                maxConcurrentSize = DEFAULT_MAX_SIZE;
            }
        }
        logger.d("max concurrent connect size is :" + maxConcurrentSize);
        return maxConcurrentSize;
    }

    @Override
    protected void onConnectSuccess() {
        // do nothing
    }

    @Override
    protected void onConnectFail() {
        // do nothing
    }
}
