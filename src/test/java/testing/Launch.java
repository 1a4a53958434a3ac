/*
 * Drives the app as one scripted session under Robolectric: launch opens a first intent, then
 * hands each step to perform. open resolves an intent against the app's package manager, builds
 * and settles the activity, records its screenshot, and then calls follow, which opens whatever
 * any screen has started by calling open again. screens keeps every built activity in build order,
 * and front picks the newest one not finishing as the target of each step. shots numbers the PNG
 * files, and toastsSeen remembers how many toasts were already printed. A showing dialog takes the
 * place of its activity, both as the target of steps and in the screenshot.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: does the host's part for the app under Robolectric. Run only by
 * mvn -q test -Dtest=Launch [-Dlaunch.url=LINK] [-Dlaunch.steps="tap:ID;type:ID=TEXT;back;wait:SECONDS;open:LINK"]
 * [-Dapp.baseUrl=URL]. It starts the launcher activity, or a VIEW intent for the link as the
 * manifest routes it, runs the main looper in virtual time, builds each activity the app starts,
 * prints any other intent, and for each screen writes a PNG to target/screens/ and prints its
 * texts and toasts. The steps then tap, type or go back on the front screen, one after another; a
 * wait sends the system's TIME_TICK for each minute it passes; open:LINK sends another link, as
 * the host does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /**
     * Only grows: finished activities stay in the list, so follow still drains what they started,
     * and front skips them.
     */
    private final List<Activity> screens = new ArrayList<>();
    private final File screenDir = new File("target/screens");
    private Context app;
    private int shots;
    private int toastsSeen;

    @Test
    public void launch() throws Exception {
        Backend.start();
        System.out.println("server: " + System.getProperty("app.baseUrl"));
        app = RuntimeEnvironment.getApplication();
        screenDir.mkdirs();
        String url = System.getProperty("launch.url");
        // getLaunchIntentForPackage gives null when the manifest declares no launcher activity.
        open(url == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE));
        String steps = System.getProperty("launch.steps", "");
        // An empty property yields one empty piece, which is skipped here along with the blanks
        // around doubled or trailing semicolons.
        for (String step : steps.split(";")) {
            if (!step.trim().isEmpty()) {
                perform(step.trim());
            }
        }
    }

    private void perform(String step) throws Exception {
        System.out.println("== step " + step);
        Activity front = front();
        // getLatestDialog can return a dialog that was already dismissed, so isShowing decides
        // whether the step goes to the dialog or to the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean inDialog = dialog != null && dialog.isShowing();
        View root = inDialog ? dialog.getWindow().getDecorView() : front.getWindow().getDecorView();
        String[] parts = step.split(":", 2);
        switch (parts[0]) {
            case "tap":
                View target = find(root, parts[1]);
                // a tap on a view that takes no clicks lands on the nearest one around it that does
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                break;
            case "open":
                open(new Intent(Intent.ACTION_VIEW, Uri.parse(parts[1])).addCategory(Intent.CATEGORY_BROWSABLE));
                // Returns because open has already settled, shown and followed the new screen;
                // falling through would record it a second time.
                return;
            case "type":
                // Splits at the first = only, so "type:note=a=b" sets "a=b". Without any =,
                // reading field[1] throws ArrayIndexOutOfBoundsException.
                String[] field = parts[1].split("=", 2);
                View input = find(root, field[0]);
                if (input instanceof TextView) {
                    ((TextView) input).setText(field[1]);
                    break;
                }
                // not a text field (the code picker): a keyboard types each character into the
                // field that has focus inside it, the first one at the start
                if (input.findFocus() == null) {
                    input.requestFocus();
                }
                for (char character : field[1].toCharArray()) {
                    ((TextView) input.findFocus()).append(String.valueOf(character));
                }
                break;
            case "back":
                if (inDialog) {
                    dialog.dismiss();
                } else {
                    front.onBackPressed();
                }
                break;
            case "wait":
                // wait:150 idles two whole minutes, each followed by one TIME_TICK, then 30
                // seconds more without a tick; a wait under 60 seconds sends no tick.
                for (int minute = 0; minute < Integer.parseInt(parts[1]) / 60; minute++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
                    app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Integer.parseInt(parts[1]) % 60));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        // front() is asked again because the step may have finished the old screen.
        settle(front(), 25);
        show(front());
        // Runs after show, so the screen the step acted on is recorded before any screen it
        // started.
        follow();
    }

    /** A view by its id's name, with "#n" for the n-th of several (from 0). */
    private View find(View root, String name) {
        // Worked: "photo#2" takes the third shown view with id photo. An unknown name gets id 0
        // from getIdentifier, which views normally don't carry, so the empty check reports it. An
        // index past the matches throws IndexOutOfBoundsException.
        String[] idAndIndex = name.split("#");
        int id = app.getResources().getIdentifier(idAndIndex[0], "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no view " + name + " on the screen");
        }
        return found.get(idAndIndex.length > 1 ? Integer.parseInt(idAndIndex[1]) : 0);
    }

    private void collect(View view, int id, List<View> found) {
        // isShown needs the view and all its ancestors to be visible and attached, so hidden
        // copies are not counted toward #n.
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private Activity front() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) {
                return screens.get(i);
            }
        }
        // If every screen is finishing, the newest is still used so steps keep a target; with no
        // screens at all this throws IndexOutOfBoundsException.
        return screens.get(screens.size() - 1);
    }

    /** Builds the activity that the intent resolves to in this app, or prints the intent. */
    private void open(Intent intent) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // An intent with no match, or with a match in another package, is only printed; no
        // activity is built for it.
        if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
            System.out.println("== intent to another app: " + describe(intent));
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        System.out.println("== screen " + type.getSimpleName() + " from " + describe(intent));
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        screens.add(activity);
        settle(activity, 100);
        show(activity);
        follow();
    }

    /** Opens what the screens started since the last look. */
    private void follow() throws Exception {
        // Loops over a copy because open adds to screens; screens added meanwhile are covered by
        // the follow that open itself runs.
        for (Activity activity : new ArrayList<>(screens)) {
            Intent started;
            while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                open(started);
            }
        }
    }

    /**
     * Runs the main looper for 40 ticks of the given virtual milliseconds (four seconds for a new
     * screen, one for a step, as a person waits between two presses), giving the network a second
     * of real time, until the screen starts another.
     */
    private void settle(Activity activity, int tickMillis) throws InterruptedException {
        // peek leaves the started intent queued for follow. Stopping there means the screenshot
        // shows the screen as it was when it started the next one.
        for (int i = 0; i < 40 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tickMillis));
            // The real sleep lets network threads deliver answers between looper runs; advancing
            // virtual time alone does not wait for them.
            Thread.sleep(25);
        }
    }

    private void show(Activity activity) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        // For example, the third shot, taken of DetailActivity while a dialog shows, is
        // 03-DetailActivity-dialog.png.
        String name = String.format("%02d-%s%s.png", ++shots, activity.getClass().getSimpleName(),
                root == activity.getWindow().getDecorView() ? "" : "-dialog");
        // createBitmap rejects a zero width or height, which a root that is not laid out yet has;
        // max(1, …) gives a 1×1 image in that case.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(screenDir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-- " + new File(screenDir, name).getPath() + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(root);
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // getShownToasts lists every toast since start, and toastsSeen carries over between calls.
        // Each toast is therefore printed once, under the first screen shown after it.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("   toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
    }

    private void printTexts(View view) {
        // Hidden subtrees and empty texts are skipped, unlike in HotelPages.texts. Line breaks
        // become spaces so that each text takes one output line.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.toString());
        if (intent.getData() != null) {
            text.append("\n     data = ").append(intent.getDataString());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append("\n     ").append(key).append(" = ")
                        .append(value instanceof Intent ? describe((Intent) value) : value);
            }
        }
        return text.toString();
    }
}
