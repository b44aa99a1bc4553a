// Stand-in for the host network library's callbacks. The type argument of a DefaultCommonCallback
// subclass is the type the answer is read into.
package com.fenvolin.jalbelor.network;

import com.fenvolin.jalbelor.network.api.IRequestError;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public interface Callback {

    abstract class DefaultCommonCallback<T> implements Callback {
        public void onSuccess(T result) {
        }

        public void onFail(IRequestError error) {
        }

        /**
         * Called after onSuccess or onFail.
         */
        public void onFinished() {
        }

        /**
         * The type argument this callback was declared with, or null for a raw one.
         */
        public Type getResultType() {
            for (Class<?> c = getClass(); c != null && c != DefaultCommonCallback.class; c = c.getSuperclass()) {
                Type s = c.getGenericSuperclass();
                if (s instanceof ParameterizedType && ((ParameterizedType) s).getRawType() == DefaultCommonCallback.class) {
                    return ((ParameterizedType) s).getActualTypeArguments()[0];
                }
            }
            return null;
        }
    }
}
