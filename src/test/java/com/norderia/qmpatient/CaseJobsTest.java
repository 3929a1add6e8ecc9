/*
 * Drives the case screens on Robolectric through JobTest's login, screen-opening, waiting and
 * request helpers. Each test logs in as a test account, opens a screen and waits on the main
 * looper until the reply has been bound, then checks the views and the intents they start. Several
 * tests chain screens: the intent one screen starts is opened as the next. Data written in one
 * step (a posted record, an edit, a delete) is checked where another screen reads it back. The
 * private helpers at the end reach views inside list rows, popups and charts that the tests cannot
 * get by id alone.
 */
package com.norderia.qmpatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norderia.qmpatient.model.bean.LoginBean;
import com.norderia.qmpatient.view.activity.BigCaseIconActivity;
import com.norderia.qmpatient.view.activity.CaseDataInfoActivity;
import com.norderia.qmpatient.view.activity.CaseIconActivity;
import com.norderia.qmpatient.view.activity.CheckProjectActivity;
import com.norderia.qmpatient.view.activity.EditCaseActivity;
import com.norderia.qmpatient.view.activity.LoginActivity;
import com.norderia.qmpatient.widget.LineView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The cases tab, recording a check result, the case detail and the trend charts. */
public class CaseJobsTest extends JobTest {

    // ---------- cases tab

    @Test
    public void casesTabListsMyCasesAndOpensThem() throws Exception {
        // loginAs returns the LoginBean whose uid and token are reused below to post a record
        // straight to the API, outside any screen.
        LoginBean login = loginAs("13800000001", "123456");
        HomeActivity activity = open(HomeActivity.class);
        click(activity.findViewById(R.id.home_tab_case));
        RecyclerView list = activity.findViewById(R.id.fragment_case_list);
        // Account 13800000001 starts with three cases, and row 0 is checked by its title.
        idleUntil("my three cases", () -> rows(list) == 3);
        assertEquals("血压", text(row(list, 0), R.id.title_name));

        // another screen records a case: the tab reloads
        post("/Api/Index/addUserSick", "uid", login.uid, "token", login.token, "sign", "s",
                "sick_id", "4", "time", "1718000000", "hb", "120");
        // The test posts the string "addCase" on the default EventBus after the request, so the
        // wait below sees the tab reload on that event.
        EventBus.getDefault().post("addCase");
        idleUntil("the new case", () -> rows(list) == 4);
        // The new record lands at row 0, pushing the earlier first row down.
        assertEquals("血常规", text(row(list, 0), R.id.title_name));

        click(row(list, 1));
        Intent detail = next(activity);
        assertScreen(CaseDataInfoActivity.class, detail);
        // The detail receives every row's bl_id in list order, 4 down to 1, plus the tapped row's
        // index 1 under the key "poistion".
        assertEquals(Arrays.asList("4", "3", "2", "1"), detail.getStringArrayListExtra("bl_id"));
        assertEquals(1, detail.getIntExtra("poistion", -1));

        // The add button leads to the check item chooser.
        click(activity.findViewById(R.id.fragment_case_bnt));
        assertScreen(CheckProjectActivity.class, next(activity));
    }

    @Test
    public void aSummaryLineWithNoValueShowsAnEmptyValue() throws Exception {
        loginAs("13800000001", "123456");
        // Replaces the case list reply with one case whose sick_msg has one label ending in a
        // colon and one label without.
        answer("/Index/getUserSickList", "{\"code\":0,\"data\":[{\"sick_id\":\"1\",\"sick_title\":\"血压\","
                + "\"time\":\"1717200000\",\"bl_id\":\"1\",\"sick_msg\":[\"收缩压:\",\"舒张压\"]}]}");
        HomeActivity activity = open(HomeActivity.class);
        click(activity.findViewById(R.id.home_tab_case));
        RecyclerView list = activity.findViewById(R.id.fragment_case_list);
        idleUntil("the case", () -> rows(list) == 1);
        LinearLayout msg = row(list, 0).findViewById(R.id.cancel_ll);
        // Both labels show as the label, one colon and two spaces, with no value after them:
        // "收缩压:" keeps its single colon and "舒张压" gains one, so the colon is neither doubled nor
        // dropped.
        assertEquals("收缩压:  ", ((TextView) msg.getChildAt(0)).getText().toString());
        assertEquals("舒张压:  ", ((TextView) msg.getChildAt(1)).getText().toString());
    }

    // ---------- record a check result

