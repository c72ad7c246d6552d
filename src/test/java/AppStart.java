/*
 * The host's part, with Robolectric standing for Android: starts the app from the manifest's
 * launcher intent (the Application first), answers the splash's permission request as the system
 * would, follows the splash into Fire and prints what each screen shows.
 * Run: mvn -q test -Dtest=AppStart
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs under Robolectric, so the manifest, application and activities are real objects driven on a
 * simulated main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent names the first activity; start loads the class named by
        // its component.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        show(splash);

        // Presses the positive button of the dialog the first screen showed. Idling the looper
        // lets the resulting permission request run before it is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // If no permission was requested, request is null and the next line throws.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        System.out.println("[system] grants " + Arrays.toString(request.requestedPermissions));
        // The permissions are granted in the shadow first, so later permission checks see them.
        // Then an all-granted result is delivered, as the system would deliver it.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // getNextStartedActivity takes the intent the first screen started, so a second call would
        // not see it again.
        Activity game = start(shadowOf(splash).getNextStartedActivity());
        show(game);
    }

    private static Activity start(Intent intent) throws Exception {
        // Loads the class named in the intent; asSubclass throws ClassCastException if that class
        // is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible. The looper is then
        // idled so that work it posted, such as dialogs, runs.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("[screen] " + type.getSimpleName());
        return activity;
    }

    private static void show(Activity activity) {
        // Only the latest dialog is printed, and only while it is showing; a screen with no dialog
        // prints nothing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[dialog] " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage()
                    + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
        }
    }
}
