/*
 * Covers FriendsActivity's two modes, chosen by the FRIEND_KEY extra. ADD_TYPE searches the server
 * page by page into listAddFriends, and the list's footer loads the next page. SEARCH_TYPE filters
 * the cached friends synchronously as the text changes. open builds the screen, and search types a
 * keyword and presses search. rows counts the wrapped adapter's items without the header and
 * footer, and footer builds the load-more view at the list's last position.
 */
package com.dordedex.luson.breo.ui.activitys.friend;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.dordedex.luson.breo.rongcloud.FriendsFixture.openNext;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.register;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.signIn;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.storeFriend;
import static org.junit.Assert.assertEquals;

public class FriendsActivityTest extends AppTestCase {

    @Test
    public void addModeSearchesTheServerPageByPageAndOpensAProfile() {
        signIn("fm");
        // Twelve matches with pages of ten: page 1 shows 10 rows, and one load-more adds the last
        // 2.
        for (int i = 1; i <= 12; i++) {
            register(String.format("zed%02d", i), "Zed " + i);
        }
        // zed01 is already a friend, so its profile must offer the chat button.
        backend().addFriends("fm", "zed01");
        FriendsActivity screen = open(FriendsActivity.ADD_TYPE);
        ((EditText) screen.findViewById(R.id.et_addFriiend)).setText("zed");
        screen.findViewById(R.id.iv_search).performClick();
        ListView list = screen.findViewById(R.id.listAddFriends);
        waitUntil("page 1", () -> rows(list) == 10);

        footer(list).performClick();
        waitUntil("page 2", () -> rows(list) == 12);
        // After the last page the footer's content is hidden, because there is nothing more to
        // load.
        assertEquals(View.GONE, footer(list).findViewById(R.id.xlistview_footer_content).getVisibility());

        // Position 1 is the first result, because position 0 is the list's header.
        list.performItemClick(null, 1, 0);
        FriendInfoActivity profile = next(FriendInfoActivity.class);
        assertEquals("zed01", ((TextView) profile.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btnChat).getVisibility());
    }

    @Test
    public void searchModeFiltersMyFriendsAsITypeAndOpensTheChat() {
        signIn("fm");
        storeFriend("fay", "Faye", 0);
        storeFriend("fred", "Fred", 0);
        storeFriend("gil", "Gill", 0);
        FriendsActivity screen = open(FriendsActivity.SEARCH_TYPE);
        ListView list = screen.findViewById(R.id.listAddFriends);
        // With an empty box, every cached friend is listed.
        assertEquals(3, rows(list));
        EditText keyword = screen.findViewById(R.id.et_addFriiend);
        // "f" matches "fay" and "fred" but not "gil"; the count changes without a wait, so
        // filtering happens on the text change itself.
        keyword.setText("f");
        assertEquals(2, rows(list));
        // "gi" leaves only "gil".
        keyword.setText("gi");
        assertEquals(1, rows(list));

        // Position 1 is the only row, "gil", whose chat should open with the title "Gill".
        list.performItemClick(null, 1, 0);
        ConversationActivity chat = openNext(ConversationActivity.class);
        assertEquals("Gill", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void pullingToRefreshWithTheBoxEmptiedEndsTheRefresh() {
        signIn("fr");
        register("ria", "Ria");
        FriendsActivity screen = search("ria");
        ListView list = screen.findViewById(R.id.listAddFriends);
        waitUntil("the result", () -> rows(list) > 0);
        ((EditText) screen.findViewById(R.id.et_addFriiend)).setText("");
        // A synthetic drag from y 10 to 400 in steps of 20 pulls the header far enough to release
        // into a refresh.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
        for (int y = 30; y <= 400; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 300, 400, 0));
        // With an empty box the refresh asks for keywords instead of searching.
        assertEquals(screen.getString(R.string.enter_keywords), ShadowToast.getTextOfLatestToast());
        // Position 0 is the pull-to-refresh header; its hint must return to normal, which shows
        // the refresh ended instead of staying in progress.
        TextView hint = list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_hint_textview);
        assertEquals(screen.getString(R.string.xlistview_header_hint_normal), hint.getText().toString());
    }

    @Test
    public void loadMoreAfterAnEmptySearchPagesTheLastSearch() {
        signIn("fk");
        for (int i = 1; i <= 12; i++) {
            register(String.format("kip%02d", i), "Kip " + i);
        }
        // "kit" does not match "kip", so exactly 12 rows can only come from paging the "kip"
        // search.
        register("kit", "Kit");
        FriendsActivity screen = search("kip");
        ListView list = screen.findViewById(R.id.listAddFriends);
        waitUntil("page 1", () -> rows(list) == 10);
        ((EditText) screen.findViewById(R.id.et_addFriiend)).setText("");
        // An empty search is pressed between the first page and the load-more.
        screen.findViewById(R.id.iv_search).performClick();
        footer(list).performClick();
        waitUntil("page 2", () -> rows(list) == 12);
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        UserUpBean user = signIn("fp");
        for (int i = 1; i <= 12; i++) {
            register(String.format("pam%02d", i), "Pam " + i);
        }
        FriendsActivity screen = search("pam");
        ListView list = screen.findViewById(R.id.listAddFriends);
        waitUntil("page 1", () -> rows(list) == 10);
        // The real token is kept so that it can be restored later.
        String token = user.getAccessToken();
        user.setAccessToken("expired");
        // The changed bean is saved through UserUtil, so the next page request uses the expired
        // token and fails.
        UserUtil.getInstance().setUserUpBean(screen, user);
        footer(list).performClick();
        // String.valueOf turns a null toast, shown before any toast appears, into "null", so
        // startsWith cannot throw.
        waitUntil("the failure", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("失败"));
        user.setAccessToken(token);
        UserUtil.getInstance().setUserUpBean(screen, user);
        // With the token restored, the next load-more must fetch page 2 and reach exactly 12 rows,
        // which shows the failed page was not counted as loaded.
        footer(list).performClick();
        waitUntil("page 2", () -> rows(list) == 12);
    }

    /** Opens add mode and searches the server for the keyword. */
    private static FriendsActivity search(String keyword) {
        FriendsActivity screen = open(FriendsActivity.ADD_TYPE);
        ((EditText) screen.findViewById(R.id.et_addFriiend)).setText(keyword);
        screen.findViewById(R.id.iv_search).performClick();
        return screen;
    }

    private static FriendsActivity open(int type) {
        Intent intent = new Intent().putExtra(FriendsActivity.FRIEND_KEY, type);
        return Robolectric.buildActivity(FriendsActivity.class, intent).setup().get();
    }

    private static int rows(ListView list) {
        // Counts the wrapped adapter, so the header and footer rows are not included.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static View footer(ListView list) {
        // The footer is the last adapter position; getView builds it so the test can click it or
        // read it.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }
}
