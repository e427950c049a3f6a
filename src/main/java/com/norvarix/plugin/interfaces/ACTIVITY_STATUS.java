/*
 * Enumerates three activity states: IDE, PAUSE and RESUME.
 */
package com.norvarix.plugin.interfaces;

/***
 * activity 状态枚举
 *
 */

public enum ACTIVITY_STATUS {

    IDE,
    PAUSE,
    RESUME;
}
