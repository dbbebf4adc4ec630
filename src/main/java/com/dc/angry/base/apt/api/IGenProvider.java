/*
 * newService builds a fresh instance; the dispatcher reads the annotations of getServiceClass.
 */
package com.dc.angry.base.apt.api;

/** Names one service implementation class and creates it. */
public interface IGenProvider {
    Class<?> getServiceClass();

    Object newService();
}
