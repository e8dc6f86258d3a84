/*
 * Robolectric tests that launch Tank, call its static hooks gameStart, gameMore, exitGame and
 * showFullAd, and check the dialogs, grids, intents and log lines that follow. A MockWebServer,
 * set as the HTTP proxy, answers every plain-HTTP request: paths ending in .png get a tiny PNG,
 * and all others get the answer field. The stub ads and analytics write to ShadowLog, and messages
 * reads those entries back.
 */
package battle.Tank.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jifenqiang.show_Item;
import com.google.android.gms.ads.InterstitialAd;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Drives Tank as the game's native code does; a local server stands in for the ad server. */
@RunWith(RobolectricTestRunner.class)
public class TankTest {

	/**
	 * Racer and Owned are market links and Chess is a web link. Owned's package is the one launch
	 * installs, so the grids are expected to show two entries.
	 */
	static final String APPS = "["
			+ "{\"name\":\"Racer\",\"img\":\"http://ads.example/racer.png\",\"type\":\"market\","
			+ "\"url\":\"market://details?id=com.demo.racer\",\"jifen\":\"50\",\"desc\":\"Race\"},"
			+ "{\"name\":\"Chess\",\"img\":\"http://ads.example/chess.png\",\"type\":\"web\","
			+ "\"url\":\"http://ads.example/go?id=com.demo.chess\",\"jifen\":\"20\",\"desc\":\"Play\"},"
			+ "{\"name\":\"Owned\",\"img\":\"http://ads.example/owned.png\",\"type\":\"market\","
			+ "\"url\":\"market://details?id=com.demo.owned\",\"jifen\":\"10\",\"desc\":\"Had\"}]";

	final MockWebServer server = new MockWebServer();
	String answer = APPS;

