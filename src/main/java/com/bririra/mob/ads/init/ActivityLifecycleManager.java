/*
 * Keeps one process-wide dispatcher for the host application's activity lifecycle events and
 * tracks the activity most recently started. register() installs the inner dispatcher on
 * BlockEnv.sHostApplicationContext, which must be an Application or the cast throws. For each
 * event, the dispatcher first calls the callbacks filed under the activity's exact class, then the
 * global callbacks. On a start, it also records the activity and runs every queued start task
 * before either group. All three collections can be changed from any thread while events are being
 * dispatched.
 */
package com.bririra.mob.ads.init;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.bririra.mob.android.BlockEnv;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifecycleManager {

    /**
     * Runs on every onActivityStarted. Copy-on-write iteration walks a snapshot, so a task can
     * remove itself mid-loop without a ConcurrentModificationException.
     */
    private List<Runnable> startTasks = new CopyOnWriteArrayList<>();

    /**
     * Notified for every activity, after the per-class callbacks for the same event.
     */
    private List<Application.ActivityLifecycleCallbacks> lifecycleCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Keyed by exact class through getClass(), so a subclass activity does not match an entry
     * filed under its parent class.
     */
    private Map<Class<? extends Activity>, List<Application.ActivityLifecycleCallbacks>> activityCallbacks = new ConcurrentHashMap<Class<? extends Activity>, List<Application.ActivityLifecycleCallbacks>>();

    /**
     * Class name of the last started activity, cleared when an activity of that class stops.
     */
    private String currentActivityName;
    /**
     * Identity hash of the last started activity. Null means no started activity is tracked.
     */
    private Integer currentActivityHash;

    private static final ActivityLifecycleManager instance = new ActivityLifecycleManager();

    public static ActivityLifecycleManager getInstance() {
        return instance;
    }

    private ActivityLifecycleManager() {
    }

    /**
     * Null tasks are ignored, and so are tasks already queued (checked with equals), so the same
     * Runnable is queued at most once.
     */
    public void addStartTask(Runnable task) {
        if (task != null && !startTasks.contains(task)) {
            startTasks.add(task);
        }
    }

    /**
     * Each call registers a new dispatcher, so calling it twice delivers every event twice.
     */
    public void register() {
        Application application = (Application) BlockEnv.sHostApplicationContext;
        application.registerActivityLifecycleCallbacks(new LifecycleDispatcher());
    }

    public void removeStartTask(Runnable task) {
        if (task == null) {
            return;
        }
        startTasks.remove(task);
    }

    /**
     * True from an activity's start until that same activity stops or is destroyed. Only the
     * latest started activity is tracked.
     */
    public boolean hasActiveActivity() {
        return currentActivityHash != null;
    }

    private class LifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            List<Application.ActivityLifecycleCallbacks> callbacks = activityCallbacks.get(activity.getClass());
            if (callbacks != null && !callbacks.isEmpty()) {
                for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                    callback.onActivityCreated(activity, savedInstanceState);
                }
            }

            if (!lifecycleCallbacks.isEmpty()) {
                for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks) {
                    callback.onActivityCreated(activity, savedInstanceState);
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Reads the field into a local once, so the null check and the unboxing comparison see
            // the same value even if another thread clears the field in between.
            Integer activityHash = currentActivityHash;
            if (activityHash != null && System.identityHashCode(activity) == activityHash) {
                currentActivityHash = null;
            }
            List<Application.ActivityLifecycleCallbacks> callbacks = activityCallbacks.get(activity.getClass());
            if (callbacks != null && !callbacks.isEmpty()) {
                for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                    callback.onActivityDestroyed(activity);
                }
            }

            if (!lifecycleCallbacks.isEmpty()) {
                for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks) {
                    callback.onActivityDestroyed(activity);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            List<Application.ActivityLifecycleCallbacks> callbacks = activityCallbacks.get(activity.getClass());
            if (callbacks != null && !callbacks.isEmpty()) {
                for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                    callback.onActivityPaused(activity);
                }
            }

            if (!lifecycleCallbacks.isEmpty()) {
                for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks) {
                    callback.onActivityPaused(activity);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            List<Application.ActivityLifecycleCallbacks> callbacks = activityCallbacks.get(activity.getClass());
            if (callbacks != null && !callbacks.isEmpty()) {
                for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                    callback.onActivityResumed(activity);
                }
            }

            if (!lifecycleCallbacks.isEmpty()) {
                for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks) {
                    callback.onActivityResumed(activity);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            List<Application.ActivityLifecycleCallbacks> callbacks = activityCallbacks.get(activity.getClass());
            if (callbacks != null && !callbacks.isEmpty()) {
                for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                    callback.onActivitySaveInstanceState(activity, outState);
                }
            }

            if (!lifecycleCallbacks.isEmpty()) {
                for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks) {
                    callback.onActivitySaveInstanceState(activity, outState);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The activity is recorded before the tasks run, so a task that calls
            // hasActiveActivity sees true.
            currentActivityName = activity.getClass().getName();
            currentActivityHash = System.identityHashCode(activity);
            // A task that throws stops the remaining tasks and all callbacks below for this event.
            for (Runnable task : startTasks) {
                task.run();
            }

            List<Application.ActivityLifecycleCallbacks> callbacks = activityCallbacks.get(activity.getClass());
            if (callbacks != null && !callbacks.isEmpty()) {
                for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                    callback.onActivityStarted(activity);
                }
            }

            if (!lifecycleCallbacks.isEmpty()) {
                for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks) {
                    callback.onActivityStarted(activity);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Name and hash are cleared separately and only on a match. If A starts, then B
            // starts, then A stops, both fields keep pointing to B.
            if (TextUtils.equals(activity.getClass().getName(), currentActivityName)) {
                currentActivityName = null;
            }
            Integer activityHash = currentActivityHash;
            if (activityHash != null && System.identityHashCode(activity) == activityHash) {
                currentActivityHash = null;
            }

            List<Application.ActivityLifecycleCallbacks> callbacks = activityCallbacks.get(activity.getClass());
            if (callbacks != null && !callbacks.isEmpty()) {
                for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                    callback.onActivityStopped(activity);
                }
            }

            if (!lifecycleCallbacks.isEmpty()) {
                for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks) {
                    callback.onActivityStopped(activity);
                }
            }
        }
    }
}
