/*
 * Checks the scan path from the categories tab through the capture screen to the scan result
 * screen and the cart, plus the result screen for a code that has no goods. The frame helper uses
 * ZXing to draw an EAN-13 code into an NV21 buffer of the preview size. The test writes that size
 * into the capture screen's previewWidth and previewHeight fields so the screen's dimensions match
 * the buffers. Frames go straight to onPreviewFrame with no camera: first a blank frame that must
 * start nothing, then the code, which must start the result screen with the code and finish the
 * capture screen.
 */
package com.obrovel.shop.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.obrovel.shop.JobBase;
import com.obrovel.shop.R;
import com.obrovel.shop.views.activity.CaptureActivity;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.activity.ScanResultActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Scan a barcode in the categories tab and see its goods. */
public class ScanJobTest extends JobBase {

    /**
     * At 640×480 an NV21 frame is 307200 luma bytes plus half as many chroma bytes, 460800 in all.
     */
    private static final int W = 640, H = 480;

    /** An NV21 preview frame (luminance plane, then neutral chroma) showing the bar code across it. */
    private static byte[] frame(String ean13) throws WriterException {
        byte[] nv21 = new byte[W * H * 3 / 2];
        // Every byte starts at 128, and the loop below then rewrites all W*H luma bytes, so only
        // the chroma keeps that neutral value.
        Arrays.fill(nv21, (byte) 128);
        // The code is drawn W wide and H/2 = 240 tall and placed from row H/4 = 120, so it fills
        // the middle half of the frame with light rows above and below.
        BitMatrix m = new MultiFormatWriter().encode(ean13, BarcodeFormat.EAN_13, W, H / 2);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Rows outside the code's band stay light, and inside the band each pixel follows
                // the matrix: 16 where a bit is set and 235 elsewhere.
                boolean black = y >= H / 4 && y < H / 4 + m.getHeight() && m.get(x, y - H / 4);
                nv21[y * W + x] = (byte) (black ? 16 : 235);
            }
        }
        return nv21;
    }

    @Test
    public void scannedBarcodeShowsItsGoodsToAddToCart() throws Exception {
        // Camera permission is granted before the capture screen is launched.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = launch(MainActivity.class);
        View tabs = root(main);
        tab(main, MainActivity.INDEX_SORT);
        until("the categories", () -> shows(tabs, "东北大米 10kg"));
        tabs.findViewById(R.id.tv_sort_scan).performClick();
        Intent scan = started(CaptureActivity.class);
        CaptureActivity capture = launch(CaptureActivity.class, scan);
        // The size fields are set by reflection to match the frames the test builds.
        ReflectionHelpers.setField(capture, "previewWidth", W);
        ReflectionHelpers.setField(capture, "previewHeight", H);
        // An even frame holds no code, so no activity may start.
        byte[] blank = new byte[W * H * 3 / 2];
        Arrays.fill(blank, (byte) 200);
        capture.onPreviewFrame(blank, null);
        assertNull(shadowOf(app).getNextStartedActivity());

        capture.onPreviewFrame(frame("6900000010013"), null);
        Intent result = started(ScanResultActivity.class);
        assertEquals("6900000010013", result.getStringExtra("CODE_CAPTURE"));
        assertTrue(capture.isFinishing());

        ScanResultActivity a = launch(ScanResultActivity.class, result);
        ExpandableListView list = a.findViewById(R.id.lv_scan_result);
        until("the goods", () -> row(list, "东北大米 10kg") != null && row(list, "万家百货") != null);
        // The code lists the rice under more than one shop, and adding from the 丰禾粮油 group puts
        // goods 1001 under cooperater 101 into the cart, with the badge showing 1.
        row(list, "丰禾粮油").findViewById(R.id.add).performClick();
        assertEquals(1, cart().getCountByGoodsId("1001", "101"));
        assertTrue(shows(a.findViewById(R.id.view_cart), "1"));
    }

    @Test
    public void unknownCodeShowsNothingFound() {
        // The result screen is launched directly with the extra the capture screen sets.
        Intent intent = new Intent(app, ScanResultActivity.class).putExtra("CODE_CAPTURE", "1234567890128");
        ScanResultActivity a = launch(ScanResultActivity.class, intent);
        until("the empty page", () -> shows(root(a), "未找到您需要的商品~"));
    }
}
