/*
 * Resolves the app's launcher activity through the package manager, starts it under Robolectric
 * with the local cloud server running, and prints the visible text of its view tree and of any
 * dialog it shows. print walks each tree depth-first. CloudTestSupport.start has to run before the
 * activity is built, so that the activity's network calls find a server. stop sits in finally, so
 * the server is shut down even when resolving or starting the activity throws.
 */
package cn.aldevia.common.airpurifier;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.aldevia.common.CloudTestSupport;

/**
 * The start command of the README: starts the app's launcher activity under Robolectric, with the
 * cloud stand-in running in-process, and prints what the screen shows.
 * Run it with: mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		CloudTestSupport.start();
		try {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			// get(0) takes the first match; if the package has no launcher activity, the list is
			// empty and this throws IndexOutOfBoundsException.
			ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
			// asSubclass throws ClassCastException if the resolved class is not an Activity, so
			// the failure happens here and not inside buildActivity.
			Class<? extends Activity> launcherClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
			// setup() drives the activity through create, start, resume and visible, so its layout
			// is inflated and attached before print reads it.
			Activity activity = Robolectric.buildActivity(launcherClass, main).setup().get();
			System.out.println("== " + activity.getClass().getSimpleName());
			print(activity.getWindow().getDecorView());
			// getLatestDialog returns the most recently created dialog or null; isShowing filters
			// out one that was already dismissed.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("== dialog");
				print(dialog.getWindow().getDecorView());
			}
		} finally {
			CloudTestSupport.stop();
		}
	}

	private static void print(View view) {
		// A hidden or gone view is skipped together with its whole subtree, so its children never
		// print even if they are marked visible themselves.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Empty text falls back to the hint in brackets: a field with no text and the hint
			// "Phone" prints "[Phone]", and one with no hint prints "[null]".
			String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
			System.out.println(view.getClass().getSimpleName() + ": " + shown);
		}
		// Children are visited in child order after their parent, which gives a pre-order listing
		// of the screen.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
