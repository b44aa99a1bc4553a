/*
 * A single process-wide dispatcher keeps two registries: a list of PacketQueues for senders
 * waiting on replies, and a string-keyed map of push handlers. Each handler is wrapped in a
 * ChannelHandler, which applies the registration's filter before delegating. The wrapper also
 * carries a session flag that prepare uses to drop per-session entries, while listeners added with
 * addPacketListener survive it. The map key decides which entry replaces which: class name plus
 * registration for session entries, and identity hash for page listeners. reset is static and
 * empties only the queues, leaving handlers in place.
 */
package com.fenvolin.lib.im.connection;

import com.fenvolin.lib.im.channel.ChannelRegistration;
import com.fenvolin.lib.im.channel.NotifyChannel;
import com.fenvolin.lib.im.filter.PacketFilter;
import com.fenvolin.lib.im.filter.PacketNumberKey;
import com.fenvolin.lib.im.packet.Packet;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 收包分发：等待回包的发送方各有一个 PacketQueue；推送交给登记的处理器和监听。
 * 处理器和 addListener 的监听属于当前会话，prepare 时清掉，由各 manager 的 init 重新登记；
 * addPacketListener 的监听由页面自己移除。
 */
public class MessageDispatcher {
	private static final MessageDispatcher INSTANCE = new MessageDispatcher();

	/**
	 * A later registration under the same key replaces the earlier one. ConcurrentHashMap allows
	 * prepare to remove entries through its iterator while other threads add.
	 */
	final Map<String, PacketHandler> handlers = new ConcurrentHashMap<>();
	/**
	 * Copy-on-write, so iterating the queues does not throw when a ResponseFuture unregisters
	 * concurrently.
	 */
	private final Collection<PacketQueue> mPacketQueues = new CopyOnWriteArrayList<>();

	private MessageDispatcher() {
	}

	public static MessageDispatcher getInstance() {
		return INSTANCE;
	}

	/**
	 * 新会话开始：清掉上个会话登记的处理器和监听
	 */
	public void prepare() {
		Iterator<PacketHandler> it = handlers.values().iterator();
		while (it.hasNext()) {
			PacketHandler handler = it.next();
			// Only wrappers flagged as session are removed. Entries from addPacketListener have
			// session false and stay until removePacketListener is called.
			if (handler instanceof ChannelHandler && ((ChannelHandler) handler).session) {
				it.remove();
			}
		}
	}

	/**
	 * 开始新连接：旧连接上的回包不会再来，丢弃所有等待队列
	 */
	public static void reset() {
		// Handlers and listeners stay registered; only the pending reply waits are dropped.
		INSTANCE.mPacketQueues.clear();
	}

	public Collection<PacketQueue> getPacketQueues() {
		return mPacketQueues;
	}

	public PacketQueue register(PacketFilter filter) {
		PacketQueue queue = new PacketQueue(this, filter);
		mPacketQueues.add(queue);
		return queue;
	}

	public PacketQueue register(ChannelRegistration registration) {
		// The cast selects the PacketFilter overload; without it this call would recurse into
		// itself. The PacketNumberKey overload below relies on the same cast.
		return register((PacketFilter) registration);
	}

	public ResponseFuture register(PacketNumberKey key) {
		return new ResponseFuture(this, register((PacketFilter) key));
	}

	public void unregister(PacketQueue queue) {
		mPacketQueues.remove(queue);
	}

	/**
	 * 登记本会话的推送处理器，同一个处理器类在同一登记上只留最后一个
	 */
	public void addHandler(PacketHandler handler, ChannelRegistration registration) {
		// Two handlers of the same class whose registrations have the same string form collapse
		// into one entry.
		handlers.put(handler.getClass().getName() + ":" + registration, new ChannelHandler(registration, handler, true));
	}

	public void addListener(PacketListener listener, NotifyChannel channel) {
		ChannelRegistration registration = new ChannelRegistration(channel);
		// The key uses the listener's class, so a second listener instance of the same class on
		// the same channel replaces the first.
		handlers.put(listener.getClass().getName() + ":" + registration,
				new ChannelHandler(registration, new ListenerHandler(listener), true));
	}

	public void addPacketListener(PacketListener listener, ChannelRegistration registration) {
		// Keyed by object identity, so separate listener instances never replace each other, and
		// only the same object can remove its entry.
		handlers.put(keyOf(listener), new ChannelHandler(registration, new ListenerHandler(listener), false));
	}

	public void removePacketListener(PacketListener listener) {
		handlers.remove(keyOf(listener));
	}

	private static String keyOf(PacketListener listener) {
		return "listener@" + System.identityHashCode(listener);
	}

	private static final class ChannelHandler implements PacketHandler {
		private final PacketFilter filter;
		private final PacketHandler handler;
		private final boolean session;

		ChannelHandler(PacketFilter filter, PacketHandler handler, boolean session) {
			this.filter = filter;
			this.handler = handler;
			this.session = session;
		}

		@Override
		public void handlePacket(Packet packet) throws IOException {
			// Packets the filter rejects never reach the wrapped handler.
			if (filter.accept(packet)) {
				handler.handlePacket(packet);
			}
		}
	}

	private static final class ListenerHandler implements PacketHandler {
		private final PacketListener listener;

		ListenerHandler(PacketListener listener) {
			this.listener = listener;
		}

		@Override
		public void handlePacket(Packet packet) throws IOException {
			listener.onPacket(packet);
		}
	}
}
