/*
 * Plays whole games through the Player helper by tapping buttons and reading on-screen labels,
 * analytics log lines and the cat's state. It covers classic touch steering and the loss of lives,
 * hardcore's single life and its analytics category, and the three power-ups. It also covers pause
 * with the home dialog, and the single second chance before Restart and Menu.
 */
package com.telrovik.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import com.telrovik.game.Screens.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

/** Classic and hardcore games, power-ups, pause, game over. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Test
    public void classicGameRunsUpSteersByTouchAndCostsALifePerHit() {
        // Touch control is stored in the "settings" preferences before the game starts, so that
        // hold() steers the cat.
        Player.preferences("settings").edit().putBoolean("accelerometerControl", false).commit();
        Player player = new Player().toMenu().play("Classic");
        assertTrue(Player.logged("FirebaseAnalytics", "level_start Bundle[{level_name=classic}]"));
        assertFalse(player.phone.bannerShown());
        assertEquals(Arrays.asList("Score: 0", "Lives: 7"), player.phone.labels());

        float cameraY = player.game().getCamera().position.y;
        float x = player.cat().getPosition().x;
        player.phone.hold(false, 0.5f);
        assertTrue(player.cat().getPosition().x > x);
        x = player.cat().getPosition().x;
        player.phone.hold(true, 0.5f);
        // hold(false) moves the cat right and hold(true) left, while the camera keeps rising as
        // the cat runs up.
        assertTrue(player.cat().getPosition().x < x);
        assertTrue(player.game().getCamera().position.y > cameraY);

        player.meet("enemy");
        // One hit in classic takes lives from 7 to 6.
        assertTrue(player.phone.labels().contains("Lives: 6"));
    }

    @Test
    public void hardcoreGameHasOneLifeAndItsScoreGoesToTheHardcoreLeaderboard() {
        Player player = new Player().toMenu().play("Hardcore");
        assertTrue(Player.logged("FirebaseAnalytics", "level_start Bundle[{level_name=hardcore}]"));
        assertTrue(player.phone.labels().contains("Lives: 1"));

        player.meet("enemy");
        assertTrue(Player.logged("FirebaseAnalytics", "item_category=Hardcore"));
        // The game-over analytics event names the mode as its category, Hardcore here and never
        // Classic.
        assertFalse(Player.logged("FirebaseAnalytics", "item_category=Classic"));
    }

    @Test
    public void powerUpsGiveTripleLaserBlowUpEveryEnemyAndMakeTheCatRun() {
        Player player = new Player().toMenu().play("Classic");
        Array<?> enemies = ReflectionHelpers.getField(player.game().enemyManager, "enemyArray");
        // Waits up to 5 seconds for an enemy, so that the whiskas pick-up has something to blow
        // up. The enemy is still there right after the pick-up.
        player.until(() -> enemies.size > 0, 5);
        player.meet("whiskas");
        assertTrue(enemies.size > 0);
        player.phone.waitSeconds(1.4f);
        assertEquals(0, enemies.size);
        assertTrue(GameScreen.score > 0);

        player.meet("laser");
        assertEquals(3, player.cat().getLaserPower());
        // The laser power-up starts a sound looping endlessly (loop -1).
        assertTrue(player.sounds().stream().anyMatch(sound -> sound.loop == -1));

        player.meet("running");
        assertTrue(player.cat().isRunningMode());
        int lives = player.cat().getLives();
        player.meet("enemy");
        // While running, meeting an enemy costs no life.
        assertEquals(lives, player.cat().getLives());
    }

    @Test
    public void pauseShowsTheOverlayAndHomeAsksBeforeLeaving() {
        Player player = new Player().toMenu().play("Classic");
        player.tap(Player.PAUSE_BUTTON);
        float y = player.cat().getPosition().y;
        player.phone.waitSeconds(0.3f);
        // While paused the cat's y stays exactly the same.
        assertEquals(y, player.cat().getPosition().y, 0);

        player.tap(Player.HOME_BUTTON);
        assertEquals(Arrays.asList("Go to Menu?", "Yes", "No"), player.phone.labels());
        player.tap("No");
        player.phone.waitSeconds(0.5f);
        // After No the game is still paused and no labels are shown.
        assertEquals(Collections.emptyList(), player.phone.labels());

        player.phone.back();
        player.phone.waitSeconds(0.3f);
        // Back resumes play, so the cat climbs again.
        assertTrue(player.cat().getPosition().y > y);

        player.phone.back();
        player.tap(Player.HOME_BUTTON);
        player.tap("Yes");
        // Back pauses again; then Home and Yes lead to the main menu.
        player.waitFor("MainMenuScreen");
    }

    @Test
    public void gameOverOffersOneMoreChanceOnceThenEndsWithRestartAndMenu() {
        Player player = new Player().toMenu().play("Hardcore");
        player.meet("enemy");
        assertEquals(Arrays.asList("One more chance?", "Watch Video", "Skip"), player.phone.labels());

        player.tap("Watch Video");
        // Watching the video restores the one hardcore life.
        player.until(() -> player.cat().getLives() == 1, 1);
        player.tap(Player.RESUME_BUTTON);
        assertEquals(Arrays.asList("Score: 0", "Lives: 1"), player.phone.labels());

        player.until(() -> player.cat().isVulnerable(), 4);
        player.meet("enemy");
        player.until(() -> player.phone.labels().contains("Game Over"), 2);
        // The second death in the same game offers no video and shows the final score with Restart
        // and Menu.
        assertEquals(Arrays.asList("Game Over", "Your Score was: 0", "Restart", "Menu"), player.phone.labels());
        player.tap("Restart");
        // Restart begins a fresh hardcore game: score 0 and one life.
        assertEquals(Arrays.asList("Score: 0", "Lives: 1"), player.phone.labels());
    }
}
