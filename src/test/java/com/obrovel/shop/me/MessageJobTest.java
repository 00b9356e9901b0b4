/*
 * Tests the message centre list, its pull-up paging, and the web pages a tapped message opens.
 * messages logs in, launches the screen and waits for the welcome message. position finds a
 * message by its title among the adapter's MessageDetail items, row builds that item's view from
 * the adapter, and tap clicks it and expects a web view screen to start. Rows come from the
 * adapter rather than from on-screen children, so a message is found whether or not it is laid
 * out.
 */
package com.obrovel.shop.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovel.shop.R;
import com.obrovel.shop.models.home.MessageInfo;
import com.obrovel.shop.views.activity.MsgActivity;
import com.obrovel.shop.views.webview.ZmdjWebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The message centre, its paging and where a tapped message leads. */
public class MessageJobTest extends MeBase {

    @Test
    public void messagesAreListedAndLeadOn() {
        ListView list = messages();
        assertTrue(shows(row(list, "您的账户已通过审核"), "您的账户已通过审核"));

        // a text message with a jump code goes through JumpUtil: "4" is the help page
        Intent help = tap(list, "欢迎使用");
        // The web view gets the help page address in its DATA_URL extra.
        assertEquals("http://static.shop.example/faq.html", help.getStringExtra(ZmdjWebViewActivity.DATA_URL));

        // an image message opens its own page
        Intent page = opens(row(list, "粮油节").findViewById(R.id.layout_container), ZmdjWebViewActivity.class);
        assertEquals("http://www.market.example/page/oil_festival", page.getStringExtra("DATA_URL"));
    }

    /** The server has one page: pulling up finds the end, and the loaded rows still lead on. */
    @Test
    public void pagingStopsAtTheEnd() {
        ListView list = messages();
        int rows = list.getAdapter().getCount();
        // The list's parent is the pull-to-refresh view that receives the pull-up.
        pullUp((PullToRefreshListView) list.getParent());
        toast("已经加载到最后一页了");
        assertEquals(rows, list.getAdapter().getCount());
        // Resetting the toast record makes the second check need a new toast, not the first one.
        ShadowToast.reset();
        pullUp((PullToRefreshListView) list.getParent());
        toast("已经加载到最后一页了");
        assertEquals(rows, list.getAdapter().getCount());

        // Rows loaded before paging still start the web view.
        tap(list, "欢迎使用");
    }

    private ListView messages() {
        loggedIn("13800000000");
        MsgActivity a = launch(MsgActivity.class);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        until("messages listed", () -> position(list, "欢迎使用") > 0);
        return list;
    }

    private Intent tap(ListView list, String title) {
        int p = position(list, title);
        // getView builds a fresh row for position p, so the click works even when the row is not
        // on screen.
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
        return started(ZmdjWebViewActivity.class);
    }

    private static View row(ListView list, String title) {
        return list.getAdapter().getView(position(list, title), null, list);
    }

    private static int position(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MessageInfo.MessageDetail && title.equals(((MessageInfo.MessageDetail) item).title)) {
                return i;
            }
        }
        // Returns -1 when no message has the title.
        return -1;
    }
}
