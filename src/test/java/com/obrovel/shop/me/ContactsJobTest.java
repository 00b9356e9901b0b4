/*
 * Drives the linked-contacts screens reached from settings: the card list, and the relation screen
 * in show mode for an existing contact and in add mode for a new one. The contacts helper walks
 * from the me tab through settings to the card list and waits for the seeded contact. card opens
 * the first row and checks that it was sent in show mode. Saves go through the title bar's right
 * button and a result dialog, and the list screen is expected to reload by itself afterwards,
 * which the tests wait for. The seeded account has a single contact, so unbinding it leaves the
 * empty page.
 */
package com.obrovel.shop.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.obrovel.shop.R;
import com.obrovel.shop.views.activity.CardBindActivity;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.activity.RelationAddActivity;
import com.obrovel.shop.views.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Linked contacts (secondary cards), from the settings page: list, edit, unbind, add. */
public class ContactsJobTest extends MeBase {

    @Test
    public void contactIsEditedFromTheList() {
        CardBindActivity cards = contacts();
        // Numbers are listed in groups of 3, 4 and 4 separated by spaces.
        assertTrue(shows(cards.findViewById(R.id.rv_card_bind), "138 0000 0010"));
        RelationAddActivity edit = card(cards);
        assertEquals("张小三", ((EditText) edit.findViewById(R.id.et_relation_add_name)).getText().toString());
        // In show mode the name can be edited, but the phone number is locked.
        assertFalse(edit.findViewById(R.id.et_relation_add_phone_num).isEnabled());

        ((EditText) edit.findViewById(R.id.et_relation_add_name)).setText("张小四");
        edit.findViewById(R.id.ll_relation_add_relation_container).performClick();
        // The relation is chosen in a popup window, and its third option sets the relation label
        // to 雇员.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rb_relation_sele_3).performClick();
        assertEquals("雇员", text(edit, R.id.tv_relation_add_relation));
        edit.findViewById(R.id.basic_right).performClick();
        // Confirming the success dialog closes the edit screen, and the list then shows the new
        // name and relation.
        dialogWith("操作成功~").findViewById(R.id.dialog_alert_positive_button).performClick();
        assertTrue(edit.isFinishing());
        until("the list reloaded", () -> shows(cards.findViewById(R.id.rv_card_bind), "张小四")
                && shows(cards.findViewById(R.id.rv_card_bind), "雇员"));
    }

    @Test
    public void unbindingTheLastContactLeavesTheEmptyPage() {
        CardBindActivity cards = contacts();
        RelationAddActivity detail = card(cards);
        detail.findViewById(R.id.tv_relation_add_delete).performClick();
        // Deleting asks first, and the screen only finishes and toasts after the confirm button is
        // pressed.
        dialogWith("删除后，绑定关系将失效").findViewById(R.id.dialog_alert_positive_button).performClick();
        until("unbound", detail::isFinishing);
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        // With its only contact gone, the list shows its empty layout.
        until("the empty page", () -> cards.findViewById(R.id.ll_card_bind_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void addingRefusesIncompleteOrWrongNumbers() {
        CardBindActivity cards = contacts();
        Intent add = opens(cards.findViewById(R.id.rl_card_bind_add_container), RelationAddActivity.class);
        // The add entry sends add mode, whereas list rows send show mode.
        assertEquals(RelationAddActivity.RELATION_ADD, add.getIntExtra(RelationAddActivity.RELATION_TYPE, 0));
        RelationAddActivity a = launch(RelationAddActivity.class, add);
        EditText phone = (EditText) a.findViewById(R.id.et_relation_add_phone_num);
        ((EditText) a.findViewById(R.id.et_relation_add_name)).setText("王五");
        phone.setText("13900000001");
        // The phone box formats as you type, so 13900000001 becomes 139 0000 0001.
        assertEquals("139 0000 0001", phone.getText().toString());
        a.findViewById(R.id.basic_right).performClick();
        // With no relation picked, the save is refused as incomplete.
        assertEquals("信息不完整,无法保存", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.ll_relation_add_relation_container).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rb_relation_sele_4).performClick();
        // Once everything else is filled, a ten-digit number is refused as a bad format.
        phone.setText("1390000000");
        a.findViewById(R.id.basic_right).performClick();
        assertEquals("电话格式有误,无法保存", ShadowToast.getTextOfLatestToast());

        phone.setText("13800000010");
        a.findViewById(R.id.basic_right).performClick();
        // A number that is already bound shows a dialog, and confirming it leaves the screen open
        // for another try.
        dialogWith("该联系人已绑定").findViewById(R.id.dialog_alert_positive_button).performClick();
        assertFalse(a.isFinishing());

        // A new eleven-digit number saves, and the reloaded list shows it formatted.
        phone.setText("13900000001");
        a.findViewById(R.id.basic_right).performClick();
        dialogWith("操作成功~");
        until("the list reloaded", () -> shows(cards.findViewById(R.id.rv_card_bind), "139 0000 0001"));
    }

    /** Me tab, settings, "bind secondary card". */
    private CardBindActivity contacts() {
        MainActivity main = meTab("13800000000");
        SettingActivity settings = launch(SettingActivity.class, opens(main.findViewById(R.id.ll_profile_set), SettingActivity.class));
        // The bind entry must be visible in settings for this account before it is clicked.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_set_card_bind).getVisibility());
        CardBindActivity cards = launch(CardBindActivity.class, opens(settings.findViewById(R.id.ll_set_card_bind), CardBindActivity.class));
        RecyclerView list = (RecyclerView) cards.findViewById(R.id.rv_card_bind);
        until("contacts listed", () -> shows(list, "张小三"));
        return cards;
    }

    private RelationAddActivity card(CardBindActivity cards) {
        RecyclerView list = (RecyclerView) cards.findViewById(R.id.rv_card_bind);
        // Row 0 holds the seeded contact, and its container is the clickable area.
        Intent detail = opens(list.getChildAt(0).findViewById(R.id.ll_relation_card_container), RelationAddActivity.class);
        assertEquals(RelationAddActivity.RELATION_SHOW, detail.getIntExtra(RelationAddActivity.RELATION_TYPE, 0));
        return launch(RelationAddActivity.class, detail);
    }
}
