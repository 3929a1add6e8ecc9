/*
 * Drives the app's screens under Robolectric against the test server from JobTest, which resets
 * the server before each test, covering the home feed, knowledge lists, articles, comments,
 * circles, posts and favourites. Each test sets up state by logging in or posting straight to the
 * server, opens activities, clicks and types, then runs the main looper until the server's replies
 * have changed rows, toasts or started intents. Failures are made by putting interceptors on the
 * app's OkHttp client through answer, hold or a replacement client. The private helpers scroll a
 * list until its load-more footer shows a text and start a pull-to-refresh by calling the screen's
 * own listener.
 */
package com.norderia.qmpatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norderia.qmpatient.model.JSObject;
import com.norderia.qmpatient.model.bean.LoginBean;
import com.norderia.qmpatient.utils.FragmentFactory;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.view.activity.CirclePagerActivity;
import com.norderia.qmpatient.view.activity.CommonWebActivity;
import com.norderia.qmpatient.view.activity.CureManageActivity;
import com.norderia.qmpatient.view.activity.LoginActivity;
import com.norderia.qmpatient.view.activity.MedicineBoxActivity;
import com.norderia.qmpatient.view.activity.MoreActivity;
import com.norderia.qmpatient.view.activity.MyCollectActivity;
import com.norderia.qmpatient.view.activity.SendMessageActivity;
import com.norderia.qmpatient.view.activity.WebCommentActivity;
import com.norderia.qmpatient.view.activity.WebViewCircleActivity;
import com.norderia.qmpatient.view.activity.WebViewInformationActivity;
import com.norderia.qmpatient.view.fragment.circle.CircleActivity;
import com.youth.banner.Banner;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Home feed, knowledge lists, articles and their comments, the circle, posts, favourites. */
public class InfoJobsTest extends JobTest {

    // ---------- home feed

    @Test
    public void homeShowsTheServersArticlesAndItsShortcutsOpenTheirScreens() throws Exception {
        // The login comes first because, as the rules test shows, the medicine-box shortcut opens
        // the login screen instead of its own screen when no uid and token are stored.
        loginAs("13800000001", "123456");
        HomeActivity home = open(HomeActivity.class);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // Replies arrive on OkHttp's threads, so the rows only appear after the main looper has
        // run the posted callbacks; idleUntil repeats that until the adapter holds three items.
        idleUntil("the recommended articles", () -> rows(list) == 3);
        assertEquals("家庭血压测量指南", text(row(list, 0), R.id.home_list_item_title));
        click(row(list, 0));
        // next consumes the intent it returns, so each later call sees only the screen started by
        // the click just before it.
        Intent article = next(home);
        assertScreen(WebViewInformationActivity.class, article);
        assertEquals("19", article.getStringExtra("id"));
        assertEquals(server().baseUrl() + "/information/19.html", article.getStringExtra("url"));

        // The banner's first child is the pager holding one view per page; clicking its first page
        // must start the article with id 16.
        ViewGroup pager = (ViewGroup) ((Banner) home.findViewById(R.id.banner)).getChildAt(0);
        idleUntil("the banner", () -> pager.getChildCount() > 0);
        click(pager.getChildAt(0));
        assertEquals("16", next(home).getStringExtra("id"));

        // pull turns the spinner on before calling the listener, so waiting for it to go off waits
        // for the screen's own handling of the reply.
        pull(home.findViewById(R.id.home_refresh));
        idleUntil("the reload", () -> !((SwipeRefreshLayout) home.findViewById(R.id.home_refresh)).isRefreshing());
        // The reload must replace the three rows, not append a second copy to them.
        assertEquals(3, rows(list));

        click(home.findViewById(R.id.home_diagnose));
        Intent diagnose = next(home);
        assertScreen(CommonWebActivity.class, diagnose);
        assertEquals("2", diagnose.getStringExtra("flag"));
        click(home.findViewById(R.id.home_medical));
        assertScreen(MedicineBoxActivity.class, next(home));
        click(home.findViewById(R.id.home_manage));
        assertScreen(CureManageActivity.class, next(home));
        click(home.findViewById(R.id.home_discuss));
        assertScreen(CircleActivity.class, next(home));
        click(home.findViewById(R.id.home_rl_more));
        assertScreen(MoreActivity.class, next(home));
    }

