/*
 * Maps message and contact type codes to the classes that parse, display and handle them, and
 * builds the integer view types a list adapter needs. The singleton's constructor reads annotated
 * int fields of the built-in BaseConfig and CommonConfig by reflection. registerConfig then reads
 * an app's extension config the same way, so its entries replace built-in ones with the same key,
 * and afterwards rebuilds the show-type key map and both view type tables. Lookups build a
 * MessageType from media and show type and fall back to show type 0. They instantiate the stored
 * class reflectively and return a fixed default class when nothing matches or construction fails.
 * Bulk items and the image loader are merged from the three configs, with the extension config
 * taking precedence.
 */
package com.fenvolin.lib.im.extension;

import android.text.TextUtils;

import com.fenvolin.lib.im.extension.base.BaseConfig;
import com.fenvolin.lib.im.extension.base.DefaultMsgEvent;
import com.fenvolin.lib.im.extension.base.MsgItemSystemTipViewProxy;
import com.fenvolin.lib.im.extension.base.SystemTipMsgContent;
import com.fenvolin.lib.im.extension.base.TextMsgContent;
import com.fenvolin.lib.im.extension.base.TextMsgItemViewProxy;
import com.fenvolin.lib.im.extension.base.UnSupportMsgContent;
import com.fenvolin.lib.im.extension.common.CommonConfig;
import com.fenvolin.lib.im.extension.common.CommonContactItemViewProxy;
import com.fenvolin.lib.im.extension.common.CommonDefaultReport;
import com.fenvolin.lib.im.extension.common.UnsupportContactItemViewProxy;
import com.fenvolin.lib.im.image.ImageLoader;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 扩展管理类
 */
public class ExtensionConfigManager {

    /**
     * Created eagerly at class load, so baseInit runs once before any caller can reach
     * getInstance.
     */
    private static ExtensionConfigManager mIMConfigManager = new ExtensionConfigManager();

    /**
     * Set only by registerConfig; while null, getLocalSupportBulkItem skips extension items and
     * getImagerLoader calls IMUtils.notifyReinit.
     */
    private AbsExtensionConfig extensionConfig;

    /**
     * The three message maps share keys from parseConfig: each MessageHandle field yields one
     * entry in each, with a default class filled in where the annotation's class has the wrong
     * type.
     */
    private Map<MessageType, Class> mMessageContentMap = new ConcurrentHashMap<>();
    private Map<MessageType, Class> mMessageShowMap = new ConcurrentHashMap<>();
    private Map<MessageType, Class> mMessageEventMap = new ConcurrentHashMap<>();
    /**
     * Maps keys from getItemViewTypeKey to consecutive view type numbers; key 0 is reserved for
     * system tip messages (msgType 3).
     */
    private Map<Integer,Integer> mMsgItemViewTypeMap = new ConcurrentHashMap<>();
    private Map<Integer, Class> mContactShowMap = new ConcurrentHashMap<>();
    /**
     * A plain ArrayList, returned live by getHideContactTypeList; a later config can remove a type
     * that an earlier one hid.
     */
    private List<Integer> mHideContactTypeList = new ArrayList<>();
    /**
     * Maps each registered contact type to a view type numbered from 0 in the iteration order of
     * mContactShowMap.
     */
    private Map<Integer,Integer> mContactItemViewTypeMap = new ConcurrentHashMap<>();

    //定义两个加1自动，用来自定义ItemType
    private AtomicInteger mMsgAtomicInteger = new AtomicInteger(0);
    private AtomicInteger mContactAtomicInteger = new AtomicInteger(0);

    /**
     * Maps a media type to the extendMap key whose value selects the show type in getMsgContent.
     */
    private Map<Integer, String> mShowTypeKeyMap = new ConcurrentHashMap<Integer, String>();

    private BaseConfig baseConfig = new BaseConfig();
    private CommonConfig commonConfig = new CommonConfig();


    public static ExtensionConfigManager getInstance() {
        return mIMConfigManager;
    }

    private ExtensionConfigManager() {
        baseInit();
    }

