package com.mironex.zjww;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.mironex.zjww.activity.GuideActivity;
import com.mironex.zjww.activity.SplashActivity;
import com.mironex.zjww.activity.screening.ScreeningSkillActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start (README): with the web-service stand-in on loopback, opens the launcher
 * activity under Robolectric, goes through the first run's guide and skill pick to MainActivity,
 * prints what its first screen shows and saves a screenshot to target/start-screen.png.
 * Run: mvn test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppRobolectric {

	@Test
	public void start() throws Exception {
		SplashActivity splash = start(SplashActivity.class, null);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		GuideActivity guide = next(splash, GuideActivity.class);
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3);
		ShadowLooper.idleMainLooper();
		guide.findViewById(R.id.iv_start_zjww).performClick();
		ScreeningSkillActivity skills = next(guide, ScreeningSkillActivity.class);
		skills.findViewById(R.id.pass).performClick();
		MainActivity main = next(skills, MainActivity.class);
		ListView jobs = (ListView) main.findViewById(R.id.nearby_listview);
		waitFor(() -> jobs.getCount() > jobs.getHeaderViewsCount() + jobs.getFooterViewsCount());
		View screen = main.getWindow().getDecorView();
		System.out.println("MainActivity shows (web service " + server.serviceUrl() + "):");
		for (String text : texts(screen)) {
			System.out.println("  " + text);
		}
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File file = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
