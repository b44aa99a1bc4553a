/*
 * Keeps a private copy of the server list in its given order and reorders it from connection
 * outcomes: a success moves that server to the front and a failure moves it to the back. Every
 * method locks the instance, and readers get a fresh copy, so callers can't change the internal
 * order.
 */
package com.qualator.lib.connect.connection;

import java.util.ArrayList;
import java.util.List;

/**
 * 按配置给出的顺序（权重，同权重随机）建连；连接成功的地址排到最前，失败的排到最后
 */
class SimpleAddressSort implements IAddressSort {

    private final List<ConnectionServerManager.ServerInfo> mAddressList;

    SimpleAddressSort(List<ConnectionServerManager.ServerInfo> addressList) {
        mAddressList = new ArrayList<>(addressList);
    }

    @Override
    public synchronized List<ConnectionServerManager.ServerInfo> getSortAddressList() {
        return new ArrayList<>(mAddressList);
    }

    @Override
    public synchronized void connectSuccess(ConnectionServerManager.ServerInfo serverInfo) {
        // remove matches by equals and drops only the first occurrence, and a server that is not
        // in the list is ignored rather than added.
        if (mAddressList.remove(serverInfo)) {
            mAddressList.add(0, serverInfo);
        }
    }

    @Override
    public synchronized void connectFail(ConnectionServerManager.ServerInfo serverInfo) {
        if (mAddressList.remove(serverInfo)) {
            mAddressList.add(serverInfo);
        }
    }
}
