/*
 * Keeps a registry that maps each custom action to at most one listener. addListener keeps the
 * first registration for an action and logs an error for later ones, and removeListener frees the
 * slot again. dispatchAction hands the extra data and callback to the registered listener, or only
 * logs an error when no listener is registered.
 */
package com.fenvolin.lib.im;

import com.fenvolin.lib.im.util.Logger2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CustomActionManager {

    /**
     * Created eagerly when the class loads.
     */
    private static CustomActionManager instance = new CustomActionManager();
    public static CustomActionManager getInstance(){
        return instance;
    }
    private CustomActionManager(){}

    // 保存注册的监听器 key是监听的动作 value是注册的实现类
    private Map<IMHelper.CustomActions,IMHelper.ICustomActionListener> listeners = new ConcurrentHashMap<>();

    /** 添加某个功能扩展的监听
     * @param action 动作
     * @param listener 回调
     */
    public void addListener(IMHelper.CustomActions action,IMHelper.ICustomActionListener listener){
        // A second listener for the same action is logged and ignored; to replace a listener, call
        // removeListener first.
        if(!listeners.containsKey(action)){
            listeners.put(action,listener);
            Logger2.debug( "add coustom action listener success, action : " +action);
        }else{
            Logger2.error( "add coustom action listener fail, action : " +action);
        }
    }

    /**移除某个功能扩展的监听
     */
    public void removeListener(IMHelper.CustomActions action){
        if(listeners.containsKey(action)){
            listeners.remove(action);
            Logger2.debug( "remove coustom action listener success, action : " +action);
        }else{
            Logger2.error( "remove coustom action listener fail, action : " +action);
        }
    }

    /** 派发某个功能扩展的监听
     * @param action 要处理的动作
     * @param extend 动作的扩展数据
     * @param callback 动作执行完的回调
     */
    public void dispatchAction(IMHelper.CustomActions action, Map extend, IMHelper.ICustomActionCallback callback){
        Logger2.debug( "will request coustom action listener , action : " +action);
        // The scan matches keys with equals and stops at the first match; with no match the
        // callback is never invoked, so callers get no response.
        for (Map.Entry<IMHelper.CustomActions,IMHelper.ICustomActionListener> entry : listeners.entrySet()){
            if ( action.equals(entry.getKey())){
                Logger2.debug( "got coustom action listener ,action : " +action);
                entry.getValue().customAction(extend,callback);
                return;
            }
        }
        Logger2.error( "no coustom action listener can be request, action : " +action);
    }
}