    /**
     * Registers the base config before the common config so common entries win on equal keys; a
     * parse failure is only logged, and fields registered before it stay in place.
     */
    private synchronized void baseInit() {
        try {
            parseConfig(baseConfig);
            parseConfig(commonConfig);
        } catch (Throwable e) {
            Logger2.error("parse extension config error:",e);
        }
    }

    public synchronized void registerConfig(AbsExtensionConfig extensionConfig) {
        if (extensionConfig == null) {
            return;
        }

        // Stored even when parsing throws, so the getters still use the extension config's bulk
        // items, show-type keys and image loader.
        this.extensionConfig = extensionConfig;

        try {
            parseConfig(extensionConfig);
        } catch (Throwable e) {
            Logger2.error("register extension config error:",e);
        }

        // These rebuilds run after parsing because they read mMessageShowMap and mContactShowMap;
        // initMsgShowTypeKeyMap dereferences extensionConfig, which is non-null here.
        initMsgShowTypeKeyMap();
        initMsgItemViewTypeMap();
        initContactItemViewTypeMap();
    }

    public synchronized void parseConfig(AbsExtensionConfig configObj) throws Throwable {
        if (configObj == null) {
            return;
        }
        // getDeclaredFields covers only fields declared on the concrete class, not inherited ones;
        // a field's int value is the show type for MessageHandle and the contact type for
        // ContactHandle.
        Field[] declaredFields = configObj.getClass().getDeclaredFields();

        if (declaredFields == null || declaredFields.length == 0) {
            return;
        }

        for (Field declaredField : declaredFields) {
            if (declaredField != null) {
                if (declaredField.isAnnotationPresent(MessageHandle.class)) {
                    MessageHandle messageHandle = declaredField.getAnnotation(MessageHandle.class);

                    if (messageHandle == null) {
                        continue;
                    }
                    int mediaType = messageHandle.mediaType();
                    // A media type of 0 means no message mapping, so the field is skipped.
                    if (mediaType == 0) {
                        continue;
                    }
                    int showType = declaredField.getInt(configObj);
                    MessageType messageType = new MessageType(mediaType, showType);

                    // Each of the three classes is checked on its own, so a field may register a
                    // custom content class together with the default text view proxy and default
                    // event.
                    if (AbsMsgContent.class.isAssignableFrom(messageHandle.content())) {
                        registerMessage(mMessageContentMap, messageType, messageHandle.content());
                    } else {
                        registerMessage(mMessageContentMap, messageType, getDefaultContent());
                    }
                    if (AbsMsgItemViewProxy.class.isAssignableFrom(messageHandle.show())) {
                        registerMessage(mMessageShowMap, messageType, messageHandle.show());
                    } else {
                        registerMessage(mMessageShowMap, messageType, getDefaultShow());
                    }
                    if (AbsMsgEvent.class.isAssignableFrom(messageHandle.event())) {
                        registerMessage(mMessageEventMap, messageType, messageHandle.event());
                    } else {
                        registerMessage(mMessageEventMap, messageType, getDefaultEvent());
                    }
                }
                if (declaredField.isAnnotationPresent(ContactHandle.class)) {
                    ContactHandle contactHandle = declaredField.getAnnotation(ContactHandle.class);
                    if (contactHandle != null) {
                        int contactType = declaredField.getInt(configObj);
                        // Later configs decide visibility: a field with isHide false removes the
                        // type from the hidden list even if an earlier config added it.
                        if (contactHandle.isHide()) {
                            if (!mHideContactTypeList.contains(contactType)) {
                                mHideContactTypeList.add(contactType);
                            }
                        } else {
                            if (mHideContactTypeList.contains(contactType)) {
                                mHideContactTypeList.remove(Integer.valueOf(contactType));
                            }

                        }

                        // A contact type is registered for display whether or not it is hidden.
                        if ( AbsContactItemViewProxy.class.isAssignableFrom(contactHandle.show())) {
                            registerContact(mContactShowMap, contactType, contactHandle.show());
                        } else {
                            registerContact(mContactShowMap, contactType, CommonContactItemViewProxy.class);
                        }

                    }
                }
            }
        }
    }

