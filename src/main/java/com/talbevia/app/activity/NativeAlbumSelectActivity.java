/*
 * Builds photo albums from the device's image store, lets the user pick one, forwards that album's
 * images to NativePhotoSelectActivity and relays its result to this screen's caller. getAlbumList
 * walks images newest first and puts each into a folder album found or created by ensureGetAlbum,
 * and the first 100 also into a recent-photos album. The album list is built once in onCreate and
 * read by position from both the adapter and the click listener. The "max_photo_count" extra
 * passes through unchanged to the selection screen, and a RESULT_OK carrying "images" ends this
 * screen with the same list.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.util.Scheme;

import java.util.ArrayList;
import java.util.List;

public class NativeAlbumSelectActivity extends BaseActivity {
    /**
     * Request code for the selection screen, checked in onActivityResult.
     */
    public static final int REQUEST_PHOTO_SELECT = 1;
    private AlbumAdapter mAlbumAdapter;
    private ListView mListView;
    private List<PhotoAlbum> mAlbumList;
    /**
     * Read from the launching intent (0 when absent) and only forwarded to the selection screen.
     */
    private int mMaxPhotoCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_album_select);
        Intent intent = getIntent();
        mMaxPhotoCount = intent.getIntExtra("max_photo_count", 0);

        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mAlbumList = getAlbumList();
        mAlbumAdapter = new AlbumAdapter();
        mListView = findViewById(R.id.list_view);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setAdapter(mAlbumAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK from the selection screen leaves this screen open so
        // another album can be chosen.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PHOTO_SELECT) {
                Intent intent = new Intent();
                ArrayList<String> imageList = data.getStringArrayListExtra("images");
                intent.putStringArrayListExtra("images", imageList);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private List<PhotoAlbum> getAlbumList() {
        List<PhotoAlbum> albumList = new ArrayList<PhotoAlbum>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String sortColumn = MediaStore.Images.Media.DATE_ADDED;
        // Sorting by DATE_ADDED descending puts the newest images first, which the counter below
        // relies on to fill the recent album.
        Cursor cursor = getContentResolver().query(uri, null, null, null, sortColumn + " DESC");
        if (cursor == null) {
            return albumList;
        }

        cursor.moveToFirst();
        int counter = 0;
        while (!cursor.isAfterLast()) {
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            String filePath = cursor.getString(dataColumn);
            String image = Scheme.wrap(Scheme.FILE, filePath);

            // The newest 100 images also go into the recent photos album
            if (counter < 100) {
                // On the first row the recent album is created before any folder album, so
                // whenever there is at least one image it sits at position 0 of the list.
                PhotoAlbum album = ensureGetAlbum(albumList, getString(R.string.last_photo));
                album.getImageList().add(image);
            }

            // Every image also lands in the album of its own folder, so the newest ones appear in
            // two albums.
            PhotoAlbum album = ensureGetAlbum(albumList, filePath);
            album.getImageList().add(image);
            counter++;

            cursor.moveToNext();
        }
        cursor.close();
        return albumList;
    }

    /**
     * Groups by the part of the path before the last slash, e.g. "/sdcard/DCIM/Camera/a.jpg" gives
     * folder "/sdcard/DCIM/Camera" and name "Camera". A string with no slash, such as the
     * recent-photos label, becomes its own folder and name. A linear scan returns an existing
     * album on a match; otherwise a new one is appended at the end.
     */
    private PhotoAlbum ensureGetAlbum(List<PhotoAlbum> albumList, String filePath) {
        int index = filePath.lastIndexOf("/");
        if (index == -1) {
            index = filePath.length();
        }
        String folder = filePath.substring(0, index);

        for (int position = 0; position < albumList.size(); position++) {
            PhotoAlbum album = albumList.get(position);
            if (album.getFolder().equals(folder)) {
                return album;
            }
        }

        int start = folder.lastIndexOf("/") + 1;
        PhotoAlbum newAlbum = new PhotoAlbum();
        newAlbum.setName(folder.substring(start, folder.length()));
        newAlbum.setFolder(folder);
        newAlbum.setImageList(new ArrayList<String>());
        albumList.add(newAlbum);
        return newAlbum;
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PhotoAlbum album = mAlbumList.get(position);

            Intent intent = new Intent(NativeAlbumSelectActivity.this, NativePhotoSelectActivity.class);
            List<String> imageList = album.getImageList();
            // The cast holds because ensureGetAlbum stores an ArrayList in every album it creates.
            intent.putStringArrayListExtra("images", (ArrayList<String>) imageList);
            intent.putExtra("title", album.getName());
            intent.putExtra("max_photo_count", mMaxPhotoCount);
            startActivityForResult(intent, REQUEST_PHOTO_SELECT);
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private class PhotoAlbum {
        private String mName;
        private String mFolder;
        private List<String> mImageList;

        public void setName(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        public void setFolder(String folder) {
            mFolder = folder;
        }

        public String getFolder() {
            return mFolder;
        }

        public void setImageList(List<String> imageList) {
            mImageList = imageList;
        }

        public List<String> getImageList() {
            return mImageList;
        }
    }

    private class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mAlbumList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_select_album_item, parent, false);
            }

            ImageView imgCover = convertView.findViewById(R.id.img_cover);
            TextView txtName = convertView.findViewById(R.id.txt_name);
            TextView txtNumber = convertView.findViewById(R.id.txt_number);
            PhotoAlbum album = mAlbumList.get(position);
            List<String> imageList = album.getImageList();
            // An album is created only while an image is being added to it, so its list has at
            // least one entry and the first, newest image serves as the cover.
            BaseApplication.getImageManager().setImage(imgCover, imageList.get(0));
            txtNumber.setText(String.format("(%d)", imageList.size()));
            txtName.setText(album.getName());
            return convertView;
        }
    }
}
