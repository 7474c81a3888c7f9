package com.bramebex.android.api.event;

/**
 * Wraps a single shouldCache flag; the false initializer is always replaced by the constructor
 * argument.
 */
public class CacheEvent {

    public boolean shouldCache = false;

    public CacheEvent(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }
}
