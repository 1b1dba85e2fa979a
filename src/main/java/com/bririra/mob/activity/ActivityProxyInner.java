/*
 * An Activity that serves as a shell: nearly every overridden callback forwards itself, this
 * activity and its arguments to ProxyBridge.invoke under a fixed signature string, but only once
 * BlockApplication holds both a context and a class loader. Boolean handlers report true when the
 * bridge returns true and otherwise fall back to the platform. Object-returning hooks use any
 * non-null bridge result, or the platform's when it is null or the string "super". Void callbacks
 * run the platform first and then notify the bridge. onCreate fixes a four-step order, and
 * starting activities is left to the bridge unless the intent carries a marker extra.
 */
package com.bririra.mob.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.bririra.mob.android.BlockApplication;
import com.bririra.mob.ads.log.LogUtil;
import com.bririra.mob.ssp.common.activity.proxy.ProxyHost;

import java.util.Map;

/**
 * 壳子
 */
public class ActivityProxyInner extends Activity implements ProxyHost {

    /**
     * Marker extra checked in startActivityForResult: an intent with any non-null string under
     * this key goes straight to the platform instead of through the bridge.
     */
    private static final String extraKeyOfIntent = "extra_key_of_intent";

    /**
     * Holds whatever the bridge returned for the attach call made at the start of onCreate. It
     * stays null when the bridge was not ready at that moment.
     */
    private Object attachResult = null;


