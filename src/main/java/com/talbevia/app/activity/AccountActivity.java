/*
 * Loads the current user's profile from the server and shows its avatar, nickname, gender and
 * birthday for editing. onCreate wires the listeners and sends GetUserInfoRequest, and the success
 * listener replaces mUser and fills the views. The gender and birthday pickers write straight into
 * mUser and their text views. A new avatar comes from the camera or the photo library, goes
 * through a crop, is saved to a temp file and is stored in mUser as a file-scheme URI. On
 * Complete, updateUserInfo uploads that local file first, puts the returned URL into the avatar
 * and runs again to send the profile update.
 */
package com.talbevia.app.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.Response;
import com.talbevia.app.api.User;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.constant.GenderType;
import com.talbevia.app.constant.UploadType;
import com.talbevia.app.request.GetUserInfoRequest;
import com.talbevia.app.request.UpdateUserInfoRequest;
import com.talbevia.app.request.UploadImageRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.util.ImageUtils;
import com.talbevia.app.util.Scheme;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class AccountActivity extends BaseActivity {

    // 0. 以下静态字段为 startActivityForResult 时的请求代码
    public static final int REQUEST_PHOTO_LIBRARY = 1;
    public static final int REQUEST_IMAGE_CAPTURE = 2;
    /**
     * The crop result comes back as a bitmap in the "data" extra rather than as a file or Uri.
     */
    public static final int REQUEST_AVATAR_CROP = 3;
    // 1. 以下字段为当前用户的信息
    private User mUser = new User();
    // 2. 以下字段为拍照图片的存放路径
    private String mImagePath = "";
    // 3. 以下字段为界面上的控件变量声明
    private ImageView mImgUser;
    private EditText mEditNickname;
    private TextView mTxtGender;
    private TextView mTxtBirthday;

    // 1. 以下代码块为解析用户信息
    private GetUserInfoRequest.OnFinishedListener mOnGetUserInfoFinishedListener =
        new GetUserInfoRequest.OnFinishedListener() {
            public void onSuccess(Response response, User user) {
                // The server object replaces mUser as a whole, so any gender or birthday picked
                // before this response arrives is overwritten.
                mUser = user;
                BaseApplication.getImageManager().setImage(mImgUser, user.getAvatar(), R.drawable.img_default_head);
                mEditNickname.setText(user.getNickName());
                mTxtGender.setText(GenderType.getResTextByValue(user.getSex()));
                mTxtBirthday.setText(user.getBirthday());
            }
            public void onFailure(Response response) {
                AppUtils.handleErrorResponse(AccountActivity.this, response);
            }
        };

    // 1. 以下代码块为上传用户信息
    private UpdateUserInfoRequest.OnFinishedListener mOnUpdateUserInfoFinishedListener =
        new UpdateUserInfoRequest.OnFinishedListener() {
            public void onSuccess(Response response) {
                AppUtils.showToast(AccountActivity.this, response.getMessage());
                // Receivers registered for UPDATE_PROFILE are told the profile changed, and only
                // after the update itself succeeded.
                sendBroadcast(new Intent(ActionType.UPDATE_PROFILE));
                // This closes the dialog opened by the Complete handler; the failure branch closes
                // it too, so it never stays open.
                hideProgressDialog();
            }
            public void onFailure(Response response) {
                AppUtils.handleErrorResponse(AccountActivity.this, response);
                hideProgressDialog();
            }
        };

    // 2. 以下代码块为上传头像图片
    private UploadImageRequest.OnFinishedListener mOnUploadImageFinishedListener =
        new UploadImageRequest.OnFinishedListener() {
            public void onSuccess(Response response, String imagePath, String imageURL) {
                // Swapping the local file URI for the uploaded URL makes the next updateUserInfo
                // call take the update branch, unless the returned URL itself has the file scheme.
                mUser.setAvatar(imageURL);
                updateUserInfo();
            }
            public void onFailure(Response response) {
                AppUtils.handleErrorResponse(AccountActivity.this, response);
                // After a failed upload the profile update is never sent, so the nickname edit is
                // not saved either.
                hideProgressDialog();
            }
        };

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_account);
        // The keyboard stays hidden on entry even though the nickname field can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // 0. 为<动作条>中的控件添加监听器
        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);
        TextView btnComplete = findViewById(R.id.btn_complete);
        btnComplete.setOnClickListener(mBtnCompleteOnClickListener);

        // 1. 为<头像>布局中的控件添加监听器
        ImageView btnAvatar = findViewById(R.id.btn_avatar);
        btnAvatar.setOnClickListener(mBtnAvatarOnClickListener);
        LinearLayout btnGender = findViewById(R.id.btn_gender);
        btnGender.setOnClickListener(mBtnGenderOnClickListener);
        LinearLayout btnBirthday = findViewById(R.id.btn_birthday);
        btnBirthday.setOnClickListener(mBtnBirthdayOnClickListener);

        // 2. 初始化<账户>布局中的控件变量
        mImgUser = findViewById(R.id.img_user);
        mEditNickname = findViewById(R.id.edit_nickname);
        mTxtGender = findViewById(R.id.txt_gender);
        mTxtBirthday = findViewById(R.id.txt_birthday);

        // 3. 查询当前用户的信息
        getUserInfo();
    }

    private void getUserInfo() {
        GetUserInfoRequest request = new GetUserInfoRequest();
        request.setListener(mOnGetUserInfoFinishedListener);
        request.send(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every branch requires RESULT_OK, so a cancelled camera, library or crop screen changes
        // nothing. The camera writes its photo to the path saved in openImageCapture, and that
        // path goes to the crop step as a file Uri.
        if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE_CAPTURE) {
            Uri src = Uri.fromFile(new File(mImagePath));
            ActivityHelper.cropImage(this, REQUEST_AVATAR_CROP, src);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_PHOTO_LIBRARY) {
            // The photo library returns the chosen image's Uri in the intent data, which is passed
            // unchanged to the same crop step.
            Uri src = intent.getData();
            ActivityHelper.cropImage(this, REQUEST_AVATAR_CROP, src);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_AVATAR_CROP) {
            Bundle bundle = intent.getExtras();
            Bitmap bitmap = bundle.getParcelable("data");
            // The bitmap is saved at quality 100. The avatar becomes a file-scheme URI, which
            // updateUserInfo later reads as "not yet uploaded".
            String filePath = AppUtils.getTempFilePath(this);
            ImageUtils.saveBitmap(bitmap, filePath, 100);
            mUser.setAvatar(Scheme.wrap(Scheme.FILE, filePath));
            // The cropped image is shown at once, although nothing is sent until Complete is
            // pressed.
            BaseApplication.getImageManager().setImage(mImgUser, mUser.getAvatar(), R.drawable.img_default_head);
        }
    }

    private void updateUserInfo() {
        String avatar = mUser.getAvatar();
        String scheme = Scheme.ofUri(avatar);
        // A file-scheme avatar means a local image. It goes through Scheme.crop, and the result is
        // the path given to uploadImage, so the upload listener has to call this method again
        // before the profile is updated.
        if (Scheme.FILE.equals(scheme)) {
            avatar = Scheme.crop(Scheme.FILE, avatar);
            uploadImage(avatar);
        } else {
            UpdateUserInfoRequest request = new UpdateUserInfoRequest();
            request.setUser(mUser);
            request.setListener(mOnUpdateUserInfoFinishedListener);
            request.send(this);
        }
    }

    private void uploadImage(String imagePath) {
        // The USER upload type goes to the server with the image, separately from the profile
        // update request.
        UploadImageRequest request = new UploadImageRequest(UploadType.USER);
        request.setImagePath(imagePath);
        request.setListener(mOnUploadImageFinishedListener);
        request.send(this);
    }

    // 0. 以下代码块为<动作条>中的按钮及其监听器
    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener mBtnCompleteOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Fields are checked in order: nickname, then gender, then birthday. The first empty
            // one shows its hint and stops. Trimming means a nickname of only spaces counts as
            // empty.
            String nickname = mEditNickname.getText().toString().trim();
            if (TextUtils.isEmpty(nickname)) {
                AppUtils.showAlertDialog(AccountActivity.this, R.string.nickname_hint);
                return;
            }
            // Only the displayed gender text is checked, not mUser's sex field; the same holds for
            // birthday below.
            String gender = mTxtGender.getText().toString().trim();
            if (TextUtils.isEmpty(gender)) {
                AppUtils.showAlertDialog(AccountActivity.this, R.string.gender_hint);
                return;
            }
            String birthday = mTxtBirthday.getText().toString().trim();
            if (TextUtils.isEmpty(birthday)) {
                AppUtils.showAlertDialog(AccountActivity.this, R.string.birthday_hint);
                return;
            }
            // Only the nickname is copied here, because the gender and birthday pickers already
            // stored their values in mUser.
            mUser.setNickName(nickname);
            // The dialog opens before the request, and each upload or update listener closes it on
            // both success and failure.
            showProgressDialog();
            updateUserInfo();
        }
    };

    // 1. 以下代码块为<头像>布局中的按钮及其监听器
    private View.OnClickListener mBtnAvatarOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AccountActivity.this);
            // The item order in photo_type must match mPhotoTypeOnClickListener: index 0 opens the
            // camera and index 1 opens the library.
            builder.setItems(R.array.photo_type, mPhotoTypeOnClickListener);
            builder.setTitle(R.string.select_photo);
            builder.show();
        }
    };

    private View.OnClickListener mBtnGenderOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AccountActivity.this);
            builder.setItems(R.array.gender_type, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The same index reads both GenderType.VALUES and TEXT_RESOURCES, so the
                    // gender_type array order must match both lists.
                    mUser.setSex(GenderType.VALUES.get(which));
                    mTxtGender.setText(GenderType.TEXT_RESOURCES.get(which));
                }
            });
            builder.setTitle(R.string.select_gender);
            builder.show();
        }
    };

    private View.OnClickListener mBtnBirthdayOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The picker always opens on today's date, not on the stored birthday.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            new DatePickerDialog(AccountActivity.this, mOnDateSetListener, year, month, day).show();
        }
    };

    // 2. 以下代码块为对话框的监听器
    private DialogInterface.OnClickListener mPhotoTypeOnClickListener =
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Indexes other than 0 and 1 do nothing.
                switch (which) {
                    case 0:
                        openImageCapture();
                        break;
                    case 1:
                        openPhotoLibrary();
                        break;
                }
            }
        };

    private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // The month is zero-based, as DatePicker gives it and GregorianCalendar expects. Picking 5
        // March 2001 gives month 2, which formats as "2001-03-05".
        public void onDateSet(DatePicker view, int year, int month, int day) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            GregorianCalendar calendar = new GregorianCalendar(year, month, day);
            String dateString = format.format(new Date(calendar.getTimeInMillis()));
            mUser.setBirthday(dateString);
            mTxtBirthday.setText(dateString);
        }
    };

    private void openImageCapture() {
        // The helper returns the file path the camera will write to, and onActivityResult reads it
        // when REQUEST_IMAGE_CAPTURE comes back.
        mImagePath = ActivityHelper.openImageCapture(this, REQUEST_IMAGE_CAPTURE);
    }

    private void openPhotoLibrary() {
        ActivityHelper.openPhotoLibrary(this, REQUEST_PHOTO_LIBRARY);
    }
}
