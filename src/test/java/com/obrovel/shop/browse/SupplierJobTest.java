/*
 * Covers the suppliers tab's search, one supplier's goods screen and its review list. Search is
 * submitted through the keyboard's send action and narrows the list. A supplier row and its review
 * link each start their screen with the supplier id in the extras, under different keys. The
 * supplier screen is launched with the same extras, adds goods to the cart and opens it. The
 * review screen checks that reaching the last page stops further loading.
 */
package com.obrovel.shop.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovel.shop.JobBase;
import com.obrovel.shop.R;
import com.obrovel.shop.views.activity.CartActivity;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.activity.SupplierSortActivity;
import com.obrovel.shop.views.activity.UserCommentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The suppliers tab, one supplier's goods and its reviews. */
public class SupplierJobTest extends JobBase {

    @Test
    public void searchSuppliersAndOpenOne() {
        MainActivity main = launch(MainActivity.class);
        View root = root(main);
        tab(main, MainActivity.INDEX_SUPPLIER);
        until("all suppliers", () -> shows(root, "共计3家供应商"));

        // The search box is reached by tapping its container first.
        root.findViewById(R.id.rl_supply_search_container).performClick();
        EditText search = root.findViewById(R.id.et_supply_search);
        search.setText("酒水");
        // The query is sent by the send action, not by typing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        until("the suppliers found", () -> shows(root, "共计1家供应商"));
        ListView list = root.findViewById(R.id.lv_supply);
        assertFalse(shows(list, "丰禾粮油"));

        View row = row(list, "畅饮酒水");
        row.performClick();
        Intent shop = started(SupplierSortActivity.class);
        // The goods screen gets the id and name under lower-case keys, while the review screen
        // below takes the id under an upper-case key.
        assertEquals("102", shop.getStringExtra("cooperater_id"));
        assertEquals("畅饮酒水", shop.getStringExtra("cooperater_name"));
        row.findViewById(R.id.tv_supply_comment_check).performClick();
        Intent reviews = started(UserCommentActivity.class);
        assertEquals("102", reviews.getStringExtra("COOPERATER_ID"));
    }

    @Test
    public void supplierShowsItsGoodsAndTakesThemToTheCart() {
        Intent intent = new Intent(app, SupplierSortActivity.class).putExtra("cooperater_id", "101").putExtra("cooperater_name", "丰禾粮油");
        SupplierSortActivity shop = launch(SupplierSortActivity.class, intent);
        View root = root(shop);
        until("the supplier's goods", () -> shows(root, "东北大米 10kg"));
        assertTrue(shows(root, "当日16点前下单当日送达"));
        ExpandableListView goods = root.findViewById(R.id.goods_list);
        // Goods of other suppliers must not appear on this supplier's screen.
        assertFalse(shows(goods, "橙汁 1L"));

        tapRow((ExpandableListView) root.findViewById(R.id.category_list), "食用油");
        idle();
        View row = row(goods, "花生油 5L");
        row.findViewById(R.id.add).performClick();
        idle();
        // The row is fetched again because the list may have redrawn after the add.
        assertEquals("1", ((TextView) row(goods, "花生油 5L").findViewById(R.id.num)).getText().toString());
        // The supplier screen has its own cart badge, which must count the one added item.
        assertEquals("1", text(shop, R.id.tv_supplier_cart));
        root.findViewById(R.id.rl_supplier_cart).performClick();
        started(CartActivity.class);
    }

    @Test
    public void reviewsShowUntilTheLastPage() {
        UserCommentActivity page = launch(UserCommentActivity.class,
                new Intent(app, UserCommentActivity.class).putExtra("COOPERATER_ID", "101"));
        View root = root(page);
        until("the reviews", () -> shows(root, "送货很快，米很好吃"));
        assertTrue(shows(root, "包装完好"));

        // the server said end = 1: pulling up asks for nothing more
        PullToRefreshListView list = root.findViewById(R.id.lv_user_comment);
        // Pulling up must only toast that this is the last page and leave the list out of its
        // refreshing state.
        pullUp(list);
        idle();
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isRefreshing());
    }
}
