/*
 * Gives each Robolectric test a server to talk to and points the app at it, plus helpers for
 * opening screens, reading views and following started activities. Network work in the screens
 * finishes on other threads and reaches views through the main looper, so tests assert after
 * waitFor rather than right after a click.
 */
package com.velvatec.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatec.app.api.THApiClient;
import com.velvatec.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the stand-in server on a free port of 127.0.0.1 (or uses -Dapi.host=host:port
 * where one runs already), points the app setting api_host at it before a screen opens, and waits
 * for the screens' background threads while idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Stand {

	protected AppContext app;
	protected StubServer server;

	@Before
	public void startStand() throws Exception {
		String host = System.getProperty("api.host");
		if (host == null) {
			// Port 0 lets the server take any free port, which is read back through port().
			server = StubServer.start(0);
			host = "127.0.0.1:" + server.port();
		}
		app = (AppContext) RuntimeEnvironment.getApplication();
		// Set for each test, because the port differs on each run.
		app.setProperty(THApiClient.API_HOST_KEY, host);
	}

	@After
	public void stopStand() {
		if (server != null) {
			server.stop();
		}
	}

	/** Logs the seed user in, as the login screen does. */
	protected void login() throws Exception {
		app.login("laoli", "123456");
	}

	/**
	 * Polls every 20 ms for up to 10 s; each round first runs the queued main-looper tasks, so
	 * results posted from worker threads land before the check.
	 */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected static Intent intent(Class<?> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Extras come as key, value pairs: ("thread_id", "2") adds one string extra.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> screen, String... extras) {
		return open(screen, intent(screen, extras));
	}

	/** The screen the activity started last; fails when it started another one. */
	protected static Intent started(Activity from, Class<?> screen) {
		// Reading the next started intent also removes it, so each start is checked once; a null
		// or a different class fails with the intent's text.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().equals(screen.getName()));
		return next;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static View row(ListView list, int position) {
		// Builds a fresh row from the adapter, so it works without a layout pass; positions
		// include any header rows.
		return list.getAdapter().getView(position, null, list);
	}

	protected static void clickRow(ListView list, int position) {
		// The item id passed is always 0.
		list.performItemClick(row(list, position), position, 0);
	}
}
