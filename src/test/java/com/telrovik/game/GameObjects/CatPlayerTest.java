/*
 * Tests CatPlayer on a fresh GameScreen by calling its methods with chosen deltas instead of
 * rendering frames. The cat's speed is not read directly. It is derived from the run animation's
 * frame duration. The tests cover lives and invulnerability, the power-up timers and the speed
 * changes.
 */
package com.telrovik.game.GameObjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrovik.game.Player;
import com.telrovik.game.Screens.GameScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Lives and invulnerability, the power-up timers and the cat's speed. */
@RunWith(RobolectricTestRunner.class)
public class CatPlayerTest {
    /** The cat's start speed: the view's height of 8.9 times 15. */
    private static final float START_SPEED = 8.9f * 15;
    private GameScreen screen;
    private CatPlayer cat;

    @Before
    public void setUp() {
        screen = new Player().newGame(false);
        cat = screen.getCat();
    }

    /** The animation speeds up with the cat: its frame duration tells the speed. */
    private float speed() {
        // The frame duration is taken as 0.065 at START_SPEED, shrinking as the speed grows. A
        // duration of 0.0325 gives 2 × 133.5 = 267.
        return 0.065f / cat.getAnimator().animation.getFrameDuration() * START_SPEED;
    }

    @Test
    public void aHitCostsOneLifeThenThreeSecondsOfSafety() {
        cat.subtractLive();
        // The first hit costs a life (7 to 6) and starts the safe period. The second hit straight
        // after costs nothing.
        cat.checkIfCatIsVulnerable(0);
        assertEquals(6, cat.getLives());
        cat.subtractLive();
        assertEquals(6, cat.getLives());

        cat.update(2.9f);
        assertFalse(cat.isVulnerable());
        cat.update(0.2f);
        cat.update(0.01f);
        // 2.9 + 0.2 + 0.01 = 3.11 seconds, past the three-second safe period, so the next hit
        // costs a life again.
        assertTrue(cat.isVulnerable());
        cat.subtractLive();
        assertEquals(5, cat.getLives());
    }

    @Test
    public void laserPowerLastsFifteenSecondsAndAnotherPickUpRefillsIt() {
        cat.activateLaserPower();
        assertEquals(3, cat.getLaserPower());
        cat.update(10);
        cat.activateLaserPower();
        cat.update(10);
        assertEquals(3, cat.getLaserPower());
        cat.update(5.1f);
        // The pick-up at 10 seconds restarts the 15-second timer. At 20 seconds the power is still
        // 3. At 25.1 seconds, 15.1 seconds after the refill, it falls back to 1.
        assertEquals(1, cat.getLaserPower());
        assertFalse(cat.isLaserPowerSet());
    }

    @Test
    public void runningDoublesTheSpeedForFifteenSecondsThenRestoresTheRaisedBase() {
        screen.enemyManager.doubleSpawnSpeed(true);
        cat.activateRunningMode();
        cat.update(0.01f);
        assertEquals(2 * START_SPEED, speed(), 0.01f);

        // A speed-up during running raises the base by 10. After running ends, the speed shows as
        // START_SPEED + 10, not doubled.
        cat.speedUpCat();
        cat.update(14.9f);
        assertTrue(cat.isRunningMode());
        cat.update(0.2f);
        assertFalse(cat.isRunningMode());
        assertEquals(START_SPEED + 10, speed(), 0.01f);
        assertFalse(ReflectionHelpers.<Boolean>getField(screen.enemyManager, "doubleSpawnSpeed"));
    }

    @Test
    public void runningWithoutASpeedUpEndsAtTheStartSpeed() {
        cat.activateRunningMode();
        cat.update(0.01f);
        // 0.01 + 15 = 15.01 seconds ends running, back at the unchanged start speed.
        cat.update(15);
        assertFalse(cat.isRunningMode());
        assertEquals(START_SPEED, speed(), 0.01f);
    }

    @Test
    public void speedUpsStopOnceTheSpeedReachesOneAndAHalfTimesTheStart() {
        for (int i = 0; i < 20; i++) {
            cat.speedUpCat();
            cat.update(0.01f);
        }
        // Steps of 10 continue while the speed is below 1.5 × 133.5 = 200.25. After six steps it
        // is 193.5, so a seventh is taken, reaching 203.5. Every later call adds nothing.
        assertEquals(START_SPEED + 70, speed(), 0.01f);
    }
}
