package com.zaltevel.nalichi;

import android.app.ActivityGroup;
import android.app.ApplicationPackageManager;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric fakes TabActivity and TabHost (a detached TabHost whose tabs start nothing). These
 * shadows give back the framework's own TabActivity, TabHost and LocalActivityManager, so that
 * TabControlActivity's tabs start their activities as on a device. Use with
 * {@code @Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class,
 * RealTabs.Tabs.class, RealTabs.Packages.class})} and call prepare() before the activity starts.
 */
public class RealTabs {

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	/** Starting a tab asks the package manager for the SDK sandbox's name. */
	@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
	public static class Packages extends ShadowApplicationPackageManager {
		@Implementation
		protected String getSdkSandboxPackageName() {
			return "com.android.sdksandbox";
		}
	}

	/** ActivityThread.startActivityNow reads the system context, which Robolectric leaves null. */
	public static void prepare() {
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext",
				RuntimeEnvironment.getApplication().getBaseContext());
	}
}
