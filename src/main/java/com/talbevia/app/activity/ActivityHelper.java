/*
 * Static helpers shared by the activities: a global stack of live activities, a cached set of read
 * article ids, per-type search history, a login gate, image capture, pick and crop intents, and
 * routing of adverts and links to detail screens. Read-article ids load lazily from
 * BaseApplication's SQLite manager on first use, and every later add writes to both the database
 * and that cached list. Search history is rewritten in full for a type on every update, then an
 * UPDATE_SEARCH broadcast tells listeners to reload.
 */
package com.talbevia.app.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talbevia.app.R;
import com.talbevia.app.api.Advert;
import com.talbevia.app.api.Search;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.constant.AppConstant;
import com.talbevia.app.constant.LinkType;
import com.talbevia.app.constant.SearchType;
import com.talbevia.app.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityHelper {

  /**
   * Activities in the order pushActivity added them; the last element is treated as the foreground
   * one.
   */
  private static Stack<Activity> mActivityStack = new Stack<Activity>();

  /**
   * Removes this exact instance wherever it sits, not just the top, so activities may finish out
   * of order.
   */
  public static void popActivity(Activity activity) {
    mActivityStack.remove(activity);
  }

  public static void pushActivity(Activity activity) {
    mActivityStack.add(activity);
  }

  /**
   * Returns null when no activity has been pushed or all have been popped.
   */
  public static Activity getTopActivity() {
    if (mActivityStack.size() == 0) {
      return null;
    }
    return mActivityStack.lastElement();
  }

  /**
   * Null until the first getReadArticles call, then the list that the database returned, which
   * setArticleRead keeps appending to.
   */
  private static List<String> mReadArticles;

  public static List<String> getReadArticles() {
    if (mReadArticles == null) {
      mReadArticles = BaseApplication.getSQLiteManager().getReadArticles();
    }
    return mReadArticles;
  }

  public static boolean checkArticleRead(String id) {
    return getReadArticles().contains(id);
  }

  /**
   * Writes the id to the database first, then to the cached list; calling this twice for one id
   * stores it twice, which updateArticleRead avoids.
   */
  public static void setArticleRead(String id) {
    BaseApplication.getSQLiteManager().addReadArticle(id);
    getReadArticles().add(id);
  }

  /**
   * Adds the id only if it is not already cached, so repeated opens of one article record it once.
   */
  public static void updateArticleRead(String id) {
    if (!checkArticleRead(id)) {
      setArticleRead(id);
    }
  }

  /**
   * Moves the keyword to the front of this type's history, dropping any older copies and capping
   * the list, then replaces the stored rows and broadcasts the change.
   */
  public static void updateHistoryList(Context context, String type, String keyword) {
    List<Search> list = BaseApplication.getSQLiteManager().getSearchHistories(type);
    // Walks backwards so removing index i does not shift the entries still to be checked; every
    // duplicate of the keyword is removed, not just the first.
    for (int i = list.size() - 1; i >= 0; i--) {
      if (TextUtils.equals(list.get(i).getKeyword(), keyword)) {
        list.remove(i);
      }
    }
    Search s = new Search();
    s.setType(type);
    s.setKeyword(keyword);
    list.add(0, s);
    // With a limit of 10 and 10 stored entries, the new keyword makes 11, and removing index 10
    // drops the oldest.
    if (list.size() > AppConstant.MAX_HISTORY_COUNT) {
      list.remove(AppConstant.MAX_HISTORY_COUNT);
    }
    // Clearing before adding keeps the stored order equal to the list's order, newest first.
    BaseApplication.getSQLiteManager().clearSearchHistories(type);
    BaseApplication.getSQLiteManager().addSearchHistories(list);
    Intent intent = new Intent(ActionType.UPDATE_SEARCH);
    context.sendBroadcast(intent);
  }

  /**
   * Returns true when logged in; otherwise opens LoginActivity and returns false so the caller can
   * stop the action it was guarding.
   */
  public static boolean checkLogined(Context context) {
    if (BaseApplication.getConfigManager().isLogined()) {
      return true;
    }
    context.startActivity(new Intent(context, LoginActivity.class));
    return false;
  }

  /**
   * Resolves a content Uri to a file path through the media DATA column; returns null when the
   * query yields no cursor or anything other than exactly one row.
   */
  public static String getFilePath(Activity context, Uri uri) {
    String filePath = null;
    String[] filePathColumn = {MediaStore.Images.Media.DATA};
    Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
    if (cursor == null) {
      return null;
    }
    if (cursor.getCount() == 1) {
      if (cursor.moveToFirst()) {
        filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
      }
    }
    cursor.close();
    return filePath;
  }

  /**
   * Asks a camera app to save into a new file under external storage and returns that file's
   * absolute path, which the caller must keep to find the photo in onActivityResult. Returns null
   * if the storage path or file name fails, after showing an alert; if no camera app exists the
   * path is still returned, though nothing was started.
   */
  public static String openImageCapture(Activity context, int requestCode) {
    String filePath = null;
    try {
      File externalStorage = AppUtils.getExternalStoragePath();
      String fileName = AppUtils.getImageFileName(context);
      File file = new File(externalStorage, fileName);
      filePath = file.getAbsolutePath();
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
      context.startActivityForResult(intent, requestCode);
    } catch (IOException e) {
      AppUtils.showAlertDialog(context, R.string.sdcard_error);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
    return filePath;
  }

  /**
   * Opens a picker over external images; the selected item comes back in onActivityResult under
   * requestCode.
   */
  public static void openPhotoLibrary(Activity context, int requestCode) {
    try {
      Intent intent = new Intent(Intent.ACTION_PICK);
      intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      context.startActivityForResult(intent, requestCode);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * Requests a square crop of uri scaled to 320 by 320, with return-data asking the cropper to put
   * the image data in the result intent; nothing happens if no app handles the action.
   */
  public static void cropImage(Activity context, int requestCode, Uri uri) {
    try {
      Intent intent = new Intent("com.android.camera.action.CROP");
      intent.setDataAndType(uri, "image/*");
      intent.putExtra("crop", "true");
      intent.putExtra("aspectX", 1);
      intent.putExtra("aspectY", 1);
      intent.putExtra("outputX", 320);
      intent.putExtra("outputY", 320);
      intent.putExtra("scale", true);
      intent.putExtra("return-data", true);
      context.startActivityForResult(intent, requestCode);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }


  /**
   * Chooses a screen by the advert's type; ITEM, BRAND and ARTICLE pass the advert's param as
   * "id", and RANK opens search in rank mode.
   */
  public static void skipAdvert(Context context, Advert ad) {
    if (TextUtils.equals(LinkType.OLD, ad.getType())) {
      Intent intent = new Intent(context, MallOldActivity.class);
      context.startActivity(intent);
    } else if (TextUtils.equals(LinkType.POT, ad.getType())) {
      Intent intent = new Intent(context, MallPotActivity.class);
      context.startActivity(intent);
    } else if (TextUtils.equals(LinkType.RIM, ad.getType())) {
      Intent intent = new Intent(context, MallRimActivity.class);
      context.startActivity(intent);
    } else if (TextUtils.equals(LinkType.MUSEUM, ad.getType())) {
      Intent intent = new Intent(context, MallMuseumActivity.class);
      context.startActivity(intent);
    } else if (TextUtils.equals(LinkType.CATEGORIES, ad.getType())) {
      Intent intent = new Intent(context, CategoriesActivity.class);
      context.startActivity(intent);
    } else if (TextUtils.equals(LinkType.RANK, ad.getType())) {
      Intent intent = new Intent(context, SearchActivity.class);
      intent.putExtra("type", SearchType.RANK);
      context.startActivity(intent);
    } else if (TextUtils.equals(LinkType.ITEM, ad.getType())) {
      Intent intent = new Intent(context, GoodsDetailActivity.class);
      intent.putExtra("id", ad.getParam());
      context.startActivity(intent);
    } else if (TextUtils.equals(LinkType.BRAND, ad.getType())) {
      Intent intent = new Intent(context, BrandDetailActivity.class);
      intent.putExtra("id", ad.getParam());
      context.startActivity(intent);
    } else if (TextUtils.equals(LinkType.ARTICLE, ad.getType())) {
      Intent intent = new Intent(context, ArticleDetailActivity.class);
      intent.putExtra("id", ad.getParam());
      context.startActivity(intent);
    } else if (!TextUtils.isEmpty(ad.getLink())) {
      Intent intent = new Intent(context, WebActivity.class);
      intent.putExtra("url", ad.getLink());
      context.startActivity(intent);
    }
  }

  /**
   * Matches the whole link against three shop URL shapes, each ending in a run of digits, and
   * opens the matching goods, brand or article screen with those digits as "id".
   */
  public static void skipLink(Context context, String link) {
    if (Pattern.matches("^https://m.shop.example/zishahu/(\\d+).html$", link)) {
      Pattern p = Pattern.compile("^https://m.shop.example/zishahu/(\\d+).html$");
      Matcher m = p.matcher(link);
      // The pattern spans the whole link, so replacing the match with group 1 leaves only the
      // captured digits.
      String id = m.replaceAll("$1");
      Intent intent = new Intent(context, GoodsDetailActivity.class);
      intent.putExtra("id", id);
      context.startActivity(intent);
    } else if (Pattern.matches("^https://m.shop.example/jdmobile/mingjia.php\\?bname=(\\d+)", link)) {
      Pattern p = Pattern.compile("^https://m.shop.example/jdmobile/mingjia.php\\?bname=(\\d+)");
      Matcher m = p.matcher(link);
      String id = m.replaceAll("$1");
      Intent intent = new Intent(context, BrandDetailActivity.class);
      intent.putExtra("id", id);
      context.startActivity(intent);
    } else if (Pattern.matches("^https://m.shop.example/articles/view-(\\d+).html$", link)) {
      Pattern p = Pattern.compile("^https://m.shop.example/articles/view-(\\d+).html$");
      Matcher m = p.matcher(link);
      String id = m.replaceAll("$1");
      Intent intent = new Intent(context, ArticleDetailActivity.class);
      intent.putExtra("id", id);
      context.startActivity(intent);
    } else {
      Intent intent = new Intent(context, WebActivity.class);
      intent.putExtra("url", link);
      context.startActivity(intent);
    }
  }
}
