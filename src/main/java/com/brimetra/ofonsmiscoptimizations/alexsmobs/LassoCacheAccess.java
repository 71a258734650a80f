package com.brimetra.ofonsmiscoptimizations.alexsmobs;

/**
 * Access to a cached lasso-active state on an entity.
 */
public interface LassoCacheAccess {
    /**
     * When false, the value from ofon$isLassoActiveCached is not to be relied on.
     */
    boolean ofon$isLassoCacheKnown();

    boolean ofon$isLassoActiveCached();

    void ofon$setLassoCache(boolean known, boolean active);
}
