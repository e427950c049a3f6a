/*
 * Hosts one BaseFragment inside a plain Activity and drives its lifecycle by hand, with no
 * FragmentManager involved. onCreate reads an IntentBean from the launch extras, loads the class
 * it names through this class's class loader, and instantiates it. It then gives the object the
 * shared Handler h, the bean and the raw extras, and calls its setup hooks in a fixed order around
 * setContentView. Later Activity callbacks are forwarded to f whenever it is non-null. A missing
 * intent, or an exception anywhere in setup, finishes the activity.
 */
package com.norvarix.plugin.bcm;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.norvarix.plugin.base.IntentBean;
import com.norvarix.plugin.feature.fragment.base.BaseFragment;
import com.norvarix.plugin.utils.UMConfigureHelper;

public class BAcm extends Activity {
    /**
     * Created together with the activity, so it posts to the thread that constructs it; the same
     * instance is handed to the hosted fragment.
     */
    protected Handler h = new Handler();
    protected BaseFragment f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }
        IntentBean mIntentBean = new IntentBean();
        try {
            mIntentBean.readFromParcel(intent.getExtras());
            // newInstance needs an accessible no-arg constructor, and the cast fails if the class
            // is not a BaseFragment; both failures end in the catch below.
            f = (BaseFragment) BAcm.class.getClassLoader().loadClass(mIntentBean.fragmentCls).newInstance();
            f.setHandler(h);
            f.setIntentBean(mIntentBean);
            f.setBundle(intent.getExtras());
            // Order matters: attach, onCreate and lazyLoad run before the view exists, while
            // onActivityCreate, initData and loadData run only after the view is set as content.
            f.onAttach(this);
            f.onCreate();
            f.lazyLoad();
            View view = f.createView(this, getLayoutInflater());
            // Sized MATCH_PARENT both ways so the fragment's view fills the window.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.MATCH_PARENT));
            setContentView(view);

            f.onActivityCreate();
            f.initData();
            f.loadData();
        } catch (Exception e) {
            // If setup fails after f was assigned, f stays non-null, so the forwarding callbacks
            // below still reach it while the activity finishes.
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != f) {
            f.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null != f) {
            f.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true to consume Back; super.onBackPressed is never called, so
        // finish is the only default action.
        boolean onBack = false;
        if (null != f) {
            onBack = f.onBackPressed();
        }
        if (!onBack) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents that carry extras are forwarded to the fragment.
        if (intent != null && intent.getExtras() != null && null != f) {
            f.onNewIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != f) {
            f.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMConfigureHelper.onResume(this);
        if (null != f) {
            f.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMConfigureHelper.onPause(this);
        if (null != f) {
            f.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != f) {
            f.onStop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != f) {
            f.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears the fragment down in view, object, detach order after the activity's own
        // onDestroy.
        if (null != f) {
            f.onDestroyView();
            f.onDestroy();
            f.onDetach();
        }
    }


}
