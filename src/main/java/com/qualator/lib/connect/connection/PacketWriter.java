/*
 * Writes packets to the connection's output stream from one daemon thread that starts in the
 * constructor. sendPacket puts each packet on a bounded queue and wakes the thread. writePackets
 * takes packets through nextPacket, writes each one, and flushes when the queue runs dry. shutdown
 * sets the done flag and wakes the thread, which then writes out what is still queued, flushes and
 * closes the stream.
 */
package com.qualator.lib.connect.connection;

import com.fenvolin.lib.log.Logger;
import com.qualator.lib.connect.util.ConnectUtils;

import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * socket write thread
 */
class PacketWriter {
	private Logger logger = ConnectUtils.getLogger();

	private OutputStream mWriter;
	private Thread mWriterThread;
	private volatile boolean mDone = false;
	/**
	 * Holds at most 500 packets. put blocks the caller while the queue is full, and fairness
	 * serves blocked callers in arrival order.
	 */
	private final BlockingQueue<Packet> queue = new ArrayBlockingQueue<Packet>(500, true);

	private Connection mConnection;

	public PacketWriter(Connection connection) {
		this.mConnection = connection;
		this.mWriter = connection.mWriter;
		mWriterThread = new Thread() {
			@Override
			public void run() {
				writePackets();
			}
		};
		mWriterThread.setName("ConnectPacketWriter(" + connection.getConnectionCounter() + ")");
		mWriterThread.setDaemon(true);
		mWriterThread.start();
	}

	public void sendPacket(Packet packet) {
		try {
			this.queue.put(packet);
		} catch (Exception e) {
			logger.e("put send packet queue error : ", e);
			return;
		}

		// The put above finishes before this notify. A writer that checks isEmpty under this lock
		// therefore either sees the packet or receives this wake-up.
		synchronized (queue) {
			queue.notifyAll();
		}
	}

	private void writePackets() {
		try {
			while (!isDone()) {
				logger.d("ready to send next packet");
				Packet packet = nextPacket();
				if (packet != null) {
					byte[] packetData = packet.toByteArray();
					mWriter.write(packetData);
					logger.d("send a packet, packet [:" + packet.toString() + "]");
					// Flushing only once the queue is empty lets a burst of packets go out in one
					// flush.
					if (queue.isEmpty()) {
						mWriter.flush();
					}
				}
			}
			try {
				while (!queue.isEmpty()) {
					Packet packet = queue.remove();
					mWriter.write(packet.toByteArray());
				}
				mWriter.flush();
			} catch (Exception e) {
				logger.e("clear send packet queue error : ", e);
			}
			queue.clear();

			try {
				mWriter.close();
			} catch (Exception e) {
				logger.e("close send packet outstream error : ", e);
			}
		} catch (Exception e) {
			// An error after shutdown, while the socket is still open, is treated as part of
			// closing and only logged. Any other error is reported to the connection.
			if (!isDone() || mConnection.isSocketClosed()) {
				mConnection.notifyConnectionError(e);
				logger.e("write packets error", e);
			}
			logger.e("packet writer shutdown");
		}
	}

    /**
     * Returns the next available packet from the queue for writing.
     *
     * @return the next packet for writing.
     */
    private Packet nextPacket() {
        Packet packet = null;
        // Wait until there's a packet or we're done.
        while (!isDone() && (packet = queue.poll()) == null) {
            try {
                synchronized (queue) {
                    // Re-checked under the lock so a packet put between poll and wait is not
                    // missed. The loop returns null once done is set.
                    if (!isDone() && queue.isEmpty()) {
                        queue.wait();
                    }
                }
            } catch (Exception e) {
                logger.e("write queue wait Exception", e);
            }
        }
        return packet;
    }


    public boolean isDone(){
    	return mDone;
    }
    
    public void shutdown(){
    	this.mDone = true;
    	synchronized (queue) {
            queue.notifyAll();
        }
    }
}
