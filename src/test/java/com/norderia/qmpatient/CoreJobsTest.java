/*
 * Checks the launch flow and the home screen's tabs. The splash screen fetches and stores the
 * doctor list and a user record, then opens the guide on first launch and home after that, even
 * when the network fails or the reply is not JSON. The home tests switch tabs and read
 * FragmentFactory's fragments by index to check which one is shown, the title text and icons, and
 * where the right icon leads. A rotation test checks that recreating the activity still shows only
 * the chosen tab.
 */
package com.norderia.qmpatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norderia.qmpatient.global.App;
import com.norderia.qmpatient.model.db.DoctorInfo;
import com.norderia.qmpatient.model.db.UserInfo;
import com.norderia.qmpatient.utils.FragmentFactory;
import com.norderia.qmpatient.view.activity.CaseIconActivity;
import com.norderia.qmpatient.view.activity.GuideActivity;
import com.norderia.qmpatient.view.activity.SearchDoctorActivity;
import com.norderia.qmpatient.view.fragment.CaseFragment;
import com.norderia.qmpatient.view.fragment.DoctorFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/** The launch, the first-launch guide and the home tabs. */
public class CoreJobsTest extends JobTest {

    /**
     * Waits until the activity starts another one and returns that screen's class name.
     */
    private static String nextScreen(Activity from) {
        // A one-element array lets the lambda store the intent, since a lambda cannot assign a
        // local variable.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null one must be
        // kept rather than fetched again.
        idleUntil("the next screen", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void firstLaunchCachesTheDoctorsAndOpensTheGuideThenHome() {
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        // First launch goes to the guide and finishes the splash.
        assertEquals(GuideActivity.class.getName(), nextScreen(first.get()));
        assertTrue(first.get().isFinishing());
        // The raw doctor list reply is cached under "doctorInfo", and eight doctors and one user
        // row are stored.
        assertTrue(App.aCache.getAsString("doctorInfo").contains("alldoctor"));
        assertEquals(8, DataSupport.findAll(DoctorInfo.class).size());
        assertEquals(1, DataSupport.findAll(UserInfo.class).size());
        first.destroy();

        ActivityController<SplashActivity> second = Robolectric.buildActivity(SplashActivity.class).setup();
        // The second launch skips the guide. The counts stay at 8 and 1, so launching again stores
        // no duplicate rows.
        assertEquals(HomeActivity.class.getName(), nextScreen(second.get()));
        assertEquals(8, DataSupport.findAll(DoctorInfo.class).size());
        assertEquals(1, DataSupport.findAll(UserInfo.class).size());
        second.destroy();
    }

    @Test
    public void launchWithTheNetworkDownStillGoesOn() {
        // Every request through this client throws an IOException before reaching any server.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                throw new IOException("network down");
            }
        }).build());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(GuideActivity.class.getName(), nextScreen(splash.get()));
        // With no reply nothing is cached, yet the user row is still written and the guide still
        // opens.
        assertNull(App.aCache.getAsString("doctorInfo"));
        assertEquals(1, DataSupport.findAll(UserInfo.class).size());
        splash.destroy();
    }

    @Test
    public void launchWithADoctorListThatDoesNotParseStillGoesOn() {
        // A doctor list body that is not JSON.
        answer("/getDoctorList", "<html>");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(GuideActivity.class.getName(), nextScreen(splash.get()));
        splash.destroy();
    }

    @Test
    public void guideEndsOnHome() {
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        ViewPager pages = guide.get().findViewById(R.id.guide_vp);
        View start = guide.get().findViewById(R.id.guide_bnt);
        // The start button stays hidden until the last guide page.
        assertEquals(View.GONE, start.getVisibility());
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        // Idling lets the page change reach whatever shows the button before the button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        start.performClick();
        assertEquals(HomeActivity.class.getName(), nextScreen(guide.get()));
        assertTrue(guide.get().isFinishing());
        guide.destroy();
    }

    @Test
    public void tabsShowTheirFragmentsAndTitleBar() throws Exception {
        loginAs("13800000001", "123456");
        HomeActivity activity = open(HomeActivity.class);
        // Home is tab 0, with the title 首页.
        assertEquals("首页", activity.tvCenter.getText().toString());

        activity.findViewById(R.id.home_tab_doctor).performClick();
        // The test reads the tab fragments from FragmentFactory by index (1 doctors, 2 cases, 3
        // me) and relies on them being the fragments the activity shows and hides.
        Fragment doctors = FragmentFactory.getFragment(1);
        idleUntil("the doctors tab", () -> doctors.isAdded() && !doctors.isHidden());
        assertTrue(doctors instanceof DoctorFragment);
        assertTrue(FragmentFactory.getFragment(0).isHidden());
        assertEquals("医生", activity.tvCenter.getText().toString());
        // On the doctors tab the second right icon opens doctor search.
        activity.ivRightBig2.performClick();
        assertEquals(SearchDoctorActivity.class.getName(), nextScreen(activity));

        activity.findViewById(R.id.home_tab_case).performClick();
        Fragment cases = FragmentFactory.getFragment(2);
        idleUntil("the cases tab", () -> cases.isAdded() && !cases.isHidden());
        assertTrue(cases instanceof CaseFragment);
        // On the cases tab the right icon is visible. Once the list has rows, it opens the charts.
        assertEquals(View.VISIBLE, activity.ivRightBig.getVisibility());
        RecyclerView list = cases.getView().findViewById(R.id.fragment_case_list);
        idleUntil("the cases", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        activity.ivRightBig.performClick();
        assertEquals(CaseIconActivity.class.getName(), nextScreen(activity));

        activity.findViewById(R.id.home_tab_me).performClick();
        idleUntil("the me tab", () -> FragmentFactory.getFragment(3).isAdded());
        assertEquals("我的", activity.tvCenter.getText().toString());
        // The me tab hides the right icon, whether as GONE or as INVISIBLE.
        assertFalse(activity.ivRightBig.getVisibility() == View.VISIBLE);
    }

    @Test
    public void turningThePhoneKeepsOneTabShown() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        click(home.get().findViewById(R.id.home_tab_doctor));
        // Switching to landscape and applying the change recreates the activity with its fragments
        // restored.
        RuntimeEnvironment.setQualifiers("+land");
        home.configurationChange();
        // Exactly one fragment in the container is shown: the doctors tab chosen before rotating.
        // Clicking the same tab again must not show a second one.
        assertEquals(Collections.singletonList(FragmentFactory.getFragment(1)), shownTabs(home.get()));
        click(home.get().findViewById(R.id.home_tab_doctor));
        assertEquals(Collections.singletonList(FragmentFactory.getFragment(1)), shownTabs(home.get()));
        assertEquals("医生", home.get().tvCenter.getText().toString());
        home.destroy();
    }

    /**
     * Lists the fragments in home_container that are not hidden, so a restored tab left showing
     * would appear as an extra entry.
     */
    private static List<Fragment> shownTabs(HomeActivity activity) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.home_container && !fragment.isHidden()) {
                shown.add(fragment);
            }
        }
        return shown;
    }
}
