/*
 * Registers a new phone number from the login screen through the code and password screens,
 * landing on the profile screen and then on MainActivity's Me tab. registerScreen and sendPhone
 * hold the steps both tests share. The second test tries each wrong input in order: the agreement
 * and about links, missing and malformed numbers, a number already taken, missing, wrong and
 * outdated codes, and passwords outside the length rules or not matching.
 */
package com.mironex.zjww.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.LoginActivity;
import com.mironex.zjww.activity.UserInformationActivity;
import com.mironex.zjww.activity.AboutProductActivity;
import com.mironex.zjww.activity.register.RegisterActivity;
import com.mironex.zjww.activity.register.RegisterDealActivity;
import com.mironex.zjww.activity.register.RegisterCodeActicity;
import com.mironex.zjww.activity.register.RegisterPasswordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** J2: register with phone, SMS code and password, from the login screen to the Me tab. */
public class RegisterTest extends AccountBase {

	/**
	 * Nobody is logged in, so the Me tab's user row opens login, which links to registration.
	 */
	private static RegisterActivity registerScreen() {
		LoginActivity login = meRow(appStart(), R.id.ll_user, LoginActivity.class);
		click(login, R.id.register_textview);
		return next(login, RegisterActivity.class);
	}

	/**
	 * The code screen is started only when the server answers, hence the wait for a started intent
	 * before next.
	 */
	private static RegisterCodeActicity sendPhone(RegisterActivity reg, String phone) {
		type(reg, R.id.et_phone, phone);
		click(reg, R.id.phone_next);
		waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
		return next(reg, RegisterCodeActicity.class);
	}

	@Test
	public void registerLandsOnMeTab() {
		String phone = newPhone();
		RegisterCodeActicity code = sendPhone(registerScreen(), phone);
		type(code, R.id.edittext_code, server.lastSms(phone));
		click(code, R.id.btn_auth_code_next);
		RegisterPasswordActivity pw = next(code, RegisterPasswordActivity.class);
		type(pw, R.id.password_first, "abc12345");
		type(pw, R.id.password_second, "abc12345");
		click(pw, R.id.password_done);
		// The profile screen is started after the registration reply, once the password screen
		// finishes.
		waitFor(pw::isFinishing);
		UserInformationActivity info = next(pw, UserInformationActivity.class);
		// Registration leaves the user logged in, with the phone saved as username and inside
		// user_info.
		assertEquals(phone, login().getString("username", ""));
		assertTrue(login().getString("user_info", "").contains(phone));
		click(info, R.id.img_back);
		MainActivity main = next(info, MainActivity.class);
		// Runs posted main-looper work so the pager has moved to its tab before its current item
		// is read.
		ShadowLooper.idleMainLooper();
		assertEquals(3, ((ViewPager) main.findViewById(R.id.tabpager)).getCurrentItem());
		assertTrue(texts(main.findViewById(R.id.tabpager)).contains("帐号：" + phone));
	}

	@Test
	public void phoneCodeAndPasswordChecks() {
		RegisterActivity reg = registerScreen();
		click(reg, R.id.textview_deal);
		next(reg, RegisterDealActivity.class);
		click(reg, R.id.register_about);
		next(reg, AboutProductActivity.class);
		click(reg, R.id.phone_next);
		assertEquals("请输入正确的手机号", toast());
		type(reg, R.id.et_phone, "12345678901");
		click(reg, R.id.phone_next);
		assertEquals("手机号码不符合", toast());
		click(reg, R.id.layout_phone);
		assertEquals("目前只支持中国大陆的手机号码", toast());
		// 13800000001 is seed user 1's phone, so the server refuses it and the alert leads to
		// login.
		type(reg, R.id.et_phone, "13800000001");
		click(reg, R.id.phone_next);
		confirmAlert("此号码已被注册!");
		next(reg, LoginActivity.class);

		String phone = newPhone();
		RegisterCodeActicity code = sendPhone(registerScreen(), phone);
		String first = server.lastSms(phone);
		click(code, R.id.btn_auth_code_next);
		assertEquals("请输入验证码", toast());
		String wrong = first.equals("111111") ? "222222" : "111111";
		type(code, R.id.edittext_code, wrong);
		click(code, R.id.btn_auth_code_next);
		assertEquals("验证码错误", toast());
		click(code, R.id.btn_afresh);
		assertEquals("验证码已发送，请耐心等待", toast());
		waitFor(() -> { // the new code arrives when the resend's answer is back
			click(code, R.id.btn_auth_code_next);
			return "验证码错误,请输入最新的验证码".equals(toast());
		});
		// The first code was right before the resend, yet now it gets the same toast as any
		// outdated code: only the latest code counts.
		type(code, R.id.edittext_code, first);
		click(code, R.id.btn_auth_code_next);
		assertEquals("验证码错误,请输入最新的验证码", toast());
		type(code, R.id.edittext_code, server.lastSms(phone));
		click(code, R.id.btn_auth_code_next);

		RegisterPasswordActivity pw = next(code, RegisterPasswordActivity.class);
		// Each row breaks one rule: empty, five characters under the minimum of six, twenty-one
		// characters over the limit, and two passwords that differ.
		String[][] cases = {{"", "", "请输入密码"}, {"12345", "12345", "密码长度不能小于6位"},
				{"123456789012345678901", "123456789012345678901", "密码长度需小于20位"}, {"123456", "1234567", "密码不一致！"}};
		for (String[] c : cases) {
			type(pw, R.id.password_first, c[0]);
			type(pw, R.id.password_second, c[1]);
			click(pw, R.id.password_done);
			assertEquals(c[2], toast());
		}
		// No row may let the password screen finish.
		assertTrue(!pw.isFinishing());
	}
}
