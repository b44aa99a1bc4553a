/*
 * Keeps one process-wide heartbeat state machine in static fields and turns heartbeat results into
 * the next heartbeat interval. The caller asks getNextHeartBeatInterval, which first advances the
 * state through refresh, then reports each result through onHeartBeatSuccess or onHeartBeatFail,
 * and calls onDisConnect when the link drops. After the ACTIVE burst, ADJUSTED probes at the
 * minimum interval NET_STATUS_TEST_COUNT times and then raises curHeart by HEART_STEP on each
 * success. SATBLE uses successHeart once curHeart passes the maximum or probing fails
 * MAX_HEART_FAIL_COUNT times. None of the methods lock.
 */
package com.qualator.lib.connect.connection.heartbeat;

import com.fenvolin.lib.log.Logger;
import com.qualator.lib.connect.util.ConnectUtils;

/**
 * 心跳策略：
 * 根据心跳的成功与失败，动态调整心跳间隔。
 */

class HeartBeatPolicy {
    private static Logger logger = ConnectUtils.getLogger();
    /**
     * Starts idle; onHeartBeatFail and onDisConnect put it back to ADIL, and refresh moves ADIL to
     * ACTIVE.
     */
    private static HBStatus status = HBStatus.ADIL;
    /**
     * Bounds and step are in milliseconds and can be changed through the setters, which ignore
     * values not above zero.
     */
    private static int MIN_HEART_INTERVAL = 30 * 1000;
    private static int MAX_HEART_INTERVAL = 380 * 1000;
    private static int HEART_STEP = 30 * 1000;
    // 成功的时间间隔递减值
    private static final int SUCCESS_STEP = 20 * 1000;
    /**
     * curHeart is the interval being probed in ADJUSTED; successHeart is the interval used in
     * SATBLE, kept SUCCESS_STEP below the last probe that succeeded.
     */
    private static int curHeart = MIN_HEART_INTERVAL;
    private static int successHeart = MIN_HEART_INTERVAL;
    /**
     * Counts successes at the minimum interval before probing starts; only clear and refresh(true)
     * reset it.
     */
    private static int netTestCount = 0;
    private static int curHeartFailCount = 0; // 调整期的心跳失败次数，如超过一定次数，则进入稳定期
    private static int successHeartFailCount = 0; // 稳定期的心跳失败次数，如超过一定次数，则清除策略数据
    private static final int NET_STATUS_TEST_COUNT = 3; // 调整期中，使用最小心跳间隔进行测试的次数；
    private static final int MAX_HEART_FAIL_COUNT = 3; // 心跳失败次数上限
    private HeartBeatPolicy() {
    }
    /**
     * 设置最小心跳间隔
     * 
     * @param min 最小心跳间隔，单位为毫秒
     */
    public static void setMinHeartInterval(int min) {
        if (min > 0) {
            MIN_HEART_INTERVAL = min;
            // Raising the minimum also lifts a probe that is already below it, so the next
            // ADJUSTED interval is not under the new floor.
            if (curHeart < MIN_HEART_INTERVAL) {
                curHeart =  MIN_HEART_INTERVAL;
            }
        }
    }

    /**
     * 获取最小心跳间隔，单位毫秒
     * 
     * @return
     */
    public static int getMinHeartInterval() {
        return MIN_HEART_INTERVAL;
    }

    /**
     * 设置最大心跳间隔
     * 
     * @param max 最大心跳间隔，单位为毫秒
     */
    public static void setMaxHeartInterval(int max) {
        if (max > 0) {
            MAX_HEART_INTERVAL = max;
            // Lowering the maximum clamps the settled interval right away, so SATBLE does not keep
            // using a value above the new cap.
            if (successHeart > MAX_HEART_INTERVAL) {
                successHeart = MAX_HEART_INTERVAL;
            }
        }
    }

    /**
     * 获取最大心跳间隔，单位毫秒
     * 
     * @return
     */
    public static int getMaxHeartInterval() {
        return MAX_HEART_INTERVAL;
    }

    /**
     * 心跳间隔递增值
     * 
     * @param step 心跳间隔递增值，单位为毫秒
     */
    public static void setHeartStep(int step) {
        if (step > 0) {
            HEART_STEP = step;
        }
    }

    /**
     * 心跳间隔递增值
     * 
     * @return 心跳间隔递增值，单位为毫秒
     */
    public static int getHeartStep() {
        return HEART_STEP;
    }

    /**
     * 是否处于ACTIVE状态
     * 
     * @return
     */
    public static boolean isActive() {
        return status == HBStatus.ACTIVE;
    }

    /**
     * 连接断开时，通知策略，策略将清除所有已存在的策略数据
     */
    public static void onDisConnect() {
        // When already idle nothing is cleared, so intervals kept by onHeartBeatFail, which sets
        // ADIL without clearing, survive a disconnect that follows it.
        if (status == HBStatus.ADIL) {
            return;
        }
        status = HBStatus.ADIL;
        clear();
        printStatus();
    }

    /**
     * 心跳成功的回调，策略将依此来进行调整
     */
    public static void onHeartBeatSuccess() {
        if (status == HBStatus.ADJUSTED) {
            // The first NET_STATUS_TEST_COUNT successes only count tests at the minimum interval;
            // each success after that moves the probe up.
            if (netTestCount < NET_STATUS_TEST_COUNT) {
                netTestCount ++;
            } else {
                // 当前间隔心跳成功，记录成功间隔并继续增大间隔
                curHeartFailCount = 0;
                // With the defaults, a success at curHeart 360000 gives successHeart 340000 and
                // curHeart 390000, which is above 380000, so the next refresh settles in SATBLE at
                // 340000; a success at 30000 gives 10000, clamped to 30000.
                successHeart = curHeart - SUCCESS_STEP;
                if (successHeart < MIN_HEART_INTERVAL) {
                    successHeart = MIN_HEART_INTERVAL;
                }
                curHeart += HEART_STEP;
            }
        } else if (status == HBStatus.SATBLE) {
            // In SATBLE a success only clears the run of failures; the intervals stay as they are.
            successHeartFailCount = 0;
        }

        printStatus();
    }

