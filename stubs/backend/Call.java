// Backend stand-in: one api call — who calls (the signed-in host account), its parameters, and the
// caller's state.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Call {
    public final String uid;
    public final JSONObject params;
    public final Store store;

    Call(String uid, JSONObject params, Store store) {
        this.uid = uid;
        this.params = params;
        this.store = store;
    }

    public Store.User user() {
        return store.user(uid);
    }

    public long self() {
        return Store.toLong(uid);
    }

    public String str(String key) {
        return params.getString(key);
    }

    public String need(String key) throws ApiException {
        String v = params.getString(key);
        if (v == null || v.isEmpty()) {
            throw new ApiException(400, "缺少参数 " + key);
        }
        return v;
    }

    public int i(String key, int def) {
        Integer v = params.getInteger(key);
        return v == null ? def : v;
    }

    public long l(String key, long def) {
        Long v = params.getLong(key);
        return v == null ? def : v;
    }

    public JSONArray array(String key) {
        Object v = params.get(key);
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        if (v instanceof String && ((String) v).startsWith("[")) {
            return JSONArray.parseArray((String) v);
        }
        return new JSONArray();
    }

    public JSONObject object(String key) {
        Object v = params.get(key);
        if (v instanceof JSONObject) {
            return (JSONObject) v;
        }
        if (v instanceof String && ((String) v).startsWith("{")) {
            return JSONObject.parseObject((String) v);
        }
        return null;
    }
}
