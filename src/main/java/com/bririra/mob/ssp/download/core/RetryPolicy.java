/*
 * Decides whether a failed segment may retry, limiting consecutive and total retries and blocking
 * the calling thread while it polls for an allowed network and waits between attempts. reset
 * clears only the consecutive count, and decay caps the total so a few more attempts remain.
 */
package com.bririra.mob.ssp.download.core;

import android.content.Context;
import android.os.SystemClock;

import com.bririra.mob.ssp.download.util.NetworkUtils;

public class RetryPolicy implements RetryStrategy {
    private int consecutiveRetries;
    private int totalRetries;

    private int maxConsecutiveRetries = 3;
    private int maxTotalRetries = 20;
    private int networkChecks = 10;
    private long retryDelay = 3000;
    private long networkCheckDelay = 3000;
    private Context context;
    private boolean allowMobileData;
    private volatile boolean cancelled;

    RetryPolicy(Context context, boolean allowMobileData) {
        this.context = context;
        this.allowMobileData = allowMobileData;
    }

    /**
     * Polls up to networkChecks times, sleeping networkCheckDelay after each miss, so with the
     * defaults it gives up after 10 checks and about 30 s.
     */
    private boolean waitForNetwork() {
        int count = 0;
        do {
            // 取消了，直接退出
            if (cancelled) {
                return false;
            }
            if (isNetworkAvailable()) {
                return true;
            }
            SystemClock.sleep(networkCheckDelay);
            count++;
        } while (count != networkChecks);
        return false;
    }

    private boolean isNetworkAvailable() {
        return NetworkUtils.isWifiConnected(context) || (allowMobileData && NetworkUtils.isMobileConnected(context));
    }

    @Override
    public boolean shouldRetry() {
        // Each pass spends one consecutive and one total retry, even when the network wait then
        // fails and the loop goes round again.
        do {
            // 取消了，直接退出
            if (cancelled) {
                return false;
            }
            if (consecutiveRetries >= maxConsecutiveRetries) {
                return false;
            }
            if (totalRetries >= maxTotalRetries) {
                return false;
            }
            consecutiveRetries++;
            totalRetries++;
        } while (!waitForNetwork());
        // 等待真正重试
        if (consecutiveRetries == 0 || consecutiveRetries == 1) {
            // At consecutiveRetries 1 this sleeps 3000 ms; at 2 the next branch sleeps 6000 ms; at
            // 3 neither branch sleeps.
            SystemClock.sleep(retryDelay);
        }
        if (consecutiveRetries == 2) {
            SystemClock.sleep(retryDelay * 2);
        }
        // A cancel that arrives during the sleeps still refuses the retry.
        return !cancelled;
    }

    @Override
    public void reset() {
        consecutiveRetries = 0;
    }

    @Override
    public void decay() {
        // With the defaults the total is capped at 17, leaving three more attempts before the
        // limit of 20.
        if (totalRetries > maxTotalRetries - maxConsecutiveRetries) {
            totalRetries = maxTotalRetries - maxConsecutiveRetries;
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
