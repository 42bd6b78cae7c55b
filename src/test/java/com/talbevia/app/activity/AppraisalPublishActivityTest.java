/*
 * Runs the appraisal publish screen from the appraisal tab, with photos from both the camera and
 * the app's own album and photo pickers. A ContentProvider registered under MediaStore.AUTHORITY
 * plays the device media store: it lists the JPEG files that setUp writes into a temporary folder,
 * and through call() it turns the camera's output file into a content URI. Static lists link the
 * provider to the tests, so setUp clears them. Picker results are passed back level by level with
 * deliver(). The published post is read back from StandInServer to compare the uploaded image
 * bytes with the local files.
 */
package com.talbevia.app.activity;

import static com.talbevia.app.testing.ScreenWalk.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.testing.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J39 publish an appraisal with photos and J40 the app's own photo picker, from the appraisal tab.
 * The device's media store is a provider with rows for JPEG files on disk.
 */
@RunWith(RobolectricTestRunner.class)
public class AppraisalPublishActivityTest {

    /**
     * Each test gets a fresh server; setUp logs in.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /**
     * The device storage root, deleted after each test.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /** The device's images (newest first) and the files it scanned, by content URI. */
    private static final List<String> sImages = new ArrayList<String>();
    /**
     * Maps each URI handed out by call() to the file path it was given.
     */
    private static final Map<Uri, String> sScanned = new HashMap<Uri, String>();

