/*
 * Tests the dog held by a new game's EnemyManager, reached by reflection. It advances the dog with
 * update and checkForDogAppearance, and measures its centre against the top of the camera view.
 * While waiting, the dog sits 1 meter above the view. On a visit it descends to 1 meter below the
 * top and shoots a laser ball at the cat.
 */
package com.telrovik.game.GameObjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import com.telrovik.game.Player;
import com.telrovik.game.Screens.GameScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The dog's visits and shots. */
@RunWith(RobolectricTestRunner.class)
public class DogEnemyTest {
    private GameScreen screen;
    private DogEnemy dog;

    @Before
    public void setUp() {
        screen = new Player().newGame(false);
        dog = ReflectionHelpers.getField(screen.enemyManager, "dogEnemy");
    }

    private float aboveView() {
        // Positive when the dog's centre is above the view's top edge.
        return dog.getCenterPosition().y - (screen.getCamera().position.y + screen.getCamera().viewportHeight / 2);
    }

    private void live(float seconds) {
        dog.update(seconds);
        dog.checkForDogAppearance();
    }

    @Test
    public void theDogFliesInAfter20To40SecondsAndShootsAtTheCat() {
        live(19.9f);
        dog.update(0.1f);
        // Only 19.9 seconds were checked, so the dog still waits 1 meter above the view.
        assertEquals(1, aboveView(), 0.001f);

        // The total reaches 40.2 seconds, past the longest wait of 40, so the dog must have
        // appeared. The 2.5 seconds of updates that follow let it descend and fire once.
        live(20.2f);
        for (int i = 0; i < 25; i++) {
            dog.update(0.1f);
        }
        assertEquals(-1, aboveView(), 0.14f);
        Array<LaserBall> balls = ReflectionHelpers.getField(screen.enemyManager, "laserBallArray");
        assertEquals(1, balls.size);
        float y = balls.first().getY();
        balls.first().update(0.1f);
        // The ball's y falls after an update, so it flies downward towards the cat.
        assertTrue(balls.first().getY() < y);
    }

    @Test
    public void aBurntDogComesBackAfter30To70Seconds() {
        // 40.1 seconds guarantees the first visit before the dog is burnt away.
        live(40.1f);
        dog.makeDogDisappear();
        live(29.9f);
        dog.update(0.1f);
        assertEquals(1, aboveView(), 0.001f);
        // 29.9 + 40.2 = 70.1 seconds after the burn is past the longest return wait of 70, so the
        // dog has started to come down.
        live(40.2f);
        dog.update(0.1f);
        assertTrue(aboveView() < 1);
    }
}
