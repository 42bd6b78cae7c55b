/*
 * A Robolectric test opens a goods detail through GoodsDetailTest.openGoods, moves its image
 * gallery to the second of three pages, and taps the page on screen to start the full-screen
 * preview. It checks the preview's page counter and current page. It then holds a finger on the
 * photo, accepts the save dialog, and waits for one non-empty file in the public pictures folder
 * and for a media scanner broadcast.
 */
package com.talbevia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.testing.StandInServer;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The gallery of a goods full screen (J27) and saving a long-pressed image.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewImageActivityTest {

    /**
     * A new rule instance is created for each test method.
     */
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void galleryImageOpensFullScreenAndALongPressSavesIt() {
        GoodsDetailActivity detail = GoodsDetailTest.openGoods("石瓢壶 · 陶青山");
        ViewPager gallery = (ViewPager) detail.findViewById(R.id.view_images);
        // Jumps to index 1 without smooth scrolling; all three pages are then waited for.
        gallery.setCurrentItem(1, false);
        StandInServer.waitUntil(() -> gallery.getChildCount() == 3);
        View page = null;
        for (int i = 0; i < gallery.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset,
            // not the child at a given index.
            if (gallery.getChildAt(i).getLeft() == gallery.getScrollX()) {
                page = gallery.getChildAt(i);
            }
        }
        page.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The preview receives the whole list of three images in the "images" extra.
        assertEquals(3, intent.getStringArrayListExtra("images").size());
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, intent).setup().get();
        // The counter is the 1-based page over the total: index 1 of 3 reads "2/3".
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.txt_title)).getText().toString());
        ViewPager pager = (ViewPager) preview.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());

        View photo = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                photo = pager.getChildAt(i).findViewById(R.id.img_cover);
            }
        }
        View shown = photo;
        // Waits until the photo has its image before pressing it.
        StandInServer.waitUntil(() -> ((android.widget.ImageView) shown).getDrawable() != null);
        // A finger held on the photo: PhotoView takes long presses through its gesture detector.
        photo.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 50, 50, 0));
        // No ACTION_UP follows the down event, so the long-press timer fires while the test polls
        // for the dialog.
        StandInServer.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(preview.getString(R.string.ask_save_photo), shadowOf(ask).getMessage().toString());
        // Confirming the dialog starts the save.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "talbevia");
        // Waits for exactly one file in the folder; list() returns null until the folder exists.
        StandInServer.waitUntil(() -> dir.list() != null && dir.list().length == 1);
        assertTrue(new File(dir, dir.list()[0]).length() > 0);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
    }
}
