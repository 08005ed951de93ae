/*
 * Stand-in for the Android device: the start of the app on this machine, with Robolectric as the host.
 * It starts the station servers' stand-in, points the app's HTTP at it with the JVM's proxy settings,
 * launches one activity by intent (a screen other than Home only after Home's first launch has run),
 * lets its work finish, saves a PNG of the window under target/ and prints the texts of the visible
 * views. Optionally it sets the device's location and delivers a GCM push, then prints the
 * notifications posted.
 *
 * Usage: Start [Activity] [extra=value ...] [--location=lat,lng] [--push=message]
 */
package stubs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnoto.columbusnewsteam.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private static final String PACKAGE = "com.galnoto.columbusnewsteam";
	public static void main(String[] arguments) {
		// The run below loads this class again in Robolectric's sandbox, so the arguments go by a property.
		System.setProperty("start.args", String.join("\n", arguments));
		Result result = new JUnitCore().run(Start.class);
		if (!result.wasSuccessful()) {
			result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void device() throws Exception {
		StationServers servers = new StationServers(Paths.get("stubs/servers/data")).start();
		servers.useAsProxy();
		Application app = RuntimeEnvironment.getApplication();

		String activityName = "MainActivity";
		String location = null;
		String push = null;
		Intent intent = new Intent();
		for (String arg : System.getProperty("start.args", "").split("\n")) {
			if (arg.startsWith("--location=")) {
				location = arg.substring("--location=".length());
			} else if (arg.startsWith("--push=")) {
				push = arg.substring("--push=".length());
			} else if (arg.contains("=")) {
				String key = arg.substring(0, arg.indexOf('='));
				String value = arg.substring(arg.indexOf('=') + 1);
				if (value.equals("true") || value.equals("false")) {
					intent.putExtra(key, Boolean.parseBoolean(value));
				} else {
					intent.putExtra(key, value);
				}
			} else if (!arg.isEmpty()) {
				activityName = arg;
			}
		}

		if (location != null) {
			String[] latLng = location.split(",");
			LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				Location fix = new Location(provider);
				fix.setLatitude(Double.parseDouble(latLng[0]));
				fix.setLongitude(Double.parseDouble(latLng[1]));
				fix.setTime(System.currentTimeMillis());
				shadowOf(locationManager).setProviderEnabled(provider, true);
				shadowOf(locationManager).simulateLocation(fix);
			}
		}

		if (!activityName.equals("MainActivity")) {
			// As on a device, the app's first launch is at Home: it seeds the filter rules and downloads the places.
			ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
			settle(app);
			home.pause().stop();
		}

		intent.setComponent(new ComponentName(app, PACKAGE + "." + activityName));
		@SuppressWarnings("unchecked")
		Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(PACKAGE + "." + activityName);
		Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		settle(app);

		if (push != null) {
			Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
			message.setClassName(app, PACKAGE + ".GcmBroadcastReceiver");
			message.putExtra("message", push);
			app.sendBroadcast(message);
			settle(app);
		}

		View window = activity.getWindow().getDecorView();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			window = dialog.getWindow().getDecorView();
		}
		save(window, "target/screenshot-" + activityName + ".png");
		System.out.println("== " + activityName + (window == activity.getWindow().getDecorView() ? "" : " (dialog)"));
		printTexts(window);

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(notifications).getAllNotifications()) {
			System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		servers.stop();
	}

	/** The host's part for one moment: runs what is due on the main looper, then the services the app started. */
	public static void step(Application app) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			Class<?> serviceClass = Class.forName(service.getComponent().getClassName());
			Robolectric.buildService(serviceClass.asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
		}
	}

	/** Lets the app's work finish: the main looper, its services and its background tasks, for six seconds. */
	private static void settle(Application app) throws Exception {
		for (int i = 0; i < 60; i++) {
			step(app);
			Thread.sleep(100);
			// The device's clock moves on too, so that frames are drawn and delayed work runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		step(app);
	}

	private static void save(View root, String file) throws Exception {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file);
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
