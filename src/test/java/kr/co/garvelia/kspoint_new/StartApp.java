/*
 * Starts PushServer and points ConstVal.push_domain at it before any activity is built, so
 * requests to that domain reach 127.0.0.1. The first activity the splash starts is rendered at
 * once. The main looper is then advanced two seconds, and the splash is rendered together with its
 * latest dialog if that dialog is still showing. save and draw paint the decor views onto one
 * bitmap the size of the display and write it as a PNG.
 */
package kr.co.garvelia.kspoint_new;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import kr.co.garvelia.kspoint_new.stub.PushServer;
import kr.co.garvelia.kspoint_new.util.ConstVal;

/**
 * Starts the app under Robolectric as Android would (run by the README's start command, not part
 * of the test suite): the push server stand-in, SplashActivity from the launcher, each activity it
 * starts, the 2-second delay; then saves a PNG of each screen, with any dialog on it, under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        PushServer server = new PushServer().start();
        // Must be assigned before buildActivity, or the app would use the original push domain.
        ConstVal.push_domain = server.url();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("kr.co.garvelia.kspoint_new", SplashActivity.class.getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Only the first started activity is rendered. As SplashActivityTest shows, this is
        // PermissionActivity when permissions are not granted.
        Intent started = shadowOf(splash).getNextStartedActivity();
        if (started != null) {
            // Resolves the started class by name; asSubclass throws ClassCastException if it is
            // not an Activity.
            Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            save(Robolectric.buildActivity(cls, started).setup().get(), null);
        }
        // Advances the main looper's clock by two seconds, so work the splash posted with that
        // delay runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, and then only the splash is drawn.
        save(splash, dialog != null && dialog.isShowing() ? dialog : null);
        server.stop();
    }

    /**
     * The bitmap matches the configured qualifiers: 360x640 dp at xhdpi (density 2) gives 720x1280
     * pixels.
     */
    private static void save(Activity activity, Dialog dialog) throws Exception {
        View screen = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(screen, canvas, width, height);
        String name = activity.getClass().getSimpleName();
        if (dialog != null) {
            // Scales the dialog's dimAmount (0 to 1) into an alpha over black. A dimAmount of 0.5
            // gives (int) 127.5 = 127.
            canvas.drawColor(Color.argb((int) (255 * dialog.getWindow().getAttributes().dimAmount), 0, 0, 0));
            draw(dialog.getWindow().getDecorView(), canvas, width, height);
            // The file name gains the dialog class, giving for example
            // screen-SplashActivity-MemberRegDialog.png.
            name += "-" + dialog.getClass().getSimpleName();
        }
        // The path is relative to the working directory, so target/ must already exist or
        // FileOutputStream throws.
        String file = "target/screen-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("showing: " + activity.getClass().getName()
                + (dialog == null ? "" : " with dialog " + dialog.getClass().getName()) + " -> " + file);
    }

    /**
     * Measures with EXACTLY specs and lays the view out at 0,0, so each decor view, including a
     * dialog's, fills the whole bitmap before it is drawn.
     */
    private static void draw(View view, Canvas canvas, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.draw(canvas);
    }
}