	@Before
	public void startServer() throws Exception {
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				if (request.getPath().endsWith(".png")) {
					return new MockResponse().setBody(png());
				}
				return new MockResponse().setBody(answer);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", server.getHostName());
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void stopServer() throws Exception {
		server.shutdown();
	}

	ActivityController<Tank> launch() throws Exception {
		PackageInfo owned = new PackageInfo();
		owned.packageName = "com.demo.owned";
		// Marks com.demo.owned as installed; it is the package of the third APPS entry, which the
		// grids are expected to leave out.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(owned);
		ActivityController<Tank> controller = Robolectric.buildActivity(Tank.class).setup();
		// Joins every live thread whose class name ends in $setdata, waiting up to 10 seconds for
		// each, so the fetched list is in place before a test goes on.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().endsWith("$setdata")) {
				t.join(10000);
			}
		}
		return controller;
	}

	static Buffer png() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
			return new Buffer().write(out.toByteArray());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void idleUntil(BooleanSupplier done) throws Exception {
		// Polls up to 500 times, sleeping 10 ms and then running due main-looper tasks each round,
		// which gives about 5 seconds at most. The final assert fails the test if the condition
		// never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static GridView shownGrid(int gridId) throws Exception {
		// Waits until the latest dialog is showing and contains gridId, since the dialog may be
		// built by a task posted after the hook returns.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(gridId) != null);
		return (GridView) ShadowDialog.getLatestDialog().findViewById(gridId);
	}

	static String text(View item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	@Test
	public void launchShowsTheEngineView() throws Exception {
		Tank tank = launch().get();
		View content = ((ViewGroup) tank.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(content instanceof Cocos2dxGLSurfaceView);
	}

	@Test
	public void gameStartShowsTheAdDialogOnce() throws Exception {
		launch();
		Tank.gameStart();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// getShownDialogs counts every dialog ever shown, so a size of 1 means the second
		// gameStart opened none.
		Tank.gameStart();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void gameMoreShowsServedAppsLessInstalled() throws Exception {
		launch();
		Tank.gameMore();
		final GridView grid = shownGrid(R.id.gridview2);
		assertEquals(2, grid.getAdapter().getCount());
		// The adapter count is known at once, but the GridView adds its child views only when the
		// looper runs, hence the wait.
		idleUntil(() -> grid.getChildCount() == 2);
		assertEquals("Racer", text(grid.getChildAt(0), R.id.name));
		assertEquals("50", text(grid.getChildAt(0), R.id.jifen));
		assertEquals("Chess", text(grid.getChildAt(1), R.id.name));
		assertEquals("20", text(grid.getChildAt(1), R.id.jifen));
		final ImageView icon = (ImageView) grid.getChildAt(0).findViewById(R.id.icon);
		idleUntil(() -> icon.getDrawable() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button1).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void tapOpensStoreForMarketAppsElseBrowser() throws Exception {
		Tank tank = launch().get();
		// The static uuid is expected to be appended to web links, as the Chess assertion shows
		// with &u=7 after id=com.demo.chess.
		show_Item.uuid = "&u=7";
		Tank.gameMore();
		GridView grid = shownGrid(R.id.gridview2);
		grid.performItemClick(null, 0, 0);
		Intent store = shadowOf(tank.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.demo.racer", store.getDataString());
		// com.android.vending is the Play Store app, so market links are expected to be aimed at
		// it directly.
		assertEquals("com.android.vending", store.getComponent().getPackageName());
		grid.performItemClick(null, 1, 1);
		Intent web = shadowOf(tank.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://ads.example/go?id=com.demo.chess&u=7", web.getDataString());
	}

	@Test
	public void exitGameRatesSharesAndExits() throws Exception {
		Tank tank = launch().get();
		Tank.exitGame();
		GridView grid = shownGrid(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button3).performClick();
		Intent rate = shadowOf(tank.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=battle.Tank.tank", rate.getDataString());
		// With checkActivities(true), startActivity throws when nothing resolves the intent. The
		// next tap on button3 must therefore cope with that failure, and false turns the check off
		// again.
		shadowOf(tank.getApplication()).checkActivities(true); // no store app: rating must not crash
		dialog.findViewById(R.id.button3).performClick();
		shadowOf(tank.getApplication()).checkActivities(false);
		dialog.findViewById(R.id.button4).performClick();
		Intent share = shadowOf(tank.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=battle.Tank.tank",
				share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(tank.isFinishing());
		dialog.findViewById(R.id.button1).performClick();
		assertTrue(tank.isFinishing());
	}

	@Test
	public void showFullAdAlternatesInterstitials() throws Exception {
		Tank tank = launch().get();
		Tank.showFullAd();
		Tank.showFullAd();
		Tank.showFullAd();
		// Three calls are expected to alternate between the two ad unit ids: the first, then the
		// second, then the first.
		assertEquals(List.of("show ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
				"show ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY",
				"show ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), messages("InterstitialAd"));
		// This fourth call is not checked; it moves the turn back to the first ad before that ad
		// is swapped.
		Tank.showFullAd();
		// interstitial 1 failed to load: that turn passes, 2 shows and 1 is asked for again
		InterstitialAd failed = new InterstitialAd(tank);
		failed.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		Field first = Tank.class.getDeclaredField("mInterstitialAd1");
		first.setAccessible(true);
		// The new ad never got loadAd, so the stub reports it as not loaded. It is set by
		// reflection on the static field, passing null as the instance.
		first.set(null, failed);
		ShadowLog.clear();
		Tank.showFullAd();
		Tank.showFullAd();
		Tank.showFullAd();
		assertEquals(List.of("show ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY",
				"show ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), messages("InterstitialAd"));
	}

	@Test
	public void pauseAndResumeReachAnalytics() throws Exception {
		// setup already resumed once, so the pause and resume here should log onResume, onPause,
		// onResume in that order.
		launch().pause().resume();
		assertEquals(List.of("onResume", "onPause", "onResume"), messages("MobclickAgent"));
	}

	@Test
	public void serverDownOrBadAnswerLeavesEmptyGrids() throws Exception {
		// An answer that is not JSON must leave the grid empty rather than crash. Later, the
		// shut-down server makes the request fail outright.
		answer = "<html>not json</html>";
		launch();
		Tank.gameMore();
		assertEquals(0, shownGrid(R.id.gridview2).getAdapter().getCount());
		server.shutdown();
		launch();
		Tank.exitGame();
		assertEquals(0, shownGrid(R.id.gridview).getAdapter().getCount());
	}

	static List<String> messages(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
