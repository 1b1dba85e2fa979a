/*
 * Contract with shouldRetry as the decision, and reset, decay and cancel as the calls that change
 * its state.
 */
package com.bririra.mob.ssp.download.core;

interface RetryStrategy {

    boolean shouldRetry();

    void reset();

    void decay();

    void cancel();
}
