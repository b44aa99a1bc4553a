/*
 * Generic list response holding two lists of T and two rule texts.
 */
package com.fenvolin.lib.im.request.http.bean.worktable;

import java.util.List;

public class WorkTableListBean<T> {

    public List<T> dataList;
    public String ruleText;
    public String saleRule;
    public List<T> workTimeList;

}
