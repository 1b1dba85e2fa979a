/*
 * Callback that lets a caller take over an ad click before the default click action runs.
 */
package com.bririra.mob.ssp.view.click;

/**
 * Asked before the default click action; true consumes the click.
 */
public interface AdActionListener {

    boolean onAdAction();
}
