/*
 * Form for creating a new address or editing an existing one; mAddress holds the state that both
 * the region picker and the complete button update. A missing "address" extra starts a blank
 * Address, and an empty id on submit chooses a publish request, otherwise an update. The region
 * comes from RegionsActivity through onActivityResult under REQUEST_REGION. Both requests
 * broadcast UPDATE_ADDRESSES on success; publishing also returns the saved address with its new id
 * through setResult to a caller that started this screen for a result.
 */
package com.talbevia.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.Address;
import com.talbevia.app.api.RegionInfo;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.request.PublishUserAddressRequest;
import com.talbevia.app.request.UpdateUserAddressRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.util.DataUtils;

/**
 * 地址发布
 */
public class AddressPublishActivity extends BaseActivity {

  /**
   * Request code matched in onActivityResult to recognise the region picker's reply.
   */
  public static final int REQUEST_REGION = 1;

  /**
   * Never null after onCreate: either the passed address or a fresh empty one.
   */
  private Address mAddress;
  private EditText mEditRecipient;
  private EditText mEditPhone;
  private EditText mEditPostcode;
  private TextView mTxtLocation;
  private EditText mEditAddress;

  /** on back click ****************************************************************************************************/

  private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      finish();
    }
  };

  /** on location click ************************************************************************************************/

  private View.OnClickListener mBtnLocationOnClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      Intent intent = new Intent(AddressPublishActivity.this, RegionsActivity.class);
      // Passes the current region so the picker can start from it; for a new address this is
      // whatever a blank Address holds.
      intent.putExtra("region", mAddress.getRegionInfo());
      startActivityForResult(intent, REQUEST_REGION);
    }
  };

  /** on complete click ************************************************************************************************/

  private View.OnClickListener mBtnCompleteOnClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // Checks run in order recipient, phone, region, address, and only the first missing one is
      // reported; postcode is optional and may be submitted empty.
      String consignee = mEditRecipient.getText().toString().trim();
      if (TextUtils.isEmpty(consignee)) {
        AppUtils.showAlertDialog(AddressPublishActivity.this, R.string.recipient_hint);
        return;
      }

      String telephone = mEditPhone.getText().toString().trim();
      if (TextUtils.isEmpty(telephone)) {
        AppUtils.showAlertDialog(AddressPublishActivity.this, R.string.phone_hint);
        return;
      }

      // Region is checked on mAddress rather than on the label, because only a successful picker
      // result stores it there.
      if (mAddress.getRegionInfo() == null) {
        AppUtils.showAlertDialog(AddressPublishActivity.this, R.string.location_hint);
        return;
      }

      String zipcode = mEditPostcode.getText().toString().trim();
      String address = mEditAddress.getText().toString().trim();
      if (TextUtils.isEmpty(address)) {
        AppUtils.showAlertDialog(AddressPublishActivity.this, R.string.address_hint);
        return;
      }

      // Values are copied in only after all checks pass, so a failed check leaves mAddress as it
      // was.
      mAddress.setConsignee(consignee);
      mAddress.setTelephone(telephone);
      mAddress.setZipcode(zipcode);
      mAddress.setAddress(address);

      showProgressDialog();
      // An empty id marks an address the server has not saved yet; one passed in from the detail
      // screen carries its id and is updated instead.
      if (TextUtils.isEmpty(mAddress.getId())) {
        PublishUserAddressRequest request = new PublishUserAddressRequest();
        request.setAddress(mAddress);
        request.setListener(mOnPublishUserAddressFinishedListener);
        request.send(AddressPublishActivity.this);
      } else {
        UpdateUserAddressRequest request = new UpdateUserAddressRequest();
        request.setAddress(mAddress);
        request.setListener(mOnUpdateUserAddressFinishedListener);
        request.send(AddressPublishActivity.this);
      }
    }
  };

  private PublishUserAddressRequest.OnFinishedListener mOnPublishUserAddressFinishedListener = new PublishUserAddressRequest.OnFinishedListener() {

    @Override
    public void onFailure(Response error) {
      AppUtils.handleErrorResponse(AddressPublishActivity.this, error);
      hideProgressDialog();
    }

    @Override
    public void onSuccess(Response response, String id) {
      AppUtils.showToast(AddressPublishActivity.this, response.getMessage());
      Intent intent = new Intent(ActionType.UPDATE_ADDRESSES);
      sendBroadcast(intent);
      hideProgressDialog();

      // Storing the server-assigned id lets the caller use the returned address as a saved one,
      // for example to update or delete it later.
      mAddress.setId(id);
      intent = new Intent();
      intent.putExtra("address", mAddress);
      // RESULT_OK with the address is only seen by a caller that used startActivityForResult;
      // others just see the screen close.
      setResult(Activity.RESULT_OK, intent);
      finish();
    }
  };

  private UpdateUserAddressRequest.OnFinishedListener mOnUpdateUserAddressFinishedListener = new UpdateUserAddressRequest.OnFinishedListener() {

    @Override
    public void onFailure(Response error) {
      AppUtils.handleErrorResponse(AddressPublishActivity.this, error);
      hideProgressDialog();
    }

    @Override
    public void onSuccess(Response response) {
      // Update success only finishes; no result is set, since the caller already holds the address
      // id.
      AppUtils.showToast(AddressPublishActivity.this, response.getMessage());
      Intent intent = new Intent(ActionType.UPDATE_ADDRESSES);
      sendBroadcast(intent);
      hideProgressDialog();
      finish();
    }
  };

  /** on create ********************************************************************************************************/

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_address_publish);

    // A missing extra means a new address; an existing one prefills every field below.
    Address address = getIntent().getParcelableExtra("address");
    if (address == null) {
      address = new Address();
    }
    mAddress = address;

    ImageView btnBack = findViewById(R.id.btn_back);
    btnBack.setOnClickListener(mBtnBackOnClickListener);

    TextView btnComplete = findViewById(R.id.btn_complete);
    btnComplete.setOnClickListener(mBtnCompleteOnClickListener);

    LinearLayout btnLocation = findViewById(R.id.btn_location);
    btnLocation.setOnClickListener(mBtnLocationOnClickListener);

    mEditRecipient = findViewById(R.id.edit_recipient);
    mEditPhone = findViewById(R.id.edit_phone);
    mEditPostcode = findViewById(R.id.edit_postcode);
    mTxtLocation = findViewById(R.id.txt_location);
    mEditAddress = findViewById(R.id.edit_address);

    mEditRecipient.setText(mAddress.getConsignee());
    mEditPhone.setText(mAddress.getTelephone());
    mEditPostcode.setText(mAddress.getZipcode());
    mTxtLocation.setText(DataUtils.getUserRegionText(mAddress.getRegionInfo()));
    mEditAddress.setText(mAddress.getAddress());
  }

  /** on activity result ***********************************************************************************************/

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled or failed picker is ignored, so the previously chosen region and label stay as
    // they were.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }

    switch (requestCode) {
      case REQUEST_REGION:
        // The label and mAddress are both updated so the screen shows the region that will be
        // submitted.
        RegionInfo region = data.getParcelableExtra("region");
        mTxtLocation.setText(DataUtils.getUserRegionText(region));
        mAddress.setRegionInfo(region);
        break;

      default:
        break;
    }
  }
}