    @Test
    public void recordedBloodPressureAppearsInTheCasesList() throws Exception {
        loginAs("13800000002", "123456");
        CheckProjectActivity check = open(CheckProjectActivity.class);
        ListView sicks = check.findViewById(R.id.check_list);
        // The check item list fills only after its reply arrives, so the adapter is awaited before
        // getView is called on it.
        idleUntil("the check items", () -> sicks.getAdapter() != null);
        // getView with a null convertView inflates a fresh row for position 0, which is then
        // passed to performItemClick as the clicked view.
        View first = sicks.getAdapter().getView(0, null, sicks);
        assertEquals("血压", ((TextView) first.findViewById(R.id.check_project_name)).getText().toString());
        sicks.performItemClick(first, 0, 0);

        EditCaseActivity edit = open(EditCaseActivity.class, next(check));
        LinearLayout rows = edit.findViewById(R.id.editcase_ll);
        // Blood pressure has two value rows, filled in order with 150 and 85.
        idleUntil("the value rows", () -> rows.getChildCount() == 2);
        assertEquals("血压", ((TextView) edit.findViewById(R.id.base_tvCenter)).getText().toString());
        value(rows, 0).setText("150");
        value(rows, 1).setText("85");
        click(edit.findViewById(R.id.editcase_date_tv));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 5 is June and the chosen date is 2024-06-01,
        // which the list row is checked against below.
        date.updateDate(2024, 5, 1);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        click(edit.findViewById(R.id.base_tvRight));
        // Saving with base_tvRight finishes the edit screen, so isFinishing marks that the record
        // was stored.
        idleUntil("the record saved", edit::isFinishing);

        HomeActivity home = open(HomeActivity.class);
        click(home.findViewById(R.id.home_tab_case));
        RecyclerView list = home.findViewById(R.id.fragment_case_list);
        idleUntil("the case in the list", () -> rows(list) == 1);
        assertEquals("血压", text(row(list, 0), R.id.title_name));
        // Only the prefix is checked because the time text may carry more than the date.
        assertTrue(text(row(list, 0), R.id.time).startsWith("2024-06-01"));
        LinearLayout msg = row(list, 0).findViewById(R.id.cancel_ll);
        // The first summary line pairs its label with the first entered value, 150.
        assertEquals("收缩压:  150", ((TextView) msg.getChildAt(0)).getText().toString());
    }

    @Test
    public void anOptionWheelConfirmedUnscrolledTakesTheOptionItShows() throws Exception {
        loginAs("13800000002", "123456");
        // Item 3 is opened directly by sick_id and sick_name. It has three value rows, and the
        // first one picks its value from options.
        EditCaseActivity edit = open(EditCaseActivity.class, "sick_id", "3", "sick_name", "尿常规");
        LinearLayout rows = edit.findViewById(R.id.editcase_ll);
        idleUntil("the value rows", () -> rows.getChildCount() == 3);
        click(rows.getChildAt(0));
        // Confirming without touching the wheel must still write the option the wheel shows first,
        // 阴性, into the row.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertEquals("阴性", ((TextView) rows.getChildAt(0).findViewById(R.id.casedata_value)).getText().toString());
    }

    // ---------- case detail

    @Test
    public void editingACaseChangesItsValueAndDeletingRemovesIt() throws Exception {
        LoginBean login = loginAs("13800000001", "123456");
        // A controller is kept, not just the activity, so the test can later drive the detail
        // through its lifecycle as if it were returning from the edit screen.
        ActivityController<CaseDataInfoActivity> controller = Robolectric.buildActivity(CaseDataInfoActivity.class,
                detail("3", "1")).setup();
        CaseDataInfoActivity activity = controller.get();
        ListView values = activity.findViewById(R.id.datadetail_vp);
        idleUntil("the values", () -> values.getAdapter() != null);
        assertEquals("150", infoValue(values, 0).getText().toString());

        // Item 0 of the title menu opens the editor with the case's item name and current values
        // filled in.
        menu(activity, 0);
        Intent editIntent = next(activity);
        assertEquals("血压", editIntent.getStringExtra("sick_name"));
        EditCaseActivity edit = open(EditCaseActivity.class, editIntent);
        LinearLayout rows = edit.findViewById(R.id.editcase_ll);
        idleUntil("the value rows", () -> rows.getChildCount() == 2);
        assertEquals("150", value(rows, 0).getText().toString());
        value(rows, 0).setText("128");
        click(edit.findViewById(R.id.base_tvRight));
        idleUntil("the change saved", edit::isFinishing);

        // Pausing, stopping, restarting and resuming plays back a return from the edit screen; the
        // check below expects 128 to appear after these callbacks.
        controller.pause().stop().restart().start().resume();
        // infoValue binds a fresh row on each call, so polling it sees the adapter's data as soon
        // as the reload replaces it.
        idleUntil("the new value", () -> "128".equals(infoValue(values, 0).getText().toString()));

        // Item 1 deletes the case and closes the detail.
        menu(activity, 1);
        idleUntil("the case deleted", activity::isFinishing);
        // The server list is fetched directly to prove the delete reached the server, not only the
        // screen.
        String list = post("/Api/Index/getUserSickList", "uid", login.uid, "token", login.token, "sign", "s", "type", "1");
        assertFalse(list.contains("\"bl_id\":\"3\""));
    }

