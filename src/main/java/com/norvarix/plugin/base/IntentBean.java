/*
 * Carries fragment launch and result data between activities as Bundle extras. writeToParcel and
 * readFromParcel must keep the same keys and types for a round trip.
 */
package com.norvarix.plugin.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.BundleCompat;

public class IntentBean {
    public String fragmentCls;
    public String videoUrl;
    public String title;
    public boolean fullPlay;
    public boolean isLandscape;
    public boolean stopRecord;
    public IBinder mIBinder;
    public int resultCode;
    public Intent data;

    /**
     * Missing keys read as null, false or 0. A null bundle throws, which onActivityCreate turns
     * into a null fragment.
     */
    public void readFromParcel( Bundle dataParcel ) {
        fragmentCls = dataParcel.getString( "fragmentCls" );
        videoUrl = dataParcel.getString( "videoUrl" );
        title = dataParcel.getString( "title" );
        // Booleans travel as bytes, and any nonzero byte reads as true.
        fullPlay = dataParcel.getByte( "fullPlay" ) != 0;
        isLandscape = dataParcel.getByte( "isLandscape" ) != 0;
        stopRecord = dataParcel.getByte( "stopRecord" ) != 0;
        mIBinder = BundleCompat.getBinder( dataParcel, "mIBinder" );
        resultCode = dataParcel.getInt( "resultCode" );
        data = dataParcel.getParcelable( "data" );
    }

    /**
     * Merges the fields into the given intent's extras, with booleans written as 1 or 0.
     */
    public void writeToParcel( Intent resultIntent ) {
        Bundle dataParcel = new Bundle();
        dataParcel.putString( "fragmentCls", fragmentCls );
        dataParcel.putString( "videoUrl", videoUrl );
        dataParcel.putString( "title", title );
        dataParcel.putByte( "fullPlay", ( byte ) ( fullPlay ? 1 : 0 ) );
        dataParcel.putByte( "isLandscape", ( byte ) ( isLandscape ? 1 : 0 ) );
        dataParcel.putByte( "stopRecord", ( byte ) ( stopRecord ? 1 : 0 ) );
        BundleCompat.putBinder( dataParcel, "mIBinder", mIBinder );
        dataParcel.putInt( "resultCode", resultCode );
        dataParcel.putParcelable( "data", data );
        resultIntent.putExtras( dataParcel );
    }
}
