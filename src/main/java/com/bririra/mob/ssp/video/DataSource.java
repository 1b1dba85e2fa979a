/*
 * Holds the url HappyVideo opens and the type it hands to onStart listeners.
 */
package com.bririra.mob.ssp.video;

/**
 * What a video plays: its url, and a type handed on to onStart.
 */
public class DataSource {
    final String url;
    final int type;

    public DataSource(String url, int type) {
        this.url = url;
        this.type = type;
    }
}
