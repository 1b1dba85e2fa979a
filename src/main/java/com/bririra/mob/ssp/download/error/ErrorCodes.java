/*
 * Maps an exception to one of the codes above.
 */
package com.bririra.mob.ssp.download.error;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Error codes of a failed download: 1 unknown, 2 I/O, 3 HTTP status, 4 file not found, 6 length
 * mismatch, 7 completion check refused.
 */
public class ErrorCodes {

    public static int fromException(Exception e) {
        // Checked first because FileNotFoundException is a subclass of IOException and would
        // otherwise yield 2.
        if (e instanceof FileNotFoundException) {
            return 4;
        }
        if (e instanceof IOException) {
            return 2;
        }
        return 1;
    }
}
