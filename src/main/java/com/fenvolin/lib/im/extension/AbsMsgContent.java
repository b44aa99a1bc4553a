/*
 * Holds one message's content: display text plus two attribute maps, the detail map for the
 * content part and the extra map for the outer layer, each turned into JSON text by IMUtils when
 * read for display or sending. The maps start null unless passed in, and the adders create them on
 * first use. Typed readers fall back to a default when a key is absent. Subclasses supply the
 * media and show types. Equality and hashing rest only on the per-instance key set when the field
 * is initialized.
 */
package com.fenvolin.lib.im.extension;

import com.fenvolin.lib.im.util.IMUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public abstract class AbsMsgContent implements Serializable {
    /**
     * 是否上报过曝光
     */
    public boolean mHasReportCPM = false;

    public int mMsgPlayStatus = 1;

    /**
     * 消息内容部分的属性
     */
    protected Map<String, Object> mDetailAttributes;
    /**
     * 消息外层属性
     */
    protected Map<String, Object> mExtraAttributes;
    /**
     * 用于显示的文字内容
     */
    protected String mMsgBody;

    /**
     * Creation time in milliseconds times 1000 plus a counter (IMUtils.createUniqueMsgId) as text,
     * so two contents built in the same millisecond still differ. Being a non-transient field, it
     * keeps its value across serialization.
     */
    private String mSecondKey = Long.toString(IMUtils.createUniqueMsgId());

    /**
     * Leaves the body and both maps null; the add methods create a map when it is first needed.
     */
    public AbsMsgContent(){

    }

    /**
     * Chains to the three-argument constructor, passing null for each map not given.
     */
    public AbsMsgContent(String msgBody){
        this(msgBody, null);
    }

    public AbsMsgContent(String msgBody, Map<String, Object> attrbutes){
        this(msgBody, attrbutes, null);
    }

    /**
     * Stores the given maps themselves, not copies, so later puts through this object also change
     * the caller's maps. The map's own type decides whether null keys or values are accepted.
     */
    public AbsMsgContent(String msgBody, Map<String, Object> attrbutes, Map<String, Object> extra){
        mMsgBody = msgBody;
        mDetailAttributes = attrbutes;
        mExtraAttributes = extra;
    }

    public String getMsgBodyData() {
        return mMsgBody;
    }

    /**
     * Defaults to the display body; a subclass can override this to send different text while
     * getMsgBodyData keeps the shown text.
     */
    public String getSendMsgBodyData(){
        return getMsgBodyData();
    }

    public String getMsgDetailData(){
        return IMUtils.getAttributesOfJsonStr(mDetailAttributes);
    }

    public String getSendMsgDetailData(){
        return getMsgDetailData();
    }

    public String getExtraData(){
        return IMUtils.getAttributesOfJsonStr(mExtraAttributes);
    }

    public abstract int getMediaType();

    public abstract int getShowType();

    /**
     * A null argument is ignored. A missing map becomes a HashMap here, whereas the single-key
     * adders create a Hashtable, so which path runs first decides whether null values can be
     * stored later.
     */
    public void addAllExtraAttributes(Map<String, Object> extras) {
        if (extras == null) {
            return;
        }
        if (mExtraAttributes == null) {
            mExtraAttributes = new HashMap<>();
        }
        mExtraAttributes.putAll(extras);
    }

    public Map<String, Object> getDetailAttributes(){
        return mDetailAttributes;
    }

    public Map<String, Object> getExtraAttributes(){
        return mExtraAttributes;
    }

    public String getSummary(){
        return mMsgBody;
    }

    public void setAttributes(Map<String, Object> attributes){
        mDetailAttributes = attributes;
    }

    /**
     * Creates a Hashtable when the map is missing, and a Hashtable throws NullPointerException on
     * a null key or value; the primitive overloads store boxed Integer or Boolean values.
     */
    public void addAttributeToDetail(String key, int i) {
        if(mDetailAttributes == null){
            mDetailAttributes = new Hashtable<>();
        }
        mDetailAttributes.put(key, i);
    }

    public void addAttributeToDetail(String key, String v) {
        if (mDetailAttributes == null) {
            mDetailAttributes = new Hashtable<>();
        }
        mDetailAttributes.put(key, v);
    }

    public void addAttributeToDetail(String key, boolean b) {
        if (mDetailAttributes == null) {
            mDetailAttributes = new Hashtable<>();
        }
        mDetailAttributes.put(key, b);
    }

    public void addAttributeToDetail(String key, Object v) {
        if (mDetailAttributes == null) {
            mDetailAttributes = new Hashtable<>();
        }
        mDetailAttributes.put(key, v);
    }

    public void removeAttributeToDetail(String key) {
        if (mDetailAttributes != null) {
            mDetailAttributes.remove(key);
        }
    }

    /**
     * The int and long overloads box to Integer and Long, and this matters to
     * getIntAttributeFromExtra, which casts and accepts only an Integer.
     */
    public void addAttributeToExtra(String key, int i) {
        if (mExtraAttributes == null) {
            mExtraAttributes = new Hashtable<>();
        }
        mExtraAttributes.put(key, i);
    }

    public void addAttributeToExtra(String key, long i) {
        if (mExtraAttributes == null) {
            mExtraAttributes = new Hashtable<>();
        }
        mExtraAttributes.put(key, i);
    }

    public void addAttributeToExtra(String key, String v) {
        if (mExtraAttributes == null) {
            mExtraAttributes = new Hashtable<>();
        }
        mExtraAttributes.put(key, v);
    }

    public void addAttributeToExtra(String key, boolean t) {
        if (mExtraAttributes == null) {
            mExtraAttributes = new Hashtable<>();
        }
        mExtraAttributes.put(key, t);
    }

    /**
     * Parses the value's string form, so Integer 5 and String "5" both give 5. A null value (text
     * "null"), "5.0" or a number outside int range fails the parse and yields defaultValue, as
     * does an absent key.
     */
    public int getIntAttributeFromDetail(String key, int defaultValue) {
        Integer value = null;
        try {
            if (mDetailAttributes != null && mDetailAttributes.containsKey(key)) {
                value = Integer.parseInt(mDetailAttributes.get(key) + "");
            }
        } catch (Exception e) {
            return defaultValue;
        }
        if (value == null) {
            return defaultValue;
        } else {
            return value;
        }
    }

    /**
     * Same parsing as the int reader but with Long.parseLong, so a stored Integer 7 gives 7L.
     */
    public long getLongAttributeFromDetail(String key, long defaultValue) {
        Long value = null;
        try {
            if (mDetailAttributes != null && mDetailAttributes.containsKey(key)) {
                value = Long.parseLong(mDetailAttributes.get(key) + "");
            }
        } catch (Exception e) {
            return defaultValue;
        }
        if (value == null) {
            return defaultValue;
        } else {
            return value;
        }
    }

    /**
     * Casts instead of parsing, so a stored Boolean or null works, but a String "true" throws
     * ClassCastException, which is not caught.
     */
    public boolean getBooleanAttributeFromDetail(String key, boolean defaultValue) {
        Boolean value = null;
        if (mDetailAttributes != null && mDetailAttributes.containsKey(key)) {
            value = (Boolean) mDetailAttributes.get(key);
        }
        if (value == null) {
            return defaultValue;
        } else {
            return value;
        }
    }

    /**
     * Returns null for a missing map, missing key or null value; otherwise it returns toString of
     * the value, so an Integer 3 comes back as "3".
     */
    public String getStrAttributeFromDetail(String key) {
        if (mDetailAttributes != null && mDetailAttributes.containsKey(key) && mDetailAttributes.get(key) != null) {
            return mDetailAttributes.get(key).toString();
        }
        return null;
    }


    /**
     * Casts to Integer, so a value stored through the long overload of addAttributeToExtra, such
     * as 5L, throws ClassCastException; only Integer or null values are read.
     */
    public int getIntAttributeFromExtra(String key, int defaultValue) {
        Integer value = null;
        if (mExtraAttributes != null && mExtraAttributes.containsKey(key)) {
            value = (Integer) mExtraAttributes.get(key);
        }
        if (value == null) {
            return defaultValue;
        } else {
            return value;
        }
    }

    /**
     * Parses the string form without a catch, so Integer 7 or String "7" gives 7, but "abc" throws
     * NumberFormatException to the caller; a null value gives defaultValue.
     */
    public long getLongAttributeFromExtra(String key, long defaultValue) {
        Long value = null;
        if (mExtraAttributes != null && mExtraAttributes.containsKey(key)) {
            Object v = mExtraAttributes.get(key);
            if (v != null) {
                value = Long.parseLong(v.toString());
            }
        }
        if (value == null) {
            return defaultValue;
        } else {
            return value;
        }
    }

    /**
     * Like the detail reader, it casts, and a non-Boolean value throws.
     */
    public boolean getBooleanAttributeFromExtra(String key, boolean defaultValue) {
        Boolean value = null;
        if (mExtraAttributes != null && mExtraAttributes.containsKey(key)) {
            value = (Boolean) mExtraAttributes.get(key);
        }
        if (value == null) {
            return defaultValue;
        } else {
            return value;
        }
    }

    public String getStrAttributeFromExtra(String key) {
        if (mExtraAttributes != null && mExtraAttributes.containsKey(key) && mExtraAttributes.get(key) != null) {
            return mExtraAttributes.get(key).toString();
        }
        return null;
    }

    public String getSecondKey(){
        return mSecondKey;
    }

    /**
     * Compares only the keys, so two contents with the same body and attributes are unequal unless
     * one was deserialized from the other. Instances of different subclasses count as equal when
     * their keys match.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AbsMsgContent)) {
            return false;
        }
        AbsMsgContent content = (AbsMsgContent)obj;
        return getSecondKey().equals(content.getSecondKey());
    }

    @Override
    public int hashCode() {
        // String.valueOf keeps this from throwing on a null key, and hashing the same key that
        // equals compares keeps the two consistent for hash-based collections.
        return String.valueOf(getSecondKey()).hashCode();
    }
}