    // ---------- trend charts

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void twoRecordsOfAnItemGiveAChartWithTwoPoints() throws Exception {
        // The LEGACY graphics mode set on this test keeps the shadow canvas recording draw calls,
        // and circles() counts those calls.
        LoginBean login = loginAs("13800000002", "123456");
        // Two blood pressure records for account 13800000002 give two points for each of the
        // item's two values.
        post("/Api/Index/addUserSick", "uid", login.uid, "token", login.token, "sign", "s", "sick_id", "1", "time", "1717200000", "sbp", "120", "dbp", "80");
        post("/Api/Index/addUserSick", "uid", login.uid, "token", login.token, "sign", "s", "sick_id", "1", "time", "1717300000", "sbp", "135", "dbp", "85");

        CaseIconActivity activity = open(CaseIconActivity.class);
        ViewPager pager = activity.findViewById(R.id.dataIcon_vp);
        // The pager has one page per value of the item, titled 收缩压 and 舒张压 in the tab strip.
        idleUntil("one page per item", () -> pager.getAdapter().getCount() == 2);
        ViewGroup titles = activity.findViewById(R.id.dataIcon_title);
        assertEquals("收缩压", ((TextView) titles.getChildAt(0)).getText().toString());
        assertEquals("舒张压", ((TextView) titles.getChildAt(1)).getText().toString());
        // The chart must be laid out first, since circles() sizes its bitmap from the view's width
        // and height.
        layout(activity);
        LineView chart = (LineView) pager.getChildAt(0);
        // One circle is drawn per record.
        assertEquals(2, circles(chart));

        // Tapping the chart opens the large chart for the same value, which is checked by its
        // title and point count.
        click(chart);
        BigCaseIconActivity big = open(BigCaseIconActivity.class, next(activity));
        assertEquals("收缩压", ((TextView) big.findViewById(R.id.tvCase)).getText().toString());
        layout(big);
        assertEquals(2, circles(big.findViewById(R.id.lineBigView)));
    }

    // ---------- rules

    @Test
    public void valuesOutOfRangeAreRedAndStepToTheNextCase() throws Exception {
        loginAs("13800000001", "123456");
        CaseDataInfoActivity activity = open(CaseDataInfoActivity.class, detail("3", "1"));
        ListView values = activity.findViewById(R.id.datadetail_vp);
        // Case 3 holds 150 and 95.
        idleUntil("case 3", () -> values.getAdapter() != null);
        assertEquals(Color.RED, infoValue(values, 0).getCurrentTextColor());   // 150 outside 90-140
        assertEquals(Color.RED, infoValue(values, 1).getCurrentTextColor());   // 95 outside 60-90

        // With bl_ids 3 then 1, the right arrow steps from index 0 to index 1 and loads case 1.
        click(activity.findViewById(R.id.datadetail_tvRight));
        idleUntil("case 1", () -> "135".equals(infoValue(values, 0).getText().toString()));
        // Case 1's values lie within range, so neither shows red.
        assertTrue(infoValue(values, 0).getCurrentTextColor() != Color.RED);
        assertTrue(infoValue(values, 1).getCurrentTextColor() != Color.RED);
        // Case 1 is the last id, so the arrow for stepping further hides.
        assertEquals(View.GONE, activity.findViewById(R.id.datadetail_tvRight).getVisibility());
    }

    @Test
    public void loggedOutTabShowsTheLoginEntry() {
        // No login in this test, so the tab shows its logged-out panel instead of the list.
        HomeActivity activity = open(HomeActivity.class);
        click(activity.findViewById(R.id.home_tab_case));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.case_no_ll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.case_rl).getVisibility());
        click(activity.findViewById(R.id.case_login_bnt));
        assertScreen(LoginActivity.class, next(activity));
    }

    // ---------- helpers

    private static Intent detail(String... blIds) {
        // Builds the intent the cases list sends: the bl_ids in order and the starting index 0
        // under "poistion".
        return new Intent(context(), CaseDataInfoActivity.class)
                .putStringArrayListExtra("bl_id", new ArrayList<>(Arrays.asList(blIds))).putExtra("poistion", 0);
    }

    /** Opens the detail's title menu and picks item i (0 修改, 1 删除). */
    private static void menu(Activity activity, int i) {
        // The menu icon shows a PopupWindow. The shadow application hands back the latest one, and
        // its ListView is found by type.
        click(activity.findViewById(R.id.base_ivRightBig));
        PopupWindow popup = shadowOf((Application) context()).getLatestPopupWindow();
        ListView items = find(popup.getContentView(), ListView.class);
        // The click passes no view, only the index as both position and id.
        items.performItemClick(null, i, i);
        // Idling the main looper runs whatever the item click posts before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first in pre-order: the view itself is checked before its children, and the
     * first match in child order wins. It returns null when nothing matches.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The editor's rows are children of editcase_ll, and each keeps its input under
     * casedata_value.
     */
    private static EditText value(LinearLayout rows, int i) {
        return rows.getChildAt(i).findViewById(R.id.casedata_value);
    }

    /**
     * Asks the adapter for a new row view with no convertView, so the text and colour read are
     * what the adapter binds for position i, even for a row that is not on screen.
     */
    private static TextView infoValue(ListView list, int i) {
        return list.getAdapter().getView(i, null, list).findViewById(R.id.case_info_value);
    }

    /**
     * Draws the chart once into an ARGB_8888 bitmap of its own size and counts the circles the
     * shadow canvas recorded. Bitmap.createBitmap throws for a zero width or height.
     */
    private static int circles(View chart) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        return shadowOf(canvas).getCirclePaintHistoryCount();
    }
}
