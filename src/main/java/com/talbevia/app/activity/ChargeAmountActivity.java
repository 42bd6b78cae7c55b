/*
 * Collects a charge amount and passes it as trimmed text to ChargePayActivity, refusing only empty
 * input.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.talbevia.app.R;
import com.talbevia.app.util.AppUtils;

public class ChargeAmountActivity extends BaseActivity {

	private EditText mEditAmount;

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener mBtnChargeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Trimming makes input of only spaces count as empty, so it shows the hint dialog
			// instead of going on.
			String amount = mEditAmount.getText().toString().trim();
			if (TextUtils.isEmpty(amount)) {
				AppUtils.showAlertDialog(ChargeAmountActivity.this, R.string.charge_amount_hint);
				return;
			}

			Intent intent = new Intent(ChargeAmountActivity.this, ChargePayActivity.class);
			// Only emptiness is checked, and the text goes on exactly as trimmed, so " 50 "
			// arrives as "50".
			intent.putExtra("amount", amount);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so going back from the pay screen
			// skips the amount entry.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_amount);

		ImageView btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		Button btnCharge = findViewById(R.id.btn_charge);
		btnCharge.setOnClickListener(mBtnChargeOnClickListener);

		mEditAmount = findViewById(R.id.edit_amount);
	}
}
