/*
 * Holds the distribution settings as three strategy groups of the same shape. Each group has its
 * option list, the current option and an upper text.
 */
package com.fenvolin.lib.im.request.http.bean.setting;

import java.util.List;

/**
 * 分配设置配置
 */
@SuppressWarnings("all")
public class DistributeConfigBean {
    public StrategyBean offLinePoolStrategy;
    public StrategyBean primaryAccountStrategy;
    public StrategyBean distributeStrategy;

    public static class StrategyBean {
        public List<Strategy> strategyList;
        public Strategy currStrategy;
        public String upperText;
    }

    public static class Strategy {
        public int type;
        public String text;
        public String desc;
        public String detail;
        /**
         * Despite its name, url is a DescSpan that pairs display text with a link, not a plain URL
         * string.
         */
        public DescSpan url;
        /**
         * Selection is kept as an int.
         */
        public int selected;
    }

    public static class DescSpan {
        public String msg;
        public String url;
    }
}