    @Test
    public void aFailedRefreshKeepsTheBannerWorking() throws Exception {
        HomeActivity home = open(HomeActivity.class);
        ViewGroup pager = (ViewGroup) ((Banner) home.findViewById(R.id.banner)).getChildAt(0);
        idleUntil("the banner", () -> pager.getChildCount() > 0);
        // From here on, every request whose path ends so gets a body with code 1 instead of the
        // list, which makes the pull below a failed reload.
        answer("/getInformationOptionList", "{\"code\":1}");
        pull(home.findViewById(R.id.home_refresh));
        idleUntil("the failed reload", () -> !((SwipeRefreshLayout) home.findViewById(R.id.home_refresh)).isRefreshing());
        // The banner's pages were built from the first load and must still open article 16 after
        // the failed reload.
        click(pager.getChildAt(0));
        assertEquals("16", next(home).getStringExtra("id"));
    }

    @Test
    public void aFailureAfterLeavingHomeIsDropped() {
        // The hold interceptor is added before the answer one, so a held request is first blocked
        // and, once let go, gets the code 1 body from the later interceptor.
        Runnable reply = hold("/getInformationOptionList");
        answer("/getInformationOptionList", "{\"code\":1}");
        // Home is opened and closed while its request is still held, so the failure reply can only
        // arrive after the screen is destroyed.
        close(open(HomeActivity.class));
        // The test passes when releasing the held request and running its reply on the main looper
        // throws nothing.
        reply.run();
    }

    // ---------- knowledge lists

    @Test
    public void theKnowledgeListPagesToItsEndAndARefreshStartsAgain() throws Exception {
        MoreActivity more = open(MoreActivity.class);
        RecyclerView list = more.findViewById(R.id.recyclerViewMy);
        // The first page holds ten items; the footer sits after them and is not counted by rows.
        idleUntil("the first page", () -> rows(list) == 10);
        assertEquals("复查时要带哪些资料", text(row(list, 0), R.id.home_list_item_title));
        toEnd(list);
        // Paging to the end yields 13 items, so the pages after the first added three in all.
        assertEquals(13, rows(list));
        assertEquals("认识慢性肾脏病", text(row(list, 12), R.id.home_list_item_title));

        SwipeRefreshLayout swipe = more.findViewById(R.id.swipeMenuLayout);
        pull(swipe);
        idleUntil("the reload", () -> !swipe.isRefreshing());
        // After the refresh the list must not hold more than the 13 rows it had at the end, so the
        // reload did not append a first page on top of them.
        assertTrue(rows(list) <= 13);
        // row reads a view holder, which exists only for laid-out positions, so the list is
        // scrolled back and the looper idled before row 0 is read.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("复查时要带哪些资料", text(row(list, 0), R.id.home_list_item_title));
        click(row(list, 2));
        assertEquals("11", next(more).getStringExtra("id"));
    }

    // ---------- article

