// Stand-in for the host's Thor gateway: reads the backend's answer
// {"status":{"code":0,"message":""},"result":...} and turns result into the asked type.
package com.jalnelix.android.lib.protocol.thor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

public final class ThorResult {
    private ThorResult() {
    }

    /**
     * Returns the result read into type, or throws with the status code when it is not 0.
     */
    public static Object parse(String body, Type type) throws ThorException {
        JSONObject answer;
        try {
            answer = JSON.parseObject(body);
        } catch (RuntimeException e) {
            throw new ThorException(-1, "返回数据格式错误", e);
        }
        if (answer == null) {
            throw new ThorException(-1, "返回数据为空");
        }
        JSONObject status = answer.getJSONObject("status");
        int code = status == null ? -1 : status.getIntValue("code");
        if (code != 0) {
            throw new ThorException(code, status == null ? "返回数据格式错误" : status.getString("message"));
        }
        Object result = answer.get("result");
        try {
            return convert(result, type);
        } catch (RuntimeException e) {
            throw new ThorException(-1, "返回数据格式错误", e);
        }
    }

    static Object convert(Object result, Type type) {
        if (result == null) {
            return null;
        }
        if (type == null || type == Object.class) {
            return result;
        }
        if (type == String.class) {
            return result instanceof String ? result : JSON.toJSONString(result);
        }
        if (type == org.json.JSONObject.class) {
            try {
                return new org.json.JSONObject(JSON.toJSONString(result));
            } catch (org.json.JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return JSON.parseObject(JSON.toJSONString(result), plain(type));
    }

    /**
     * Kotlin writes List<Foo> as List<? extends Foo>; the reader wants Foo itself.
     */
    private static Type plain(Type type) {
        if (type instanceof WildcardType) {
            Type[] upper = ((WildcardType) type).getUpperBounds();
            return plain(upper.length > 0 ? upper[0] : Object.class);
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Type[] args = p.getActualTypeArguments().clone();
            for (int i = 0; i < args.length; i++) {
                args[i] = plain(args[i]);
            }
            return new ParameterizedTypeImpl(args, p.getOwnerType(), p.getRawType());
        }
        return type;
    }
}
