/*
 * Takes registrations of aggregation manager classes and of inner and outer ad support, all keyed
 * by string ids.
 */
package com.bririra.inject.interfaces;

public interface IAdSupportInject {
    void injectAggregation(String sourceId, String fullClass);

    void injectInnerSupport(String adType, String sourceId);

    void injectOuterSupport(String adType, String sourceId);
}
