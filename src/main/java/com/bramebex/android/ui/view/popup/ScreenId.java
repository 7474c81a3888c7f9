package com.bramebex.android.ui.view.popup;

import java.util.Locale;

/**
 * Screens a rich popup button can open (RichPopup.Buttons.screenId).
 */
public enum ScreenId {
    BECOMEVIP,
    MYPROFILE,
    UNKNOWN;

    /** Accepts any case and separators ("become_vip", "myProfile"); unknown or null ids give UNKNOWN. */
    public static ScreenId fromString(String screenId) {
        if (screenId == null) {
            return UNKNOWN;
        }
        String name = screenId.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.US);
        for (ScreenId id : values()) {
            if (id.name().equals(name)) {
                return id;
            }
        }
        return UNKNOWN;
    }
}
