/*
 * Walks one player through the ads across screens. The banner shows on the menu and hides during
 * play. A skipped second chance leads to a game-over interstitial. A reward video asked for while
 * offline still gives the life back but logs a load failure. After a restart, the next death goes
 * straight to game over.
 */
package com.telrovik.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** Ads. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Counts the "Ads" log entries whose message equals text exactly, so any change to the logged
     * wording breaks these counts.
     */
    private static long adLogs(String text) {
        return ShadowLog.getLogsForTag("Ads").stream().filter(item -> item.msg.equals(text)).count();
    }

    @Test
    public void adsFollowTheScreensReloadAndAFailedRewardLoadWithdrawsTheOffer() {
        Player player = new Player().toMenu();
        assertTrue(player.phone.bannerShown());
        player.play("Hardcore");
        assertFalse(player.phone.bannerShown());

        player.meet("enemy");
        player.tap("Skip");
        player.until(() -> player.phone.labels().contains("Game Over"), 2);
        // The counts add up over the whole test: one interstitial is shown against two loads.
        assertEquals(1, adLogs("interstitial shown"));
        assertEquals(2, adLogs("interstitial loaded"));
        player.tap("Menu");
        assertTrue(player.phone.bannerShown());

        player.play("Hardcore");
        player.meet("enemy");
        // From here on no ad can load, yet the test expects tapping Watch Video to bring lives
        // back to 1.
        Player.offline();
        player.tap("Watch Video");
        player.until(() -> player.cat().getLives() == 1, 1);
        assertTrue(adLogs("reward video failed to load") > 0);
        player.tap(Player.RESUME_BUTTON);
        // The resumed cat starts invulnerable, so the test waits up to 4 seconds before the next
        // hit can count.
        player.until(() -> player.cat().isVulnerable(), 4);
        player.meet("enemy");
        player.until(() -> player.phone.labels().contains("Restart"), 2);

        player.tap("Restart");
        player.meet("enemy");
        player.until(() -> player.phone.labels().contains("Game Over"), 2);
        // No Skip is tapped in this round, so reaching Game Over shows that Restart does not bring
        // back the offer of another chance.
        assertEquals(Arrays.asList("Game Over", "Your Score was: 0", "Restart", "Menu"), player.phone.labels());
    }
}