    private synchronized void registerMessage(Map<MessageType, Class> map, MessageType key, Class clazz) {
        if (map == null || clazz == null) {
            Logger2.warn("map or class is null when registerMessage");
            return;
        }

        // Replacement removes the old entry and recurses once; synchronized is reentrant, so the
        // nested call on the same lock does not block.
        if (map.containsKey(key)) {
            Logger2.warn("type :" + key + " message has been registed,remove it and add new");
            map.remove(key);
            registerMessage(map, key, clazz);
        } else {
            map.put(key, clazz);
            Logger2.info("register message success " + key + " handle class " + clazz.getName());
        }
    }

    private synchronized void registerContact(Map<Integer, Class> map, int key, Class clazz) {
        if (map == null || clazz == null) {
            Logger2.warn("map or class is null when registerContact");
            return;
        }

        // Same replace-on-duplicate rule as registerMessage, keyed by contact type.
        if (map.containsKey(key)) {
            Logger2.warn("type :" + key + " contact has been registed,remove it and add new");
            map.remove(key);
            registerContact(map, key, clazz);
        } else {
            map.put(key, clazz);
            Logger2.info("register contact success " + key + " handle class " + clazz.getName());
        }
    }

    private Class getDefaultContent() {
        return TextMsgContent.class;
    }

    private Class getDefaultShow() {
        return TextMsgItemViewProxy.class;
    }

    private Class getDefaultEvent() {
        return DefaultMsgEvent.class;
    }

