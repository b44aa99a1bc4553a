/*
 * Wraps a contact for the @ picker and works out, once in the constructor, its header letter and a
 * numeric sort key. The all-members entry, found by its uid, gets no letter and key 0, so it sorts
 * before every group.
 */
package com.fenvolin.lib.im.ui.groupat;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import com.fenvolin.lib.im.request.http.bean.group.GroupAtContactBean;

/**
 * @ 选择列表的一项：按名字首字母分组
 */
public class GroupAtContact {

    /** "所有人"的 uid（与 AtTypeState 一致） */
    public static final long AT_ALL_UID = 6000000000000000000L;

    /** 非字母开头的名字归入此组，排在字母之后 */
    private static final String OTHER_WORD = "#";

    public final GroupAtContactBean contact;
    public final long uid;
    /** 排序用：所有人为 0，字母组为字母的编码，其它组排最后 */
    public final int firstCode;
    private final String headerWord;

    public GroupAtContact(GroupAtContactBean bean) {
        contact = bean;
        uid = bean.uid;
        headerWord = isAtAllContact() ? "" : firstLetter(getName());
        if (isAtAllContact()) {
            firstCode = 0;
        } else if (OTHER_WORD.equals(headerWord)) {
            // 'Z' + 1 is 91, so "#" sorts after the letters, which run from 65 for A to 90 for Z.
            firstCode = 'Z' + 1;
        } else {
            firstCode = headerWord.charAt(0);
        }
    }

    /**
     * 显示名：有群备注时用备注
     */
    public String getName() {
        // A non-empty group note wins over the name, and a null name becomes "", which firstLetter
        // files under "#".
        if (!TextUtils.isEmpty(contact.note)) {
            return contact.note;
        }
        return contact.name == null ? "" : contact.name;
    }

    public String getUrl() {
        return contact.headUrl;
    }

    public String getHeaderWord() {
        return headerWord;
    }

    public boolean isAtAllContact() {
        return contact.uid == AT_ALL_UID;
    }

    private static String firstLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return OTHER_WORD;
        }
        char c = name.charAt(0);
        // Example: 张 transliterates to "zhang", giving Z; accented Latin letters reduce to their
        // base letter.
        if (c >= 128) {
            // 汉字取拼音首字母
            try {
                String latin = Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(String.valueOf(c));
                if (!TextUtils.isEmpty(latin)) {
                    c = latin.charAt(0);
                }
            } catch (Throwable e) {
                // Catching Throwable also covers errors, such as the class being absent on the
                // running platform; the name is then filed under "#".
                return OTHER_WORD;
            }
        }
        c = Character.toUpperCase(c);
        if (c >= 'A' && c <= 'Z') {
            return String.valueOf(c);
        }
        return OTHER_WORD;
    }
}
