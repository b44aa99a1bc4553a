// Stand-in for the IM server: the TCP long-connection backend the client logs in to (127.0.0.1 only, state in memory).
package imserver;

import com.fenvolin.lib.im.wire.CProtocolClientReq;
import com.fenvolin.lib.im.wire.CProtocolServerResp;
import com.fenvolin.lib.im.wire.EConstPackTypes;
import com.fenvolin.lib.im.wire.follow.CContactInfo;
import com.fenvolin.lib.im.wire.follow.CFollowAddBlockReq;
import com.fenvolin.lib.im.wire.follow.CFollowDeleteBlockReq;
import com.fenvolin.lib.im.wire.follow.CFollowGetInfoGroupReq;
import com.fenvolin.lib.im.wire.follow.CFollowGetInfosResp;
import com.fenvolin.lib.im.wire.follow.CFollowSetContactRelationReq;
import com.fenvolin.lib.im.wire.follow.CFollowSetContactRelationResp;
import com.fenvolin.lib.im.wire.group.CGroupMsgContent;
import com.fenvolin.lib.im.wire.group.CGroupMsgSendResp;
import com.fenvolin.lib.im.wire.msg.CMsgAckContent;
import com.fenvolin.lib.im.wire.msg.CMsgCommonContent;
import com.fenvolin.lib.im.wire.msg.CMsgGetOfflineMsgAckReq;
import com.fenvolin.lib.im.wire.msg.CMsgGetOfflineMsgReq;
import com.fenvolin.lib.im.wire.msg.CMsgGetOfflineMsgResp;
import com.fenvolin.lib.im.wire.msg.CMsgPBContent;
import com.fenvolin.lib.im.wire.msg.CMsgSendResp;
import com.fenvolin.lib.im.wire.msg.CMsgSetStatusReq;
import com.fenvolin.lib.im.wire.user.CUserExchangeUIDReq;
import com.fenvolin.lib.im.wire.user.CUserExchangeUIDResp;
import com.fenvolin.lib.im.wire.user.CUserKickoutNotify;
import com.fenvolin.lib.im.wire.user.CUserLoginReq;
import com.fenvolin.lib.im.wire.user.CUserLoginResp;
import com.fenvolin.lib.im.wire.user.EConstPBUserLoginRespCodes;
import com.fenvolin.lib.im.wire.user.KickoutReason;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import backend.BackendServer;
import okio.ByteString;

/**
 * Speaks the connection library's framing and cipher (see {@link Frames}) with the wire messages:
 * handshake (cmd 1), heartbeat (cmd 3), login (cmd 4), business requests and pushes (cmd 2).
 * <ul>
 * <li>login answers 200000 with the account's uid and a fresh im_token, its main account (suid,
 * from the linked backend's shops) and the chain-shop flag set for it, or the refusal code set for
 * the account; a uid that logs in again gets its older session kicked (user/kickout);</li>
 * <li>msg/send relays the message to the receiver (msg/msg_notify) and keeps it until the receiver
 * acks it (msg/send_ack) or pulls and acks it as an offline message;</li>
 * <li>group/msg_send pushes to the group's other online members (group/msg_notify);</li>
 * <li>msg/cm passes typing notices (msg/cm_notify); msg/set_status sends a read notice;</li>
 * <li>user/exchange_uid maps an account id to its uid; follow/* keeps top and block lists.</li>
 * </ul>
 * Whoever starts both servers may link the HTTP backend stand-in ({@link #setBackend}): accounts
 * are then added there too, and each relayed single or group message is recorded there with the
 * same ids, so history, contacts, search and work-table figures see it.
 */
public class ImServer {

    public static final int SUCCESS = 200000;
    public static final int NOT_FOUND = 404000;

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<Long, Session> online = new ConcurrentHashMap<>();
    private final Map<Long, List<CMsgPBContent>> pending = new ConcurrentHashMap<>();
    private final Map<String, CMsgSendResp> sent = new ConcurrentHashMap<>();
    private final Map<Long, Set<Long>> groups = new ConcurrentHashMap<>();
    private final Map<Long, Set<Long>> blocks = new ConcurrentHashMap<>();
    private final Map<Long, Set<Long>> tops = new ConcurrentHashMap<>();
    private final Map<String, Long> readIds = new ConcurrentHashMap<>();
    private final Set<String> swallowNextReply = ConcurrentHashMap.newKeySet();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private volatile AtomicLong serverMsgIds = new AtomicLong(1000);
    private final AtomicInteger pushSeq = new AtomicInteger(1000000);
    private final AtomicInteger heartbeats = new AtomicInteger();
    private final AtomicInteger tokenLogins = new AtomicInteger();
    private final Map<String, AtomicInteger> loginAttempts = new ConcurrentHashMap<>();

