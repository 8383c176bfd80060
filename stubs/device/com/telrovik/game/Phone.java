// Stand-in for the phone that runs the game (on the test class path). Robolectric is the Android
// host; this class does the rest of the device's part: it starts AndroidLauncher, draws the frames
// that the GL thread would draw, about 60 a second, passes on taps, the back key and tilt, answers
// the screens the game opens (the Google sign-in screen among them), and tells what a player would
// see. Its own test, play(), runs a script of player actions from the file named by the system
// property phone.script; being named Phone, `mvn test` leaves it out:
//   mvn -q test -Dtest=Phone -Dphone.script=scripts/settings.txt
// One action a line: wait SECONDS, tap X Y (pixels from the top left of a 1080 x 1920 screen),
// hold left|right SECONDS, tilt X (accelerometer x, m/s²), back, signin ACCOUNT, cancel.
package com.telrovik.game;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Phone {
    public static final int WIDTH = 1080;
    public static final int HEIGHT = 1920;
    private static final long FRAME_NANOS = 1_000_000_000L / 60;

    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher launcher;
    private AndroidGraphics graphics;
    private SensorManager sensors;
    private Sensor accelerometer;
    /** The screen another app shows in front of the game, or null while the game is in front. */
    private ShadowActivity.IntentForResult away;
    private int toastsSeen;
    /** Toasts and opened screens since the last report. */
    private final List<String> news = new ArrayList<>();

    @Test
    public void play() throws IOException {
        String script = System.getProperty("phone.script");
        if (script == null) {
            throw new IllegalArgumentException("name a script: -Dphone.script=FILE");
        }
        start();
        System.out.println(report());
        for (String line : Files.readAllLines(Paths.get(script))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            act(line);
            System.out.println(report());
        }
    }

    /** Plays one line of a script. */
    public void act(String line) {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "wait":
                waitSeconds(Float.parseFloat(words[1]));
                break;
            case "tap":
                tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
                break;
            case "hold":
                hold(words[1].equals("left"), Float.parseFloat(words[2]));
                break;
            case "tilt":
                tilt(Float.parseFloat(words[1]));
                break;
            case "back":
                back();
                break;
            case "signin":
                answer(Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, words[1]));
                break;
            case "cancel":
                answer(Activity.RESULT_CANCELED, null);
                break;
            default:
                throw new IllegalArgumentException("unknown action: " + line);
        }
    }

    /** Turns the phone on and opens the game, as tapping its icon does. */
    public void start() {
        ShadowLog.stream = System.out;
        sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);

        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        graphics = (AndroidGraphics) launcher.getGraphics();
        graphics.setGL20(GlStandIn.gl20);
        graphics.onSurfaceCreated(GlStandIn.gl10, null);
        graphics.onSurfaceChanged(GlStandIn.gl10, WIDTH, HEIGHT);
        frame();
    }

    /** One frame of the GL thread, then whatever the main looper has to do. */
    public void frame() {
        if (away == null) {
            graphics.onDrawFrame(GlStandIn.gl10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            news.add("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        ShadowActivity.IntentForResult opened = shadowOf(launcher).getNextStartedActivityForResult();
        if (opened != null) {
            news.add("opened: " + (opened.intent.getData() != null ? opened.intent.getData() : opened.intent.getAction()));
            if (away == null) {
                away = opened;
                pause();
            }
        }
    }

    public void waitSeconds(float seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            long next = System.nanoTime() + FRAME_NANOS;
            frame();
            long rest = next - System.nanoTime();
            if (rest > 0) {
                try {
                    Thread.sleep(rest / 1_000_000, (int) (rest % 1_000_000));
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    /** Keeps a finger on the left or right half of the screen. */
    public void hold(boolean left, float seconds) {
        float x = left ? WIDTH / 4f : WIDTH * 3 / 4f;
        touch(MotionEvent.ACTION_DOWN, x, HEIGHT / 2f);
        waitSeconds(seconds);
        touch(MotionEvent.ACTION_UP, x, HEIGHT / 2f);
        frame();
    }

    /** Tilts the phone: x is the accelerometer's sideways reading, positive to the left. */
    public void tilt(float x) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(System.nanoTime()).setValues(new float[]{x, 0, 9.81f}).build());
        frame();
    }

    /**
     * The back key goes to the screen in front: another app's screen closes, the game gets it when
     * it catches it, and otherwise the system would leave the game.
     */
    public void back() {
        if (away != null) {
            answer(Activity.RESULT_CANCELED, null);
            return;
        }
        View view = graphics.getView();
        boolean caught = view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        if (!caught) {
            news.add("back: not caught, the system leaves the game");
        }
        frame();
    }

    /** The screen in front of the game closes with this result, and the game comes back. */
    private void answer(int resultCode, Intent data) {
        if (away == null) {
            throw new IllegalStateException("no screen is open in front of the game");
        }
        if (away.requestCode >= 0) {
            shadowOf(launcher).receiveResult(away.intent, resultCode, data);
        }
        away = null;
        controller.resume();
        frame();
    }

    /**
     * Another screen covers the game. The game's pause waits for the GL thread to take it, so one
     * stands in until it has.
     */
    private void pause() {
        Field pausing;
        try {
            pausing = AndroidGraphics.class.getDeclaredField("pause");
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
        pausing.setAccessible(true);
        Thread glThread = new Thread(() -> {
            try {
                while (true) {
                    if (pausing.getBoolean(graphics)) {
                        graphics.onDrawFrame(GlStandIn.gl10);
                    }
                    Thread.sleep(1);
                }
            } catch (InterruptedException paused) {
                // the game has paused
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        glThread.start();
        controller.pause();
        glThread.interrupt();
        try {
            glThread.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        graphics.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    public AndroidLauncher getLauncher() {
        return launcher;
    }

    public Main getGame() {
        return (Main) launcher.getApplicationListener();
    }

    public String screen() {
        return away != null ? "another app: " + away.intent.getAction() : getGame().getScreen().getClass().getSimpleName();
    }

    /** Text of the labels on the stage that takes the touches; "(dimmed)" marks a faded one. */
    public List<String> labels() {
        List<String> texts = new ArrayList<>();
        InputProcessor input = launcher.getInput().getInputProcessor();
        if (input instanceof Stage) {
            collectLabels(((Stage) input).getRoot(), texts);
        }
        return texts;
    }

    private void collectLabels(Actor actor, List<String> texts) {
        if (!actor.isVisible()) {
            return;
        }
        if (actor instanceof Label && ((Label) actor).getText().length > 0) {
            Label label = (Label) actor;
            texts.add(label.getText().toString().replace('\n', ' ') + (label.getColor().a < 1 ? " (dimmed)" : ""));
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collectLabels(child, texts);
            }
        }
    }

    public boolean bannerShown() {
        ViewGroup layout = (ViewGroup) graphics.getView().getParent();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof AdView) {
                return layout.getChildAt(i).getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    /** What the player sees now, and what appeared since the last report. */
    public String report() {
        StringBuilder out = new StringBuilder();
        out.append("screen: ").append(screen()).append('\n');
        out.append("labels: ").append(String.join(" | ", labels())).append('\n');
        out.append("banner: ").append(bannerShown() ? "shown" : "hidden");
        for (String line : news) {
            out.append('\n').append(line);
        }
        news.clear();
        return out.toString();
    }
}
