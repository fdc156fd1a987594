/*
 * Generic factory whose createHolder returns a holder of type Holder.
 */
package com.lordavik.schoolbus.convenientbanner;

public interface CBViewHolderCreator<Holder> {
    public Holder createHolder();
}
