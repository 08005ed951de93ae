package com.galnoto.columbusnewsteam;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.Start;
import stubs.StationServers;

import static org.junit.Assert.fail;

/**
 * Starts the station servers' stand-in for each test and points the app's HTTP at it, as the start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StationServers servers;
	protected Application app;

	@Before
	public void startServers() throws Exception {
		servers = new StationServers(Paths.get("stubs/servers/data")).start();
		servers.useAsProxy();
		app = RuntimeEnvironment.getApplication();
	}

	/** The database helpers are singletons that outlive a test: each test starts with its own databases. */
	@Before
	public void forgetDatabases() throws Exception {
		for (Class<?> helper : new Class<?>[]{DatabaseHelper.class, UserDatabaseHelper.class}) {
			Field instance = helper.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	@After
	public void stopServers() {
		servers.stop();
	}

	/** Runs the host's part (main looper, started services) until the condition holds, or fails after 15 s. */
	protected void until(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			Start.step(app);
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not reached");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the host's part for the given time, for checks that nothing happens. */
	protected void settleFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			Start.step(app);
			Thread.sleep(20);
		}
		Start.step(app);
	}
}
