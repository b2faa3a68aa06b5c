/*
 * A manual runner rather than an assertion test. It starts the manifest's launcher activity, then
 * builds the chosen screen directly, prints its view tree and any dialogs that screen showed,
 * reports an activity it started and renders its decor view to a PNG. screenClass turns the
 * -Dscreen value into a manifest class name, idle lets posted and background work land between
 * steps, and print walks the tree depth-first.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the program under Robolectric as Android would: the manifest's Application (Robolectric
 * creates it), then the launcher activity the manifest names. The splash ends at the signature
 * check, so a screen is then opened behind it as a try would: MainActivity, or the one named by
 * -Dscreen (a class name, simple or full). Prints what the screen shows and writes a PNG under
 * target/.
 *
 * mvn -B -q test -Dtest=ProgramStart -Dsurefire.failIfNoSpecifiedTests=false [-Dscreen=SettingActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ProgramStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== Application (manifest): " + app.getClass().getName());

        // Null when the manifest declares no launcher activity, in which case the next line fails.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String launcher = launch.getComponent().getClassName();
        System.out.println("== Launcher (manifest): " + launcher);
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch)
                .setup().get();
        idle();
        System.out.println("   finishing after the signature check: " + splash.isFinishing());

        String screen = screenClass(app, System.getProperty("screen", "MainActivity"));
        System.out.println("== Screen: " + screen);
        // ShadowDialog keeps every dialog shown so far in the test. The count taken here marks
        // where the screen's own dialogs start; e.g. one dialog from the splash gives subList(1,
        // n).
        int dialogsBefore = ShadowDialog.getShownDialogs().size();
        // An explicit component in the Intent means the screen's getIntent() carries its own class
        // name, as a real start would.
        Activity activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class),
                new Intent().setClassName(app, screen)).setup().get();
        idle();
        View decor = activity.getWindow().getDecorView();
        print(decor, "");
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(dialogsBefore, ShadowDialog.getShownDialogs().size())) {
            // Dialogs already dismissed are skipped, so only those still over the screen are
            // printed.
            if (dialog.isShowing()) {
                System.out.println("== Dialog over the screen");
                print(dialog.getWindow().getDecorView(), "");
            }
        }
        // peek leaves the Intent recorded, unlike getNextStartedActivity, which removes it.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            System.out.println("== Started from the screen: " + next);
        }

        // The size is the decor's laid-out size under the @Config qualifiers (360x640 dp at hdpi).
        // createBitmap rejects a zero width or height, so a screen whose decor was never laid out
        // fails here.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Uses the simple class name, e.g. "a.b.MainActivity" gives screen-MainActivity.png; with
        // no dot, lastIndexOf gives -1 and the whole name is kept. The target folder must already
        // exist for the stream to open.
        File png = new File("target", "screen-" + screen.substring(screen.lastIndexOf('.') + 1) + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== PNG: " + png.getAbsolutePath() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
    }

    /** Runs the main looper, giving image loads on other threads a moment to come back. */
    private static void idle() throws InterruptedException {
        // Five rounds of idle and a 100 ms sleep give about half a second. The last idle runs
        // anything posted during the final sleep.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A full class name, or the manifest's activity whose simple name is given. */
    private static String screenClass(Application app, String name) throws Exception {
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        StringBuilder known = new StringBuilder();
        for (ActivityInfo info : activities) {
            // Matches either the full name or a name ending in "." plus the given simple name. The
            // first match in manifest order wins, so two activities with the same simple name
            // resolve to the one listed first.
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                return info.name;
            }
            known.append("\n  ").append(info.name);
        }
        // Reached only when nothing matched, so the list names every activity in the manifest.
        throw new IllegalArgumentException("No activity " + name + " in the manifest; known:" + known);
    }

    private static void print(View view, String indent) {
        // A GONE view is skipped together with all of its children; an INVISIBLE one is still
        // printed, with a marker.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName throws for an id that is not a resource entry, such as one set
            // in code, so the raw number is printed instead.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                line.append(" #").append(view.getId());
            }
        }
        // Empty text is left off, so only text that has content appears in quotes.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.isSelected()) {
            line.append(" [selected]");
        }
        if (view.hasOnClickListeners()) {
            line.append(" [clickable]");
        }
        if (view.getVisibility() == View.INVISIBLE) {
            line.append(" [invisible]");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of the tree adds two spaces of indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
