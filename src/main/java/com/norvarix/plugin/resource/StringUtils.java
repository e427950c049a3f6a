/*
 * Loads the LanguageBean for one language code and keeps it behind a lazily created singleton. A
 * code set through setChangeLang wins over the device locale, and a "zh" locale is looked up as
 * "tw". Any failure while loading leaves an empty LanguageBean, so getLanguageBean returns a bean
 * even then.
 */
package com.norvarix.plugin.resource;

import android.text.TextUtils;

import com.norvarix.plugin.bean.language.LanguageBean;
import com.norvarix.plugin.helper.ResourceHelper;
import com.norvarix.plugin.utils.JSONUtils;

import java.util.Locale;

public class StringUtils {
    /**
     * volatile lets the double-checked locking in getIns publish a fully built instance to other
     * threads.
     */
    private static volatile  StringUtils mIns = null;
    private LanguageBean mLanguageBean;
    /**
     * Holds the code that mLanguageBean was last loaded for; checkLanguage(String) uses it to skip
     * reloading the same language.
     */
    private String language="";
    private static final String LANGUAGE_EN="en";
    /**
     * Override code; when empty or null, the device locale decides.
     */
    private String changeLang = "";

    protected StringUtils() {
        checkLanguage();
    }

    public static StringUtils getIns() {
        if (mIns == null) {
            synchronized (StringUtils.class) {
                if (mIns == null) {
                    mIns = new StringUtils();
                }
            }
        }
        return mIns;
    }

    public void checkLanguage() {
        try {
            String curLang;
            if (!TextUtils.isEmpty(changeLang)) {
                curLang = changeLang;
            } else {
                curLang = Locale.getDefault().getLanguage();
                if ("zh".equals(curLang)) {
                    curLang = "tw";
                }
            }
            checkLanguage(curLang);
        } catch (Exception ex) {
            mLanguageBean = new LanguageBean();
        }
    }
    public void setChangeLang(String changeLang){
        this.changeLang = changeLang;
        checkLanguage(changeLang);
    }

    /**
     * The early return means repeated calls with the same code do no parsing; mLanguageBean keeps
     * its earlier value.
     */
    public void checkLanguage(String curLang){
        try {
            if(language.equals(curLang)){
                return;
            }
            TextUtils.isEmpty(language);
            language = curLang;
            // The raw resource is parsed as JSON into a LanguageBean; any exception in these steps
            // falls to the catch below.
            String content = ResourceHelper.getIns().getLanguageResource(language);
            mLanguageBean = JSONUtils.getIns().parseObject(content,LanguageBean.class);
        }catch (Exception ex){
            mLanguageBean = new LanguageBean();
        }
    }

    /**
     * Toggles between forcing English and following the locale: empty becomes "en", and anything
     * else becomes null, which checkLanguage() then treats as empty.
     */
    public void setChangeLang() {
        if (TextUtils.isEmpty(changeLang)) {
            changeLang = LANGUAGE_EN;
        } else {
            changeLang = null;
        }
        checkLanguage();
    }
    public LanguageBean getLanguageBean(){
        return mLanguageBean;
    }

    /**
     * Returns a label for the switch the toggle would make, e.g. a "de" locale with no override
     * gives "DE->EN", and after the toggle "EN->DE".
     */
    public String getChangeLang() {
        String curLang = Locale.getDefault().getLanguage();
        if ("zh".equals(curLang)) {
            curLang = "tw";
        }
        if (TextUtils.isEmpty(changeLang)) {
            return String.format("%s->%s", curLang.toUpperCase(), LANGUAGE_EN.toUpperCase());
        } else {
            return String.format("%s->%s", LANGUAGE_EN.toUpperCase(), curLang.toUpperCase());
        }
    }

    /**
     * Reads only the device locale and ignores changeLang.
     */
    public boolean isEn(){
        String curLang = Locale.getDefault().getLanguage();
        return LANGUAGE_EN.equals(curLang);
    }
}
