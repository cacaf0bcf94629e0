package com.alnebex.shengmozhanji.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;

/**
 * Starts the app's launcher activity under Robolectric (the stand-in Android host), feeds it input,
 * runs N frames and writes PNG screenshots. Not a unit test (name does not match surefire's includes):
 *   mvn -q test -Dtest=GameRunner -Dframes=120 -Dinput=input.txt -Dout=target/frames -Devery=10
 *   optional: -Dactivity=<class> (an activity of the manifest) (default: the manifest's launcher),
 *             -DframeMs=33 (fake clock advance per frame), -Dqualifiers=w800dp-h480dp-land-mdpi
 * Input file lines: "<frame> key <NAME> [down|up|press]" (NAME = KeyEvent.KEYCODE_<NAME>),
 *                   "<frame> touch <down|move|up> <x> <y>", "<frame> activity <pause|resume>",
 *                   "<frame> dialog <positive|negative|back>" (a button of the shown dialog, or BACK), "#" comments.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FrameSurfaceView.class, qualifiers = "w480dp-h320dp-land-mdpi")
public class GameRunner {
    @Test
    public void run() throws Exception {
        int frames = Integer.getInteger("frames", 60);
        int frameMs = Integer.getInteger("frameMs", 33);
        int every = Integer.getInteger("every", 10);
        File out = new File(System.getProperty("out", "target/frames"));
        out.mkdirs();
        Map<Integer, List<String[]>> script = readScript(System.getProperty("input"));

        // The host has no media decoder: every MediaPlayer data source "plays" a 60 s silent track.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60_000, 0));

        String q = System.getProperty("qualifiers");   // e.g. w800dp-h480dp-land-mdpi = an 800x480 screen
        if (q != null && !q.isEmpty()) RuntimeEnvironment.setQualifiers(q);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String name = System.getProperty("activity");
        Intent intent = name != null && !name.isEmpty()
                ? new Intent().setClassName(pkg, name)
                : RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> ac = Robolectric.buildActivity(cls, intent).setup();
        Activity a = ac.get();
        View decor = a.getWindow().getDecorView();
        for (FrameSurfaceView s : FrameSurfaceView.attached) s.create(decor.getWidth(), decor.getHeight());

        long t0 = System.nanoTime();
        int posted = 0, ended = -1;
        for (int f = 0; f < frames && ended < 0; f++) {
            for (String[] cmd : script.getOrDefault(f, List.of())) inject(ac, cmd);
            ShadowLooper.idleMainLooper(frameMs, java.util.concurrent.TimeUnit.MILLISECONDS);
            for (FrameSurfaceView s : FrameSurfaceView.attached) if (s.step(5000)) posted++;
            if (ShadowProcess.wasKilled(Process.myPid())) ended = f;   // killProcess: nothing of the app runs on
            if (f % every == 0 || f == frames - 1 || ended >= 0)
                save(a, new File(out, String.format("frame-%04d.png", f)));
        }
        System.out.printf("GameRunner: %s, %d frames, %d surface frames posted, %.1f s, screenshots in %s%s%n",
                cls.getSimpleName(), frames, posted, (System.nanoTime() - t0) / 1e9, out,
                ended < 0 ? "" : ", process ended at frame " + ended);
        for (FrameSurfaceView s : FrameSurfaceView.attached) s.destroy();
        ac.pause().stop().destroy();
        FrameSurfaceView.attached.clear();
    }

    private static Map<Integer, List<String[]>> readScript(String path) throws Exception {
        Map<Integer, List<String[]>> m = new HashMap<>();
        if (path == null || path.isEmpty()) return m;
        for (String line : Files.readAllLines(Path.of(path))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] p = line.split("\\s+");
            m.computeIfAbsent(Integer.parseInt(p[0]), k -> new ArrayList<>()).add(p);
        }
        return m;
    }

    private static void inject(ActivityController<? extends Activity> ac, String[] p) throws Exception {
        Activity a = ac.get();
        long now = SystemClock.uptimeMillis();
        if (p[1].equals("activity")) {   // the host sends the app to the background and back
            if (p[2].equals("pause")) ac.pause(); else ac.resume();
        } else if (p[1].equals("key")) {
            String n = p[2].startsWith("KEYCODE_") ? p[2] : "KEYCODE_" + p[2];
            int code = KeyEvent.class.getField(n).getInt(null);
            String what = p.length > 3 ? p[3] : "press";
            if (!what.equals("up")) a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
            if (!what.equals("down")) a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        } else if (p[1].equals("touch")) {
            int action = p[2].equals("down") ? MotionEvent.ACTION_DOWN
                    : p[2].equals("up") ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(now, now, action, Float.parseFloat(p[3]), Float.parseFloat(p[4]), 0);
            a.dispatchTouchEvent(e);
            e.recycle();
        } else if (p[1].equals("dialog")) {   // the user answers the dialog window shown over the activity
            Dialog d = ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing()) throw new IllegalStateException("no dialog shown: " + String.join(" ", p));
            if (p[2].equals("back")) {
                d.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                d.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
            } else {
                ((AlertDialog) d).getButton(p[2].equals("positive") ? AlertDialog.BUTTON_POSITIVE
                        : AlertDialog.BUTTON_NEGATIVE).performClick();
            }
        } else {
            throw new IllegalArgumentException("bad input line: " + String.join(" ", p));
        }
    }

    /** The window as drawn by its views, with each SurfaceView's last frame pasted at its place. */
    private static void save(Activity a, File file) throws Exception {
        View decor = a.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(shot);
        decor.draw(c);
        for (FrameSurfaceView s : FrameSurfaceView.attached) {
            Bitmap b = s.holder.bitmap;
            if (b == null) continue;
            int[] loc = new int[2];
            s.view().getLocationInWindow(loc);
            c.drawBitmap(b, loc[0], loc[1], null);
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {   // the dialog's window, drawn over the activity's
            View w = d.getWindow().getDecorView();
            LayoutParams lp = d.getWindow().getAttributes();   // Android dims behind it and centres it (gravity CENTER)
            if ((lp.flags & LayoutParams.FLAG_DIM_BEHIND) != 0) c.drawColor((int) (lp.dimAmount * 255) << 24);
            c.translate((shot.getWidth() - w.getWidth()) / 2f, (shot.getHeight() - w.getHeight()) / 2f);
            w.draw(c);
        }
        try (FileOutputStream fo = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, fo);
        }
    }
}
