/*
 * Picks a language code, loads that language's JSON from ZipResources and parses it into an
 * ArchiveTextStrings object held by a lazily built singleton. Every path ends in loadLanguage,
 * which does nothing if the code has not changed and falls back to an empty ArchiveTextStrings on
 * any exception.
 */
package app.ui.style;

import app.archive.text.ArchiveTextStrings;
import app.common.JsonParser;
import app.helper.ZipResources;

import android.text.TextUtils;

import java.util.Locale;

public class LanguageManager {

    private static final String DEFAULT_LANGUAGE = "en";

    private static volatile LanguageManager instance;

    private String currentLanguage = "";
    private String overrideLanguage = "";
    private ArchiveTextStrings strings;

    public static LanguageManager getInstance() {
        if (instance == null) {
            synchronized (LanguageManager.class) {
                if (instance == null) {
                    instance = new LanguageManager();
                }
            }
        }
        return instance;
    }

    public LanguageManager() {
        resolveLanguage();
    }

    public void resolveLanguage() {
        try {
            String language;
            if (!TextUtils.isEmpty(overrideLanguage)) {
                language = overrideLanguage;
            } else {
                language = Locale.getDefault().getLanguage();
                // The device code "zh" is mapped to "tw" before loading; other codes pass through
                // unchanged.
                if ("zh".equals(language)) {
                    language = "tw";
                }
            }
            loadLanguage(language);
        } catch (Exception ex) {
            strings = new ArchiveTextStrings();
        }
    }

    public void loadLanguage(String lang) {
        try {
            if (currentLanguage.equals(lang)) {
                return;
            }
            TextUtils.isEmpty(currentLanguage);
            // currentLanguage is set before the load, so if parsing fails, a later call with the
            // same code returns early and keeps the empty fallback.
            currentLanguage = lang;
            String json = ZipResources.getInstance().getLanguageJson(currentLanguage);
            strings = (ArchiveTextStrings) JsonParser.getInstance().parseObject(json, ArchiveTextStrings.class);
        } catch (Exception ex) {
            strings = new ArchiveTextStrings();
        }
    }

    public String getLanguageLabel() {
        String deviceLang = Locale.getDefault().getLanguage();
        if ("zh".equals(deviceLang)) {
            deviceLang = "tw";
        }

        if (TextUtils.isEmpty(overrideLanguage)) {
            // Only whether an override exists matters, not its value: device "zh" gives "TW->EN"
            // with no override and "EN->TW" with one.
            return String.format("%s->%s", deviceLang.toUpperCase(), DEFAULT_LANGUAGE.toUpperCase());
        } else {
            return String.format("%s->%s", DEFAULT_LANGUAGE.toUpperCase(), deviceLang.toUpperCase());
        }
    }

    public ArchiveTextStrings getStrings() {
        return strings;
    }

    public boolean isEnglish() {
        return DEFAULT_LANGUAGE.equals(Locale.getDefault().getLanguage());
    }

    public void toggleDefaultLanguage() {
        if (TextUtils.isEmpty(overrideLanguage)) {
            overrideLanguage = DEFAULT_LANGUAGE;
        } else {
            // TextUtils.isEmpty treats null as empty, so resolveLanguage goes back to the device
            // language and the next toggle sets "en" again.
            overrideLanguage = null;
        }
        resolveLanguage();
    }

    public void setLanguage(String lang) {
        overrideLanguage = lang;
        // The code is passed as given, without the zh-to-tw mapping that resolveLanguage applies.
        loadLanguage(lang);
    }
}