    @Test
    public void anArticleIsCollectedCommentedAndShared() throws Exception {
        loginAs("13800000001", "123456");
        String url = server().baseUrl() + "/information/5.html";
        // The id extra is what the collect and comment requests use; the url extra is only loaded
        // into the web view.
        WebViewInformationActivity article = open(WebViewInformationActivity.class, "url", url, "id", "5");
        WebView web = article.findViewById(R.id.test_webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The star and its toast depend on the server's reply, hence the wait for the toast before
        // the icon is read.
        click(article.findViewById(R.id.star_rl));
        idleUntil("the collection", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(article.getString(R.string.icons_star), text(article.getWindow().getDecorView(), R.id.star));
        // A second screen for the same article must read the collected state from the server, so
        // its star turns filled without a click.
        WebViewInformationActivity again = open(WebViewInformationActivity.class, "url", url, "id", "5");
        idleUntil("the collected star", () -> again.getString(R.string.icons_star).equals(text(again.getWindow().getDecorView(), R.id.star)));
        click(again.findViewById(R.id.star_rl));
        idleUntil("the removal", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // Clicking the filled star removes the favourite and puts back the unfilled icon.
        assertEquals(article.getString(R.string.icons_star_), text(again.getWindow().getDecorView(), R.id.star));

        type(article, R.id.bottom_ed, "写得很清楚");
        click(article.findViewById(R.id.bottom_bnt));
        idleUntil("the comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful comment empties the input box.
        assertEquals("", text(article.getWindow().getDecorView(), R.id.bottom_ed));
        // ivRightBig is read as a field of the screen; its click opens the comment list with the
        // same article id.
        click(article.ivRightBig);
        Intent comments = next(article);
        assertScreen(WebCommentActivity.class, comments);
        assertEquals("5", comments.getStringExtra("id"));

        // the page's share link calls the "wst" bridge with the article's share data
        ((JSObject) shadowOf(web).getJavascriptInterface("wst")).share("{\"title\":\"血压控制与肾脏保护\",\"description\":\"d\","
                + "\"thumb\":\"" + server().baseUrl() + "/img/article/5.png\",\"url\":\"" + url + "\",\"action\":\"share\"}");
        // Idling runs whatever the bridge call posted to the main looper, so the share dialog
        // exists before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertNotNull(share.findViewById(R.id.share_qq));
    }

    // ---------- article comments

    @Test
    public void anArticlesCommentsAreListedNewestFirstToTheEnd() {
        WebCommentActivity comments = open(WebCommentActivity.class, "id", "13");
        RecyclerView list = comments.findViewById(R.id.comment_lv);
        // The comments for article 13 come back as two items, the newest first.
        idleUntil("the comments", () -> rows(list) == 2);
        assertEquals("血压记录确实很重要。", text(row(list, 0), R.id.content));
        assertEquals("张三", text(row(list, 0), R.id.circleDetail_name_tv));
        // Reaching the end footer must not change the count, so a load-more past the last page
        // adds no duplicates.
        toEnd(list);
        assertEquals(2, rows(list));
    }

    @Test
    public void aPageThatFailsOffersARetry() throws Exception {
        // The login's uid and token are needed because the comments below are posted straight to
        // the server, not through a screen.
        LoginBean login = loginAs("13800000001", "123456");
        // Nine comments added to article 13's two make eleven, one more than the first page of
        // ten, so scrolling down asks for a second page.
        for (int i = 0; i < 9; i++) {
            post("/Api/Community/informationCommentAdd", "uid", login.uid, "token", login.token, "sign", "test", "id", "13", "content", "好文" + i);
        }
        WebCommentActivity comments = open(WebCommentActivity.class, "id", "13");
        RecyclerView list = comments.findViewById(R.id.comment_lv);
        idleUntil("the first page", () -> rows(list) == 10);
        // A null body makes the next comment request throw an IOException, as with no network, so
        // the second page fails.
        answer("/getInformationComment", null);
        // The footer must then show the retry text instead of the end text.
        toEnd(list, "加载失败，点击重试");
    }

    // ---------- circle

    @Test
    public void theCircleListsRecommendedAndAllCirclesAndSwitchesToKnowledge() {
        CircleActivity circle = open(CircleActivity.class);
        // The circle list lives in a fragment from FragmentFactory, so it is found in that
        // fragment's view instead of the activity's.
        RecyclerView circles = FragmentFactory.getFragment(4).getView().findViewById(R.id.recyclerViewMy);
        idleUntil("the circles", () -> rows(circles) == 7);
        assertEquals("推荐圈子", text(row(circles, 0), R.id.title_tv));
        assertEquals("透析交流", text(row(circles, 0), R.id.circle_list_item_name));
        // Section titles are part of the rows: the first row of each section shows its title and
        // the others hide it, so rows 0 and 2 show titles and row 1 does not.
        assertEquals(View.GONE, row(circles, 1).findViewById(R.id.title).getVisibility());
        assertEquals("全部圈子", text(row(circles, 2), R.id.title_tv));
        // Row 3 is the second row after the all-circles title and opens the posts of circle 2.
        click(row(circles, 3));
        Intent posts = next(circle);
        assertScreen(CirclePagerActivity.class, posts);
        assertEquals("2", posts.getStringExtra("q_id"));

        click(circle.findViewById(R.id.RenalCircle_Title_right));
        assertTrue(FragmentFactory.getFragment(4).isHidden());
        RecyclerView knowledge = FragmentFactory.getFragment(5).getView().findViewById(R.id.recyclerViewMy);
        // The condition also waits for laid-out children, since row reads a view holder and
        // returns nothing before the list is laid out.
        idleUntil("the knowledge list", () -> rows(knowledge) >= 10 && knowledge.getChildCount() > 0);
        assertEquals("复查时要带哪些资料", text(row(knowledge, 0), R.id.home_list_item_title));
    }

    // ---------- circle posts

    @Test
    public void aCirclesPostsAreListedAndOpenedAndPostingOpensTheEditor() throws Exception {
        CirclePagerActivity posts = open(CirclePagerActivity.class, "q_id", "1");
        RecyclerView list = posts.findViewById(R.id.renalCircle_pager_listView);
        idleUntil("the posts", () -> rows(list) == 3);
        assertEquals("内瘘保护小经验", text(row(list, 0), R.id.tv_futitle));
        click(row(list, 0));
        Intent page = next(posts);
        assertScreen(WebViewCircleActivity.class, page);
        assertEquals("3", page.getStringExtra("id"));
        assertEquals(server().baseUrl() + "/circle/3.html", page.getStringExtra("url"));

        // Posting needs a login; without it the same click asks for a login, as the rules test
        // checks.
        loginAs("13800000001", "123456");
        click(posts.findViewById(R.id.base_tvRight));
        Intent send = next(posts);
        assertScreen(SendMessageActivity.class, send);
        assertEquals("1", send.getStringExtra("q_id"));
    }

    // ---------- new post

    @Test
    public void aNewPostWithAPhotoAppearsAtTheTopOfItsCircle() throws Exception {
        loginAs("13800000001", "123456");
        // The circle's post list is opened first and stays open, so the test can check that it
        // reloads by itself after the new post is sent.
        CirclePagerActivity posts = open(CirclePagerActivity.class, "q_id", "2");
        RecyclerView list = posts.findViewById(R.id.renalCircle_pager_listView);
        idleUntil("the circle's post", () -> rows(list) == 1);

        SendMessageActivity send = open(SendMessageActivity.class, "q_id", "2");
        type(send, R.id.sendMessage_title_ed, "复查结果不错");
        type(send, R.id.sendMessage_content_ed, "肌酐稳定，继续加油。");
        click(send.findViewById(R.id.sendMessage_selector_iv));
        // The picker belongs to a library, so its screen is matched by class name instead of by
        // assertScreen.
        Intent picker = next(send);
        assertEquals("me.iwf.photopicker.PhotoPickerActivity", picker.getComponent().getClassName());
        // The photo is a real file in the cache directory, so the path handed back below points at
        // something that exists.
        File photo = new File(context().getCacheDir(), "post.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0});
        }
        // The result is delivered with the extra name exactly as the editor reads it; any other
        // name would not add the photo.
        shadowOf(send).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("CAMEAR_PATH", photo.getPath()));
        // One chosen photo adds one thumbnail to the photo row.
        assertEquals(1, ((ViewGroup) send.findViewById(R.id.sendMessage_photo_content_ll)).getChildCount());
        assertEquals("1/3", text(send.getWindow().getDecorView(), R.id.sendMessage_photo_content_count));

        click(send.findViewById(R.id.base_tvRight));
        // Sending ends by finishing the editor, which is how the test knows the post was accepted.
        idleUntil("the post sent", send::isFinishing);
        // The still-open circle screen must reload and put the new post first, before the existing
        // one.
        idleUntil("the new post in the circle", () -> rows(list) == 2);
        assertEquals("复查结果不错", text(row(list, 0), R.id.tv_futitle));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_photo).getVisibility());
    }

    // ---------- post page

    @Test
    public void aPostPageListsItsCommentsAndTakesANewOne() throws Exception {
        // The second account logs in so that its name appears on the new comment.
        loginAs("13800000002", "123456");
        String url = server().baseUrl() + "/circle/1.html";
        WebViewCircleActivity page = open(WebViewCircleActivity.class, "url", url, "id", "1");
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.circle_webView)).getLastLoadedUrl());
        RecyclerView list = page.findViewById(R.id.comment_lv);
        idleUntil("the comment", () -> rows(list) == 1);
        assertEquals("透析后多休息，饮食注意补充优质蛋白。", text(row(list, 0), R.id.content));

        type(page, R.id.bottom_ed, "谢谢分享");
        click(page.findViewById(R.id.bottom_bnt));
        // The post page reloads its comments after sending, so the new one shows up without
        // reopening the screen.
        idleUntil("the new comment", () -> rows(list) == 2);
        assertEquals("谢谢分享", text(row(list, 0), R.id.content));
        assertEquals("李四", text(row(list, 0), R.id.circleDetail_name_tv));
    }

    // ---------- favourites

    @Test
    public void collectedArticlesAreListedOpenedAndRemoved() throws Exception {
        LoginBean login = loginAs("13800000001", "123456");
        // Article 3 is collected before 7, so 7 is the newer favourite and is listed first.
        for (String id : new String[]{"3", "7"}) {
            post("/Api/Community/collectionAdd", "uid", login.uid, "token", login.token, "sign", "s", "id", id);
        }
        MyCollectActivity collect = open(MyCollectActivity.class);
        RecyclerView list = collect.findViewById(R.id.recyclerViewMy);
        idleUntil("the favourites", () -> rows(list) == 2);
        assertEquals("高钾食物清单", text(row(list, 0), R.id.home_list_item_title));
        click(row(list, 0));
        Intent article = next(collect);
        assertScreen(WebViewInformationActivity.class, article);
        assertEquals("7", article.getStringExtra("id"));
        assertEquals(server().baseUrl() + "/information/7.html", article.getStringExtra("url"));

        // Child 1 of the row is its swipe-menu button; clicking it removes the favourite at row 0,
        // article 7.
        click(((ViewGroup) row(list, 0)).getChildAt(1)); // the row's swipe-menu button
        idleUntil("the removal", () -> rows(list) == 1);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("低盐饮食怎么做", text(row(list, 0), R.id.home_list_item_title));
        // The server is asked directly so the removal is checked in its stored state, not only in
        // the list.
        String left = post("/Api/Community/getCollection", "uid", login.uid, "token", login.token, "sign", "s", "page", "1");
        assertTrue(left.contains("\"n_id\":\"3\""));
        assertFalse(left.contains("\"n_id\":\"7\""));
    }

    // ---------- rules

    @Test
    public void withoutALoginFavouritesCommentsAndPostsOpenTheLogin() {
        // No loginAs here, and the server is reset before each test, so no uid or token is stored
        // and every protected action must open the login screen.
        WebViewInformationActivity article = open(WebViewInformationActivity.class,
                "url", server().baseUrl() + "/information/5.html", "id", "5");
        click(article.findViewById(R.id.star_rl));
        assertLoginAsked(article, "您还未登录!");
        type(article, R.id.bottom_ed, "好文");
        click(article.findViewById(R.id.bottom_bnt));
        // An empty comment gives a different toast, so text is typed first to reach the login
        // check.
        assertLoginAsked(article, "您还未登录!");

        WebViewCircleActivity page = open(WebViewCircleActivity.class, "url", server().baseUrl() + "/circle/1.html", "id", "1");
        type(page, R.id.bottom_ed, "好帖");
        click(page.findViewById(R.id.bottom_bnt));
        assertLoginAsked(page, "您还未登录!");

        CirclePagerActivity posts = open(CirclePagerActivity.class, "q_id", "1");
        click(posts.findViewById(R.id.base_tvRight));
        // This screen's toast text differs from the others by one character; each is matched
        // exactly as its screen shows it.
        assertLoginAsked(posts, "您还未登陆!");

        HomeActivity home = open(HomeActivity.class);
        click(home.findViewById(R.id.home_medical));
        assertLoginAsked(home, "您还未登录!");
        // This shortcut opens the login screen without a toast being checked.
        click(home.findViewById(R.id.home_manage));
        assertScreen(LoginActivity.class, next(home));
    }

    @Test
    public void emptyTextsAndServerRefusalsAreShownAsToasts() throws Exception {
        loginAs("13800000001", "123456");
        WebViewInformationActivity article = open(WebViewInformationActivity.class,
                "url", server().baseUrl() + "/information/5.html", "id", "5");
        // With an empty box the comment is refused on the spot, with a toast and no request.
        click(article.findViewById(R.id.bottom_bnt));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        SendMessageActivity send = open(SendMessageActivity.class, "q_id", "1");
        type(send, R.id.sendMessage_title_ed, "只有标题");
        click(send.findViewById(R.id.base_tvRight));
        assertEquals("标题和内容不能为空", ShadowToast.getTextOfLatestToast());
        // A post with a title but no content is refused and the editor stays open.
        assertFalse(send.isFinishing());

        // Overwriting the stored token makes the server refuse the next requests that send it,
        // though the uid stays valid.
        PrefUtils.putString(context(), "token", "stale");
        click(article.findViewById(R.id.star_rl));
        idleUntil("the refusal", () -> "登录失效".equals(ShadowToast.getTextOfLatestToast()));
        // The refused collect leaves the unfilled star.
        assertEquals(article.getString(R.string.icons_star_), text(article.getWindow().getDecorView(), R.id.star));
        // The favourites list, asked with the same token, is refused too and shows its
        // load-failure toast.
        open(MyCollectActivity.class);
        idleUntil("the refused list", () -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));

        // a refused home refresh keeps the banner's articles
        HomeActivity home = open(HomeActivity.class);
        ViewGroup pager = (ViewGroup) ((Banner) home.findViewById(R.id.banner)).getChildAt(0);
        idleUntil("the banner", () -> pager.getChildCount() > 0);
        // Unlike answer, which builds on the current client and matches one path, this replaces
        // the client with one whose only interceptor answers every request with code 1 without
        // reaching the server.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), "{\"code\":1}")).build()).build());
        pull(home.findViewById(R.id.home_refresh));
        idleUntil("the refused reload", () -> !((SwipeRefreshLayout) home.findViewById(R.id.home_refresh)).isRefreshing());
        // The refused reload shows the load-failure toast, yet the banner below still opens
        // article 16.
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        click(pager.getChildAt(0));
        assertEquals("16", next(home).getStringExtra("id"));
    }

    // ---------- helpers

    private static void assertLoginAsked(Activity screen, String toast) {
        // The toast is checked before the intent so each failure names the step that went wrong.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // next consumes the started intent, so a second call in the same test sees only the login
        // screen started by the latest click.
        assertScreen(LoginActivity.class, next(screen));
    }

    /** Scrolls down until the load-more footer says the list has ended. */
    private static void toEnd(RecyclerView list) {
        // The end text is what the footer shows once the server has no more pages.
        toEnd(list, "没有更多了");
    }

    /** Scrolls to the footer until it shows the text. */
    private static void toEnd(RecyclerView list, String footerText) {
        // Each pass of idleUntil idles the looper and scrolls, which lets a load-more request
        // start and its reply arrive, until the footer shows the text or the ten-second limit
        // fails the test.
        idleUntil(footerText, () -> {
            // The last position is read again on each pass because each loaded page moves the
            // footer: with ten items it sits at 10, after a page of three at 13.
            int last = list.getAdapter().getItemCount() - 1;
            list.scrollToPosition(last);
            // The check relies on the footer being the view at the last adapter position; any
            // other row or no view yet keeps the loop going.
            View footer = list.getLayoutManager().findViewByPosition(last);
            return footer instanceof TextView && footerText.equals(((TextView) footer).getText().toString());
        });
    }

    /** What the pull-down gesture does: the spinner shows and the screen's refresh listener runs. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The screen's refresh listener is kept in a private field of SwipeRefreshLayout, so it is
        // read by reflection; a screen with no listener set makes the call below fail.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, as the gesture would, so the tests can wait for the
        // screen's reply handling to turn it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
