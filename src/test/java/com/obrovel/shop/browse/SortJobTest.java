/*
 * Exercises the categories tab of MainActivity. Picking a category reloads the goods list, add and
 * reduce change both the row count and the cart badge, and an empty category shows its notice. The
 * second test opens a category three ways: by name from a push intent, by id through JumpUtil on
 * the running activity, and by id through an intent handed to onNewIntent.
 */
package com.obrovel.shop.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obrovel.shop.JobBase;
import com.obrovel.shop.R;
import com.obrovel.shop.util.JumpUtil;
import com.obrovel.shop.views.activity.MainActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The categories tab. */
public class SortJobTest extends JobBase {

    @Test
    public void categoryShowsItsGoodsAndCounts() {
        MainActivity main = launch(MainActivity.class);
        View root = root(main);
        tab(main, MainActivity.INDEX_SORT);
        until("the first category", () -> shows(root, "东北大米 10kg"));
        assertTrue(shows(root, "粮油调味") && shows(root, "休闲零食"));

        ExpandableListView goods = root.findViewById(R.id.goods_list);
        tapRow((ExpandableListView) root.findViewById(R.id.category_list), "食用油");
        until("the goods of 食用油", () -> shows(goods, "花生油 5L"));
        // Switching category replaces the goods instead of appending to them.
        assertFalse(shows(goods, "东北大米 10kg"));

        View row = row(goods, "花生油 5L");
        row.findViewById(R.id.add).performClick();
        row.findViewById(R.id.add).performClick();
        idle();
        // Rows are looked up again after idling, since the list may redraw with new row views.
        row = row(goods, "花生油 5L");
        assertEquals("2", ((TextView) row.findViewById(R.id.num)).getText().toString());
        assertEquals("2", ((TextView) main.getCartImageView()).getText().toString());
        row.findViewById(R.id.reduce).performClick();
        idle();
        row = row(goods, "花生油 5L");
        assertEquals("1", ((TextView) row.findViewById(R.id.num)).getText().toString());
        // The local cart's count for this goods follows the row, so two adds and one reduce leave
        // 1.
        assertEquals(1, cart().getCountByGoodsId("1003", "101"));

        tapRow((ExpandableListView) root.findViewById(R.id.category_list), "干货");
        until("the empty category", () -> shows(root, "此分类暂无商品哦~"));
    }

    @Test
    public void pushedOrJumpedCategoryOpensThatCategory() {
        // as the push receiver builds it for action 4, the app not running
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra(MainActivity.INTENT_FROM, MainActivity.INTENT_FROM_PUSH)
                .putExtra(MainActivity.PAGE_START_INDEX, 1).putExtra(MainActivity.CATE_NAME, "酒水饮料"));
        View root = root(main);
        until("the goods of 酒水饮料", () -> shows(root, "橙汁 1L"));
        assertTrue(shows(root, "饮料"));
        // After the push category has opened, the activity's stored category name is expected to
        // be empty.
        assertEquals("", main.sort_fragment_stc_name);

        // a category jump tapped on the home tab (a notice, the popover page) names the category by id
        main.setCurrentFragment(MainActivity.INDEX_HOME);
        // Called with the main activity itself, jump type 2 with an stc_id switches to the sort
        // tab and loads that category.
        JumpUtil.jump(main, "2", Collections.singletonMap("stc_id", "30"));
        until("the goods of 日用百货", () -> shows(root, "抽纸 3层×10包"));
        assertEquals(MainActivity.INDEX_SORT, main.currentIndex);

        // the same jump from another screen (a message) reaches the running main screen by intent
        main.setCurrentFragment(MainActivity.INDEX_HOME);
        JumpUtil.jump(app, "2", Collections.singletonMap("stc_id", "10"));
        // Called with the application context, the jump only queues an intent, so the test passes
        // it to onNewIntent as the running main screen would receive it.
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, nextStarted()));
        until("the goods of 粮油调味", () -> shows(root, "东北大米 10kg"));
    }
}
