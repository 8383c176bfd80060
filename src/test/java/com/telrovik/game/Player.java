package com.telrovik.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.net.ConnectivityManager;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.telrovik.game.GameObjects.CatPlayer;
import com.telrovik.game.GameObjects.DynamicGameObject;
import com.telrovik.game.Screens.GameScreen;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A player at the phone stand-in: finds buttons by their text, waits for what the game shows,
 * and reads what the phone keeps (logs, saved settings, sounds played).
 */
public class Player {
    /** Image buttons, in pixels from the top left. */
    public static final float[] BACK_BUTTON = {112, 112};
    public static final float[] PAUSE_BUTTON = {1012, 67};
    public static final float[] RESUME_BUTTON = {540, 780};
    public static final float[] HOME_BUTTON = {540, 1140};
    public static final float[] CONTROL_TOGGLE = {652, 360};
    public static final float[] SOUND_TOGGLE = {652, 540};
    public static final float[] GOOGLE_BUTTON = {652, 720};

    public final Phone phone = new Phone();

    /** A first start: the sign-in screen that opens over the game is backed out of. */
    public Player toMenu() {
        return toMenu("cancel");
    }

    /** A first start, with this answer to the sign-in screen that opens over the game. */
    public Player toMenu(String answer) {
        phone.start();
        phone.act(answer);
        waitFor("MainMenuScreen");
        return this;
    }

    /** From the menu into a game of the given mode. */
    public Player play(String mode) {
        tap("Play");
        tap(mode);
        waitFor("GameScreen");
        return this;
    }

    /**
     * The game started and its assets loaded at once, and a game screen that no frame runs: its
     * parts are driven by hand.
     */
    public GameScreen newGame(boolean hardcore) {
        phone.start();
        phone.act("cancel");
        Main game = phone.getGame();
        game.assetManager.finishLoading();
        game.enemyAssetManager.getAssetManager().finishLoading();
        GameScreen screen = ReflectionHelpers.callConstructor(GameScreen.class,
                ReflectionHelpers.ClassParameter.from(Main.class, game), ReflectionHelpers.ClassParameter.from(boolean.class, hardcore));
        screen.show();
        return screen;
    }

    public void waitFor(String screen) {
        until(() -> phone.screen().equals(screen), 15);
    }

    public void until(BooleanSupplier condition, float seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("waited " + seconds + " s; the phone shows:\n" + phone.report());
            }
            phone.waitSeconds(0.05f);
        }
    }

    public void tap(float[] at) {
        phone.tap(at[0], at[1]);
    }

    /** Taps the middle of the button that shows this text, or of the label itself. */
    public void tap(String text) {
        Stage stage = (Stage) phone.getLauncher().getInput().getInputProcessor();
        Actor label = find(stage.getRoot(), text);
        assertTrue("no " + text + " in " + phone.labels(), label != null);
        Actor target = label.getParent() instanceof Button ? label.getParent() : label;
        Vector2 middle = stage.stageToScreenCoordinates(
                target.localToStageCoordinates(new Vector2(target.getWidth() / 2, target.getHeight() / 2)));
        phone.tap(middle.x, middle.y);
    }

    private static Actor find(Actor actor, String text) {
        if (actor instanceof Label && ((Label) actor).textEquals(text)) {
            return actor;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = find(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public GameScreen game() {
        return (GameScreen) phone.getGame().getScreen();
    }

    public CatPlayer cat() {
        return game().getCat();
    }

    /**
     * Puts an object with this fixture tag just ahead of the running cat, as if it had fallen
     * there, and lets the cat run into it.
     */
    public void meet(String tag) {
        World world = ReflectionHelpers.getField(game(), "world");
        Vector2 cat = cat().getPosition();
        Body body = new DynamicGameObject(world, cat.x + cat().getWidth() / 2, cat.y + cat().getHeight() + 0.3f,
                phone.getGame().assetManager.get("laser_ball.png", Texture.class), tag, BodyDef.BodyType.DynamicBody).getBody();
        phone.waitSeconds(0.6f);
        Array<Body> bodies = new Array<>();
        world.getBodies(bodies);
        if (bodies.contains(body, true)) {
            world.destroyBody(body);
        }
    }

    public static SharedPreferences preferences(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** True when a log line of this tag holds the text. */
    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Takes the phone off the network: ads no longer load. */
    public static void offline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Sounds played since the game started; loop is -1 for a looping one. */
    public List<ShadowSoundPool.Playback> sounds() {
        SoundPool pool = ReflectionHelpers.getField(phone.getLauncher().getAudio(), "soundPool");
        return ReflectionHelpers.getField(Shadow.extract(pool), "playedSounds");
    }
}
