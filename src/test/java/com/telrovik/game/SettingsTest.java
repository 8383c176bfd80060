package com.telrovik.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 10: settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void togglesAreSavedAtOnceAndTheGameObeysThem() {
        Player player = new Player().toMenu();
        player.tap("Settings");
        assertEquals(Arrays.asList("Settings", "Control with touch", "Sounds", "Connect to Google", "Privacy Policy", "Version: 1.0"),
                player.phone.labels());

        player.tap(Player.CONTROL_TOGGLE);
        assertFalse(Player.preferences("settings").getBoolean("accelerometerControl", true));
        player.tap(Player.SOUND_TOGGLE);
        assertFalse(Player.preferences("settings").getBoolean("sound", true));

        player.tap("Privacy Policy");
        assertTrue(player.phone.report().contains("opened: https://docs.example/privacy-policy"));
        player.phone.back();
        player.phone.back();
        player.waitFor("MainMenuScreen");

        player.play("Classic");
        float x = player.cat().getPosition().x;
        player.phone.tilt(9);
        player.phone.waitSeconds(0.3f);
        assertEquals(x, player.cat().getPosition().x, 0.001f);

        player.meet("laser");
        assertEquals(3, player.cat().getLaserPower());
        assertEquals(0, player.sounds().size());
    }
}
