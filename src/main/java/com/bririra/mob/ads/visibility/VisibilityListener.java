/*
 * Supplies the strategies a tracker checks and receives each strategy's visible and invisible
 * transitions.
 */
package com.bririra.mob.ads.visibility;

import android.view.View;

import java.util.List;

public interface VisibilityListener {

  List<VisibleStrategy> getItemVisibleStrategies();

  void onViewVisible(View view, VisibleStrategy vs);

  void onViewInvisible(View view, VisibleStrategy vs);

}
