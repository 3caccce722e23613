/*
 * Opens the reward screen through a type 4 push for a logged-in user. From there it drives the
 * bonus and withdrawal lists, the cash withdrawal keypad and the bank card forms. rewards() keeps
 * the controller in the screen field, so a test can pause, stop or resume the screen that launched
 * the child activities. Child screens are taken from started intents with next(), and one result
 * is handed back by hand.
 */
package com.mironex.zjww.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mironex.zjww.AppRobolectric;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.manager.ManagerBankCardActivity;
import com.mironex.zjww.activity.manager.ManagerRewardActivity;
import com.mironex.zjww.activity.manager.UpdateBankMessagerActivity;
import com.mironex.zjww.activity.manager.WithDrawsCashActivity;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Push type 4: rewards (bonuses, withdrawal log), withdrawing cash and the bank card, against the stand-in. */
public class RewardTest extends AppRobolectric {

	/**
	 * Replaced on each rewards() call. It drives the lifecycle of the latest reward screen once a
	 * child screen has finished.
	 */
	private ActivityController<ManagerRewardActivity> screen;

	ManagerRewardActivity rewards(int user) throws Exception {
		PushTest.login(user);
		screen = Robolectric.buildActivity(ManagerRewardActivity.class, PushTest.open("4", "0")).setup();
		ManagerRewardActivity a = screen.get();
		// The total counts as loaded only when it ends with " 元" and does not start with "0 ".
		// This keeps an initial zero from passing as a result.
		waitFor(() -> text(a, R.id.reward_total).endsWith(" 元") && !text(a, R.id.reward_total).startsWith("0 "));
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toastAfter(Activity a, String keys) {
		for (char c : keys.toCharArray()) {
			// '.' maps to dotTV and '<' to deleteLL, which removes one character. A digit maps to
			// the id textView<digit>, resolved by name at runtime. So "<<<1.234" deletes three
			// characters and then types 1, dot, 2, 3, 4.
			a.findViewById(c == '.' ? R.id.dotTV : c == '<' ? R.id.deleteLL
					: a.getResources().getIdentifier("textView" + c, "id", a.getPackageName())).performClick();
		}
		// Returns the latest toast, which stays the earlier one if these keys raised none.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void rewardPushShowsBonusesAndWithdrawals() throws Exception {
		ManagerRewardActivity a = rewards(1);
		waitFor(() -> texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("收入奖金 100.0 元",
				"2025/6/1 9:00:00", "收入奖金 60.0 元", "收入奖金 50.5 元", "提现奖金 50.0 元", "修改")));
		// a long press deletes a withdrawal record
		ViewGroup log = (ViewGroup) ((ViewGroup) a.findViewById(R.id.reward_pager)).getChildAt(1);
		ListView list = (ListView) log.findViewById(R.id.fragment_one_listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains("提现奖金 50.0 元")) {
				list.getChildAt(i).performLongClick();
			}
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.my_find_dialog_delet).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(texts(list).contains("提现奖金 50.0 元"));
	}

	@Test
	public void withdrawChecksTheAmountAndLowersTheBalance() throws Exception {
		ManagerRewardActivity a = rewards(1);
		// The unit suffix is stripped before parsing. BigDecimal keeps the subtraction below free
		// of float rounding.
		BigDecimal before = new BigDecimal(text(a, R.id.reward_total).replace(" 元", ""));
		a.findViewById(R.id.reward_withdraw).performClick();
		WithDrawsCashActivity w = next(a, WithDrawsCashActivity.class);
		// The withdrawal screen shows the same available amount.
		assertEquals(before, new BigDecimal(text(w, R.id.withdrawscash_moneyTV)));
		// 9999 exceeds the balance, and the save button stays disabled.
		assertEquals("提现金额不能超过可提现金额", toastAfter(w, "9999"));
		assertFalse(w.findViewById(R.id.withdrawscash_saveBtn).isEnabled());
		// Four deletes clear "9999", then 0.5 falls below the minimum of 1.
		assertEquals("提现金额不能低于1元", toastAfter(w, "<<<<0.5"));
		// Three deletes clear "0.5", then 1.234 has three decimals and is rejected.
		assertEquals("提现金额小数点后不能超过2位", toastAfter(w, "<<<1.234"));
		// A valid amount raises no toast, so the reset keeps an earlier toast from being read as
		// the next one.
		ShadowToast.reset();
		// Five deletes clear "1.234" before 10.5 is typed.
		toastAfter(w, "<<<<<10.5");
		assertTrue(w.findViewById(R.id.withdrawscash_saveBtn).isEnabled());
		w.findViewById(R.id.withdrawscash_saveBtn).performClick();
		waitFor(w::isFinishing);
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		BigDecimal after = before.subtract(new BigDecimal("10.5"));
		// The expected text uses Double formatting, so a balance of 20.5 gives 10.0 and "10.0 元".
		waitFor(() -> text(a, R.id.reward_total).equals(after.doubleValue() + " 元"));
		// the stand-in keeps the balance
		screen.pause().stop();
		ManagerRewardActivity again = rewards(1);
		assertEquals(after.doubleValue() + " 元", text(again, R.id.reward_total));
	}

	@Test
	public void addingABankCardChecksEachField() throws Exception {
		ManagerRewardActivity a = rewards(2);
		// User 2 has no card yet, so the button reads as add.
		assertEquals("添加", text(a, R.id.reward_bank));
		a.findViewById(R.id.reward_bank).performClick();
		ManagerBankCardActivity b = next(a, ManagerBankCardActivity.class);
		assertEquals("添加银行卡信息", text(b, R.id.activity_title));
		String[] fields = {"招商银行", "6222020200112233445", "李四", "越秀支行"};
		int[] ids = {R.id.manager_bank_card_account, R.id.manager_bank_card_number, R.id.manager_bank_card_name,
				R.id.manager_bank_card_zhihang};
		String[] messages = {"开户银行不能为空", "银行卡号不能为空", "开户名称不能为空", "开户支行不能为空", "您的银行卡号有误!"};
		// There are five messages but four fields. Each empty-field toast is checked before that
		// field is filled. The fifth click, with every field filled, rejects the card number
		// itself.
		for (int i = 0; i < messages.length; i++) {
			b.findViewById(R.id.manager_bank_card_saveBtn).performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			if (i < ids.length) {
				((EditText) b.findViewById(ids[i])).setText(fields[i]);
			}
		}
		((EditText) b.findViewById(R.id.manager_bank_card_number)).setText("6222020200112233446");
		b.findViewById(R.id.manager_bank_card_saveBtn).performClick();
		waitFor(b::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("6222020200112233446", b.getSharedPreferences("loginvalue", 0).getString("BankCardNo", "")); // as stored, no display spaces
		// Pausing and resuming makes the reward screen reread, so its label turns to edit.
		screen.pause().resume();
		assertEquals("修改", text(a, R.id.reward_bank));
	}

	@Test
	public void editingTheCardNumberChecksItAndSavesIt() throws Exception {
		ManagerRewardActivity a = rewards(1);
		a.findViewById(R.id.reward_bank).performClick();
		ManagerBankCardActivity b = next(a, ManagerBankCardActivity.class);
		waitFor(() -> texts(b.getWindow().getDecorView()).containsAll(Arrays.asList("中国工商银行", "张三", "广州天河支行")));
		// Clicking the number starts a separate screen for a result instead of editing in place.
		b.findViewById(R.id.manager_bank_card_number).performClick();
		Intent request = shadowOf(b).getNextStartedActivityForResult().intent;
		assertEquals("6222020200112233445", request.getStringExtra("bankCardNo")); // handed on without the display spaces
		UpdateBankMessagerActivity u = start(UpdateBankMessagerActivity.class, request);
		assertEquals("修改银行卡号", text(u, R.id.activity_title));
		EditText number = (EditText) u.findViewById(R.id.change_name_edittext);
		number.setText("6222020200112233440");
		u.findViewById(R.id.upload_textview).performClick();
		assertEquals("您的银行卡号有误!", ShadowToast.getTextOfLatestToast());
		number.setText("6222020200112233446");
		u.findViewById(R.id.upload_textview).performClick();
		waitFor(u::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The edit screen's result code and intent are handed to the card screen by hand.
		shadowOf(b).receiveResult(request, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
		// Shown grouped in fours: 19 digits give 4+4+4+4+3.
		assertEquals("6222 0202 0011 2233 446", text(b, R.id.manager_bank_card_number));
	}
}
