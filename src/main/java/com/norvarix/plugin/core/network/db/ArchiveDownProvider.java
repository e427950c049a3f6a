/*
 * Gives BaseProvider the SQLite open helper, the single archive_down_cache table name and a
 * UriMatcher with no URIs registered, so every match against it yields NO_MATCH.
 */
package com.norvarix.plugin.core.network.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvarix.plugin.p.BaseProvider;

public class ArchiveDownProvider extends BaseProvider {

    @Override
    protected SQLiteOpenHelper createOpenHelper() {
        return new ArchiveOpenHelper(getContext());
    }

    @Override
    protected String[] getTableNames() {
        return new String[]{ArchiveDownInfoColumn.TABLE_NAME};
    }

    @Override
    protected UriMatcher getUriMatcher() {
        return new UriMatcher(UriMatcher.NO_MATCH);
    }
}
