/*
 * Single callback with no arguments or result; implementers define its effect.
 */
package com.norvarix.plugin.interfaces.archive;

/***
 * 确认不通过
 *
 */

public interface OnCancelUnPassArchiveListener {

    void cancelUnPassArchive();
}
