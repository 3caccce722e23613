/*
 * Walks two password flows through the real screens: recovering a forgotten password by SMS from
 * the login screen, and changing it from system settings. Each flow tries every invalid input
 * first and checks the toast it gives, then the valid one. Codes and the new password are read
 * from server.lastSms, so each read must come after the request that sent it and before the next
 * SMS replaces it.
 */
package com.mironex.zjww.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.EditPasswordActivity;
import com.mironex.zjww.activity.ForgetPasswordActivity;
import com.mironex.zjww.activity.ForgetPasswordActivity2;
import com.mironex.zjww.activity.LoginActivity;
import com.mironex.zjww.activity.SystemSettingActivity;

import org.junit.Test;

/** J4 recover a forgotten password by SMS, J6 change the password. */
public class PasswordTest extends AccountBase {

	@Test
	public void recoverForgottenPassword() throws Exception {
		String phone = freshUser("old123456");
		// Nobody is logged in yet, so the Me tab's user row opens the login screen, which holds
		// the recovery link.
		LoginActivity login = meRow(appStart(), R.id.ll_user, LoginActivity.class);
		click(login, R.id.retrieve_password__textview);
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		click(forget, R.id.next_button);
		assertEquals("请输入您的手机号", toast());
		type(forget, R.id.phone_edittext, "1380000");
		click(forget, R.id.next_button);
		assertEquals("手机号码不符合", toast());
		type(forget, R.id.phone_edittext, phone);
		click(forget, R.id.next_button);
		// The code screen is started only after the server answers, so the started intent is
		// awaited rather than read at once.
		waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
		ForgetPasswordActivity2 code = next(forget, ForgetPasswordActivity2.class);
		// Read now: after success the SMS carrying the new password becomes the last one for this
		// phone.
		String sent = server.lastSms(phone);
		click(code, R.id.btn_auth_code_next);
		assertEquals("请输入验证码", toast());
		type(code, R.id.edittext_code, "0"); // no code was resent: 0 is as wrong as any other
		click(code, R.id.btn_auth_code_next);
		assertEquals("验证码错误", toast());
		type(code, R.id.edittext_code, sent);
		click(code, R.id.btn_auth_code_next);
		confirmAlert("新密码已发送到手机上，请注意查看");
		LoginActivity again = next(code, LoginActivity.class);
		again.onWindowFocusChanged(true);
		// Logging in with the password from that SMS and reaching MainActivity shows the reset
		// took effect.
		logIn(again, phone, server.lastSms(phone));
		next(again, MainActivity.class);
	}

	@Test
	public void changePassword() throws Exception {
		String phone = freshUser("old123456");
		SystemSettingActivity setting = meRow(loggedIn(phone, "old123456"), R.id.ll_setting, SystemSettingActivity.class);
		click(setting, R.id.edit_password_textview);
		EditPasswordActivity edit = next(setting, EditPasswordActivity.class);
		// Each row gives the old, new and confirmation password and the toast expected; all three
		// fields are typed again for every row, so no row depends on the one before it.
		String[][] cases = {{"", "new123456", "new123456", "请输入旧密码"}, {"old123456", "", "", "请输入新密码"},
				{"old123456", "old123456", "old123456", "新密码不能和旧密码相同"}, {"old123456", "new123456", "", "请输入新确认密码"},
				{"old123456", "new123456", "new1234567", "新密码不一致"}};
		for (String[] c : cases) {
			type(edit, R.id.oldpassword_edittext, c[0]);
			type(edit, R.id.newpassword_edittext, c[1]);
			type(edit, R.id.newpasswords_edittext, c[2]);
			click(edit, R.id.button);
			assertEquals(c[3], toast());
		}
		// The new-password field still holds new123456 from the last row, so with a matching
		// confirmation only the wrong old password can fail.
		type(edit, R.id.oldpassword_edittext, "wrong1234");
		type(edit, R.id.newpasswords_edittext, "new123456");
		click(edit, R.id.button);
		assertToast("旧密码错误，密码修改失败");
		type(edit, R.id.oldpassword_edittext, "old123456");
		click(edit, R.id.button);
		confirmAlert("密码修改成功");
		next(edit, LoginActivity.class);
		// A successful change logs the user out: every saved login value is removed.
		assertTrue(login().getAll().isEmpty());
		assertEquals("4", loginStatus(phone, "old123456"));
		assertEquals("3", loginStatus(phone, "new123456"));
	}
}
