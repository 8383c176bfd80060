/*
 * Checks that each settings toggle is written to the "settings" preferences as soon as it is
 * tapped, and that a game started afterwards obeys it. Also checks that the back button needs a
 * full press and release, and that a screen closed by the back key issues no GL draw with shader
 * programs deleted on closing.
 */
package com.telrovik.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void togglesAreSavedAtOnceAndTheGameObeysThem() {
        Player player = new Player().toMenu();
        player.tap("Settings");
        assertEquals(Arrays.asList("Settings", "Control with touch", "Sounds", "Connect to Google", "Privacy Policy", "Version: 1.0"),
                player.phone.labels());

        // The preferences are read with true as the fallback, so a false here proves the tap
        // itself wrote the value.
        player.tap(Player.CONTROL_TOGGLE);
        assertFalse(Player.preferences("settings").getBoolean("accelerometerControl", true));
        player.tap(Player.SOUND_TOGGLE);
        assertFalse(Player.preferences("settings").getBoolean("sound", true));

        player.tap("Privacy Policy");
        assertTrue(player.phone.report().contains("opened: https://docs.example/privacy-policy"));
        // The first back closes the policy screen opened over the game. The second is the game's
        // own back, out of settings.
        player.phone.back();
        player.phone.back();
        player.waitFor("MainMenuScreen");

        player.play("Classic");
        float x = player.cat().getPosition().x;
        // With touch control chosen, a strong tilt held for 0.3 s must leave the cat's x
        // unchanged.
        player.phone.tilt(9);
        player.phone.waitSeconds(0.3f);
        assertEquals(x, player.cat().getPosition().x, 0.001f);

        // A laser power-up must still raise laser power to 3, and with sound off no sound may have
        // played.
        player.meet("laser");
        assertEquals(3, player.cat().getLaserPower());
        assertEquals(0, player.sounds().size());
    }

    @Test
    public void backButtonTakesAWholeTapAndBackKeyLeavesTheClosedScreenUndrawn() {
        Player player = new Player().toMenu();
        player.tap("Settings");
        // A press alone must not leave settings. Only the release, followed by a frame, does.
        player.phone.touch(MotionEvent.ACTION_DOWN, Player.BACK_BUTTON[0], Player.BACK_BUTTON[1]);
        player.phone.waitSeconds(0.1f);
        assertEquals("SettingsScreen", player.phone.screen());
        player.phone.touch(MotionEvent.ACTION_UP, Player.BACK_BUTTON[0], Player.BACK_BUTTON[1]);
        player.phone.frame();
        assertEquals("MainMenuScreen", player.phone.screen());

        player.tap("Settings");
        GL20 gl = Gdx.gl20;
        Set<Object> deleted = new HashSet<>();
        Set<Object> usedAfterDeletion = new HashSet<>();
        // Wraps the current GL in a proxy that passes every call on, while recording deleted
        // program ids and any later glUseProgram of one of them.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (proxy, method, args) -> {
            if (method.getName().equals("glDeleteProgram")) {
                deleted.add(args[0]);
            } else if (method.getName().equals("glUseProgram") && deleted.contains(args[0])) {
                usedAfterDeletion.add(args[0]);
            }
            return method.invoke(gl, args);
        });
        player.phone.back();
        // The original GL is put back before the assertions, so a failing assertion cannot leave
        // the proxy installed.
        Gdx.gl = Gdx.gl20 = gl;
        assertEquals("MainMenuScreen", player.phone.screen());
        // Closing settings must delete at least one program, and none of them may be used
        // afterwards.
        assertFalse(deleted.isEmpty());
        assertEquals(Collections.emptySet(), usedAfterDeletion);
    }
}
