/*
 * Stand-in for the Android host (JOBS.md, "Host"): under Robolectric it does the system's part
 * for this app and no more. It starts the launcher activity from the manifest, then each service
 * and activity the app asks for, in turn, runs the main looper (and so the app's timers) while
 * the app's background threads work, and reports what the screen on top shows.
 */
package com.hf.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AndroidHost {
	public final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	public final List<Service> services = new ArrayList<>();
	/** Intents no activity of this app takes (the installer, another app): the system's part. */
	public final List<Intent> systemIntents = new ArrayList<>();

	public AndroidHost() {
		// Robolectric registers the manifest's receivers by their actions only; a filter that also
		// names data (PACKAGE_ADDED's package: URIs) is registered here whole, as the system matches it.
		PackageManager pm = app.getPackageManager();
		try {
			for (ActivityInfo r : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers)
				for (IntentFilter f : shadowOf(pm).getIntentFiltersForReceiver(new ComponentName(app, r.name)))
					if (f.countDataSchemes() > 0)
						app.registerReceiver((BroadcastReceiver) Class.forName(r.name).newInstance(), f);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the manifest's launcher activity, as tapping the app's icon does. */
	public Activity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (intent == null)
			throw new IllegalStateException("no launcher activity in the manifest");
		return start(intent);
	}

	/** Starts the activity an intent names and puts it on top; returns the top one. */
	public Activity start(Intent intent) {
		if (intent.getComponent() == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
				systemIntents.add(intent);
				return top();
			}
			intent.setClassName(app, info.activityInfo.name);
		}
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			// singleTask: the task's one instance comes to the front with the intent; the screens above it close
			if (app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK)
				for (int i = 0; i < stack.size(); i++)
					if (stack.get(i).get().getClass() == cls) {
						while (stack.size() > i + 1)
							stack.remove(stack.size() - 1).pause().stop().destroy();
						return stack.get(i).newIntent(intent).start().resume().get();
					}
			if (!stack.isEmpty())
				stack.get(stack.size() - 1).pause().stop();
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			stack.add(controller);
			return controller.get();
		} catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the app for up to the given time: the main looper with its clock, the app's background
	 * threads, the services and activities it starts, the activities it finishes. Returns as soon
	 * as the screen on top is the wanted class (null: after the whole time), or else the top one.
	 */
	public Activity runUntil(Class<?> wanted, long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			step();
			Activity top = top();
			if (wanted != null && wanted.isInstance(top))
				return top;
		} while (System.currentTimeMillis() < end);
		return top();
	}

	public Activity run(long millis) {
		return runUntil(null, millis);
	}

	/**
	 * Each step moves the main looper's clock 100 ms but sleeps only 20 ms of real time, so app
	 * timers can run up to five times faster than on a device.
	 */
	private void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null)
			startService(intent);
		while ((intent = shadowOf(app).getNextStartedActivity()) != null)
			start(intent);
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				stack.remove(i);
				if (i == stack.size() && i > 0)
					stack.get(i - 1).start().resume();
				c.pause().stop().destroy();
			}
		}
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Every start builds a new service instance with start id 1; Android instead delivers a repeat
	 * start to the running instance through onStartCommand with a rising start id.
	 */
	private void startService(Intent intent) {
		try {
			Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Service.class);
			services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1).get());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The activity on top, or null when none is left. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The text a person sees on the top screen, a line per view (an empty field shows its hint). */
	public String visibleText() {
		StringBuilder sb = new StringBuilder();
		if (top() != null)
			collect(top().getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null)
				text = "[" + ((EditText) v).getHint() + "]";
			if (text.length() > 0)
				sb.append(text).append('\n');
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Saves a PNG of the top screen (needs Robolectric's native graphics). */
	public void screenshot(File file) throws IOException {
		View root = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
