/*
 * Drives the app through Player and Phone from launch to the main menu, then between the menu, the
 * mode choice and settings. Each test reads what a user would see: screen names, label text and
 * the banner.
 */
package com.telrovik.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Launch, main menu, mode choice. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void launchWritesDefaultSettingsLoadsEverythingAndOpensTheMenu() {
        Player player = new Player();
        // Launch opens a sign-in screen over the game, and cancel closes it. The next frame still
        // shows the loading screen.
        player.phone.start();
        player.phone.act("cancel");
        assertEquals("LoadingScreen", player.phone.screen());
        SharedPreferences settings = Player.preferences("settings");
        // The defaults are read with false as the fallback, so a true here proves launch actually
        // wrote them.
        assertTrue(settings.getBoolean("accelerometerControl", false));
        assertTrue(settings.getBoolean("sound", false));

        player.waitFor("MainMenuScreen");
        Main game = player.phone.getGame();
        assertTrue(game.assetManager.isLoaded("sounds/miau.mp3"));
        // The enemy asset manager must hold 7 loaded assets once the menu is up.
        assertEquals(7, game.enemyAssetManager.getAssetManager().getLoadedAssets());
    }

    @Test
    public void menuShowsItsButtonsAndBannerWithLeaderboardDimmedUntilSignedIn() {
        Player player = new Player().toMenu();
        // Labels come in stage-tree order, and "(dimmed)" marks one whose alpha is below 1.
        assertEquals(Arrays.asList("Play", "Settings", "Leaderboard (dimmed)", "Crazy Laser Cat  2"), player.phone.labels());
        assertTrue(player.phone.bannerShown());

        player.tap("Settings");
        // Signing in through the Google button on the settings screen, then going back, must undim
        // the leaderboard entry.
        player.tap(Player.GOOGLE_BUTTON);
        player.phone.act("signin alice");
        player.tap(Player.BACK_BUTTON);
        player.waitFor("MainMenuScreen");
        assertTrue(player.phone.labels().contains("Leaderboard"));
    }

    @Test
    public void playOffersTheModesAndBothBacksReturnToTheMenu() {
        Player player = new Player().toMenu();
        player.tap("Play");
        assertEquals(Arrays.asList("Classic", "Hardcore"), player.phone.labels());
        player.tap(Player.BACK_BUTTON);
        assertTrue(player.phone.labels().contains("Leaderboard (dimmed)"));

        player.tap("Play");
        // The hardware back key must leave the mode choice just as the on-screen back button does.
        player.phone.back();
        assertTrue(player.phone.labels().contains("Leaderboard (dimmed)"));
    }
}
