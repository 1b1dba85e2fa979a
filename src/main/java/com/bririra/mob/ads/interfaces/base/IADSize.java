/*
 * Empty marker interface; it declares no methods for an ad size.
 */
package com.bririra.mob.ads.interfaces.base;

public interface IADSize {
}
