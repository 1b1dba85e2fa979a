/*
 * Empty listener interface for native express events; it declares no callbacks.
 */
package com.bririra.mob.ads.interfaces.nativeexpress;

public interface NatExpressEventListener {
}
