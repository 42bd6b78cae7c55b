/*
 * Screen showing one saved address, passed in as the Parcelable "address" extra, with actions to
 * edit, delete or make it the default. Editing hands the address to AddressPublishActivity and
 * closes this screen. Delete, after confirmation, and set-default each send a request with the
 * address id, show a progress dialog, and on success toast the server message, broadcast
 * UPDATE_ADDRESSES so address lists reload, and finish. On failure the error is handled and the
 * screen stays open so the user can retry.
 */
package com.talbevia.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.Address;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.request.DeleteUserAddressRequest;
import com.talbevia.app.request.SetDefaultUserAddressRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.util.DataUtils;

public class AddressDetailActivity extends BaseActivity {

  /**
   * Read from the intent in onCreate and used by every action; onCreate dereferences it at once,
   * so this screen must be started with the "address" extra set.
   */
  private Address mAddress;

  /** on back click ****************************************************************************************************/

  private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      finish();
    }
  };

  /** on modify click **************************************************************************************************/

  private View.OnClickListener mBtnModifyOnClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // The editor gets the same Parcelable, so it opens prefilled and, since the id is set, sends
      // an update instead of a new address.
      Intent intent = new Intent(AddressDetailActivity.this, AddressPublishActivity.class);
      intent.putExtra("address", mAddress);
      startActivity(intent);
      // Finishing means back from the editor skips this screen, whose fields would still show the
      // values from before the edit.
      finish();
    }
  };

  /** on address delete **********************************************************************************************/

  private View.OnClickListener mBtnDeleteOnClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // Deletion only starts from the dialog's confirm button; cancel passes a null listener, so
      // it just dismisses.
      AlertDialog.Builder builder = new AlertDialog.Builder(AddressDetailActivity.this);
      builder.setMessage(R.string.ask_delete_address);
      builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          showProgressDialog();
          DeleteUserAddressRequest request = new DeleteUserAddressRequest();
          request.setId(mAddress.getId());
          request.setListener(mOnDeleteUserAddressFinishedListener);
          request.send(AddressDetailActivity.this);
        }
      });
      builder.setNegativeButton(R.string.cancel, null);
      builder.create().show();
    }
  };

  private DeleteUserAddressRequest.OnFinishedListener mOnDeleteUserAddressFinishedListener = new DeleteUserAddressRequest.OnFinishedListener() {

    @Override
    public void onFailure(Response error) {
      // Hides the progress dialog after handling the error; the screen stays open with the address
      // unchanged.
      AppUtils.handleErrorResponse(AddressDetailActivity.this, error);
      hideProgressDialog();
    }

    @Override
    public void onSuccess(Response response) {
      // Broadcasting before finishing lets any screen listening for UPDATE_ADDRESSES drop the
      // deleted address.
      AppUtils.showToast(AddressDetailActivity.this, response.getMessage());
      Intent intent = new Intent(ActionType.UPDATE_ADDRESSES);
      sendBroadcast(intent);
      hideProgressDialog();
      finish();
    }
  };

  /** set as default ***************************************************************************************************/

  private View.OnClickListener mBtnDefaultOnClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // No confirmation here, unlike delete; the request is sent on the first tap.
      showProgressDialog();
      SetDefaultUserAddressRequest request = new SetDefaultUserAddressRequest();
      request.setId(mAddress.getId());
      request.setListener(mOnSetDefaultUserAddressFinishedListener);
      request.send(AddressDetailActivity.this);
    }
  };

  private SetDefaultUserAddressRequest.OnFinishedListener mOnSetDefaultUserAddressFinishedListener = new SetDefaultUserAddressRequest.OnFinishedListener() {

    @Override
    public void onFailure(Response error) {
      AppUtils.handleErrorResponse(AddressDetailActivity.this, error);
      hideProgressDialog();
    }

    @Override
    public void onSuccess(Response response) {
      // Same success path as delete: toast, broadcast so lists refresh the default marker, then
      // close.
      AppUtils.showToast(AddressDetailActivity.this, response.getMessage());
      Intent intent = new Intent(ActionType.UPDATE_ADDRESSES);
      sendBroadcast(intent);
      hideProgressDialog();
      finish();
    }
  };

  /** on create **********************************************************************************************/

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_address_detail);

    mAddress = getIntent().getParcelableExtra("address");

    ImageView btnBack = findViewById(R.id.btn_back);
    btnBack.setOnClickListener(mBtnBackOnClickListener);

    TextView btnModify = findViewById(R.id.btn_modify);
    btnModify.setOnClickListener(mBtnModifyOnClickListener);

    Button btnDelete = findViewById(R.id.btn_delete);
    btnDelete.setOnClickListener(mBtnDeleteOnClickListener);

    Button btnDefault = findViewById(R.id.btn_default);
    btnDefault.setOnClickListener(mBtnDefaultOnClickListener);

    TextView txtName = findViewById(R.id.txt_name);
    TextView txtPhone = findViewById(R.id.txt_phone);
    TextView txtPostcode = findViewById(R.id.txt_postcode);
    TextView txtLocation = findViewById(R.id.txt_location);
    TextView txtAddress = findViewById(R.id.txt_address);

    txtName.setText(mAddress.getConsignee());
    txtPhone.setText(mAddress.getTelephone());
    txtPostcode.setText(mAddress.getZipcode());
    // The region object is turned into display text by DataUtils; the other fields are shown as
    // stored.
    txtLocation.setText(DataUtils.getUserRegionText(mAddress.getRegionInfo()));
    txtAddress.setText(mAddress.getAddress());
  }
}
