/*
 * Exercises the post feed against the service the app talks to: feed order, rows and the local
 * cache, a post's page with comments, replies, copy and share, following and unfollowing, a user's
 * own posts and their deletion, comment paging, log-in prompts for a logged-out user and the
 * full-size picture pager. at and lookAt find a post's index by id in the static lists that
 * FindFragment and MyLookActivity fill, and list positions add one for the header row. Tests
 * needing extra posts, comments or follows make them with post and call before openFind, so the
 * first feed load sees them.
 */
package com.mironex.zjww.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.FindDetailActivity;
import com.mironex.zjww.activity.ImagePagerActivity;
import com.mironex.zjww.activity.LoginActivity;
import com.mironex.zjww.activity.MyFindActivity;
import com.mironex.zjww.activity.MyLookActivity;
import com.mironex.zjww.adapter.TabItemFragmentPageAdapter;
import com.mironex.zjww.component.CustomScrollView;
import com.mironex.zjww.fragment.FindFragment;
import com.mironex.zjww.view.FindItem;
import com.mironex.zjww.view.FindItem2;
import com.mironex.zjww.view.FindItemImage;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J25 feed, J27 a post's page, J28 my posts, J29 followed posts, and the picture pager. */
public class PostsTest extends FindTab {

	/** Index of the post in the feed's list. */
	static int at(int shareId) {
		// Searches the static list the feed fragment fills; a missing post fails here with its id
		// instead of as an index error later.
		for (int i = 0; i < FindFragment.list.size(); i++) {
			if (FindFragment.list.get(i).getId() == shareId) {
				return i;
			}
		}
		throw new AssertionError("post " + shareId + " not in the feed");
	}

	/** The texts of the feed row of the post. */
	static List<String> row(ListView feed, int shareId) {
		// Position + 1 skips the header row; a new row is built with no recycled view, so it
		// reflects the adapter's data now.
		return texts(feed.getAdapter().getView(at(shareId) + 1, null, feed));
	}

	/** Taps the post in the list (row positions count the header). */
	static FindDetailActivity open(Activity from, ListView list, int index) {
		// The position counts the header, hence index + 1; the click needs no real row view.
		list.performItemClick(null, index + 1, 0);
		FindDetailActivity d = next(from, FindDetailActivity.class);
		waitFor(() -> d.findViewById(R.id.find_detail_comment_contain).getVisibility() == View.GONE);
		return d;
	}

