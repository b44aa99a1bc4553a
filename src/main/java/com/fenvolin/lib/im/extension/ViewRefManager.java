/*
 * Keeps one shared registry that maps string ref ids to chat list adapters and chat fragments, so
 * code that only holds an id from a Bundle can reach the live objects. Callers register with the
 * put methods, look them up with the get methods, and drop all of them with clear.
 */
package com.fenvolin.lib.im.extension;

import com.fenvolin.lib.im.ui.ChatFragment;
import com.fenvolin.lib.im.ui.MessageAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * View 引用管理器
 * 用于在 Extension 中传递 Adapter 和 Fragment 的引用
 */
public class ViewRefManager {
    
    private static final ViewRefManager INSTANCE = new ViewRefManager();
    
    /**
     * Concurrent maps let registration and lookup run on different threads. An entry stays until
     * it is replaced under the same id or removed by clear.
     */
    private final Map<String, MessageAdapter> adapterMap = new ConcurrentHashMap<>();
    private final Map<String, ChatFragment> fragmentMap = new ConcurrentHashMap<>();
    
    private ViewRefManager() {}
    
    public static ViewRefManager getInstance() {
        return INSTANCE;
    }
    
    /**
     * 注册 Adapter 引用
     */
    public void putAdapter(String refId, MessageAdapter adapter) {
        if (refId != null && adapter != null) {
            adapterMap.put(refId, adapter);
        }
    }
    
    /**
     * 获取 Adapter 引用
     */
    public MessageAdapter getAdapter(String refId) {
        // A null id returns null without touching the map, because a ConcurrentHashMap rejects
        // null keys.
        return refId != null ? adapterMap.get(refId) : null;
    }
    
    /**
     * 注册 Fragment 引用
     */
    public void putFragment(String refId, ChatFragment fragment) {
        if (refId != null && fragment != null) {
            fragmentMap.put(refId, fragment);
        }
    }
    
    /**
     * 获取 Fragment 引用
     */
    public ChatFragment getFragment(String refId) {
        return refId != null ? fragmentMap.get(refId) : null;
    }
    
    /**
     * 清除所有引用
     */
    public void clear() {
        adapterMap.clear();
        fragmentMap.clear();
    }
}
