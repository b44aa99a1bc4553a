/*
 * Trims the contact database after a slow SQL report, at most once per 24 hours. autoOptimize
 * applies the remote switch, then the once-a-day guard stored in preferences, then the time
 * threshold. Only then does it hand work to a background executor. That work counts idle contacts
 * and deletes their conversations in batches of up to 100, pausing between batches. Every path
 * that reaches a decision sends an inner report with the totals.
 */
package com.fenvolin.lib.im.db;

import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbOptimizer {

    /**
     * The instance is created when the class loads. Since the constructor is private, all callers
     * share one lock for autoOptimize.
     */
    private static DbOptimizer instance = new DbOptimizer();

    private DbOptimizer() {
    }

    public static DbOptimizer getInstance() {
        return instance;
    }

    /**
     * synchronized keeps two slow-query reports from both passing the 24-hour check before either
     * one writes the new timestamp.
     */
    public synchronized void autoOptimize(long timeConsuming) {
        if (!IMClientConfManager.dbOptimizationAutoSwitch()) {
            Logger2.i("autoOptimization but switch closed , sql consuming time : " + timeConsuming);
            return;
        } else {
            Logger2.i("slow sql will auto optimization db , sql consuming time : "
                    + timeConsuming);
        }

        // 校验频率
        long lastTime = IMUtils.getPreferenceEntry().getLong(
                "last_db_auto_optimization_key", 0L);
        long currentTime = System.currentTimeMillis();
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. A stored value of 0, meaning never run, always
        // passes.
        if (currentTime - lastTime < 24 * 60 * 60 * 1000L) {
            Logger2.i("has already auto optimization db in last 24 ours,so return");
            return;
        } else {
            // The timestamp is saved before the time threshold check. So a report that is under
            // the threshold still uses up the 24-hour window, and further reports that day return
            // early.
            IMUtils.getPreferenceEntry().putLong("last_db_auto_optimization_key",
                    currentTime);
        }

        if (timeConsuming < IMClientConfManager.getDbOptimizationTimeThreshold()) {
            Logger2.i("slow sql consuming time ( " +  timeConsuming + " ) but under threshold( "
                    + IMClientConfManager.getDbOptimizationTimeThreshold() + " ) ,so return");
            // Even when nothing is cleaned, the idle contact count is still gathered and reported,
            // on the general executor rather than the caller's thread.
            AppUtils.executeGeneral(() -> reportLowTimeConsuming());
            return;
        }

        optimizeAsync(timeConsuming);
    }

    private void reportLowTimeConsuming() {
        int contactCount = ImDbManager.countIdleContacts();
        reportResult(contactCount, 0, 0, 0, "low_time_consuming");
    }

    private void optimizeAsync(long timeConsuming) {
        AppUtils.executeGeneral(() -> runOptimization(timeConsuming));
    }

    /**
     * runOptimization runs on the executor thread. An interrupt during the sleeps ends cleaning
     * early: the stack trace is printed and no final report is sent.
     */
    private void runOptimization(long timeConsuming) {
        try {
            cleanContacts(timeConsuming);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理
     * @throws InterruptedException
     */
    private void cleanContacts(long timeConsuming) throws InterruptedException {
        int contactCount = ImDbManager.countIdleContacts();
        // A count equal to the threshold also counts as low.
        if (contactCount <= IMClientConfManager.getDbOptimizationContactThreshold()) {
            Logger2.i("single contact count is ( " +  contactCount + " ) < threshold ("
                    + IMClientConfManager.getDbOptimizationContactThreshold() + " ) , so return");
            reportResult(contactCount, 0, 0, timeConsuming, "low_count_contact");
            return;
        }

        // lastCount is how many contacts to remove, so that the count keeps the "last" threshold.
        // For example, with 450 idle contacts and a last threshold of 200, lastCount is 250. That
        // gives batches of 100, 100 and 50, and deletedCount ends at 250. If the last threshold is
        // at or above the count, the loop never runs.
        int lastCount = contactCount - IMClientConfManager.getDbOptimizationContactLastThreshold();
        int deletedCount = 0;
        while (lastCount > 0) {
            int thisMaxCount = 100;
            if (lastCount <= 100) {
                thisMaxCount = lastCount;
            }
            lastCount -= thisMaxCount;
            // deletedCount adds the batch size that was requested, not the number of ids actually
            // returned.
            deletedCount += thisMaxCount;
            List<Long> sessionIdList = ImDbManager.getIdleContactIds(thisMaxCount);
            // An empty or null batch ends cleaning with no final report sent.
            if (sessionIdList == null || sessionIdList.size() == 0) {
                Logger2.i("db select contact list is null,so return");
                return;
            } else {
                IMConversationManager.deleteConversationList(sessionIdList, 0);
                Logger2.i("auto delete contact count : " + thisMaxCount + " , total delete " + deletedCount
                        + " ,last delete"+ lastCount);
                // The 3 second pause between batches spreads the deletes over time instead of
                // issuing them back to back.
                Thread.sleep(3000);
            }
        }

        // The remaining count is queried again, so it reflects what the deletes really removed.
        reportResult(contactCount, deletedCount, ImDbManager.countIdleContacts(), timeConsuming, "success");
    }

    private void reportResult(int allCount, int deletedCount, int lastCount, long timeConsuming, String type) {
        Map<String, String> reportMap = new HashMap<>();
        // Every value is sent as a string, built by concatenating it with an empty string.
        reportMap.put("allCount", allCount + "");
        reportMap.put("timeConsuming", timeConsuming + "");
        reportMap.put("deleteCount", deletedCount + "");
        reportMap.put("lastCount", lastCount + "");
        reportMap.put("type", type);
        IMReportManager.getInstance().sendIMInnerReport("wd_im_inner_report_db_cleaner", "db.cleaner", reportMap);
    }
}