	@Test
	public void feedShowsNearbyPostsWithFacesAndKeepsThemForTheNextStart() {
		MainActivity main = openFind();
		ListView feed = (ListView) main.findViewById(R.id.find_listview);
		// Seed posts keep a fixed relative order; comparing indexes rather than positions lets
		// added posts sit anywhere.
		assertTrue(at(2) < at(4) && at(4) < at(1));
		assertTrue(row(feed, 2).containsAll(List.of("王芳", "前台", "1.02km", "有没有人知道越秀区哪里招前台？")));
		TextView text = (TextView) feed.getAdapter().getView(at(4) + 1, null, feed).findViewById(R.id.main_tab_find_content);
		// The face code stays in the shown text and a single ImageSpan draws it.
		assertEquals("考完会计证了f010", text.getText().toString());
		assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class).length);
		// the cache: one row a post, one a picture; the next start shows it before any request
		FinalDb db = FinalDb.create(app(), "olp_zjww_find.db");
		assertEquals(FindFragment.list.size(), db.findAll(FindItem2.class).size());
		assertEquals(2, db.findAllByWhere(FindItemImage.class, "id=1").size());
		FindFragment.list.clear();
		start(MainActivity.class, null);
		// Checked right after start with no wait, so the list must come from the cache, not from
		// the network.
		assertEquals(db.findAll(FindItem2.class).size(), FindFragment.list.size());
		assertEquals(2, FindFragment.list.get(at(1)).getImages().length);
	}

	@Test
	public void readPostCommentFollowCopyAndShare() throws Exception {
		login(1);
		MainActivity main = openFind();
		ListView feed = (ListView) main.findViewById(R.id.find_listview);
		// Taken before opening, so the new comment must raise it by exactly one in the page's
		// list, the feed's item and its row.
		int comments = FindFragment.list.get(at(2)).getCommentnum();
		FindDetailActivity d = open(main, feed, at(2));
		ListView list = (ListView) d.findViewById(R.id.comment_listview);
		assertTrue(texts(d.getWindow().getDecorView()).containsAll(List.of("王芳", "有没有人知道越秀区哪里招前台？", "张三", "悦居酒店在招前台")));
		d.findViewById(R.id.find_detail_comment).performClick();
		View submit = popup().findViewById(R.id.comment_submit);
		// Submit stays disabled until the comment popup holds text.
		assertFalse(submit.isEnabled());
		((EditText) popup().findViewById(R.id.comment_content)).setText("我也想去");
		assertTrue(submit.isEnabled());
		submit.performClick();
		// The comment is sent and the list reloaded in the background, so the count is awaited.
		waitFor(() -> list.getAdapter().getCount() == comments + 1);
		idle();
		assertTrue(texts(list).contains("我也想去"));
		assertEquals(comments + 1, FindFragment.list.get(at(2)).getCommentnum());
		assertTrue(row(feed, 2).contains("(" + (comments + 1) + ")"));

		// A long press on the post's text offers a copy item in a popup.
		d.findViewById(R.id.find_detail_content).performLongClick();
		popup().findViewById(R.id.comment_copy_contain).performClick();
		assertEquals("复制文字成功", ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("有没有人知道越秀区哪里招前台？", clip.getPrimaryClip().getItemAt(0).getText().toString());
		d.findViewById(R.id.detail_img_share).performClick();
		assertEquals("分享", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void followAndUnfollowPostsAndTheFollowedPostsList() throws Exception {
		login(2);
		// User 2 follows post 2 through the service before the app starts, so the followed list
		// holds that post and post 4, followed in the app.
		call("createcareshare", "{\"userid\":2,\"id\":2}");
		MainActivity main = openFind();
		ListView feed = (ListView) main.findViewById(R.id.find_listview);
		FindDetailActivity d = open(main, feed, at(4));
		d.findViewById(R.id.find_detail_zan).performClick();
		popupShows("关注成功");
		// J29: the popup of the feed's filter button, second item
		main.findViewById(R.id.img_find_screen).performClick();
		((ListView) popup().findViewById(R.id.find_listview_popup)).performItemClick(null, 1, 1);
		MyLookActivity look = next(main, MyLookActivity.class);
		ListView looks = (ListView) look.findViewById(R.id.my_look_listview);
		assertTrue(rows(looks).containsAll(List.of("考完会计证了f010", "有没有人知道越秀区哪里招前台？")));
		// a long press removes a post from the list, a tap opens it: unfollow there
		int n = MyLookActivity.list.size();
		// The listener is called directly with no view; the position counts the header like the
		// feed's.
		looks.getOnItemLongClickListener().onItemLongClick(looks, null, lookAt(2) + 1, 0);
		assertTrue(dialog().contains("确认要删除该条内容么 ?"));
		confirm();
		// Removal goes through the service, so the list is awaited shrinking by one.
		waitFor(() -> MyLookActivity.list.size() == n - 1);
		FindDetailActivity d2 = open(look, looks, lookAt(4));
		d2.findViewById(R.id.find_detail_zan).performClick();
		popupShows("取消关注成功");
		// With post 2 removed and post 4 unfollowed, the service lists nothing for user 2.
		assertEquals("[]", call("getcaresharelist", "{\"lng_y\":" + LNG + ",\"lat_x\":" + LAT + ",\"city\":\"" + CITY
				+ "\",\"page\":1,\"pagesize\":11,\"userid\":2}"));
	}

	/**
	 * Same search as at, over the list MyLookActivity fills with followed posts.
	 */
	static int lookAt(int shareId) {
		for (int i = 0; i < MyLookActivity.list.size(); i++) {
			if (MyLookActivity.list.get(i).getId() == shareId) {
				return i;
			}
		}
		throw new AssertionError("post " + shareId + " not followed");
	}

	@Test
	public void myPostsListAndOwnPostDelete() throws Exception {
		login(3);
		// Posted before openFind so the first feed load includes it.
		int id = post(3, "明天去面试");
		MainActivity main = openFind();
		ListView feed = (ListView) main.findViewById(R.id.find_listview);
		// a delete button on own posts only
		assertTrue(row(feed, id).contains("删除"));
		assertFalse(row(feed, 4).contains("删除"));
		// J28: the popup of the feed's filter button, first item
		main.findViewById(R.id.img_find_screen).performClick();
		((ListView) popup().findViewById(R.id.find_listview_popup)).performItemClick(null, 0, 0);
		MyFindActivity mine = next(main, MyFindActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.my_find_listview);
		assertTrue(rows(list).contains("明天去面试"));
		assertTrue(MyFindActivity.list.stream().allMatch(f -> f.getUserid() == 3));
		// Seed post 2 is user 3's as well, so the list holds more than the new post.
		assertTrue(MyFindActivity.list.stream().anyMatch(f -> f.getId() == 2));
		// Newest first: the post just made is at index 0, which is what open taps below.
		assertEquals(id, MyFindActivity.list.get(0).getId());
		int index = 0;
		FindDetailActivity d = open(mine, list, index);
		assertEquals(View.VISIBLE, d.findViewById(R.id.find_detail_delete).getVisibility());
		d.findViewById(R.id.find_detail_delete).performClick();
		assertTrue(dialog().contains("确认要删除该条内容么 ?"));
		confirm();
		waitFor(d::isFinishing);
		// The delete reaches every copy: both static lists, the cache database and the service.
		assertFalse(MyFindActivity.list.stream().anyMatch(f -> f.getId() == id));
		assertFalse(FindFragment.list.stream().anyMatch(f -> f.getId() == id));
		assertEquals(0, FinalDb.create(app(), "olp_zjww_find.db").findAllByWhere(FindItem2.class, "id=" + id).size());
		assertFalse(call("get_myshare", "{\"page\":1,\"pagesize\":10,\"userid\":3}").contains("明天去面试"));
	}

	@Test
	public void ownPostDeletedFromItsFeedRow() throws Exception {
		login(3);
		int id = post(3, "今天不去了");
		MainActivity main = openFind();
		ListView feed = (ListView) main.findViewById(R.id.find_listview);
		int n = FindFragment.list.size();
		// A row is built for the post and its own delete button tapped; n is the feed's size
		// before.
		View row = feed.getAdapter().getView(at(id) + 1, null, feed);
		row.findViewById(R.id.main_tab_find_delete).performClick();
		assertTrue(dialog().contains("删除提示"));
		confirm();
		waitFor(() -> FindFragment.list.size() == n - 1);
		assertFalse(FindFragment.list.stream().anyMatch(f -> f.getId() == id));
	}

	@Test
	public void replyToACommentAndDeleteTheReply() throws Exception {
		login(4);
		MainActivity main = openFind();
		ListView feed = (ListView) main.findViewById(R.id.find_listview);
		FindDetailActivity d = open(main, feed, at(3));
		ListView list = (ListView) d.findViewById(R.id.comment_listview);
		// Rows and the feed's comment count before the reply; the reply must add one to each.
		int n = list.getAdapter().getCount();
		int c = FindFragment.list.get(at(3)).getCommentnum();
		// 李四's "加油加油" on 张三's post
		int i = 0;
		// The loop has no bound: it relies on the comment being among the loaded rows.
		while (!texts(list.getAdapter().getView(i, null, list)).contains("加油加油")) {
			i++;
		}
		// Tapping another user's comment opens an AlertDialog whose view is the reply's EditText.
		list.getAdapter().getView(i, null, list).performClick();
		AlertDialog reply = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		EditText text = (EditText) shadowOf(reply).getView();
		text.setText("谢谢");
		reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == n + 1);
		// The reply is appended as row n, naming the replier and the one replied to.
		assertTrue(texts(list.getAdapter().getView(n, null, list)).containsAll(List.of("陈静 回复 李四", "谢谢")));
		String request = "{\"shareid\":3,\"page\":1,\"pagesize\":20,\"userid\":4}";
		// The service stores the name of the one replied to with the reply.
		assertTrue(call("get_commentlist", request).contains("\"usernametwo\":\"李四\""));
		// a top-level comment after it reloads the comments: the feed's count keeps the reply
		d.findViewById(R.id.find_detail_comment).performClick();
		((EditText) popup().findViewById(R.id.comment_content)).setText("好的");
		popup().findViewById(R.id.comment_submit).performClick();
		waitFor(() -> list.getAdapter().getCount() == n + 2);
		// c + 2 counts the reply and this comment.
		assertEquals(c + 2, FindFragment.list.get(at(3)).getCommentnum());
		// a tap on one's own comment offers to delete it
		list.getAdapter().getView(n, null, list).performClick();
		assertTrue(dialog().contains("确认要删除该条评论么 ?"));
		confirm();
		waitFor(() -> list.getAdapter().getCount() == n + 1);
		// Deleting removes the reply on the service and lowers both counts back to c + 1.
		assertFalse(call("get_commentlist", request).contains("谢谢"));
		assertEquals(c + 1, FindFragment.list.get(at(3)).getCommentnum());
		assertTrue(row(feed, 3).contains("(" + (c + 1) + ")"));
	}

	@Test
	public void commentsPastTheFirstPageLoadOnScroll() throws Exception {
		// Posted by user 3 with nobody logged in; the app only reads it.
		int id = post(3, "评论很多");
		// Twenty-one comments: one more than the first page of twenty holds.
		for (int i = 0; i < 21; i++) {
			call("create_comment", "{\"userid\":1,\"contents\":\"第" + i + "条\",\"shareid\":" + id + "}");
		}
		MainActivity main = openFind();
		FindDetailActivity d = open(main, (ListView) main.findViewById(R.id.find_listview), at(id));
		ListView list = (ListView) d.findViewById(R.id.comment_listview);
		assertEquals(20, list.getAdapter().getCount());
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()); // the first page's loads are done
		CustomScrollView page = (CustomScrollView) d.findViewById(R.id.custom_scroll_view);
		// Laid out at 480x800 so the scroll view has a height and its bottom can be reached.
		page.layout(0, 0, 480, 800);
		page.scrollTo(0, 100000); // to the bottom: the next page comes
		// The twenty-first comment arrives with the second page.
		waitFor(() -> list.getAdapter().getCount() == 21);
	}

	@Test
	public void loggedOutCommentFollowAndMyPostsAskToLogIn() throws Exception {
		// Nobody logs in here, so each protected action asks first.
		MainActivity main = openFind();
		ListView feed = (ListView) main.findViewById(R.id.find_listview);
		FindDetailActivity d = open(main, feed, at(2));
		d.findViewById(R.id.find_detail_comment).performClick();
		assertTrue(dialog().containsAll(List.of("登录提示", "是否登录?")));
		confirm();
		assertEquals(1, next(d, LoginActivity.class).getIntent().getIntExtra("key", 0));
		// Following asks the same way.
		d.findViewById(R.id.find_detail_zan).performClick();
		assertTrue(dialog().contains("是否登录?"));
		// So does the feed filter's first item, my posts.
		main.findViewById(R.id.img_find_screen).performClick();
		((ListView) popup().findViewById(R.id.find_listview_popup)).performItemClick(null, 0, 0);
		assertTrue(dialog().contains("是否登录?"));
		confirm();
		next(main, LoginActivity.class);
		// logged in (as 张三) after the post asked, and back on it: his comment offers to delete it
		login(1);
		// onResume is called by hand so the page reads the login now stored; row 0 is then user
		// 1's own comment and offers delete.
		d.onResume();
		ListView list = (ListView) d.findViewById(R.id.comment_listview);
		list.getAdapter().getView(0, null, list).performClick();
		assertTrue(dialog().contains("确认要删除该条评论么 ?"));
	}

	@Test
	public void picturesOpenFullSizeInThePager() {
		MainActivity main = openFind();
		ListView feed = (ListView) main.findViewById(R.id.find_listview);
		// Post 1 carries two pictures; grid position 1 is the second.
		FindDetailActivity d = open(main, feed, at(1));
		((GridView) d.findViewById(R.id.find_detail_gridView)).performItemClick(null, 1, 1);
		ImagePagerActivity pager = next(d, ImagePagerActivity.class);
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
		FindItem item = FindFragment.list.get(at(1));
		// The pager gets the post's picture URLs as an intent extra, in the same order.
		assertEquals(item.getImages()[1], pager.getIntent().getStringArrayExtra("image_urls")[1]);
		ViewPager pages = (ViewPager) pager.findViewById(R.id.pager);
		ImageView image = (ImageView) ((TabItemFragmentPageAdapter) pages.getAdapter())
				.getItem(1).getView().findViewById(R.id.image);
		// The picture loads in the background, so its bitmap is awaited before the touch.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		// a long press offers to save the picture
		image.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		// No ACTION_UP follows, so a second of looper time lets the long-press timeout fire.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(texts(popup()).contains("保存到手机"));
		((ListView) popup().findViewById(R.id.find_listview_popup)).performItemClick(null, 0, 0);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("图片已保存至："));
		// its second item, follow, asks a logged-out user to log in first
		image.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Earlier dialogs are cleared so dialog() can only find one the follow item shows.
		ShadowDialog.reset();
		((ListView) popup().findViewById(R.id.find_listview_popup)).performItemClick(null, 1, 1);
		assertTrue(dialog().contains("是否登录?"));
	}
}
