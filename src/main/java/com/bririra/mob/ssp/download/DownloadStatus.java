/*
 * Gives names to only three of the status codes; the other codes appear as literals in the
 * download code.
 */
package com.bririra.mob.ssp.download;

/**
 * Status values of a download record; they match ScheduledTask's message codes.
 */
public class DownloadStatus {

    public static final int statusRunning = 1;

    public static final int statusPaused = 3;

    public static final int statusCompleted = 9;
}
