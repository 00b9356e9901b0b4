/*
 * Exercises the goods search screen: hot words, paged results, adding from a result row, and the
 * search history kept in the local database. The search helper types into the edit box and presses
 * the search button, and pullUp fakes a drag at the end of the results to ask for the next page.
 * Results and stored history arrive later, so every check on them waits with until. The first test
 * reaches the screen through the categories tab, and the others start it directly with a built
 * intent. History checks read DBOperatorImpl's shared instance, so the order of searches within a
 * test fixes the expected lists.
 */
package com.obrovel.shop.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrovel.shop.JobBase;
import com.obrovel.shop.R;
import com.obrovel.shop.models.shop.ShopInfo;
import com.obrovel.shop.storages.db.DBOperatorImpl;
import com.obrovel.shop.views.activity.GoodsSearchActivity;
import com.obrovel.shop.views.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Search goods, from the categories tab. */
public class GoodsSearchJobTest extends JobBase {

    /** As the categories tab's search bar opens it (the job test goes through the tab). */
    private GoodsSearchActivity open() {
        // These are the extras the tab sends, with an empty ShopInfo passed as the shop.
        Intent intent = new Intent(app, GoodsSearchActivity.class);
        intent.putExtra("in_store", true);
        intent.putExtra("from", 2);
        intent.putExtra("shop_info", new ShopInfo());
        return launch(GoodsSearchActivity.class, intent);
    }

    private static void search(GoodsSearchActivity a, String words) {
        ((EditText) a.findViewById(R.id.edit_text)).setText(words);
        a.findViewById(R.id.search).performClick();
    }

    /** The user scrolls to the end of the list and pulls it up further. */
    private static void pullUp(ExpandableListView list, View v) {
        // Jumping to the last item stands for scrolling to the end, and idle lets that selection
        // settle before the gesture starts.
        list.setSelection(list.getCount() - 1);
        idle();
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        // The gesture goes down at the centre of the refresh view, moves up 100 and then 400
        // pixels, and lifts, with events 10 ms apart, so the view's own touch handling sees an
        // upward drag.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    @Test
    public void searchShowsHotWordsPagesResultsAndAddsToCart() {
        MainActivity main = launch(MainActivity.class);
        View tabs = root(main);
        tab(main, MainActivity.INDEX_SORT);
        until("the categories", () -> shows(tabs, "东北大米 10kg"));
        // Clicking the head layout only records the start, so the recorded intent is checked for
        // from 2 and then launched by hand.
        tabs.findViewById(R.id.head_layout).performClick();
        Intent opened = nextStarted();
        assertEquals(2, opened.getIntExtra("from", 0));
        GoodsSearchActivity a = launch(GoodsSearchActivity.class, opened);
        View hot = a.findViewById(R.id.hot_layout);
        // The hot words show before any search.
        until("the hot words", () -> shows(hot, "食用油"));

        search(a, "粮油");
        ExpandableListView list = a.findViewById(R.id.goods_list);
        until("the first page", () -> row(list, "东北大米 10kg") != null);
        // After a search the hot words are hidden, and the first page holds the rice and a shop
        // group but not the salt, which only page two brings.
        assertFalse(hot.isShown());
        assertTrue(row(list, "丰禾粮油") != null);
        assertNull(row(list, "食用盐 400g"));

        row(list, "东北大米 10kg").findViewById(R.id.add).performClick();
        assertEquals("1", text(a, R.id.cart_count));
        assertEquals(1, cart().getCountByGoodsId("1001", "101"));

        // The first pull-up loads page two with the salt, and the second finds no further page and
        // only toasts.
        pullUp(list, a.findViewById(R.id.refresh_search));
        until("the second page", () -> shows(list, "食用盐 400g"));
        pullUp(list, a.findViewById(R.id.refresh_search));
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());

        // The keyword is written to history later, so the test waits until it is stored.
        until("the history", () -> DBOperatorImpl.getInstance().getHistorySearchList().contains("粮油"));
    }

    @Test
    public void supplierSearchKeepsToItsHotWordsAndOffers() {
        // from 1 with cooperater_id 103 keeps the hot words to that supplier's own list, which has
        // 洗衣液 and no 啤酒.
        Intent intent = new Intent(app, GoodsSearchActivity.class);
        intent.putExtra("in_store", true);
        intent.putExtra("from", 1);
        intent.putExtra("shop_info", new ShopInfo());
        intent.putExtra("cooperater_id", "103");
        GoodsSearchActivity a = launch(GoodsSearchActivity.class, intent);
        View hot = a.findViewById(R.id.hot_layout);
        until("the supplier's hot words", () -> shows(hot, "洗衣液"));
        assertFalse(shows(hot, "啤酒"));

        // Tapping a hot word searches it, and the result row shows that supplier's price of 54.50
        // and adds goods 1001 under cooperater 103, not 101.
        row(a.findViewById(R.id.flow_layout), "东北大米").findViewById(R.id.hotword).performClick();
        ExpandableListView list = a.findViewById(R.id.goods_list);
        until("the supplier's offer", () -> row(list, "¥54.50") != null);
        row(list, "东北大米 10kg").findViewById(R.id.add).performClick();
        assertEquals(1, cart().getCountByGoodsId("1001", "103"));
        assertEquals("1", text(a, R.id.cart_count));
    }

    @Test
    public void historyIsNewestFirstOnceEachAndClears() {
        GoodsSearchActivity a = open();
        // History is newest first and holds each keyword once. 大米 is stored, then 火星 is stored
        // even though it finds nothing, giving two entries, and searching 大米 again gives [大米, 火星]
        // rather than three entries.
        search(a, "大米");
        until("大米 stored", () -> DBOperatorImpl.getInstance().getHistorySearchList().equals(List.of("大米")));
        search(a, "火星");
        until("no result shown", () -> shows(a.findViewById(R.id.view_request_search), "没有找到相关商品"));
        until("火星 stored", () -> DBOperatorImpl.getInstance().getHistorySearchList().size() == 2);
        search(a, "大米");
        until("大米 moved up", () -> DBOperatorImpl.getInstance().getHistorySearchList().equals(List.of("大米", "火星")));

        // A second screen reads the stored history when it opens and lists it in the same order.
        GoodsSearchActivity b = open();
        ListView history = b.findViewById(R.id.search_history_list);
        until("the history shown", () -> b.findViewById(R.id.history_layout).isShown() && history.getChildCount() == 2);
        assertEquals("大米", ((TextView) history.getChildAt(0).findViewById(R.id.keyword)).getText().toString());
        assertEquals("火星", ((TextView) history.getChildAt(1).findViewById(R.id.keyword)).getText().toString());

        // Tapping the second history row fills the box with 火星 and searches it, which moves it to
        // the front: [火星, 大米].
        history.performItemClick(history.getChildAt(1), 1, 1);
        assertEquals("火星", ((EditText) b.findViewById(R.id.edit_text)).getText().toString());
        until("火星 moved up", () -> DBOperatorImpl.getInstance().getHistorySearchList().equals(List.of("火星", "大米")));

        // Clear history empties the stored list.
        b.findViewById(R.id.clear_history).performClick();
        until("history cleared", () -> DBOperatorImpl.getInstance().getHistorySearchList().isEmpty());
    }
}
