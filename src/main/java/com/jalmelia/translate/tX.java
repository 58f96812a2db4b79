package com.jalmelia.translate;

import com.jalmelia.achievements.EngineSettings;

import java.util.Locale;

/**
 * Text lookup for the user language. No translation tables ship with the game, so every text is
 * returned as written (English).
 */
public class tX {
    public static String T(String s) {
        // null stays null: callers test T(x) == null to fall back to a default text.
        return s;
    }

    /**
     * Case is ignored, so "EN-gb" needs no translation and "de" does. Null or empty never needs
     * it.
     */
    public static boolean isTranslationNeeded() {
        String lang = EngineSettings.getUserLanguage();
        if (lang == null || lang.length() == 0) {
            return false;
        }
        return !lang.toLowerCase(Locale.ENGLISH).startsWith("en");
    }
}
