/*
 * Checks the three ways the plug-in's fragments are hosted. ModuleUtils starts BNAcn with a
 * BaseNewFragment page, and BaseFragment.startActivity starts BLSAcm in landscape or BAcm in
 * portrait. A plain activity can also run a screen through PluginApplication's static forwarders.
 * Both fragment classes record their lifecycle calls in the shared events list, which each
 * scenario clears and then compares with the expected order. The second test covers back handling,
 * a class of the wrong type, a missing f_class and onNewIntent.
 */
package com.norvarix.plugin.bcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.base.IntentBean;
import com.norvarix.plugin.feature.fragment.base.BaseFragment;
import com.norvarix.plugin.feature.fragment.base.BaseNewFragment;
import com.norvarix.plugin.start.ModuleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** BNAcn, BAcm / BLSAcm and a host's own proxy activity run the plug-in's fragments. */
@RunWith(RobolectricTestRunner.class)
public class FragmentHostsTest {
    /**
     * Shared by both fragment classes and kept across tests; each scenario clears it before it
     * starts.
     */
    static final List<String> events = new ArrayList<>();

    /** A page in the BaseNewFragment style (the main code has none). */
    public static class Page extends BaseNewFragment<TextView> {
        @Override
        public TextView createView(Activity activity, LayoutInflater inflater) {
            TextView view = new TextView(activity);
            // The title comes from the arguments under F_TITLE, so the view text shows whether the
            // extras reached the page.
            view.setText("page " + getArguments().getString(ModuleUtils.F_TITLE));
            return view;
        }

        @Override
        protected void loadData() {
            events.add("loadData");
        }

        @Override
        protected void runResumeAfterPause() {
            events.add("resumeAfterPause");
        }

        @Override
        public String getName() {
            return "page";
        }
    }

    /** A BaseFragment screen that logs each lifecycle call it gets. */
    public static class Screen extends BaseFragment<TextView> {
        /**
         * Returned from onBackPressed; it is false by default, so back lets the host finish unless
         * a test sets it.
         */
        boolean consumeBack;

        @Override
        public TextView createView(Activity activity, LayoutInflater inflater) {
            events.add("createView");
            TextView view = new TextView(activity);
            // The title is read from the IntentBean the host passes in, which open fills.
            view.setText("screen " + mIntentBean.title);
            return view;
        }

        // @formatter:off
        @Override public void onAttach(Activity a) { super.onAttach(a); events.add("attach"); }
        @Override public void onCreate() { events.add("create"); }
        @Override public void lazyLoad() { events.add("lazyLoad"); }
        @Override public void onActivityCreate() { events.add("activityCreate"); }
        @Override public void initData() { events.add("initData"); }
        @Override public void loadData() { events.add("loadData"); }
        @Override public void onStart() { events.add("start"); }
        @Override public void onResume() { events.add("resume"); }
        @Override public void onPause() { events.add("pause"); }
        @Override public void onStop() { events.add("stop"); }
        @Override public void onDestroyView() { events.add("destroyView"); }
        @Override public void onDestroy() { events.add("destroy"); }
        @Override public void onDetach() { events.add("detach"); }
        @Override public void onActivityResult(int req, int res, Intent data) { events.add("result " + req); }
        @Override public boolean onBackPressed() { events.add("back"); return consumeBack; }
        // @formatter:on

        static void open(Context context, String title) {
            // Names the fragment by its class name and lets BaseFragment.startActivity choose the
            // host; the tests expect BLSAcm in landscape and BAcm in portrait.
            IntentBean bean = new IntentBean();
            bean.fragmentCls = Screen.class.getName();
            bean.title = title;
            startActivity(context, bean);
        }
    }

