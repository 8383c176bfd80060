/*
 * Checks the power-up dropper against a real Box2D world and a game screen built by
 * Player.newGame(false) that no frame drives, so each update call here is the only thing that
 * advances it. Each body in the world stands for one fallen power-up, and the tag on its first
 * fixture names which kind it is.
 */
package com.telrovik.game.Manager;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.telrovik.game.GameObjects.DynamicGameObject;
import com.telrovik.game.Player;
import com.telrovik.game.Screens.GameScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/** When power-ups fall, and which. */
@RunWith(RobolectricTestRunner.class)
public class GoodObjectManagerTest {
    private GameScreen screen;
    private World world;
    private GoodObjectManager powerUps;

    @Before
    public void setUp() {
        screen = new Player().newGame(false);
        world = new World(new Vector2(), true);
        powerUps = new GoodObjectManager(screen, world);
    }

    /**
     * Counts fallen power-ups by fixture tag. A kind that never fell has no entry at all, not a
     * zero.
     */
    private Map<Object, Integer> fallen() {
        Array<Body> bodies = new Array<>();
        world.getBodies(bodies);
        Map<Object, Integer> tags = new HashMap<>();
        for (Body body : bodies) {
            tags.merge(body.getFixtureList().first().getUserData(), 1, Integer::sum);
        }
        return tags;
    }

    @Test
    public void aPowerUpFallsEvery10To50Seconds() {
        // 9.9 s is below the 10 s minimum, so nothing may fall yet. The next call brings the total
        // to 50.1 s, past the 50 s maximum, so exactly one must have fallen.
        powerUps.update(9.9f);
        assertEquals(0, world.getBodyCount());
        powerUps.update(40.2f);
        assertEquals(1, world.getBodyCount());
    }

    @Test
    public void aPowerUpBelowTheViewGoesAndTheNextStillFollowsItsBody() {
        // Each step is longer than the 50 s maximum, so this gives two fallen objects. Index 0 is
        // the first to fall.
        powerUps.update(50.1f);
        powerUps.update(50.1f);
        Array<DynamicGameObject> fallen = ReflectionHelpers.getField(powerUps, "objectsArray");
        DynamicGameObject below = fallen.get(0), next = fallen.get(1);
        // Puts the first object's body 10 units below the camera's centre, out of view, so the
        // next update removes it.
        below.getBody().setTransform(1, screen.getCamera().position.y - 10, 0);
        powerUps.update(0.01f);
        // After the removal, the remaining object's position must still follow its own body. With
        // a height of 1, for example, a body at y 2 puts the sprite's bottom at 1.5.
        next.getBody().setTransform(1, 2, 0);
        powerUps.update(0.01f);
        assertEquals(1, world.getBodyCount());
        assertEquals(2 - next.getHeight() / 2, next.getY(), 0.001f);
    }

    @Test
    public void aboutHalfArePowerLasersAndTheRestWhiskasOrRunning() {
        // A fixed seed makes the 3000 draws repeatable.
        MathUtils.random.setSeed(7);
        int falls = 3000;
        for (int i = 0; i < falls; i++) {
            powerUps.update(50.1f);
        }
        Map<Object, Integer> tags = fallen();
        // The expected shares are 50, 29 and 22 out of 101, about 49.5%, 28.7% and 21.8%. Each may
        // be off by 3 percentage points.
        assertEquals(50 / 101f, tags.get("laser") / (float) falls, 0.03f);
        assertEquals(29 / 101f, tags.get("whiskas") / (float) falls, 0.03f);
        assertEquals(22 / 101f, tags.get("running") / (float) falls, 0.03f);
    }
}
