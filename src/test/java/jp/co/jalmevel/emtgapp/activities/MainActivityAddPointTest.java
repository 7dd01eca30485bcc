/*
 * Follows a user id from a web page's close URL to the point API and the my-page request headers.
 * The test uses TabsFixture's server and opens a menu web page. It feeds the page's client a close
 * URL carrying an id. Pausing and resuming the activity with a recording AddPointView then catches
 * the point result. stopServer also clears uid and aid on the shared AppInfo singleton so later
 * tests start as a guest.
 */
package jp.co.jalmevel.emtgapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.api.StubApiSupport.await;

import android.net.Uri;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.client.core.common.fragment.mypage.MyPageFragment;
import app.client.core.common.view.contract.AddPointView;
import app.support.AppInfo;
import app.ui.TabsFixture;
import app.viewmodel.AddPointResult;
import jp.co.jalmevel.emtgapp.views.custom.CustomBottomNavigationViewBar;
import stub.api.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityAddPointTest {
    ApiStubServer server;

    @After
    public void stopServer() {
        server.stop();
        // AppInfo.instance outlives the test, so an id left here would make later tests run with a
        // user.
        AppInfo.instance.uid = null;
        AppInfo.instance.aid = null;
    }

    @Test
    public void theUserIdFromTheCloseUrlAddsPointsOnResume() throws Exception {
        TabsFixture tabs = new TabsFixture();
        server = tabs.server;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        await(() -> activity.splashFragment == null && activity.currentId == TabId.HOME);
        // Home has loaded with no id stored, and the server has recorded no hits on the point
        // path.
        assertEquals(0, server.hits("api/point/add"));              // a guest gets no points

        tabs.openMenu(activity);
        // Index 5 in the menu is a web page, whose webView the next steps need in order to drive
        // its client.
        activity.selectTabByItemId(CustomBottomNavigationViewBar.TabItem.MENU, 5);   // "biography", a web page
        await(() -> activity.getMenuFragment() != null && activity.getMenuFragment().getCurrentPage() != null
                && activity.getMenuFragment().getCurrentPage().webView != null);
        WebView page = activity.getMenuFragment().getCurrentPage().webView;
        String shown = shadowOf(page).getLastLoadedUrl();
        // Calling the client directly stands for the page navigating to the close URL with an
        // sns_uid parameter.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://artistappwebviewclose/?sns_uid=fan01");
        assertEquals(shown, shadowOf(page).getLastLoadedUrl());     // reloaded, not sent to the id
        assertEquals(1, shadowOf(page).getReloadInvocations());
        String uid = RuntimeEnvironment.getApplication().getSharedPreferences("EmtgPreferences", 0).getString("APP-UID", "");
        // The stored APP-UID is 32 characters while the id in the URL is 5, so only its length is
        // checked here.
        assertEquals(32, uid.length());

        List<AddPointResult> results = new ArrayList<>();
        // The presenter's view is replaced before the resume so it captures the result the resumed
        // activity delivers; handleUri returns false so it takes over no URI.
        activity.presenter.view = new AddPointView() {
            public void onAddPointResult(AddPointResult result) {
                results.add(result);
            }

            public boolean handleUri(Uri uri) {
                return false;
            }
        };
        // The pause and resume cycle is what triggers adding points now that a uid is stored.
        controller.pause().resume();
        await(() -> results.size() == 1);
        assertTrue(results.get(0).added);
        // The server keys each point day as the uid followed by a slash, tying the added point to
        // the stored id.
        assertTrue(server.pointDays.iterator().next().startsWith(uid + "/"));

        activity.binding.bottomNavigation.itemViews.get(CustomBottomNavigationViewBar.TabItem.MY_PAGE.ordinal()).performClick();
        await(() -> activity.myPageFragment != null && ((MyPageFragment) activity.myPageFragment.content).webView != null);
        WebView myPage = ((MyPageFragment) activity.myPageFragment.content).webView;
        // Opening my page sends the same uid in its X_SMARTPHONE_UID header.
        assertEquals(uid, shadowOf(myPage).getLastAdditionalHttpHeaders().get("X_SMARTPHONE_UID"));
    }
}
