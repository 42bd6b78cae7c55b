/*
 * Walks the profile edit as a user would: a logged-in MainActivity opens AccountActivity, which
 * loads the user from StandInServer and fills its fields. The test then changes the avatar through
 * the gallery and crop results, the gender through a list dialog and the birthday through a date
 * picker. A blank nickname must be refused before a real one is saved. The final checks read the
 * profile tab and then the server's copy of the user through GetUserInfoRequest, so the save must
 * have reached the server and the tab must have reloaded.
 */
package com.talbevia.app.activity;

import static com.talbevia.app.activity.LoginActivityTest.alert;
import static com.talbevia.app.activity.LoginActivityTest.profileTab;
import static com.talbevia.app.testing.ScreenWalk.text;
import static com.talbevia.app.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.talbevia.app.R;
import com.talbevia.app.api.User;
import com.talbevia.app.request.GetUserInfoRequest;
import com.talbevia.app.testing.StandInServer;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J11 edit the profile from the profile tab: avatar from the gallery, cropped and uploaded,
 * nickname, gender and birthday saved, and the tab showing the change.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    /**
     * Each test gets its own StandInServer, so a login and any saved profile start fresh.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /** Opens the profile tab of a logged-in user and waits for the user to show. */
    static MainActivity profile(MainActivity main) {
        // The tab is clicked, then the main looper is idled so that its click work runs, then the
        // test waits for the user request to fill txt_user.
        profileTab(main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StandInServer.waitUntil(() -> !text(main, R.id.txt_user).isEmpty());
        return main;
    }

    /**
     * Clicks an item of the newest AlertDialog; for both the avatar and the gender choosers the
     * index is the row position.
     */
    private static void pick(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void editAvatarNicknameGenderAndBirthday() {
        server.login();
        MainActivity main = profile(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.btn_user).performClick();
        // The profile button only starts an intent, so AccountActivity is built from that intent
        // by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        // "茶友小陶", male and 1990-05-01 are the user the server holds after server.login().
        StandInServer.waitUntil(() -> text(account, R.id.edit_nickname).equals("茶友小陶"));
        assertEquals("男", text(account, R.id.txt_gender));
        assertEquals("1990-05-01", text(account, R.id.txt_birthday));

        // The gallery hands back the picked photo; the crop hands back a bitmap.
        account.findViewById(R.id.btn_avatar).performClick();
        // Item 1 of the avatar chooser is the gallery, which must be an ACTION_PICK intent.
        pick(1);
        Intent gallery = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(account).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(account).getNextStartedActivity();
        // The crop step is fed the exact URI the gallery returned.
        assertEquals(photo, crop.getData());
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        // The crop answers with a bitmap in the "data" extra, which the screen then uploads.
        shadowOf(account).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));

        account.findViewById(R.id.btn_gender).performClick();
        // Item 2 of the gender list shows "女" and is saved as sex "2".
        pick(2);
        assertEquals("女", text(account, R.id.txt_gender));
        account.findViewById(R.id.btn_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so (1991, 0, 5) shows as 1991-01-05.
        date.updateDate(1991, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1991-01-05", text(account, R.id.txt_birthday));

        // A nickname of one space counts as empty, so the save is refused with nickname_hint.
        type(account, R.id.edit_nickname, " ");
        account.findViewById(R.id.btn_complete).performClick();
        assertEquals(account.getString(R.string.nickname_hint), alert());
        type(account, R.id.edit_nickname, "紫砂新友");
        account.findViewById(R.id.btn_complete).performClick();
        StandInServer.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // UPDATE_PROFILE makes the profile tab load the user again.
        StandInServer.waitUntil(() -> text(main, R.id.txt_user).equals("紫砂新友"));
        User user = userInfo();
        assertEquals("2", user.getSex());
        assertEquals("1991-01-05", user.getBirthday());
        // The avatar URL must point at an image the server stored under /img/user_, proving the
        // cropped bitmap was uploaded.
        assertTrue(user.getAvatar(), user.getAvatar().startsWith(server.baseUrl() + "/img/user_"));
    }

    /** The user as the stand-in now holds it, read through the app's own request. */
    private static User userInfo() {
        // StandInServer.send returns what the request handed its OnFinishedListener; index 1 is
        // the User.
        return (User) StandInServer.send(new GetUserInfoRequest(), GetUserInfoRequest.OnFinishedListener.class)[1];
    }
}