    /**
     * 心跳失败的回调，策略将依此来进行调整
     */
    public static void onHeartBeatFail() {
        switch (status) {
            // Probing failures build toward the limit that ends probing; the count survives the
            // fall to ADIL because only a success or clear zeroes it.
            case ADJUSTED:
                if (netTestCount >= NET_STATUS_TEST_COUNT) { // 测试阶段结束后，失败次数才加1
                    curHeartFailCount ++;
                }
                break;
            case SATBLE:
                // SATBLE tolerates MAX_HEART_FAIL_COUNT failures in a row; the fourth one clears
                // all learned data and falls through into the ADIL case, which adds nothing.
                if (successHeartFailCount < MAX_HEART_FAIL_COUNT) {
                    successHeartFailCount++;
                    break;
                } else {
                    clear();
                }
            case ADIL:
                break;
            default:
                break;
        }
        // A failure in any state drops to ADIL, so the next scheduling goes through ACTIVE again.
        status = HBStatus.ADIL;
        printStatus();
    }

    /**
     * 心跳失败时，应经过几次的心跳才失败；
     * 1次为直接失败；2次为心跳失败后再进行一次心跳，才判定失败
     * 
     * @return
     */
    public static int getRetryCount() {
        // Only while probing beyond the test phase does a lost heartbeat get one resend, so an
        // untried longer interval is not judged on a single timeout; HeartBeatTask reads this once
        // when it is built.
        if (status == HBStatus.ADJUSTED && netTestCount >= NET_STATUS_TEST_COUNT) {
            return 2;
        }
        return 1;
    }

    /**
     * 获取下次心跳的间隔时间
     * 
     * @param active 为true时直接进入ACTIVE状态，使用ACTIVE间隔，不进行测试
     * @return 下次心跳间隔，如为0，直接发送心跳，其他，则使用ALARM发送心跳
     */
    public static long getNextHeartBeatInterval(boolean active) {
        // Taken before refresh, so ACTIVE can tell a fresh entry (0, send now) from staying ACTIVE
        // (MIN_HEART_INTERVAL).
        HBStatus lastStatus = status;
        refresh(active);
        switch (status) {
            case SATBLE:
                return successHeart;
            case ACTIVE:
                if (lastStatus == HBStatus.ACTIVE) {
                    return MIN_HEART_INTERVAL;
                }
                return 0;
            case ADJUSTED:
                // During the test phase the minimum is used whatever curHeart holds.
                return netTestCount < NET_STATUS_TEST_COUNT ? MIN_HEART_INTERVAL : curHeart;
            default:
                return 0;
        }
    }

    private static void refresh(boolean active) {
        logger.i("refresh heartbeat status... ");
        // Forcing ACTIVE restarts the test phase, so after the next non-active refresh probing
        // again begins with tests at the minimum.
        if (active) {
            status = HBStatus.ACTIVE;
            netTestCount = 0;
        } else {
            // Without active the state moves one step per call: ACTIVE to ADJUSTED, ADIL to
            // ACTIVE, ADJUSTED to SATBLE after the tests once failures reach the limit or curHeart
            // passes the maximum, while SATBLE stays.
            switch (status) {
                case SATBLE:
                    status = HBStatus.SATBLE;
                    break;
                case ACTIVE:
                    status = HBStatus.ADJUSTED;
                    break;
                case ADJUSTED:
                    if (netTestCount < NET_STATUS_TEST_COUNT) {
                        status = HBStatus.ADJUSTED;
                    } else if (curHeartFailCount >= MAX_HEART_FAIL_COUNT || curHeart > MAX_HEART_INTERVAL) {
                        status = HBStatus.SATBLE;
                    } else {
                        status = HBStatus.ADJUSTED;
                    }
                    break;
                case ADIL:
                    status = HBStatus.ACTIVE;
                    break;
                default:
                    break;
            }
        }
        printStatus();
    }

    /**
     * Resets both intervals to the current minimum and zeroes every counter; status is left to the
     * caller.
     */
    private static void clear() {
        curHeart = MIN_HEART_INTERVAL;
        successHeart = MIN_HEART_INTERVAL;
        netTestCount = 0;
        curHeartFailCount = 0;
        successHeartFailCount = 0;
    }

    private static void printStatus() {
        StringBuilder sb = new StringBuilder();
        sb.append("current heartbeat status : ").append(status).append(" ,curHeart : ").append(curHeart).append(" ,netTestCount : ").append(netTestCount)
                .append(" ,curHeartFailCount : ").append(curHeartFailCount).append(" ,successHeartFailCount : ").append(successHeartFailCount);
        logger.d(sb.toString());
    }

    private enum HBStatus {
        /**
         * 处于连接过程中，使用最快心跳，即连接刚建立时使用
         */
        ACTIVE,
        /**
         * 调整心跳
         */
        ADJUSTED,
        /**
         * 处于稳定期，该状态不进行心跳测试
         */
        SATBLE,
        /**
         * 空闲状态，没有任何策略数据
         */
        ADIL,
    }

}