    /**
     * Central forwarding point for every callback below. It returns null whenever either static in
     * BlockApplication is null, and callers read null as "not handled" and fall back to the
     * platform. In this file params is always null, and objects always starts with this activity,
     * followed by the callback's arguments boxed in declaration order (ints as Integer, booleans
     * as Boolean).
     */
    private Object invokeProxy(String methodSign, Map params, Object... objects) {
        Object result = null;
        if (BlockApplication.blockApplicationContext != null && BlockApplication.hostClassLoader != null) {
            result = ProxyBridge.invoke(BlockApplication.blockApplicationContext, BlockApplication.hostClassLoader, methodSign, params, objects);
        }
        return result;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Object result = invokeProxy("ActivityProxy_dispatchKeyEvent(KeyEvent event)", null, this, event);
        // Unboxing needs the bridge to return null or a Boolean here, since any other non-null
        // type throws ClassCastException. Boolean.FALSE does not consume the event:
        // super.dispatchKeyEvent still runs, so only a true result stops platform dispatch.
        if (result != null && (boolean) result) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Same rule as key events: only a true result from the bridge swallows the touch, and
        // anything else lets the platform deliver it to the view tree.
        Object result = invokeProxy("ActivityProxy_dispatchTouchEvent(MotionEvent motionEvent)", null, this, motionEvent);
        if (result != null && (boolean) result) {
            return true;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent motionEvent) {
        Object result = invokeProxy("ActivityProxy_dispatchTrackballEvent(MotionEvent motionEvent)", null, this, motionEvent);
        if (result != null && (boolean) result) {
            return true;
        }
        return super.dispatchTrackballEvent(motionEvent);
    }

    @Override
    public Context getApplicationContext() {
        // Any non-null bridge result is cast to Context and replaces the real application context.
        // Null, including the case where the bridge is not ready, returns the platform's own.
        Object result = invokeProxy("ActivityProxy_getApplicationContext()", null, this);
        if (result == null) {
            return super.getApplicationContext();
        } else {
            return (Context) result;
        }
    }

    @Override
    public FragmentManager getFragmentManager() {
        Object result = invokeProxy("ActivityProxy_getFragmentManager()", null, this);
        // Because the bridge returns a plain Object, the literal string "super" serves as an
        // explicit request for the platform's FragmentManager, treated the same as null. Any other
        // non-null value must be a FragmentManager or the cast throws.
        if (result == null || (result instanceof String && TextUtils.equals("super", (String) result))) {
            return super.getFragmentManager();
        } else {
            return (FragmentManager) result;
        }
    }

    @Override
    public PackageManager getPackageManager() {
        Object result = invokeProxy("ActivityProxy_getPackageManager()", null, this);
        // Same "super" sentinel as getFragmentManager, applied to the PackageManager this activity
        // reports.
        if (result == null || (result instanceof String && TextUtils.equals("super", (String) result))) {
            return super.getPackageManager();
        } else {
            return (PackageManager) result;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // From here on, void callbacks follow one order: the platform handler runs first and the
        // bridge is notified afterwards, with the bridge's return value discarded.
        super.onActivityResult(requestCode, resultCode, intent);
        invokeProxy("ActivityProxy_onActivityResult(int requestCode, int resultCode, Intent data)", null, this, requestCode, resultCode, intent);
    }

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
        invokeProxy("ActivityProxy_onApplyThemeResource(Resources.Theme theme, int var2, boolean var3)", null, this, theme, resid, first);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        invokeProxy("ActivityProxy_onAttachFragment(Fragment fragment)", null, this, fragment);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs before the bridge, so by default finishing has already been
        // requested when the bridge hears about the press.
        super.onBackPressed();
        invokeProxy("ActivityProxy_onBackPressed()", null, this);
    }

    @Override
    protected void onChildTitleChanged(Activity activity, CharSequence title) {
        super.onChildTitleChanged(activity, title);
        invokeProxy("ActivityProxy_onChildTitleChanged(Activity var1, CharSequence var2)", null, this, activity, title);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        invokeProxy("ActivityProxy_onConfigurationChanged(Configuration newConfig)", null, this, configuration);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        invokeProxy("ActivityProxy_onContentChanged()", null, this);
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        Object result = invokeProxy("ActivityProxy_onContextItemSelected(MenuItem var1)", null, this, menuItem);
        // Context-menu selection follows the boolean rule: true from the bridge marks the item
        // handled, and otherwise the platform's default decides.
        if (result != null && (boolean) result) {
            return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        invokeProxy("ActivityProxy_onContextMenuClosed(Menu var1)", null, this, menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Logs at error level on every creation of this shell, including recreation after a
        // configuration change.
        LogUtil.error("--------------ActivityProxyInner running-----------------");

        // Attach comes first so the bridge can bind to this activity before any create hook. Its
        // result is kept in attachResult.
        attachResult = invokeProxy("ActivityProxy_attach()", null, this);

        // The before-create hook sees the activity before super.onCreate has run. The after-create
        // hook on the next forwarding line sees it once the platform has finished creating it.
        // Moving super.onCreate would change what each hook observes.
        invokeProxy("ActivityProxy_onCreate_onBeforeCreate(Bundle savedInstanceState)", null, this, savedInstanceState);
        super.onCreate(savedInstanceState);
        invokeProxy("ActivityProxy_onCreate_onAfterCreate(Bundle savedInstanceState)", null, this, savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        invokeProxy("ActivityProxy_onCreateContextMenu(ContextMenu var1, View var2, ContextMenu.ContextMenuInfo var3)", null, this, contextMenu, view, contextMenuInfo);
    }

    @Override
    public CharSequence onCreateDescription() {
        Object result = invokeProxy("ActivityProxy_onCreateDescription()", null, this);
        // Any non-null result is cast to CharSequence and used as the description, with no "super"
        // sentinel here.
        if (result != null) {
            return (CharSequence) result;
        }
        return super.onCreateDescription();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The dialog id reaches the bridge as an Integer. A non-null result must be a Dialog, and
        // null defers to the platform's onCreateDialog.
        Object result = invokeProxy("ActivityProxy_onCreateDialog(int var1)", null, this, id);
        if (result != null) {
            return (Dialog) result;
        }
        return super.onCreateDialog(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Object result = invokeProxy("ActivityProxy_onCreateOptionsMenu(Menu menu)", null, this, menu);
        // Only true forces the options menu to show. false or null from the bridge still lets the
        // platform's default decide.
        if (result != null && (boolean) result) {
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        Object result = invokeProxy("ActivityProxy_onCreatePanelMenu(int var1, Menu var2)", null, this, featureId, menu);
        if (result != null && (boolean) result) {
            return true;
        }
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        // A non-null result becomes the panel view for featureId, and otherwise the platform
        // creates it.
        Object result = invokeProxy("ActivityProxy_onCreatePanelView(int var1)", null, this, featureId);
        if (result != null) {
            return (View) result;
        }
        return super.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreateThumbnail(Bitmap bitmap, Canvas canvas) {
        Object result = invokeProxy("ActivityProxy_onCreateThumbnail(Bitmap var1, Canvas var2)", null, this, bitmap, canvas);
        if (result != null && (boolean) result) {
            return true;
        }
        return super.onCreateThumbnail(bitmap, canvas);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attributeSet) {
        // Called during layout inflation for every tag, so the bridge can supply its own View for
        // a tag name. Null lets the platform inflate normally.
        Object result = invokeProxy("ActivityProxy_onCreateView(String var1, Context var2, AttributeSet var3)", null, this, name, context, attributeSet);
        if (result != null) {
            return (View) result;
        }
        return super.onCreateView(name, context, attributeSet);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The bridge is told of destruction only after super.onDestroy has completed.
        invokeProxy("ActivityProxy_onDestroy()", null, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The key code travels as an Integer ahead of the event. A true result consumes the key,
        // so the platform's default handling, such as back, does not run.
        Object result = invokeProxy("ActivityProxy_onKeyDown(int keyCode, KeyEvent event)", null, this, keyCode, keyEvent);
        if (result != null && (boolean) result) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent keyEvent) {
        Object result = invokeProxy("ActivityProxy_onKeyLongPress(int keyCode, KeyEvent event)", null, this, keyCode, keyEvent);
        if (result != null && (boolean) result) {
            return true;
        }
        return super.onKeyLongPress(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent keyEvent) {
        // Arguments are forwarded as keyCode, then repeatCount, then the event, matching the
        // signature string.
        Object result = invokeProxy("ActivityProxy_onKeyMultiple(int var1, int var2, KeyEvent var3)", null, this, keyCode, repeatCount, keyEvent);
        if (result != null && (boolean) result) {
            return true;
        }
        return super.onKeyMultiple(keyCode, repeatCount, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        Object result = invokeProxy("ActivityProxy_onKeyUp(int keyCode, KeyEvent event)", null, this, keyCode, keyEvent);
        if (result != null && (boolean) result) {
            return true;
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        invokeProxy("ActivityProxy_onLowMemory()", null, this);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem menuItem) {
        // Menu item selection from any panel uses the same true-consumes rule, with featureId
        // boxed as an Integer.
        Object result = invokeProxy("ActivityProxy_onMenuItemSelected(int var1, MenuItem var2)", null, this, featureId, menuItem);
        if (result != null && (boolean) result) {
            return true;
        }
        return super.onMenuItemSelected(featureId, menuItem);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        Object result = invokeProxy("ActivityProxy_onMenuOpened(int var1, Menu var2)", null, this, featureId, menu);
        if (result != null && (boolean) result) {
            return true;
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        invokeProxy("ActivityProxy_onNewIntent(Intent intent)", null, this, intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Object result = invokeProxy("ActivityProxy_onOptionsItemSelected(MenuItem item)", null, this, menuItem);
        if (result != null && (boolean) result) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        invokeProxy("ActivityProxy_onOptionsMenuClosed(Menu var1)", null, this, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
        invokeProxy("ActivityProxy_onPanelClosed(int var1, Menu var2)", null, this, featureId, menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lifecycle notifications such as pause, resume, start, stop and restart all reach the
        // bridge only after the platform's transition has run.
        invokeProxy("ActivityProxy_onPause()", null, this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate and onStart, so the bridge's post-create hook sees a started
        // activity.
        invokeProxy("ActivityProxy_onPostCreate(Bundle var1)", null, this, savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        invokeProxy("ActivityProxy_onPostResume()", null, this);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        invokeProxy("ActivityProxy_onPrepareDialog(int var1, Dialog var2)", null, this, id, dialog);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Object result = invokeProxy("ActivityProxy_onPrepareOptionsMenu(Menu var1)", null, this, menu);
        if (result != null && (boolean) result) {
            return true;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        Object result = invokeProxy("ActivityProxy_onPreparePanel(int var1, View var2, Menu var3)", null, this, featureId, view, menu);
        if (result != null && (boolean) result) {
            return true;
        }
        return super.onPreparePanel(featureId, view, menu);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        invokeProxy("ActivityProxy_onRestart()", null, this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // super is never called here, so the platform's default restore of the view hierarchy
        // happens only if the bridge does it. When the bridge is not ready, nothing is restored.
        invokeProxy("ActivityProxy_onRestoreInstanceState(Bundle savedInstanceState)", null, this, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        invokeProxy("ActivityProxy_onResume()", null, this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Any non-null object from the bridge is retained across the configuration change as-is.
        // Null defers to the platform's default.
        Object result = invokeProxy("ActivityProxy_onRetainNonConfigurationInstance()", null, this);
        if (result != null) {
            return result;
        }
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Also skips super, so outState holds only what the bridge writes into it. When the bridge
        // is not ready, outState is left as received.
        invokeProxy("ActivityProxy_onSaveInstanceState(Bundle outState)", null, this, outState);
    }

    @Override
    public boolean onSearchRequested() {
        // A true result means the search request was handled. Otherwise the platform's default
        // search handling runs.
        Object result = invokeProxy("ActivityProxy_onSearchRequested()", null, this);
        if (result != null && (boolean) result) {
            return true;
        }
        return super.onSearchRequested();
    }

    @Override
    public void onStart() {
        super.onStart();
        invokeProxy("ActivityProxy_onStart()", null, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        invokeProxy("ActivityProxy_onStop()", null, this);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        invokeProxy("ActivityProxy_onTitleChanged(CharSequence var1, int var2)", null, this, title, color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Reached only for touches that no view consumed. true from the bridge stops the
        // platform's default handling.
        Object result = invokeProxy("ActivityProxy_onTouchEvent(MotionEvent event)", null, this, motionEvent);
        if (result != null && (boolean) result) {
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent motionEvent) {
        Object result = invokeProxy("ActivityProxy_onTrackballEvent(MotionEvent var1)", null, this, motionEvent);
        if (result != null && (boolean) result) {
            return true;
        }
        return super.onTrackballEvent(motionEvent);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The trim level is boxed to an Integer before forwarding.
        invokeProxy("ActivityProxy_onTrimMemory(int level)", null, this, level);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        invokeProxy("ActivityProxy_onUserInteraction()", null, this);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        invokeProxy("ActivityProxy_onUserLeaveHint()", null, this);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        invokeProxy("ActivityProxy_onWindowAttributesChanged(WindowManager.LayoutParams params)", null, this, params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // hasFocus travels as a Boolean after this activity.
        invokeProxy("ActivityProxy_onWindowFocusChanged(boolean hasFocus)", null, this, hasFocus);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Only intents that carry the marker extra go to the platform directly. A null intent, or
        // one without the extra, goes to the bridge with its request code and options. Platform
        // start calls such as startActivity also end up in this method, so the same rule covers
        // them.
        if (intent != null && intent.getStringExtra(extraKeyOfIntent) != null) {
            super.startActivityForResult(intent,requestCode,options);
            return;
        }
        // super is not called on this path. When the bridge is not ready, invokeProxy returns null
        // without forwarding and no activity is started.
        invokeProxy("ActivityProxy_startActivityForResult(Intent intent, int requestCode, Bundle options)", null, this, intent, requestCode, options);
    }
}
