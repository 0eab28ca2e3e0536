/*
 * Runs the app under Robolectric with native graphics and writes PNG screenshots. One test
 * resolves the launcher activity from the package manager, takes it through its full setup
 * lifecycle and captures the window's decor view. The other creates the input method service,
 * starts input on an EditText's connection, lays out the input view at phone width twice and
 * captures it. Both use screenshot, which draws a view into a bitmap and saves it under
 * target/screenshots.
 */
package app;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.ralrovex.core.RalroVexKeyboard;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app in Robolectric, its host here. It launches the activity
 * that the manifest's launcher intent names, through the application class, and saves a screenshot
 * of it to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        screenshot(activity.getWindow().getDecorView(), "launcher.png");
    }

    /** The input method, created and given a text field as Android does, then its input view. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void keyboard() throws Exception {
        EditText field = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
        RalroVexKeyboard keyboard = Robolectric.buildService(RalroVexKeyboard.class).create().get();
        EditorInfo info = new EditorInfo();
        ((InputMethod) keyboard.onCreateInputMethodInterface()).startInput(field.onCreateInputConnection(info), info);
        View input = keyboard.onCreateInputView();
        keyboard.onStartInputView(info, false);
        // A phone's width (1080 px at xxhdpi); the height is the keyboard's own.
        for (int pass = 0; pass < 2; pass++) {
            input.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            input.layout(0, 0, 1080, input.getMeasuredHeight());
            // Idling the main looper runs work posted during layout, such as adapter updates. The
            // second pass then measures again with what that work changed.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        screenshot(input, "keyboard.png");
    }

    static void screenshot(View view, String name) throws Exception {
        // A view that was never laid out has zero size. It then falls back to 1080 by 1920,
        // because createBitmap rejects zero width or height.
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        // The result is ignored because an existing directory is fine; a real failure surfaces
        // when the stream opens.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality argument does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + new File(dir, name).getAbsolutePath());
    }
}
