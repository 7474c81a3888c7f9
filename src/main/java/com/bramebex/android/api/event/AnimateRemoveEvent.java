/*
 * Carries one int position, set in the constructor, in a field that stays public and mutable.
 */
package com.bramebex.android.api.event;

public class AnimateRemoveEvent {
    public int positionToRemove;

    public AnimateRemoveEvent(int positionToRemove) {
        this.positionToRemove = positionToRemove;
    }
}