    public AbsMsgContent getMsgContent(int msgType, int mediaType, String content, Map<String, Object> extendMap, Map<String, Object> imMsgExtend) {
        // Message type 3 is a system tip and bypasses the registry entirely.
        if (msgType == 3) {
            return new SystemTipMsgContent(content, extendMap, imMsgExtend);
        }
        // Without a show-type key for this media type, the lookup tries (mediaType, mediaType)
        // first; for example, media 5 tries (5,5) and then (5,0).
        int showMediaType = mediaType;
        if (mShowTypeKeyMap.containsKey(mediaType)) {
            String showTypeKey = mShowTypeKeyMap.get(mediaType);
            if (extendMap != null && extendMap.containsKey(showTypeKey) && extendMap.get(showTypeKey) != null) {
                // The value is turned into text by concatenation, so an Integer 2 or the string
                // "2" both give show type 2; with key map {5:"subType"} and extendMap {subType=2},
                // media 5 tries (5,2) and then (5,0).
                String showTypeString = "" + extendMap.get(showTypeKey);
                // A non-numeric value yields unsupported content.
                try {
                    showMediaType = Integer.parseInt(showTypeString);
                } catch (NumberFormatException e) {
                    return TextUtils.isEmpty(content) ? new UnSupportMsgContent(extendMap, imMsgExtend) : new UnSupportMsgContent(content, extendMap, imMsgExtend);
                }
            }
        }

        MessageType type = new MessageType(mediaType, showMediaType);
        Class clazz = null;
        if (mMessageContentMap.containsKey(type)) {
            clazz = mMessageContentMap.get(type);
        } else {
            type = new MessageType(mediaType, 0);
            clazz = mMessageContentMap.get(type);
        }
        AbsMsgContent msgContent = null;
        if (clazz != null) {
            try {
                // The constructor is picked by which arguments are present. No content and no maps
                // uses the no-arg constructor; content only uses (String); extendMap without
                // imMsgExtend uses (String, Map); any imMsgExtend uses all three. A class lacking
                // the chosen constructor throws, the exception is caught, and the result ends as
                // UnSupportMsgContent.
                if (TextUtils.isEmpty(content) && extendMap == null && imMsgExtend == null) {
                    msgContent = (AbsMsgContent) clazz.getConstructor().newInstance();
                } else if (extendMap == null && imMsgExtend == null) {
                    msgContent = (AbsMsgContent) clazz.getConstructor(String.class).newInstance(content);
                } else if (imMsgExtend == null) {
                    msgContent = (AbsMsgContent) clazz.getConstructor(String.class, Map.class).newInstance(content, extendMap);
                } else {
                    msgContent = (AbsMsgContent) clazz.getConstructor(String.class, Map.class, Map.class).newInstance(content, extendMap, imMsgExtend);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both an unregistered type and a failed construction end here, keeping the content text
        // when there is any.
        if (msgContent == null) {
            if (TextUtils.isEmpty(content)) {
                msgContent = new UnSupportMsgContent(extendMap, imMsgExtend);
            } else {
                msgContent = new UnSupportMsgContent(content, extendMap, imMsgExtend);
            }
        }
        return msgContent;
    }

    /**
     * Unlike the five-argument overload, this uses only the no-arg constructor and falls back to
     * TextMsgContent rather than unsupported content.
     */
    public AbsMsgContent getMsgContent(int mediaType, int showType) {
        MessageType type = new MessageType(mediaType, showType);

        Class clazz = null;
        if (mMessageContentMap.containsKey(type)) {
            clazz = mMessageContentMap.get(type);
        } else {
            type = new MessageType(mediaType, 0);
            clazz = mMessageContentMap.get(type);
        }
        AbsMsgContent msgContent = null;
        if (clazz != null) {
            try {
                msgContent = (AbsMsgContent) clazz.getConstructor().newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msgContent == null ? new TextMsgContent() : msgContent;
    }

    /**
     * The registered class must have a constructor taking MessageAdapter; a missing match or a
     * failed construction yields TextMsgItemViewProxy.
     */
    public AbsMsgItemViewProxy getMsgShow(int msgType, int mediaType, int showType, MessageAdapter adapter) {
        AbsMsgItemViewProxy msgShow = null;
        MessageType type = new MessageType(mediaType, showType);

        if (msgType == 3) {
            msgShow = new MsgItemSystemTipViewProxy(adapter);
        } else {

            Class clazz = null;
            if (mMessageShowMap.containsKey(type)) {
                clazz = mMessageShowMap.get(type);
            } else {
                type = new MessageType(mediaType, 0);
                clazz = mMessageShowMap.get(type);
            }
            if (clazz != null) {
                try {
                    msgShow = (AbsMsgItemViewProxy) clazz.getConstructor(MessageAdapter.class).newInstance(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return msgShow == null ? new TextMsgItemViewProxy(adapter) : msgShow;
    }

    /**
     * Contact types have no show-type fallback; an unregistered type or a failed no-arg
     * construction gives UnsupportContactItemViewProxy.
     */
    public AbsContactItemViewProxy getContactShow(int contactType) {
        Class clazz = null;
        if (mContactShowMap.containsKey(contactType)) {
            clazz = mContactShowMap.get(contactType);
        } else {
            clazz = null;
        }

        AbsContactItemViewProxy contactShow = null;
        if (clazz != null) {
            try {
                contactShow = (AbsContactItemViewProxy) clazz.getConstructor().newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return contactShow == null ? new UnsupportContactItemViewProxy() : contactShow;
    }

    public boolean supportContactType(int contactType) {
        if(mContactShowMap == null || mContactShowMap.isEmpty()){
            return false;
        }

        return mContactShowMap.containsKey(contactType);
    }

    public List<Integer> getHideContactTypeList() {
        return mHideContactTypeList;
    }

    /**
     * Same two-step lookup as getMsgShow, with DefaultMsgEvent as the fallback.
     */
    public AbsMsgEvent getMsgEvent(int mediaType, int showType) {
        MessageType type = new MessageType(mediaType, showType);

        Class clazz = null;
        if (mMessageEventMap.containsKey(type)) {
            clazz = mMessageEventMap.get(type);
        } else {
            type = new MessageType(mediaType, 0);
            clazz = mMessageEventMap.get(type);
        }
        AbsMsgEvent msgEvent = null;
        if (clazz != null) {
            try {
                msgEvent = (AbsMsgEvent) clazz.getConstructor().newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msgEvent == null ? new DefaultMsgEvent() : msgEvent;
    }

    /**
     * Items are keyed by mBulkType in base, common, extension order. A later item with an existing
     * type replaces the value, but LinkedHashMap keeps the position of the first insertion. For
     * example, base type 8 followed by extension type 8 leaves the extension item in the base
     * item's slot.
     */
    public LinkedHashMap<Integer, IMBulkItem> getLocalSupportBulkItem(){
        LinkedHashMap<Integer,IMBulkItem> items = new LinkedHashMap<>();
        ArrayList<IMBulkItem> baseBulkItem = baseConfig.getBulkItemList();
        ArrayList<IMBulkItem> comBulkItem = commonConfig.getBulkItemList();
        ArrayList<IMBulkItem> extBulkItem = extensionConfig !=null? extensionConfig.getBulkItemList() : null;

        if(baseBulkItem != null && !baseBulkItem.isEmpty()){
            addInCache(baseBulkItem, items);
        }

        if(comBulkItem != null && !comBulkItem.isEmpty()){
            addInCache(comBulkItem, items);
        }

        if(extBulkItem != null && !extBulkItem.isEmpty()){
            addInCache(extBulkItem, items);
        }

        return items;
    }

    private void addInCache(List<IMBulkItem> dataList,LinkedHashMap<Integer,IMBulkItem> container){
        for(IMBulkItem data : dataList){
            container.put(data.mBulkType,data);
        }
    }

    private void initMsgShowTypeKeyMap(){
        Map<Integer, String> baseMap = baseConfig.getMsgShowTypeKeyMap();
        Map<Integer, String> commomMap = commonConfig.getMsgShowTypeKeyMap();
        Map<Integer, String> extensionMap = extensionConfig.getMsgShowTypeKeyMap();
        // putAll in base, common, extension order lets later configs override a media type's key;
        // entries are never removed, so repeated registration only adds or overwrites.
        if(baseMap != null){
            mShowTypeKeyMap.putAll(baseMap);
        }

        if(commomMap != null){
            mShowTypeKeyMap.putAll(commomMap);
        }

        if(extensionMap != null){
            mShowTypeKeyMap.putAll(extensionMap);
        }
    }

    private void initMsgItemViewTypeMap(){
        // Rebuilding resets the counter, so view type numbers restart from 0 and any numbers added
        // by addUnsupportMsgItemViewType are discarded.
        if(!mMsgItemViewTypeMap.isEmpty()){
            mMsgItemViewTypeMap.clear();
            mMsgAtomicInteger.set(0);
        }

        // View type 0 goes to key 0, the slot getMsgItemViewType uses for system tips. Each
        // registered show type then gets two consecutive numbers, one for self-sent and one for
        // received, so three registered types give a count of 7.
        mMsgItemViewTypeMap.put(0,mMsgAtomicInteger.getAndIncrement());

        for(Map.Entry<MessageType,Class> entry : mMessageShowMap.entrySet()){
            MessageType key = entry.getKey();
            mMsgItemViewTypeMap.put(getItemViewTypeKey(key,true),mMsgAtomicInteger.getAndIncrement());
            mMsgItemViewTypeMap.put(getItemViewTypeKey(key,false),mMsgAtomicInteger.getAndIncrement());
        }
    }

    private void initContactItemViewTypeMap(){
        if(!mContactItemViewTypeMap.isEmpty()){
            mContactItemViewTypeMap.clear();
            mContactAtomicInteger.set(0);
        }

        for(Map.Entry<Integer,Class> entry : mContactShowMap.entrySet()){
            int key = entry.getKey();
            mContactItemViewTypeMap.put(key,mContactAtomicInteger.getAndIncrement());
        }
    }

    public int getMsgViewTypeCount(){
        if(mMsgItemViewTypeMap == null){
            mMsgItemViewTypeMap = new ConcurrentHashMap<>();
        }

        // An empty map means registerConfig has not run yet, so the base configs are parsed again
        // and the table is built from them alone.
        if(mMsgItemViewTypeMap.isEmpty()){
            baseInit();
            initMsgItemViewTypeMap();
        }
        return mMsgItemViewTypeMap.size();
    }

    public int getContactViewTypeCount(){
        if(mContactItemViewTypeMap == null){
            return 0;
        }

        return mContactItemViewTypeMap.size();
    }

    public int getMsgItemViewType(int msgType, int mediaType, int showType, boolean isSelf){
        // System tips map to key 0; 0 is also returned if the table has not been built.
        if(msgType == 3){
            if(mMsgItemViewTypeMap.get(0) == null){
                return 0;
            }else{
                return mMsgItemViewTypeMap.get(0);
            }
        }

        MessageType type = new MessageType(mediaType,showType);
        int key = getItemViewTypeKey(type,isSelf);
        if(mMsgItemViewTypeMap.containsKey(key)){
            return mMsgItemViewTypeMap.get(key);
        }else{
            // -1 signals an unknown type, for which addUnsupportMsgItemViewType can allocate
            // numbers.
            return -1;
        }
    }

    public int addUnsupportMsgItemViewType(int msgType, int mediaType, int showType, boolean isSelf){
        MessageType type = new MessageType(mediaType,showType);
        // Both directions are allocated at once so the self and received variants stay
        // consecutive, which grows getMsgViewTypeCount by two. msgType is used only in the final
        // lookup, so a msgType of 3 returns the system tip type even though new numbers were
        // added.
        mMsgItemViewTypeMap.put(getItemViewTypeKey(type,true), mMsgAtomicInteger.getAndIncrement());
        mMsgItemViewTypeMap.put(getItemViewTypeKey(type,false), mMsgAtomicInteger.getAndIncrement());
        return getMsgItemViewType(msgType,mediaType,showType,isSelf);
    }

    public int getContactItemViewType(int contactType){
        // The returned Integer is unboxed, so a contact type without an entry throws
        // NullPointerException; supportContactType can be checked first, and entries exist only
        // after registerConfig.
        return mContactItemViewTypeMap.get(contactType);
    }

    public ImageLoader getImagerLoader(){
        // The base loader is always created first and is returned only when neither the extension
        // config nor the common config supplies one.
        ImageLoader defaultImageLoader = baseConfig.createImageLoader();
        if(extensionConfig != null){
            ImageLoader imageLoader = extensionConfig.createImageLoader();
            if(imageLoader != null){
                return imageLoader;
            }

        }else{
            IMUtils.notifyReinit();
        }

        if(commonConfig != null){
            ImageLoader imageLoader = commonConfig.createImageLoader();
            if(imageLoader != null){
                return imageLoader;
            }
        }

        return defaultImageLoader;
    }

    public IMReportAdapter getIMReporter() {
        return new CommonDefaultReport();
    }

    //根据mediaType和showType生成区分是否自己发送的key
    private int getItemViewTypeKey(MessageType type,boolean isSelf){
        // Example: media 2 with show 1 gives hashCode 20000001, so the self-sent key is 200000010
        // and the received key is 200000011.
        return type.hashCode() * 10 +(isSelf ? 0 : 1);
    }

    public AbsExtensionConfig getExtensionConfig() {
        return extensionConfig;
    }

    /**
     * Key for the message maps; equals and hashCode both use only the media and show types, so new
     * instances built during lookups find the entries registered from config fields.
     */
    private class MessageType {
        private int mMediaType = 0;
        private int mShowType = 0;

        private MessageType(int mediaType,int showType){
            this.mMediaType = mediaType;
            this.mShowType = showType;
        }

        private int getMediaType(){
            return mMediaType;
        }

        @Override
        public boolean equals(Object obj) {
            if(obj == null || !(obj instanceof MessageType)){
                return false;
            }

            MessageType in = (MessageType) obj;

            return in.mMediaType == mMediaType && in.mShowType == mShowType;
        }

        @Override
        public int hashCode() {
            return mMediaType * 10000000 + mShowType;
        }

        @Override
        public String toString() {
            return "Message Type [mediaType:" + mMediaType + " showType:" + mShowType +"]";
        }
    }
}
