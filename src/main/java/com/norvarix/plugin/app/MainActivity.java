/*
 * InitActivity launches this activity, which only performs default Activity creation and sets no
 * content view.
 */
package com.norvarix.plugin.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class MainActivity extends Activity {

    private static final int REQUEST_MANAGER = 111;

    protected Context mContext;

    public MainActivity() {
    }

    @Override protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }
}
