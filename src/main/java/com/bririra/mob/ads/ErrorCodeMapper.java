/*
 * Turns inner SSP error codes into public ones with a fixed rule. Because equals is called on the
 * literal, a null code maps to "300" rather than throwing.
 */
package com.bririra.mob.ads;

/**
 * Maps the inner SSP error codes to public error codes.
 */
public final class ErrorCodeMapper {

    private ErrorCodeMapper() {
    }

    /**
     * A timeout ("1004") becomes "101"; every other code becomes the load failure "300".
     */
    public static String mapErrorCode(String sspCode) {
        return "1004".equals(sspCode) ? "101" : "300";
    }
}
