package com.qualator.lib.connect.connection;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test access to the package's socket connection: connects to a port on 127.0.0.1 with the
 * library's own Connection (socket, PacketReader, PacketWriter) and keeps the error that closes it.
 */
public final class LoopbackConnection {

    private final Connection connection;
    private final BlockingQueue<Exception> errors = new LinkedBlockingQueue<>();

    public LoopbackConnection(int port) throws Exception {
        connection = new Connection(null, new ConnConfiguration("127.0.0.1", port));
        connection.addConnectionListener(new ISocketConnListener() {
            @Override
            public void onSocketConnected() {
            }

            @Override
            public void onSocketClosed() {
            }

            @Override
            public void onSocketClosedOnError(Exception e) {
                errors.offer(e);
            }
        });
        connection.connect();
    }

    public Exception awaitError(long timeoutMillis) throws InterruptedException {
        return errors.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    public boolean isConnected() {
        return connection.isConnected();
    }

    public void close() {
        connection.disconnect();
    }
}
