/*
 * Form for adding or editing the saleman tied to the current account; the BUNDLE_ADD_SALEMAN extra
 * picks the mode. Fields are filled from the locally stored Saleman for the account, or from the
 * user's nickname if there is none. The VIP number shown is the account itself. Confirm checks the
 * phone and then asks EditSalemanPresenter to add or update. The presenter calls back
 * addSuccess/addFailure or editSuccess/editFailure, which save to SalemanManager, show a dialog or
 * leave the screen.
 */
package cn.aldevia.common.airpurifier.ui.module.set;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.SalemanManager;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.model.Saleman;
import cn.aldevia.common.airpurifier.ui.custom.BaseShowActivity;
import cn.aldevia.common.airpurifier.utils.CommonUtil;
import cn.aldevia.common.airpurifier.utils.UiUtil;
import cn.aldevia.common.http.XLinkErrorCode;

public class EditSalemanActivity extends BaseShowActivity
{
	@BindView(R.id.top_toolbar)
	Toolbar topToolbar;
	@BindView(R.id.top_title)
	TextView topTitle;
	@BindView(R.id.edit_saleman_vip_num)
	TextView editSalemanVipNum;
	@BindView(R.id.edit_saleman_name)
	TextView editSalemanName;
	@BindView(R.id.edit_saleman_phone)
	AppCompatEditText editSalemanPhone;
	@BindView(R.id.edit_saleman_confirm)
	AppCompatButton editSalemanConfirm;

	private EditSalemanPresenter presenter;

	/**
	 * True means add mode; the extra defaults to false, which means edit mode.
	 */
	private boolean isAdd;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_saleman;
	}

	@Override
	protected boolean isDarkMode() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initData();
		initView();
	}

	private void initData()
	{
		presenter = new EditSalemanPresenter(this);
		isAdd = getIntent().getBooleanExtra("BUNDLE_ADD_SALEMAN", false);
	}

	private void initView()
	{
		setSupportActionBar(topToolbar);
		topTitle.setText(R.string.edit_saleman_title);

		// The watcher is attached before the phone is prefilled, so setText below runs refreshBtn
		// and enables confirm for a stored phone.
		editSalemanPhone.addTextChangedListener(new EditSalemanTextWatcher());

		editSalemanVipNum.setText(UserManager.getInstance().getAccount());

		// The account string serves both as the VIP number shown and as the key for the local
		// saleman lookup.
		Saleman saleman = SalemanManager.getSaleman(UserManager.getInstance().getAccount());
		if (saleman != null)
		{
			editSalemanName.setText(saleman.getSalemanName());
			editSalemanPhone.setText(saleman.getSalemanPhone());
			// Puts the cursor after the prefilled phone number.
			editSalemanPhone.setSelection(editSalemanPhone.length());
		} else
		{
			editSalemanName.setText(UserManager.getInstance().getNickname());
		}
	}

	@OnClick(R.id.edit_saleman_confirm)
	public void onClick()
	{
		// An invalid phone shows a dialog titled for the current mode and returns before any
		// request is sent.
		if (!CommonUtil.checkPhone(editSalemanPhone.getText()))
		{
			if (isAdd)
				showPromptDialog(R.string.edit_saleman_error_add, R.string.edit_saleman_error_phone).show();
			else
				showPromptDialog(R.string.edit_saleman_error_edit, R.string.edit_saleman_error_phone).show();
			return;
		}

		if (isAdd)
		{
			presenter.addSaleman(
					editSalemanName.getText().toString(),
					editSalemanVipNum.getText().toString(),
					editSalemanPhone.getText().toString());
		} else
		{
			// Edit mode reloads the stored record to get its id and status; the status is sent
			// back unchanged. With no stored record, no request is made and the failure dialog is
			// shown.
			Saleman saleman = SalemanManager.getSaleman(UserManager.getInstance().getAccount());
			if (saleman != null)
			{
				presenter.updateSaleman(
						saleman.get_id(),
						editSalemanName.getText().toString(),
						editSalemanPhone.getText().toString(),
						saleman.getStatus());
			} else
			{
				editFailure();
			}
		}
	}

	private void refreshBtn(boolean isEnable)
	{
		editSalemanConfirm.setEnabled(isEnable);
		// The button's background is tinted to match the enabled state, using the activated colour
		// when enabled and the hint colour when not.
		UiUtil.setTintDrawable(getContext(), editSalemanConfirm.getBackground(), isEnable ? R.color.colorControlActivated : R.color.colorHint);
	}

	void editSuccess()
	{
		// Only the phone is written back to the stored record, even though the update request also
		// sent the name.
		Saleman saleman = SalemanManager.getSaleman(UserManager.getInstance().getAccount());
		if (saleman != null)
		{
			saleman.setSalemanPhone(editSalemanPhone.getText().toString());
			SalemanManager.saveSaleman(saleman);
		}
		startSalemanInfo();
	}

	void editFailure()
	{
		showPromptDialog(R.string.edit_saleman_error_edit, R.string.edit_saleman_error_content).show();
	}

	void addSuccess(Saleman saleman)
	{
		SalemanManager.saveSaleman(saleman);
		startSalemanInfo();
	}

	void addFailure(int xlinkCode)
	{
		// A DATA_IS_EXISTS code gets its own message, and every other code gets the generic add
		// failure text.
		switch (xlinkCode)
		{
			// saleman already exists
			case XLinkErrorCode.DATA_IS_EXISTS:
				showPromptDialog(R.string.edit_saleman_error_add, R.string.edit_saleman_error_already).show();
				break;
			default:
				showPromptDialog(R.string.edit_saleman_error_add, R.string.edit_saleman_error_content).show();
				break;
		}
	}

	private void startSalemanInfo()
	{
		// Add mode opens SalemanInfoActivity, while edit mode returns RESULT_OK to the caller;
		// both then close this screen.
		if (isAdd)
			startActivity(new Intent(getContext(), SalemanInfoActivity.class));
		else
		{
			setResult(RESULT_OK);
		}
		supportFinishAfterTransition();
	}

	private class EditSalemanTextWatcher implements TextWatcher
	{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Reads the field rather than s; both refer to the same phone text. An empty field
			// disables confirm.
			refreshBtn(!TextUtils.isEmpty(editSalemanPhone.getText()));
		}
	}
}
