/*
 * Contract for a presenter: subscribe starts its work and unSubscribe stops it.
 */
package com.lordavik.schoolbus.androidlib.base;

/**
 * P层基类接口
 *
 */
public interface BasePresenter {

    void subscribe();

    void unSubscribe();
}