    private ServerSocket serverSocket;
    private volatile BackendServer backend;

    private static final class Account {
        final String sid;
        final long uid;
        final String name;
        volatile int refuseCode;
        volatile int chainShopFlag;

        Account(String sid, long uid, String name) {
            this.sid = sid;
            this.uid = uid;
            this.name = name;
        }
    }

    /**
     * Opens the listening socket on 127.0.0.1 (port 0 picks a free one) and starts accepting.
     */
    public synchronized int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "ImServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * The client's server list ("connect_info" store, key connect_server_config) pointing here.
     */
    public String clientConfig() {
        return "{\"entry\":[{\"address\":\"127.0.0.1\",\"port\":" + getPort()
                + ",\"weight\":1}],\"safelink\":[],\"max_connect\":1}";
    }

    public synchronized void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        for (Session session : sessions) {
            session.close();
        }
    }

    public void addUser(String sid, long uid, String name) {
        accounts.put(sid, new Account(sid, uid, name));
        if (backend != null) {
            backend.addAccount(uid, name, "", uid);
        }
    }

    /**
     * Links the backend stand-in (null unlinks): the accounts added so far and later go there as
     * shop owners, and relayed messages are recorded there, numbered from its server id sequence.
     */
    public void setBackend(BackendServer backend) {
        this.backend = backend;
        if (backend != null) {
            serverMsgIds = backend.messageIds();
            for (Account account : accounts.values()) {
                backend.addAccount(account.uid, account.name, "", account.uid);
            }
        }
    }

    /**
     * Later logins of this account are answered with code (0 lets them in again).
     */
    public void refuseUser(String sid, int code) {
        accounts.get(sid).refuseCode = code;
    }

    /**
     * Later logins of this account carry this chain-shop flag (1 or 2: a chain-shop manager).
     */
    public void setChainShopFlag(String sid, int flag) {
        accounts.get(sid).chainShopFlag = flag;
    }

    public void createGroup(long gid, long... members) {
        Set<Long> set = ConcurrentHashMap.newKeySet();
        for (long member : members) {
            set.add(member);
        }
        groups.put(gid, set);
    }

    /**
     * The next answer to a request with this sub_cmd is not sent (the request itself is handled).
     */
    public void dropNextReply(String subCmd) {
        swallowNextReply.add(subCmd);
    }

    /**
     * Closes the socket of the uid's logged-in session, as a network failure would.
     */
    public boolean dropConnection(long uid) {
        Session session = online.get(uid);
        if (session == null) {
            return false;
        }
        session.close();
        return true;
    }

    public boolean isOnline(long uid) {
        return online.containsKey(uid);
    }

    public int pendingCount(long uid) {
        List<CMsgPBContent> list = pending.get(uid);
        return list == null ? 0 : list.size();
    }

    public boolean isBlocked(long uid, long other) {
        Set<Long> set = blocks.get(uid);
        return set != null && set.contains(other);
    }

    public boolean isTop(long uid, long other) {
        Set<Long> set = tops.get(uid);
        return set != null && set.contains(other);
    }

    public long readId(long uid, long peer) {
        Long id = readIds.get(uid + ":" + peer);
        return id == null ? 0 : id;
    }

    /** Heartbeats (cmd 3) answered so far, all sessions together. */
    public int heartbeatCount() {
        return heartbeats.get();
    }

    /** Logins made with a stored im_token instead of the account id. */
    public int tokenLoginCount() {
        return tokenLogins.get();
    }

    /** Login requests naming this account id, answered or refused. */
    public int loginAttempts(String sid) {
        AtomicInteger n = loginAttempts.get(sid);
        return n == null ? 0 : n.get();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                socket.setTcpNoDelay(true);
                Session session = new Session(socket);
                sessions.add(session);
                Thread reader = new Thread(session::run, "ImServer-session");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private final class Session {
        private final Socket socket;
        private final OutputStream out;
        private volatile byte[] key;
        private volatile long uid;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void run() {
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
                while (true) {
                    Frames.Frame frame = Frames.read(in, key);
                    switch (frame.cmd) {
                        case 1:
                            key = frame.body;
                            write(1, new byte[0]);
                            break;
                        case 3:
                            heartbeats.incrementAndGet();
                            write(3, new byte[0]);
                            break;
                        case 4:
                            onLogin(CProtocolClientReq.ADAPTER.decode(frame.body));
                            break;
                        case 2:
                            onRequest(CProtocolClientReq.ADAPTER.decode(frame.body));
                            break;
                        default:
                            break;
                    }
                }
            } catch (IOException e) {
                // socket closed or broken frame: the session ends
            } finally {
                close();
            }
        }

        void write(int cmd, byte[] body) throws IOException {
            Frames.write(out, cmd, body, key);
        }

        void reply(int cmd, CProtocolClientReq req, int code, ByteString content) throws IOException {
            if (swallowNextReply.remove(req.sub_cmd)) {
                return;
            }
            CProtocolServerResp resp = new CProtocolServerResp(req.cmd, req.sub_cmd, "1.0.0", uid, req.seq,
                    EConstPackTypes.PACK_TYPE_RESP, code, content == null ? ByteString.EMPTY : content);
            write(cmd, resp.encode());
        }

        void push(String cmd, String subCmd, byte[] content) {
            try {
                write(2, pushOf(cmd, subCmd, uid, content).encode());
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            if (uid != 0) {
                online.remove(uid, this);
            }
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private void onLogin(CProtocolClientReq req) throws IOException {
            CUserLoginReq login = CUserLoginReq.ADAPTER.decode(req.protocol_content);
            Account account = null;
            int code;
            if (login.im_token != null && login.im_token.size() > 0) {
                Long tokenUid = tokens.get(login.im_token.string(StandardCharsets.UTF_8));
                account = tokenUid == null ? null : accountOf(tokenUid);
                tokenLogins.incrementAndGet();
                code = account == null ? EConstPBUserLoginRespCodes.PB_USER_LOGIN_RESP_NEED_RELOGIN.getValue() : SUCCESS;
            } else {
                account = login.sid == null ? null : accounts.get(login.sid);
                if (login.sid != null) {
                    loginAttempts.computeIfAbsent(login.sid, k -> new AtomicInteger()).incrementAndGet();
                }
                code = account == null ? EConstPBUserLoginRespCodes.PB_USER_LOGIN_RESP_USER_NOT_EXIST.getValue() : SUCCESS;
            }
            if (account != null && account.refuseCode != 0) {
                code = account.refuseCode;
            }
            if (code != SUCCESS) {
                reply(4, req, code, null);
                return;
            }
            Session older = online.put(account.uid, this);
            uid = account.uid;
            if (older != null && older != this) {
                older.push("user", "kickout", new CUserKickoutNotify.Builder()
                        .reason(KickoutReason.REASON_RELOGIN).from_source_type(0).build().encode());
                older.uid = 0;
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, account.uid);
            BackendServer linked = backend;
            CUserLoginResp resp = new CUserLoginResp.Builder().uid(account.uid).username(account.name)
                    .im_token(token).suid(linked == null ? 0L : linked.mainAccountOf(account.uid)).cc_status(1)
                    .cc_service_status(1).chain_shop_flag(account.chainShopFlag).build();
            reply(4, req, SUCCESS, ByteString.of(resp.encode()));
        }

        private void onRequest(CProtocolClientReq req) throws IOException {
            if (uid == 0) {
                reply(2, req, EConstPBUserLoginRespCodes.PB_USER_LOGIN_RESP_NEED_RELOGIN.getValue(), null);
                return;
            }
            String name = req.cmd + "/" + req.sub_cmd;
            ByteString body = req.protocol_content == null ? ByteString.EMPTY : req.protocol_content;
            switch (name) {
                case "msg/send":
                    reply(2, req, SUCCESS, ByteString.of(onSend(CMsgPBContent.ADAPTER.decode(body)).encode()));
                    break;
                case "msg/send_ack":
                    onAck(CMsgAckContent.ADAPTER.decode(body));
                    reply(2, req, SUCCESS, null);
                    break;
                case "msg/get_sys_offline_msg":
                    reply(2, req, SUCCESS, ByteString.of(onPullOffline(CMsgGetOfflineMsgReq.ADAPTER.decode(body)).encode()));
                    break;
                case "msg/get_sys_offline_msg_ack":
                    onOfflineAck(CMsgGetOfflineMsgAckReq.ADAPTER.decode(body));
                    reply(2, req, SUCCESS, null);
                    break;
                case "msg/cm":
                    onCommonNotify(CMsgCommonContent.ADAPTER.decode(body));
                    reply(2, req, SUCCESS, null);
                    break;
                case "msg/set_status":
                    onSetStatus(CMsgSetStatusReq.ADAPTER.decode(body));
                    reply(2, req, SUCCESS, null);
                    break;
                case "group/msg_send": {
                    CGroupMsgSendResp resp = onGroupSend(CGroupMsgContent.ADAPTER.decode(body));
                    reply(2, req, resp == null ? NOT_FOUND : SUCCESS, resp == null ? null : ByteString.of(resp.encode()));
                    break;
                }
                case "group/msg_send_ack":
                    reply(2, req, SUCCESS, null);
                    break;
                case "user/exchange_uid": {
                    Account account = onExchange(CUserExchangeUIDReq.ADAPTER.decode(body));
                    reply(2, req, account == null ? NOT_FOUND : SUCCESS, account == null ? null
                            : ByteString.of(new CUserExchangeUIDResp.Builder().uid(account.uid).build().encode()));
                    break;
                }
                case "follow/set_contact_relation": {
                    CFollowSetContactRelationReq relation = CFollowSetContactRelationReq.ADAPTER.decode(body);
                    Set<Long> set = setOf(tops, uid);
                    if (relation.op_type != null && relation.op_type == 1) {
                        set.add(relation.uid);
                    } else {
                        set.remove(relation.uid);
                    }
                    reply(2, req, SUCCESS, ByteString.of(new CFollowSetContactRelationResp.Builder()
                            .status(1).reason("").build().encode()));
                    break;
                }
                case "follow/get_info_group": {
                    Long who = CFollowGetInfoGroupReq.ADAPTER.decode(body).uid;
                    Account account = who == null ? null : accountOf(who);
                    reply(2, req, account == null ? NOT_FOUND : SUCCESS, account == null ? null
                            : ByteString.of(new CFollowGetInfosResp.Builder().follow_infos(Collections.singletonList(
                            new CContactInfo.Builder().uid(account.uid).sid(account.sid).name(account.name)
                                    .isblock(isBlocked(uid, account.uid) ? 1 : 0).build())).build().encode()));
                    break;
                }
                case "follow/add_block":
                    setOf(blocks, uid).add(CFollowAddBlockReq.ADAPTER.decode(body).block_uid);
                    reply(2, req, SUCCESS, null);
                    break;
                case "follow/delete_block":
                    setOf(blocks, uid).remove(CFollowDeleteBlockReq.ADAPTER.decode(body).block_uid);
                    reply(2, req, SUCCESS, null);
                    break;
                default:
                    reply(2, req, NOT_FOUND, null);
                    break;
            }
        }

        /**
         * The sender's uid comes from the session. A resent message (same sender and msgid) gets
         * the first answer again and is not delivered twice.
         */
        private CMsgSendResp onSend(CMsgPBContent msg) {
            String key = uid + ":" + msg.msgid;
            CMsgSendResp earlier = sent.get(key);
            if (earlier != null) {
                return earlier;
            }
            long to = msg.to_uid == null ? 0 : msg.to_uid;
            long servId = serverMsgIds.incrementAndGet();
            long now = System.currentTimeMillis();
            boolean blocked = isBlocked(to, uid);
            CMsgSendResp resp = new CMsgSendResp.Builder().time(now).msgid(msg.msgid).serv_msgid(servId)
                    .withdraw_flag(1).block_flag(blocked ? 1 : 0).fault_tolerant_flag(0)
                    .from_is_chain_shop(0).antispam_flag(0).build();
            sent.put(key, resp);
            if (!blocked && to != 0) {
                CMsgPBContent delivered = msg.newBuilder().from_uid(uid).serv_msgid(servId).time(now)
                        .sync_flag(0).build();
                pendingOf(to).add(delivered);
                BackendServer linked = backend;
                if (linked != null) {
                    linked.recordMessage(servId, String.valueOf(msg.msgid), uid, to, 0, now, intOf(msg.msg_type),
                            intOf(msg.msg_media_type), msg.msg_data, msg.detail, msg.user_data);
                }
                Session receiver = online.get(to);
                if (receiver != null) {
                    receiver.push("msg", "msg_notify", delivered.encode());
                }
            }
            return resp;
        }

        private void onAck(CMsgAckContent ack) {
            List<CMsgPBContent> list = pending.get(uid);
            if (list == null) {
                return;
            }
            for (CMsgPBContent msg : list) {
                if (Objects.equals(msg.from_uid, ack.ack_uid) && Objects.equals(msg.msgid, ack.ack_msgid)) {
                    list.remove(msg);
                }
            }
        }

        private CMsgGetOfflineMsgResp onPullOffline(CMsgGetOfflineMsgReq req) {
            long start = req.start_msgid == null ? 0 : req.start_msgid;
            int limit = req.limit == null || req.limit <= 0 ? 20 : req.limit;
            List<ByteString> msgs = new ArrayList<>();
            long lastId = 0;
            long lastTime = 0;
            for (CMsgPBContent msg : pendingOf(uid)) {
                if (msgs.size() >= limit) {
                    break;
                }
                if (msg.serv_msgid > start) {
                    msgs.add(ByteString.of(pushOf("msg", "msg_notify", uid, msg.encode()).encode()));
                    lastId = msg.serv_msgid;
                    lastTime = msg.time;
                }
            }
            return new CMsgGetOfflineMsgResp.Builder().msgs(msgs).msg_type(0).last_msgid(lastId)
                    .last_time(lastTime).build();
        }

        private void onOfflineAck(CMsgGetOfflineMsgAckReq ack) {
            long upTo = ack.ack_msg_id == null ? 0 : ack.ack_msg_id;
            Iterator<CMsgPBContent> it = pendingOf(uid).iterator();
            List<CMsgPBContent> done = new ArrayList<>();
            while (it.hasNext()) {
                CMsgPBContent msg = it.next();
                if (msg.serv_msgid <= upTo) {
                    done.add(msg);
                }
            }
            pendingOf(uid).removeAll(done);
        }

        private void onCommonNotify(CMsgCommonContent notice) {
            long to = notice.to_uid == null ? 0 : notice.to_uid;
            Session receiver = online.get(to);
            if (receiver != null) {
                receiver.push("msg", "cm_notify", notice.newBuilder().from_uid(uid).read_smsgid(0L).build().encode());
            }
        }

        private void onSetStatus(CMsgSetStatusReq status) {
            long peer = status.uid == null ? 0 : status.uid;
            long readId = status.msg_id == null ? 0 : status.msg_id;
            readIds.put(uid + ":" + peer, readId);
            Session receiver = online.get(peer);
            if (receiver != null) {
                receiver.push("msg", "cm_notify", new CMsgCommonContent.Builder().from_uid(uid).to_uid(peer)
                        .comm_type(3).sub_comm_type(0).read_smsgid(readId).build().encode());
            }
        }

        private CGroupMsgSendResp onGroupSend(CGroupMsgContent msg) {
            Set<Long> members = msg.gid == null ? null : groups.get(msg.gid);
            if (members == null || !members.contains(uid)) {
                return null;
            }
            long servId = serverMsgIds.incrementAndGet();
            long now = System.currentTimeMillis();
            CGroupMsgContent delivered = msg.newBuilder().from_uid(uid).serv_msgid(servId).time(now).build();
            BackendServer linked = backend;
            if (linked != null) {
                linked.recordMessage(servId, String.valueOf(msg.msgid), uid, 0, msg.gid, now, intOf(msg.msg_type),
                        intOf(msg.msg_media_type), msg.msg_data, msg.detail, msg.user_data);
            }
            for (long member : members) {
                Session receiver = online.get(member);
                if (member != uid && receiver != null) {
                    receiver.push("group", "msg_notify", delivered.encode());
                }
            }
            return new CGroupMsgSendResp.Builder().msgid(msg.msgid).msg_time(now).serv_msgid(servId)
                    .withdraw_flag(1).build();
        }

        private Account onExchange(CUserExchangeUIDReq req) {
            String id = req.real_id != null && !req.real_id.isEmpty() ? req.real_id : req.id;
            return id == null ? null : accounts.get(id);
        }
    }

    private CProtocolServerResp pushOf(String cmd, String subCmd, long uid, byte[] content) {
        return new CProtocolServerResp(cmd, subCmd, "1.0.0", uid, pushSeq.incrementAndGet(),
                EConstPackTypes.PACK_TYPE_NOTIFY, SUCCESS, ByteString.of(content));
    }

    private static int intOf(Integer value) {
        return value == null ? 0 : value;
    }

    private Account accountOf(long uid) {
        for (Account account : accounts.values()) {
            if (account.uid == uid) {
                return account;
            }
        }
        return null;
    }

    private List<CMsgPBContent> pendingOf(long uid) {
        return pending.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
    }

    private static Set<Long> setOf(Map<Long, Set<Long>> map, long uid) {
        return map.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }
}
