/*
 * Keeps the list of long-connection server addresses for the IM connection, along with the JSON
 * config they come from, cached as a string in the connect info store. The config is fetched over
 * HTTP: blocking when nothing is cached, otherwise asynchronously and throttled. It is unwrapped
 * from its "result" field and optional callback wrapper, shuffled within weight groups and saved
 * back in a normalized form, and a bundled "server.conf" asset is the fallback when the cache is
 * empty. getAddressSort builds the in-memory address list from that config and wraps it in a
 * SimpleAddressSort, while connectFail clears the list and forces a refresh so the next
 * getAddressSort rebuilds it. A debug flag in the store switches the config URL and can swap the
 * list for one fixed test server.
 */
package com.qualator.lib.connect.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvolin.lib.log.Logger;
import com.qualator.lib.connect.ConnectException;
import com.qualator.lib.connect.util.ConnectUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ConnectionServerManager {

    /**
     * Store keys for the cached normalized config string and for the value taken from the config's
     * "update_time" field, which updateServerConfig uses as its throttle interval in milliseconds.
     */
    private static final String SERVER_CONFIG = "connect_server_config";
    private static final String SERVER_CONFIG_UPDATETIME = "connect_server_config_update_time";

    /**
     * Store key for the time of the last successful save. MIN_INTERVAL_CHECK is one hour, 1 * 60 *
     * 60 * 1000 = 3,600,000 ms, used when no interval was stored.
     */
    private static final String KEY_LAST_CHECK_TIME = "last_check_server_time";
    private static final long MIN_INTERVAL_CHECK = 1 * 60 * 60 * 1000;

    /**
     * Default connectCount given to plain IP entries and to safe-link entries respectively.
     */
    private static final int singleIpReconnectCount = 2;
    private static final int singleLinkReconnectCount = 3;

    private final Logger logger;
    /**
     * Eager singleton: the address list and sort below are shared by every caller through
     * getInstance, and nothing in this class synchronizes access to them.
     */
    private static ConnectionServerManager mConnectionServerManager = new ConnectionServerManager();

    /**
     * In-memory parsed servers, IP entries first and then safe links. connectFail and
     * clearLocalCache empty it to force a rebuild on the next getAddressSort.
     */
    private List<ServerInfo> addressList = new ArrayList<ServerInfo>();

    /**
     * Sort built over addressList; null until getAddressSort first runs, and again after
     * clearLocalCache.
     */
    private IAddressSort mIAddressSort;

    private static final String SERVER_CONFIG_URL = "https://im-config.example/imconfig/config.getServerConfig/1.0";
    private static final String SERVER_CONFIG_URL_TEST = "https://im-config-daily.example/imconfig/config.getServerConfig/1.0";
    private static final String SERVER_CONFIG_URL_SANDBOX = "https://im-config-pre.example/imconfig/config.getServerConfig/1.0";

    private ConnectionServerManager(){
        super();
        this.logger = ConnectUtils.getLogger();
    }

    public static ConnectionServerManager getInstance() {
        return mConnectionServerManager;
    }

    /**
     * Picks the config endpoint: the production URL unless the debug flag is set. In debug, a
     * stored "key_address" equal to the literal (also the default when the key is absent) selects
     * the sandbox URL, and any other value selects the test URL.
     */
    public String getServerUrl(Context mContext) {
        if(isDebug(mContext)) {
            if("10.32.200.169".equals(ConnectUtils.getConnectInfo(mContext).getString("key_address", "10.32.200.169"))) {
                return SERVER_CONFIG_URL_SANDBOX;
            } else {
                return SERVER_CONFIG_URL_TEST;
            }
        } else {
            return SERVER_CONFIG_URL;
        }
    }

    /**
     * Resets memory and stored state. With SERVER_CONFIG empty, the next checkOrUpdateServerConfig
     * fetches synchronously, and with both times at zero the throttle falls back to
     * MIN_INTERVAL_CHECK.
     */
    public void clearLocalCache(Context mContext) {
        addressList.clear();
        mIAddressSort = null;
        ConnectUtils.getConnectInfo(mContext).putString(SERVER_CONFIG, "");
        ConnectUtils.getConnectInfo(mContext).putLong(KEY_LAST_CHECK_TIME, 0L);
        ConnectUtils.getConnectInfo(mContext).putLong(SERVER_CONFIG_UPDATETIME, 0L);
    }

    /**
     * Keeps the config fresh. With no cached config it blocks the calling thread on
     * call.execute(). With a cache it delegates to the throttled asynchronous updateServerConfig.
     */
    public void checkOrUpdateServerConfig(Context mContext) {
        String config = ConnectUtils.getConnectInfo(mContext).getString(SERVER_CONFIG);
        if(TextUtils.isEmpty(config)) {
            logger.i("will request server conf sync");
            try {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(getServerUrl(mContext)).build();
                Call call = okHttpClient.newCall(request);
                Response response = call.execute();
                // Any failure here, network or parsing, is logged and swallowed, leaving the cache
                // empty so later reads fall back to the bundled asset.
                if(response != null && response.body() != null){
                    String jsonStr = response.body().string();
                    if(!TextUtils.isEmpty(jsonStr)){
                        // The response body is JSON whose "result" string holds the actual config
                        // text; an empty result means nothing is saved.
                        String result = getThorResult(jsonStr);
                        if(!TextUtils.isEmpty(result)){
                            logger.i("request server conf [result] sync success : " + result);
                            saveServerConfig(mContext, result);
                        }
                    }
                }
            } catch (Exception e) {
                logger.w("request server conf error ", e);
            }
        } else {
            updateServerConfig(mContext, false);
        }
    }

    /**
     * Returns the address sort to connect with, rebuilding addressList from the cached or bundled
     * config when it is empty. Throws NoServerAddressException when neither source yields text.
     */
    public IAddressSort getAddressSort(Context mContext) throws ConnectException.NoServerAddressException {
        if(isDebug(mContext)) {
            final Context context = mContext;
            final String address = ConnectUtils.getConnectInfo(mContext).getString("key_address", "10.32.200.169");
            // The toast is posted to the main looper because this method may run on a background
            // thread and a Toast needs a looper thread. The captured address decides which
            // environment message is logged and shown.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if("10.32.200.169".equals(address)) {
                        ConnectUtils.getLogger().w("当前IM长连接为预发环境");
                        Toast.makeText(context, "当前IM长连接为预发环境", Toast.LENGTH_SHORT).show();
                    } else {
                        ConnectUtils.getLogger().w("当前IM长连接为日常环境");
                        Toast.makeText(context, "当前IM长连接为日常环境", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // A rebuild after connectFail uses whatever config is cached at that moment, since the
        // forced asynchronous refresh may not have arrived yet.
        if (addressList.isEmpty()) {
            initServerInfoList(mContext);
            mIAddressSort = new SimpleAddressSort(addressList);
        }
        // Covers the case where the list is still filled but the sort was never built.
        if(mIAddressSort == null) {
            mIAddressSort = new SimpleAddressSort(addressList);
        }
        String address = ConnectUtils.getConnectInfo(mContext).getString("key_address", "10.32.200.169");
        // In debug with a non-default address, the parsed list is discarded and replaced by one
        // fixed server on port 8080, and a new sort is built over it on every call.
        if(isDebug(mContext)) {
            if(!"10.32.200.169".equals(address)) {
                //test and daily
                addressList.clear();
                ServerInfo serverInfo = new ServerInfo();
                serverInfo.serverAddress = "10.37.103.230";
                serverInfo.serverPort = 8080;
                addressList.add(serverInfo);
                mIAddressSort = new SimpleAddressSort(addressList);
            }
        }
        return mIAddressSort;
    }

    /**
     * Reads "max_connect" from the cached config, falling back to the asset. Returns 0 when there
     * is no config, no such field, or the text fails to parse.
     */
    public int getMaxConnectCount(Context mContext) {
        String config = ConnectUtils.getConnectInfo(mContext).getString(SERVER_CONFIG);
        if(TextUtils.isEmpty(config)) {
            config = loadServerConfigFromLocal(mContext);
        }
        if(!TextUtils.isEmpty(config)) {
            return parseMaxConcurrentConnect(config);
        } else {
            return 0;
        }
    }

    public void connectSuccess(Context mContext) {

    }

    /**
     * Clearing the list makes the next getAddressSort reparse the config. forceUpdate true skips
     * the throttle so a fresh config is requested right away.
     */
    public void connectFail(Context mContext) {
        addressList.clear();
        logger.d("connect fail,update server config");
        updateServerConfig(mContext, true);
    }

    /**
     * Builds addressList from the cached config or, failing that, the bundled asset, placing IP
     * entries before safe links. The list is cleared only after the config text is known to exist,
     * so a throw leaves the previous contents untouched.
     */
    private void initServerInfoList(Context context) throws ConnectException.NoServerAddressException {
        String config = ConnectUtils.getConnectInfo(context).getString(SERVER_CONFIG);
        if(TextUtils.isEmpty(config)) {
            logger.i("no serverConfig can be use,load local config");
            config = loadServerConfigFromLocal(context);
        }
        if (TextUtils.isEmpty(config)) {
            throw new ConnectException.NoServerAddressException();
        }
        List<ServerInfo> infoList = parseIpInfoList(config);
        List<ServerInfo> safeLinks = parseSafeLinkInfoList(config);
        addressList.clear();
        addressList.addAll(infoList);
        addressList.addAll(safeLinks);
    }

    /**
     * Parses the "entry" array into servers. A parse error midway keeps the entries added before
     * it and returns that partial list.
     */
    private List<ServerInfo> parseIpInfoList(String config) {
        List<ServerInfo> list = new ArrayList<ServerInfo>();
        if (!TextUtils.isEmpty(config)) {
            try {
                // The config may arrive wrapped as im_jsonconf_callback(...) or callback(...). The
                // patterns escape the parenthesis because replaceAll takes a regex, and the longer
                // prefix is removed first; reversing the order would leave "im_jsonconf_" in front
                // of the JSON. The normalized cached form has no wrapper, so both replacements do
                // nothing there.
                String callBack = "im_jsonconf_callback\\(";
                String callBack2 = "callback\\(";
                String content = config.replaceAll(callBack, "").replaceAll(callBack2, "");

                // Drops the closing parenthesis of the wrapper so the rest parses as a JSON
                // object.
                if(content.endsWith(")")) {
                    content = content.substring(0, content.length() - 1);
                }

                JSONObject jsonObject = new JSONObject(content);
                JSONArray entry = jsonObject.getJSONArray("entry");
                int count = entry.length();
                for (int i = 0; i < count; i++) {
                    JSONObject obj = entry.getJSONObject(i);

                    ServerInfo serverInfo = new ServerInfo();

                    serverInfo.serverAddress = obj.optString("ip");
                    serverInfo.serverPort = obj.optInt("port");
                    serverInfo.weight = obj.optInt("weight");

                    // The saved cache writes addresses under "address", so this fallback is what
                    // lets the cached form be read back.
                    if(TextUtils.isEmpty(serverInfo.serverAddress)) {
                        serverInfo.serverAddress = obj.optString("address");
                    }//兼容

                    // Plain IP entries get 2 connect attempts and a 10,000 ms timeout.
                    serverInfo.connectCount = singleIpReconnectCount;
                    serverInfo.timeout = 10000;

                    // Duplicates are detected through ServerInfo.equals, that is, the same address
                    // and port. Entries missing an address, or with port 0 (optInt's result for an
                    // absent port), fail isAvailable and are dropped.
                    if(!list.contains(serverInfo) && serverInfo.isAvailable()) {
                        list.add(serverInfo);
                    }
                }
            } catch (Exception e) {
                logger.e("parse ip info list error", e);
            }
        }
        return list;
    }

    /**
     * Same unwrapping as parseIpInfoList, but reads the "safelink" array and takes the address
     * from "link" or "address". Safe links are not deduplicated.
     */
    private List<ServerInfo> parseSafeLinkInfoList(String config) {
        List<ServerInfo> list = new ArrayList<ServerInfo>();
        if (!TextUtils.isEmpty(config)) {
            try {
                String callBack = "im_jsonconf_callback\\(";
                String callBack2 = "callback\\(";
                String content = config.replaceAll(callBack, "").replaceAll(callBack2, "");

                if(content.endsWith(")")) {
                    content = content.substring(0, content.length() - 1);
                }

                JSONObject jsonObject = new JSONObject(content);
                JSONArray safeLink = jsonObject.getJSONArray("safelink");
                int count = safeLink.length();
                for (int i = 0; i < count; i++) {
                    JSONObject obj = safeLink.getJSONObject(i);

                    ServerInfo serverInfo = new ServerInfo();

                    serverInfo.serverAddress = obj.optString("link");
                    serverInfo.serverPort = obj.optInt("port");
                    serverInfo.weight = obj.optInt("weight");

                    if(TextUtils.isEmpty(serverInfo.serverAddress)) {
                        serverInfo.serverAddress = obj.optString("address");
                    }//兼容

                    // Safe links get 3 attempts and a 20,000 ms timeout, and their parsed weight
                    // is overwritten with SAFELINK_WEIGHT (11), one above the default MAX_WEIGHT.
                    serverInfo.connectCount = singleLinkReconnectCount;
                    serverInfo.weight = ServerInfo.SAFELINK_WEIGHT;
                    serverInfo.timeout = 20000;

                    if(serverInfo.isAvailable()) {
                        list.add(serverInfo);
                    }
                }
            } catch (Exception e) {
                logger.e("parse safe link info list error", e);
            }
        }
        return list;
    }

    /**
     * Returns the config's "update_time" as a long, or 0 when the field is absent or not numeric;
     * saveServerConfig stores the value only when it is above 0.
     */
    private long parseUpdateTime(String config) {
        if(!TextUtils.isEmpty(config)) {
            try {
                String callBack = "im_jsonconf_callback\\(";
                String callBack2 = "callback\\(";
                String content = config.replaceAll(callBack, "").replaceAll(callBack2, "");

                if(content.endsWith(")")) {
                    content = content.substring(0, content.length() - 1);
                }
                JSONObject jsonObject = new JSONObject(content);
                String time = jsonObject.getString("update_time");
                logger.i("parse update time info success : " + time);
                return Long.valueOf(time);
            } catch (Exception e) {
                logger.e("parse update time info error", e);
            }
        }
        return 0;
    }

    /**
     * Reads "max_connect" with optInt, so a missing field gives 0, as does any parse error.
     */
    private int parseMaxConcurrentConnect(String config) {
        int maxConnect = 0;
        if(!TextUtils.isEmpty(config)) {
            try {
                String callBack = "im_jsonconf_callback\\(";
                String callBack2 = "callback\\(";
                String content = config.replaceAll(callBack, "").replaceAll(callBack2, "");
                JSONObject jsonObject = new JSONObject(content);
                maxConnect = jsonObject.optInt("max_connect");
            } catch (Exception e) {
                logger.e("parse max coucurrent connect error", e);
            }
        }
        return maxConnect;
    }

    /**
     * Without forceUpdate, returns early when the last save was less than the stored interval ago,
     * or less than one hour when no interval is stored. Example: saved at T and called at T +
     * 1,800,000 ms with no stored interval gives 1,800,000 < 3,600,000, so no request is made.
     * Math.abs makes a clock set back within that window throttle too.
     */
    private void updateServerConfig(final Context context, boolean forceUpdate) {
        if (!forceUpdate) {
            long lastUpdateTime = ConnectUtils.getConnectInfo(context).getLong(KEY_LAST_CHECK_TIME);
            long minInterval = ConnectUtils.getConnectInfo(context).getLong(SERVER_CONFIG_UPDATETIME);

            if(minInterval <= 0) {
                minInterval = MIN_INTERVAL_CHECK;
            }
            if (Math.abs(System.currentTimeMillis() - lastUpdateTime) < minInterval) {
                return;
            }
        }
        logger.i("will request server conf");
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(getServerUrl(context)).get().build();
        Call call = okHttpClient.newCall(request);
        // enqueue runs these callbacks on an OkHttp worker thread, so saveServerConfig writes the
        // store from there. A failure is only logged and leaves both the cache and the check time
        // as they were, so the next call tries again.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.e("request server config error", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response != null && response.body() != null){
                    String jsonStr = response.body().string();
                    if(!TextUtils.isEmpty(jsonStr)){
                        String result = getThorResult(jsonStr);
                        if(!TextUtils.isEmpty(result)){
                            logger.i("request server conf [result] success : " + result);
                            saveServerConfig(context, result);
                        }
                    }
                }
            }
        });
    }

    /**
     * Extracts the "result" string from the response wrapper. Returns "" for empty input, invalid
     * JSON or a missing "result" key.
     */
    private String getThorResult(String jsonStr){
        if(TextUtils.isEmpty(jsonStr)){
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return jsonObject.getString("result");
        } catch (JSONException e) {
            logger.w("handle thor data error : " , e);
        }
        return "";
    }

    /**
     * Validates, normalizes and stores a fetched config. Text mentioning neither "entry" nor
     * "safelink" is ignored, so such a response does not overwrite the existing cache.
     */
    private void saveServerConfig(Context context, String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        if( config.indexOf("entry") < 0 && config.indexOf("safelink") < 0) {
            return;
        }
        List<ServerInfo> list = parseIpInfoList(config);
        List<ServerInfo> safeLinks = parseSafeLinkInfoList(config);
        int maxConnect = parseMaxConcurrentConnect(config);
        // Reserializes the IP entries (shuffled within weight groups) and the safe links into
        // plain JSON with "address" keys and max_connect. The raw text is not cached, so the
        // shuffle order chosen here is what later rebuilds use.
        String cacheStr = changeServerInfoListToJsonString(sortServerList(list), safeLinks, maxConnect);
        long updateTime = parseUpdateTime(config);
        if(updateTime > 0) {
            ConnectUtils.getConnectInfo(context).putLong(SERVER_CONFIG_UPDATETIME, updateTime);
        }
        ConnectUtils.getConnectInfo(context).putString(SERVER_CONFIG,  cacheStr.toString());
        // Setting the check time here, and only on a save, restarts the throttle window used by
        // updateServerConfig.
        ConnectUtils.getConnectInfo(context).putLong(KEY_LAST_CHECK_TIME, System.currentTimeMillis());
        logger.v("random sort server config success:["+ cacheStr.toString() + "]");
    }

    /**
     * Groups servers by weight in ascending order and shuffles each group by inserting every
     * element at a random position. Example: weights 5, 10, 5 give weightArr [5, 10], so the two
     * weight-5 servers come first in random order, then the weight-10 one.
     */
    private List<ServerInfo> sortServerList(List<ServerInfo> serverList) {
        Set<Integer> weightSet = new HashSet<Integer>();
        for(int i = 0; i < serverList.size(); i++) {
            weightSet.add(serverList.get(i).weight);
        }
        Integer[] weightArr = new Integer[weightSet.size()];
        weightSet.toArray(weightArr);
        Arrays.sort(weightArr);

        Map<Integer, ArrayList<ServerInfo>> map = new HashMap<Integer, ArrayList<ServerInfo>>();
        for(int i = 0; i < weightArr.length; i++) {
            //初始化MAP
            map.put(weightArr[i], new ArrayList<ServerInfo>());
        }
        for(int i = 0; i < serverList.size(); i++) {
            ServerInfo serverInfo = serverList.get(i);
            //根据权重将每个serverInfo放到对应的权重的链表里面，如果链表为空，则直接插入，否则随机插入
            ArrayList<ServerInfo> weightList = map.get(serverInfo.weight);
            //随机一个0到listSize之间的整数
            int randomPosition = 0;
            if(!weightList.isEmpty()) {
                // nextInt(size + 1) yields 0 to size inclusive, which covers every valid insertion
                // index. The first element of a group goes to index 0.
                randomPosition = Math.abs(new Random().nextInt(weightList.size()+1));
            }
            if(randomPosition > weightList.size()) {
                randomPosition = weightList.size();
            }
            weightList.add(randomPosition, serverInfo);
        }

        List<ServerInfo> randomServerList = new ArrayList<ServerInfo>();
        for(int i = 0; i < weightArr.length; i++) {
            //按照权重从低到高，将链表里的元素转入list
            randomServerList.addAll(map.get(weightArr[i]));
        }
        return randomServerList;
    }

    /**
     * Reads the bundled "server.conf" asset into a string using the platform default charset; any
     * read error yields "".
     */
    private String loadServerConfigFromLocal(Context mContext) {
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        try {
            is = mContext.getAssets().open("server.conf");
            if (is != null) {
                bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];
                int count = -1;
                while ((count = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, count);
                }
                return new String(bos.toByteArray());
            }
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    logger.e("inputstream close exception", e);
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    logger.e("bos close exception", e);
                }
            }
        }
        return "";
    }

    /**
     * Debug mode is the "key_debug" boolean in the connect info store, false when unset.
     */
    private boolean isDebug(Context context) {
        return ConnectUtils.getConnectInfo(context).getBoolean("key_debug", false);
    }

    /**
     * Builds the normalized cached form: "entry" and "safelink" arrays of address/port/weight
     * objects plus "max_connect". connectCount and timeout are not stored, so parsing restores
     * them from the values set there.
     */
    private String changeServerInfoListToJsonString(List<ServerInfo> serverInfoList, List<ServerInfo> safeLinks, int maxConnect) {
        try {
            JSONObject obj = new JSONObject();
            JSONArray entry = new JSONArray();
            JSONArray safeLink = new JSONArray();
            for(ServerInfo serverInfo : serverInfoList) {
                JSONObject config = new JSONObject();
                config.put("address", serverInfo.serverAddress);
                config.put("port", serverInfo.serverPort);
                config.put("weight", serverInfo.weight);
                entry.put(config);
            }
            obj.put("entry", entry);
            for(ServerInfo serverInfo : safeLinks) {
                JSONObject config = new JSONObject();
                config.put("address", serverInfo.serverAddress);
                config.put("port", serverInfo.serverPort);
                config.put("weight", serverInfo.weight);
                safeLink.put(config);
            }
            obj.put("safelink", safeLink);
            obj.put("max_connect", maxConnect);
            return obj.toString();
        } catch (Exception e) {
            logger.e("changeServerInfoListToJsonString error", e);
        }
        return null;
    }

    /**
     * One server endpoint with its weight, connect attempt count and timeout in milliseconds.
     * Equality and hash use only address and port, so entries differing only in weight count as
     * duplicates.
     */
    public static final class ServerInfo {
        public static final int MAX_WEIGHT = 10;
        public static final int SAFELINK_WEIGHT = 11;
        public String serverAddress;
        public int serverPort;
        public int weight = MAX_WEIGHT;

        public int connectCount = singleIpReconnectCount;
        public int timeout = 10000;

        public boolean isAvailable() {
            return !TextUtils.isEmpty(this.serverAddress) && this.serverPort > 0;
        }

        @Override
        public String toString() {
            return "address:"+this.serverAddress+", serverPort:"+this.serverPort+", weight:"+this.weight+", connectCount:"+this.connectCount;
        }

        @Override
        public boolean equals(Object o) {
            if(!(o instanceof ServerInfo)) {
                return false;
            } else {
                ServerInfo m = (ServerInfo) o;
                return this.serverAddress.equals(m.serverAddress) && this.serverPort == m.serverPort;
            }
        }

        @Override
        public int hashCode() {
            // An empty address hashes to 0; otherwise the hash is the address hash plus the port,
            // matching equals on the same two fields.
            if(TextUtils.isEmpty(this.serverAddress)) {
                return 0;
            } else {
                return this.serverAddress.hashCode() + this.serverPort;
            }
        }
    }
}
