/*
 * Calls the launcher directly and reads the "data" preferences and the phone report. A best score
 * is kept per mode only when it is above zero and above the stored one. A failed sign-in at
 * start-up is reported by toast on each resume and only retried by tapping the Google button. A
 * reward video asked for offline is announced by toast and tried again.
 */
package com.telrovik.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The best-score rule, the sign-in branches and a reward video asked for before it loaded. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    @Test
    public void onlyANewBestScoreAboveZeroIsKeptForEachMode() {
        Player player = new Player().toMenu();
        AndroidLauncher launcher = player.phone.getLauncher();
        SharedPreferences data = Player.preferences("data");
        launcher.updateHardcoreLeaderboard(0);
        player.phone.frame();
        // A score of 0 must leave no hardcore key at all, not a stored zero.
        assertFalse(data.contains("score_hardcore"));

        launcher.updateLeaderboard(120);
        // 90 after 120 must not lower the classic best, which stays 120.
        launcher.updateLeaderboard(90);
        launcher.updateHardcoreLeaderboard(40);
        player.phone.frame();
        assertEquals(120, data.getInt("score", 0));
        assertEquals(40, data.getInt("score_hardcore", 0));
    }

    @Test
    public void afterACancelledSignInEachResumeReportsTheFailureInsteadOfAsking() {
        Player player = new Player().toMenu();
        assertTrue(player.phone.report().contains("toast: Sign in failed"));

        player.tap("Settings");
        player.tap("Privacy Policy");
        // Coming back resumes the activity. The resume must show the failure toast again and must
        // not launch the sign-in activity.
        player.phone.back();
        String seen = player.phone.report();
        assertTrue(seen.contains("toast: Sign in failed"));
        assertFalse(seen.contains(GoogleSignInClient.ACTION_SIGN_IN));

        player.tap(Player.GOOGLE_BUTTON);
        // Only this tap starts sign-in again, handing the screen to the sign-in activity.
        assertEquals("another app: " + GoogleSignInClient.ACTION_SIGN_IN, player.phone.screen());
    }

    @Test
    public void aRewardVideoAskedForBeforeItLoadedIsToldAndLoadedAgain() {
        Player.offline();
        Player player = new Player().toMenu();
        player.phone.getLauncher().showRewardAd();
        player.phone.frame();
        assertTrue(player.phone.report().contains("toast: No video was loaded. Will try again.."));
        // Two failures are expected: the load tried at start-up while offline and the new attempt
        // made after the request.
        assertEquals(2, ShadowLog.getLogsForTag("Ads").stream().filter(item -> item.msg.equals("reward video failed to load")).count());
    }
}
