/*
 * Changes the bound phone from the profile screen: the current number is shown, empty and
 * malformed numbers are refused, a code is sent, and only a resent code completes the change,
 * after which the saved login and the server both use the new number.
 */
package com.mironex.zjww.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.mironex.zjww.R;
import com.mironex.zjww.activity.EditPhoneNumActivity;
import com.mironex.zjww.activity.EditPhoneNumActivity2;
import com.mironex.zjww.activity.UserInformationActivity;

import org.junit.Test;

/** J22: change the bound phone number from the profile screen. */
public class PhoneTest extends AccountBase {

	@Test
	public void changeBoundPhone() throws Exception {
		String phone = freshUser("abc123456"), newPhone = newPhone();
		UserInformationActivity info = meRow(loggedIn(phone, "abc123456"), R.id.ll_user, UserInformationActivity.class);
		click(info, R.id.layout_phone);
		EditPhoneNumActivity edit = next(info, EditPhoneNumActivity.class);
		assertEquals("您当前绑定的手机号：" + phone, texts(edit.findViewById(R.id.phone_textview)).get(0));
		click(edit, R.id.edit_button);
		assertEquals("请输入绑定的手机号码", toast());
		type(edit, R.id.edit_phone_edittext, "2380000000");
		click(edit, R.id.edit_button);
		assertEquals("手机号码不符合", toast());
		type(edit, R.id.edit_phone_edittext, newPhone);
		click(edit, R.id.edit_button);
		waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
		EditPhoneNumActivity2 code = next(edit, EditPhoneNumActivity2.class);
		// The code goes to the number bound now, not to newPhone.
		String sent = server.lastSms(phone);
		click(code, R.id.btn_auth_code_next);
		assertEquals("请输入验证码", toast());
		// Whichever of the two codes differs from the one sent, so it is surely wrong.
		type(code, R.id.edittext_code, sent.equals("111111") ? "222222" : "111111");
		click(code, R.id.btn_auth_code_next);
		assertEquals("验证码错误", toast());
		click(code, R.id.btn_afresh);
		assertEquals("验证码已发送，请耐心等待", toast());
		// The resend is done once the server's last SMS for the phone differs from the first code.
		waitFor(() -> !sent.equals(server.lastSms(phone)));
		type(code, R.id.edittext_code, server.lastSms(phone));
		waitFor(() -> { // the resend's code counts once its answer is back
			click(code, R.id.btn_auth_code_next);
			return !"验证码错误".equals(toast());
		});
		assertToast("修改成功");
		// The saved username and the phone inside user_info both move to the new number.
		assertEquals(newPhone, login().getString("username", ""));
		assertTrue(login().getString("user_info", "").contains("\"phone\":\"" + newPhone + "\""));
		assertEquals("3", loginStatus(newPhone, "abc123456"));
		assertEquals("5", loginStatus(phone, "abc123456"));
	}
}
