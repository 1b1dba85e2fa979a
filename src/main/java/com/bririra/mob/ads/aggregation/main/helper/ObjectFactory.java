/*
 * Substitutes one value in a request: the returned dynamic proxy answers a no-argument
 * getPositionId() with the given id and forwards every other call reflectively to the source.
 */
package com.bririra.mob.ads.aggregation.main.helper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Wraps a request so that getPositionId() answers the dispatched slot id; every other call goes
 * to the caller's request.
 */
public class ObjectFactory {

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> type, final T source, final String positionId) {
        // Proxy accepts only interfaces, so type must be one.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if ("getPositionId".equals(method.getName()) && (args == null || args.length == 0)) {
                    return positionId;
                }
                try {
                    return method.invoke(source, args);
                } catch (InvocationTargetException e) {
                    // Rethrows the source's own exception rather than the reflection wrapper.
                    throw e.getCause();
                }
            }
        });
    }
}