    @Test
    public void hostsRunThePluginFragments() throws Exception {
        PluginHost.start();
        Activity game = PluginHost.resumeGameActivity();

        // ModuleUtils -> BNAcn -> the page named in f_class.
        events.clear();
        ModuleUtils.startActivity(game, Page.class, "hello");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(BNAcn.class.getName(), intent.getComponent().getClassName());
        ActivityController<BNAcn> bn = Robolectric.buildActivity(BNAcn.class, intent).setup();
        // Lets posted work run so the page is in place before it is checked.
        PluginHost.idle();
        assertTrue(bn.get().getFragment() instanceof Page);
        assertTrue(PluginHost.text(bn.get().findViewById(android.R.id.content), "page hello").isShown());
        // The first resume gives loadData, and resuming after a pause gives resumeAfterPause
        // without a second loadData.
        bn.pause().resume();
        assertEquals("[loadData, resumeAfterPause]", events.toString());

        // In landscape BaseFragment.startActivity picks BLSAcm, which drives the screen's whole lifecycle.
        RuntimeEnvironment.setQualifiers("+land");
        events.clear();
        Screen.open(game, "wide");
        intent = shadowOf(game).getNextStartedActivity();
        assertEquals(BLSAcm.class.getName(), intent.getComponent().getClassName());
        ActivityController<BLSAcm> ls = Robolectric.buildActivity(BLSAcm.class, intent).setup();
        assertTrue(PluginHost.text(ls.get().getWindow().getDecorView(), "screen wide").isShown());
        ls.get().onBackPressed();
        assertTrue(ls.get().isFinishing());
        // Runs the remaining lifecycle down to detach, so the recorded list covers a full pass
        // from attach to detach.
        ls.pause().stop().destroy();
        assertEquals("[attach, create, lazyLoad, createView, activityCreate, initData, loadData, start, resume, back, "
                + "pause, stop, destroyView, destroy, detach]", events.toString());

        // A host's own proxy activity runs the same screen through PluginApplication's forwarders.
        events.clear();
        // A plain Activity plays the host's proxy; it reuses the landscape intent, which still
        // carries the screen's IntentBean.
        Activity proxy = Robolectric.buildActivity(Activity.class).setup().get();
        BaseFragment screen = PluginApplication.onActivityCreate(proxy, new Handler(), intent);
        assertTrue(PluginHost.text(proxy.getWindow().getDecorView(), "screen wide").isShown());
        PluginApplication.onStart(screen);
        PluginApplication.onResume(screen);
        PluginApplication.onActivityResult(screen, 7, Activity.RESULT_OK, null);
        // consumeBack is false on this new screen, so the forwarder reports back as not consumed.
        assertFalse(PluginApplication.onBackPressed(screen));
        PluginApplication.onPause(screen);
        PluginApplication.onStop(screen);
        PluginApplication.onDestroy(screen);
        // The activity result, with request code 7, lands between resume and back.
        assertEquals("[attach, create, lazyLoad, createView, activityCreate, initData, loadData, start, resume, result 7, "
                + "back, pause, stop, destroyView, destroy, detach]", events.toString());
    }

    @Test
    public void hostRules() throws Exception {
        PluginHost.start();
        Activity game = PluginHost.resumeGameActivity();

        // Portrait gives BAcm; a screen that consumes back keeps it open.
        Screen.open(game, "tall");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(BAcm.class.getName(), intent.getComponent().getClassName());
        BAcm acm = Robolectric.buildActivity(BAcm.class, intent).setup().get();
        ((Screen) acm.f).consumeBack = true;
        acm.onBackPressed();
        assertFalse(acm.isFinishing());

        // A class that is not a BaseFragment: BAcm closes, the host forwarder gives null.
        IntentBean bad = new IntentBean();
        // Page extends BaseNewFragment, not BaseFragment, so it is the wrong type for BAcm.
        bad.fragmentCls = Page.class.getName();
        Intent badIntent = new Intent(game, BAcm.class);
        // The bean goes into the intent in the form the hosts read it back from.
        bad.writeToParcel(badIntent);
        assertTrue(Robolectric.buildActivity(BAcm.class, badIntent).setup().get().isFinishing());
        assertNull(PluginApplication.onActivityCreate(Robolectric.buildActivity(Activity.class).setup().get(),
                new Handler(), badIntent));

        // BNAcn without f_class stays open and empty.
        BNAcn empty = Robolectric.buildActivity(BNAcn.class, new Intent(game, BNAcn.class)).setup().get();
        // With no f_class there is no fragment and nothing is added to the content view, yet the
        // activity does not finish.
        assertNull(empty.getFragment());
        assertFalse(empty.isFinishing());
        assertEquals(0, ((ViewGroup) empty.findViewById(android.R.id.content)).getChildCount());

        // onNewIntent merges the new extras into the page's arguments.
        ModuleUtils.startActivity(game, Page.class, "one");
        ActivityController<BNAcn> bn = Robolectric.buildActivity(BNAcn.class, shadowOf(game).getNextStartedActivity()).setup();
        Page page = (Page) bn.get().getFragment();
        // The new intent carries only F_TITLE, and afterwards the page's arguments hold the new
        // title.
        bn.newIntent(new Intent().putExtra(ModuleUtils.F_TITLE, "two"));
        assertEquals("two", page.getArguments().getString(ModuleUtils.F_TITLE));
    }
}
