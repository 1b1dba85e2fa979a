/*
 * A single public untyped field, passed around as a parameter object.
 */
package com.bririra.mob.protocol;

/**
 * Parameters the host hands to getBlockProxy; proxy carries the host's aggregation manager.
 */
public class ParamsEntry {

    public Object proxy;
}
