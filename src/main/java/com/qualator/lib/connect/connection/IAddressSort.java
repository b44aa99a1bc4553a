/*
 * Package-private contract for ordering server addresses and reporting back the success or failure
 * of each connection attempt.
 */
package com.qualator.lib.connect.connection;

import java.util.List;

/**
 * 建连时使用的服务器地址顺序
 */
interface IAddressSort {

    List<ConnectionServerManager.ServerInfo> getSortAddressList();

    void connectSuccess(ConnectionServerManager.ServerInfo serverInfo);

    void connectFail(ConnectionServerManager.ServerInfo serverInfo);
}
