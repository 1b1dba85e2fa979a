// Stand-in for the Toutiao (TT) inner-SDK activity hook: records which host activities are hooked while an SDK page shows.
package com.toutiao.hook;

import android.app.Activity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ActivityHook {
    private static final Set<Activity> HOOKED = Collections.synchronizedSet(new HashSet<Activity>());

    public static void hook(Activity activity) {
        HOOKED.add(activity);
    }

    public static void recover(Activity activity) {
        HOOKED.remove(activity);
    }
}