    /**
     * Answers the media store queries and calls made by the app; it is registered in setUp.
     */
    public static class MediaStoreImages extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Rows carry DATA (file path) and DATE_ADDED (the date added), so the pickers can
            // group files by folder and order them by date.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED});
            for (int i = 0; i < sImages.size(); i++) {
                // Dates fall from 1000 in list order, so IMG_1 (1000) is newest and wx_1 (998) is
                // oldest.
                cursor.addRow(new Object[] {sImages.get(i), 1000 - i});
            }
            return cursor;
        }

        /** scan_file: the camera's file output (targetSdk below 30) becomes a content URI. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The first scan gets id 1, the next id 2, and so on, so each call hands out a URI not
            // used before in this test.
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sScanned.size() + 1);
            sScanned.put(uri, arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        // The lists are static and outlive a test, so they are emptied first.
        sImages.clear();
        sScanned.clear();
        // Two files in Camera and one in WeiXin give the albums Camera(2) and WeiXin(1).
        for (String path : new String[] {"DCIM/Camera/IMG_1.jpg", "DCIM/Camera/IMG_2.jpg", "Pictures/WeiXin/wx_1.jpg"}) {
            sImages.add(jpeg(new File(storage.getRoot(), path)).getAbsolutePath());
        }
        Robolectric.buildContentProvider(MediaStoreImages.class).create(MediaStore.AUTHORITY);
        // The pickers read external storage only when it is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.login();
    }

    private static File jpeg(File file) throws Exception {
        // A real 64×48 JPEG is written, so uploaded bytes can be compared with the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private AppraisalPublishActivity openPublisher() {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) mMain.findViewById(R.id.segment_bar)).getChildAt(MainActivity.TAB_APPRAISAL).performClick();
        // The add button exists only once the appraisal tab has loaded.
        StandInServer.waitUntil(() -> mMain.findViewById(R.id.btn_add) != null);
        mMain.findViewById(R.id.btn_add).performClick();
        return Robolectric.buildActivity(AppraisalPublishActivity.class, shadowOf(mMain).getNextStartedActivity()).setup().get();
    }

    /** Add tile, then camera (0) or library (1). */
    private static IntentForResult addPhoto(AppraisalPublishActivity publisher, int type) {
        GridView grid = (GridView) publisher.findViewById(R.id.grid_view);
        // The add tile is the grid's last item.
        int addTile = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, addTile, addTile);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
        return shadowOf(publisher).getNextStartedActivityForResult();
    }

    /** The camera app writes its photo where it was asked to and answers OK. */
    private static File takePhoto(AppraisalPublishActivity publisher) throws Exception {
        IntentForResult camera = addPhoto(publisher, 0);
        // The camera intent's output URI is looked up in sScanned to find the file the app
        // expects, and a JPEG is written there, as a camera would.
        File file = jpeg(new File(sScanned.get((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))));
        // With an output URI given, the camera answers OK with no data intent.
        shadowOf(publisher).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return file;
    }

    private static NativePhotoSelectActivity openAlbum(NativeAlbumSelectActivity albums, int position) {
        ((ListView) albums.findViewById(R.id.list_view)).performItemClick(null, position, position);
        return Robolectric.buildActivity(NativePhotoSelectActivity.class,
                shadowOf(albums).getNextStartedActivityForResult().intent).setup().get();
    }

    private static void deliver(Activity from, Activity to) {
        // The intent that from was built with stands for the request; its result code and data are
        // handed to to.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        // Idling the looper runs work posted while the result was handled, such as grid updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static View cell(Activity activity, int position) {
        // Reads laid-out children, so it works only for cells already on screen.
        return ((GridView) activity.findViewById(R.id.grid_view)).getChildAt(position).findViewById(R.id.img_select);
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void publishesPhotosFromTheCameraAndTheDevicesAlbums() throws Exception {
        AppraisalPublishActivity publisher = openPublisher();
        ((TextView) publisher.findViewById(R.id.edit_content)).setText("求鉴定：这把石瓢是全手工吗？");
        File camera = takePhoto(publisher);

        IntentForResult library = addPhoto(publisher, 1);
        // With one photo already taken, the library may add 9 more, which points to a limit of 10
        // in all.
        assertEquals(9, library.intent.getIntExtra("max_photo_count", 0));
        NativeAlbumSelectActivity albums = Robolectric.buildActivity(NativeAlbumSelectActivity.class, library.intent).setup().get();
        // The newest photos, then one album per folder
        ListView albumList = (ListView) albums.findViewById(R.id.list_view);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < albumList.getChildCount(); i++) {
            View row = albumList.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.txt_name)).getText() + "" + ((TextView) row.findViewById(R.id.txt_number)).getText());
        }
        // The first row is the three newest photos; then there is one row per folder with its
        // count.
        assertEquals(Arrays.asList(albums.getString(R.string.last_photo) + "(3)", "Camera(2)", "WeiXin(1)"), names);
        NativePhotoSelectActivity photos = openAlbum(albums, 0);
        assertEquals(albums.getString(R.string.last_photo), text(photos, R.id.txt_title));
        // Complete is disabled until a photo is picked.
        assertFalse(photos.findViewById(R.id.btn_complete).isEnabled());
        ImageView cover = (ImageView) ((GridView) photos.findViewById(R.id.grid_view)).getChildAt(0).findViewById(R.id.img_cover);
        // Waits for the thumbnail to load before tapping.
        StandInServer.waitUntil(() -> cover.getDrawable() != null);
        cell(photos, 0).performClick();
        // The count shows picked/allowed: one of 9.
        assertEquals("1/9", text(photos, R.id.txt_count));
        assertTrue(photos.findViewById(R.id.btn_complete).isEnabled());

        // Selected in the preview, then back: the grid follows
        ((GridView) photos.findViewById(R.id.grid_view)).performItemClick(null, 2, 2);
        NativePhotoPreviewActivity preview = Robolectric.buildActivity(NativePhotoPreviewActivity.class,
                shadowOf(photos).getNextStartedActivityForResult().intent).setup().get();
        assertFalse(preview.findViewById(R.id.img_select).isSelected());
        preview.findViewById(R.id.img_select).performClick();
        assertEquals("2/9", text(preview, R.id.txt_count));
        preview.onBackPressed();
        // Going back from the preview returns its selection, which the grid takes over.
        deliver(preview, photos);
        assertEquals("2/9", text(photos, R.id.txt_count));
        assertTrue(cell(photos, 2).isSelected());
        photos.findViewById(R.id.btn_complete).performClick();
        deliver(photos, albums);
        assertTrue(albums.isFinishing());
        deliver(albums, publisher);
        // Four items: the camera photo, the two picked ones and the add tile.
        assertEquals(4, ((GridView) publisher.findViewById(R.id.grid_view)).getAdapter().getCount());

        publisher.findViewById(R.id.btn_save).performClick();
        StandInServer.waitUntil(() -> publisher.isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JSONObject posted;
        // The new post is entry 0 of page 1 of the server's appraisal list.
        try (InputStream in = new URL(server.baseUrl() + "/v1/appraisal/index?page=1").openStream()) {
            posted = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("data").getJSONArray("entries").getJSONObject(0);
        }
        assertEquals("求鉴定：这把石瓢是全手工吗？", posted.getString("brief"));
        // Each photo was uploaded (type jianding); the post holds the uploaded URLs
        JSONArray images = posted.getJSONArray("images");
        // The upload order is the camera photo, then cell 0 (IMG_1, newest) and cell 2 (wx_1).
        File[] sent = {camera, new File(sImages.get(0)), new File(sImages.get(2))};
        assertEquals(sent.length, images.length());
        for (int i = 0; i < sent.length; i++) {
            String url = images.getJSONObject(i).getString("max_img");
            assertTrue(url.contains("/img/jianding_"));
            // Each uploaded image must hold the exact bytes of its local file.
            assertArrayEquals(Files.readAllBytes(sent[i].toPath()), get(url));
        }
    }

    @Test
    public void refusesEmptyTextOrNoPhotoAndPicksNoMoreThanTenPhotos() throws Exception {
        AppraisalPublishActivity publisher = openPublisher();
        ((TextView) publisher.findViewById(R.id.edit_content)).setText("   ");
        publisher.findViewById(R.id.btn_save).performClick();
        assertEquals(publisher.getString(R.string.appraisal_content_hint), alert());
        ((TextView) publisher.findViewById(R.id.edit_content)).setText("老壶一把");
        publisher.findViewById(R.id.btn_save).performClick();
        // Text without a photo is refused with select_photo_hint.
        assertEquals(publisher.getString(R.string.select_photo_hint), alert());

        // With nine photos the picker takes one more
        for (int i = 0; i < 9; i++) {
            takePhoto(publisher);
        }
        IntentForResult library = addPhoto(publisher, 1);
        // Nine photos leave room for one more, so the picker is given 1.
        assertEquals(1, library.intent.getIntExtra("max_photo_count", 0));
        NativeAlbumSelectActivity albums = Robolectric.buildActivity(NativeAlbumSelectActivity.class, library.intent).setup().get();
        NativePhotoSelectActivity photos = openAlbum(albums, 0);
        cell(photos, 0).performClick();
        cell(photos, 1).performClick();
        // Picking past the limit is refused with an alert, and the second cell stays unselected.
        assertEquals(photos.getString(R.string.max_photo_selected, 1), alert());
        assertEquals("1/1", text(photos, R.id.txt_count));
        assertFalse(cell(photos, 1).isSelected());

        photos.findViewById(R.id.btn_complete).performClick();
        deliver(photos, albums);
        deliver(albums, publisher);
        // Ten photos fill the grid's ten cells: no add tile is left
        assertEquals(10, ((GridView) publisher.findViewById(R.id.grid_view)).getAdapter().getCount());
        // Only picking took place here, so the screen stays open.
        assertFalse(publisher.isFinishing());
    }
}
