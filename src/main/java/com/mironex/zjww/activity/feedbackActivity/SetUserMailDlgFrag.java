/*
 * Builds an alert dialog with an email input prefilled from the "email" key of the "feedback"
 * preferences; Save stores the text and Cancel only dismisses.
 */
package com.mironex.zjww.activity.feedbackActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

/**
 * 设置联系邮箱的对话框，邮箱保存在 SharedPreferences "feedback" 的 email
 */
public class SetUserMailDlgFrag extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final SharedPreferences preferences = getActivity().getSharedPreferences("feedback",
				Context.MODE_PRIVATE);
		final EditText mailET = new EditText(getActivity());
		// The email input type only changes the keyboard; the text is not checked, so an empty or
		// malformed address is saved as typed.
		mailET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		mailET.setHint("请输入您的邮箱");
		mailET.setText(preferences.getString("email", ""));
		return new AlertDialog.Builder(getActivity()).setTitle("联系邮箱").setView(mailET)
				.setNegativeButton("取消", null)
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimmed, so spaces around the address are dropped.
						preferences.edit().putString("email", mailET.getText().toString().trim())
								.commit();
					}
				}).create();
	}
}
