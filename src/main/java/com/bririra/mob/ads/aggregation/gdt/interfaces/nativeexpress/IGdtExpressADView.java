/*
 * The adapter sets an event listener when it wraps the view. It later adds getView to a container
 * and calls render.
 */
package com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress;

import android.view.View;

// An express ad: a view the SDK draws itself.
public interface IGdtExpressADView {
    View getView();

    IAdBean getBoundData();

    void setEventListener(IGdtNatExpressEventListener listener);

    void render();

    void destroy();
}
