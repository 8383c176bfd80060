/*
 * Tests the Google Play Games flows on the simulated phone. The leaderboard needs sign-in and then
 * opens the leaderboards activity. Signing in at start-up logs a login event, and a sign-out is
 * remembered across resumes. A score made while signed out is logged, stored in the "data"
 * preferences and submitted once the player signs in. phone.act("signin …") completes the sign-in
 * in the other app.
 */
package com.telrovik.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.telrovik.game.Screens.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.badlogic.gdx.utils.Array;

/** Leaderboard, Google sign-in, scores. */
@RunWith(RobolectricTestRunner.class)
public class GoogleTest {

    @Test
    public void leaderboardNeedsSignInThenOpensTheLeaderboardsScreen() {
        Player player = new Player().toMenu();
        player.tap("Leaderboard");
        assertTrue(player.phone.report().contains("toast: You must be signed in to google"));

        player.tap("Settings");
        player.tap(Player.GOOGLE_BUTTON);
        // Sign-in done from Settings; back returns to the menu, where Leaderboard now opens the
        // leaderboards activity.
        player.phone.act("signin alice");
        player.tap(Player.BACK_BUTTON);
        player.waitFor("MainMenuScreen");
        player.tap("Leaderboard");
        assertTrue(player.phone.report().contains("opened: " + LeaderboardsClient.ACTION_LEADERBOARDS));
        player.phone.back();
        assertEquals("MainMenuScreen", player.phone.screen());
    }

    @Test
    public void signInConnectsAndSignOutIsRemembered() {
        Player player = new Player();
        player.phone.start();
        // Without toMenu, start-up goes straight to the sign-in activity.
        assertEquals("another app: " + GoogleSignInClient.ACTION_SIGN_IN, player.phone.screen());
        player.phone.act("signin alice");
        assertTrue(Player.logged("FirebaseAnalytics", "logEvent login"));
        player.waitFor("MainMenuScreen");

        player.tap("Settings");
        // The label has two spaces before Google and must match character for character.
        assertTrue(player.phone.labels().contains("Disconnect from  Google"));
        player.tap(Player.GOOGLE_BUTTON);
        // The label switches within one second of the sign-out tap.
        player.until(() -> player.phone.labels().contains("Connect to Google"), 1);

        // The result is discarded so that the next report() covers only the trip to Privacy Policy
        // and back.
        player.phone.report();
        player.tap("Privacy Policy");
        player.phone.back();
        assertEquals("SettingsScreen", player.phone.screen());
        String seen = player.phone.report();
        assertFalse(seen.contains(GoogleSignInClient.ACTION_SIGN_IN));
        // After a deliberate sign-out, the resume neither asks to sign in nor shows the failure
        // toast.
        assertFalse(seen.contains("Sign in failed"));
    }

    @Test
    public void scoresAreLoggedKeptWhileSignedOutAndPushedOnSignIn() {
        Player player = new Player().toMenu().play("Classic");
        Array<?> enemies = ReflectionHelpers.getField(player.game().enemyManager, "enemyArray");
        player.until(() -> enemies.size > 0, 5);
        player.meet("whiskas");
        // Whiskas gives a score above zero, since a zero score is never stored.
        player.until(() -> GameScreen.score > 0, 2);

        player.cat().setLives(1);
        // One life, and the end of invulnerability, make the next hit end the game.
        player.until(() -> player.cat().isVulnerable(), 4);
        player.meet("enemy");
        int score = GameScreen.score;
        assertTrue(Player.logged("FirebaseAnalytics", "score=" + score));
        assertTrue(Player.logged("FirebaseAnalytics", "item_category=Classic"));
        assertTrue(player.phone.report().contains("toast: Score will be saved when you sign in to google"));
        // While signed out, the score still reaches analytics and the local best, and a toast
        // explains it will be submitted later.
        assertEquals(score, Player.preferences("data").getInt("score", 0));

        player.tap("Skip");
        player.until(() -> player.phone.labels().contains("Menu"), 2);
        player.tap("Menu");
        player.tap("Settings");
        player.tap(Player.GOOGLE_BUTTON);
        player.phone.act("signin bob");
        // Signing in afterwards submits the stored classic best to the classic leaderboard.
        assertTrue(Player.logged("LeaderboardsClient", "submitScore leaderboard-classic " + score));
    }
}
