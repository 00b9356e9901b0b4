/*
 * Walks a logged-in merchant through ProfileActivity. The test types the fields, picks the area on
 * a separately launched AreaSelectActivity whose result it feeds back by hand, and uses takePhoto
 * to fill both photo slots by answering the camera intent with a small JPEG. Submitting must move
 * the status to review both locally and on the server. The second test checks that a stored
 * profile refresh, followed by the user-info broadcast, redraws the area and street fields without
 * mixing them. takePhoto works on the page field, which the running test sets.
 */
package com.obrovel.shop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrovel.shop.JobBase;
import com.obrovel.shop.R;
import com.obrovel.shop.models.user.AreaInfo;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.storages.dao.UserDAO;
import com.obrovel.shop.views.activity.AreaSelectActivity;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.activity.ProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import shopserver.Server;

/** A new merchant completes the shop profile and sees it under review. */
public class ProfileJobTest extends JobBase {

    /**
     * The profile screen of the running test, which takePhoto clicks and answers on, so it must be
     * set before takePhoto is called.
     */
    private ProfileActivity page;

    @Test
    public void profileWithAreaAndPhotosGoesToReview() {
        loggedIn("13800000002");
        // Camera permission is granted up front, so tapping a photo slot sends the capture intent
        // rather than a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        page = launch(ProfileActivity.class);
        // Waits for the merchant's phone and for the area tree. The tree is read from the private
        // areaInfo field because no view shows when it has loaded.
        until("the profile and the area tree", () -> shows(page.findViewById(R.id.et_profile_phone), "13800000002")
                && !ReflectionHelpers.<AreaInfo>getField(page, "areaInfo").list.isEmpty());
        ((EditText) page.findViewById(R.id.et_profile_shop_name)).setText("王五小卖部");
        ((EditText) page.findViewById(R.id.et_profile_shop_keeper)).setText("王五");
        ((EditText) page.findViewById(R.id.et_profile_address_detail)).setText("文一路1号");

        page.findViewById(R.id.tv_profile_address_sele).performClick();
        // The picker is not run by the test framework, so the queued intent is launched by hand
        // and its result is handed back with receiveResult.
        Intent pick = nextStarted();
        AreaSelectActivity areas = launch(AreaSelectActivity.class, pick);
        ListView list = areas.findViewById(R.id.lv_area);
        // Clicks the row index at each level in turn on the same list, whose contents change after
        // each click.
        for (int row : new int[]{0, 0, 1}) { // 浙江省, 杭州市, 西湖区
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        shadowOf(page).receiveResult(pick, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        // The three chosen levels come back joined with underscores.
        assertEquals("浙江省_杭州市_西湖区", ((TextView) page.findViewById(R.id.tv_profile_address_sele)).getText().toString());

        takePhoto(R.id.rl_profile_shop_pic_container);
        takePhoto(R.id.rl_profile_licence_container);
        // With the fields, the area and both photos in place, submit must be enabled.
        assertTrue(page.findViewById(R.id.tv_profile_commit).isEnabled());
        page.findViewById(R.id.tv_profile_commit).performClick();
        until("the review state", () -> shows(page.findViewById(R.id.ll_profile_title_label), "信息正在审核,请稍候"));
        assertEquals(true, shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "资料已提交"));
        // Status 3 must appear both in the local session and in the server's session record after
        // submitting.
        assertEquals("3", UserDAO.sharedInstance().getStatus());
        assertEquals("3", Server.session("13800000002")[2]);
    }

    /** A profile refresh that the main screen announces keeps the area and the street address apart. */
    @Test
    public void anAnnouncedProfileRefreshKeepsTheAreaAndTheStreet() {
        loggedIn("13800000001");
        page = launch(ProfileActivity.class);
        TextView area = page.findViewById(R.id.tv_profile_address_sele);
        // Waits until both the street field and the area label are filled, then keeps the area
        // text to compare after the refresh.
        until("the profile", () -> shows(page.findViewById(R.id.et_profile_address_detail), "中山路8号") && area.length() > 0);
        String areaText = area.getText().toString();
        // A separate controller refreshes and stores the profile, and the test waits for the
        // stored info to contain the area before announcing it.
        new ProfileController(app, new Handler()).refreshProfileInfo();
        until("the stored profile", () -> UserDAO.sharedInstance().getUserInfo().contains(areaText));
        // The broadcast makes the open screen redraw. The area must keep its text without the
        // street, and the street must stay as loaded.
        app.sendBroadcast(new Intent(MainActivity.ACTION_USER_INFO_CHANGE));
        idle();
        assertEquals(areaText, area.getText().toString());
        assertEquals("中山路8号", ((TextView) page.findViewById(R.id.et_profile_address_detail)).getText().toString());
    }

    /** The camera writes a photo where the app asked it to and answers OK. */
    private void takePhoto(int slot) {
        page.findViewById(slot).performClick();
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8×6 bitmap compressed to JPEG at quality 90 gives the app real image bytes to decode.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The content resolver serves these bytes for the output Uri the app put in the intent, as
        // if the camera had written them there.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(out, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }
}
