/*
 * Tests EnemyManager inside a new GameScreen, reaching its private world, enemy array and dog
 * through reflection. Enemies are added by hand at chosen positions. Time is advanced by calling
 * update with chosen deltas. Results are read from the static GameScreen.score, the enemy array,
 * each enemy's remaining life and the Box2D velocities.
 */
package com.telrovik.game.Manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.telrovik.game.GameObjects.DogEnemy;
import com.telrovik.game.GameObjects.DynamicGameObject;
import com.telrovik.game.Player;
import com.telrovik.game.Screens.GameScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Spawning, scoring, explosions and the laser's hit test. */
@RunWith(RobolectricTestRunner.class)
public class EnemyManagerTest {
    private GameScreen screen;
    private World world;
    private EnemyManager enemies;
    private Array<DynamicGameObject> enemyArray;

    @Before
    public void setUp() {
        screen = new Player().newGame(false);
        world = ReflectionHelpers.getField(screen, "world");
        enemies = screen.enemyManager;
        enemyArray = ReflectionHelpers.getField(enemies, "enemyArray");
    }

    private float viewTop() {
        return screen.getCamera().position.y + screen.getCamera().viewportHeight / 2;
    }

    private DynamicGameObject enemy(String texture, float x, float y) {
        // Builds an enemy like a spawned one, with the "enemy" fixture tag. Adding it straight to
        // enemyArray puts it under the manager's updates.
        Texture t = screen.getGame().enemyAssetManager.getTextureByName("enemy_textures/" + texture);
        DynamicGameObject enemy = new DynamicGameObject(world, x, y, t, "enemy", BodyDef.BodyType.DynamicBody);
        enemyArray.add(enemy);
        return enemy;
    }

    /** Enemies that have just fallen in above the view; cushions a sofa throws start lower. */
    private int spawned() {
        int above = 0;
        for (DynamicGameObject enemy : enemyArray) {
            // Counts enemies whose lower edge is at or above the view top, allowing 0.001 for
            // float error.
            if (enemy.getY() >= viewTop() - 0.001f) {
                above++;
            }
        }
        return above;
    }

    @Test
    public void enemiesSpawnAboveTheViewEveryThreeSecondsOrTwiceAsOften() {
        enemies.update(2.9f);
        assertEquals(0, enemyArray.size);
        enemies.update(0.1f);
        // The first spawn comes at 3 seconds: none at 2.9, one at 3.0.
        assertEquals(1, spawned());

        enemies.doubleSpawnSpeed(true);
        enemies.update(1.4f);
        assertEquals(1, spawned());
        enemies.update(0.1f);
        // With the spawn speed doubled, the interval is 1.5 seconds: 1.4 more gives no new enemy,
        // 1.5 gives the second.
        assertEquals(2, spawned());
    }

    @Test
    public void spawnIntervalShrinksWithEachSpeedUpDownToAboutSixTenths() {
        for (int i = 0; i < 10; i++) {
            enemies.decreaseSpawnIntervall();
        }
        enemies.update(0.55f);
        assertEquals(0, enemyArray.size);
        enemies.update(0.1f);
        // After ten decreases, nothing spawns by 0.55 seconds and one enemy spawns by 0.65, so the
        // interval lies between them.
        assertEquals(1, spawned());
    }

    @Test
    public void aBurntEnemyExplodesForOnePointPushingAndHurtingNeighboursWithinThreeMeters() {
        // The bed at x 1 burns; the stove is 1 meter away and the fridge 3.5 meters, outside the
        // 3-meter reach.
        DynamicGameObject burnt = enemy("bed.png", 1, 5);
        DynamicGameObject near = enemy("stove.png", 2, 5);
        DynamicGameObject far = enemy("fridge.png", 4.5f, 5);
        burnt.kill();
        enemies.update(0.01f);

        assertEquals(1, GameScreen.score);
        assertFalse(enemyArray.contains(burnt, true));
        float force = 60 - 1.85f;
        // The near enemy loses 0.39 × 58.15 / 60 ≈ 0.378 seconds of life, leaving about 0.622.
        assertEquals(1 - 0.39f * force / 60, near.getLiveTimeInSeconds(), 0.001f);
        assertEquals(1, far.getLiveTimeInSeconds(), 0);
        world.step(1 / 60f, 6, 2);
        // One physics step shows the impulse pushing the near enemy away along +x, while the far
        // one stays still.
        assertTrue(near.getBody().getLinearVelocity().x > 0);
        assertEquals(0, far.getBody().getLinearVelocity().x, 0);
    }

    @Test
    public void whiskasBlowsUpEveryEnemy1point7SecondsLater() {
        enemy("bed.png", 1, 5);
        enemy("stove.png", 1.5f, 5);
        enemy("plant.png", 4, 7);
        enemies.destroyAll();
        enemies.update(1.6f);
        // destroyAll sets a 1.7-second fuse, so at 1.6 seconds all three enemies remain.
        assertEquals(3, enemyArray.size);
        enemies.update(0.2f);
        enemies.update(0.01f);
        // 1.8 seconds passes the fuse; the extra short update removes all three for 3 points.
        assertEquals(0, enemyArray.size);
        assertEquals(3, GameScreen.score);
    }

    @Test
    public void enemiesLeavingTheViewBelowScoreNothing() {
        // 6 meters below the camera's centre is below the view, so the enemy is dropped without a
        // point.
        enemy("bed.png", 2, screen.getCamera().position.y - 6);
        enemies.update(0.01f);
        assertEquals(0, enemyArray.size);
        assertEquals(0, GameScreen.score);
    }

    @Test
    public void laserStopsAtTheLowestEnemyInItsWayAndBurnsOnlyIt() {
        // A thin strip at x 2.5 from y 1 to the view top; with nothing in it, the intersection is
        // the view top.
        Rectangle laser = new Rectangle(2.5f, 1, 0.05f, viewTop() - 1);
        assertEquals(viewTop(), enemies.getIntersectionY(laser), 0.001f);

        DynamicGameObject low = enemy("bed.png", 2.5f, 4);
        DynamicGameObject high = enemy("stove.png", 2.5f, 7);
        DynamicGameObject aside = enemy("fridge.png", 0.5f, 3);
        assertEquals(low.getY(), enemies.getIntersectionY(laser), 0.001f);
        // The hit test itself burns the lowest enemy in the strip by the frame delta. It returns
        // that enemy's lower edge and leaves the higher and off-strip enemies at full life.
        assertEquals(1 - Gdx.graphics.getDeltaTime(), low.getLiveTimeInSeconds(), 0.0001f);
        assertEquals(1, high.getLiveTimeInSeconds(), 0);
        assertEquals(1, aside.getLiveTimeInSeconds(), 0);
    }

    @Test
    public void aSofaThrowsACushionTowardsTheCat() {
        DynamicGameObject sofa = enemy("sofa1.png", 2.5f, 6);
        enemies.update(1.2f);
        assertEquals(2, enemyArray.size);
        DynamicGameObject cushion = enemyArray.get(1);
        assertEquals("enemy_textures/kissen.png", screen.getGame().enemyAssetManager.getFileNameOfTexture(cushion.getTexture()));
        assertTrue(cushion.getCenterPosition().y < sofa.getCenterPosition().y);
        // Within 1.2 seconds the sofa adds a cushion as the second array entry. The cushion starts
        // below the sofa's centre and moves down.
        assertTrue(cushion.getBody().getLinearVelocity().y < 0);
    }

    @Test
    public void theDogBurntForThreeSecondsExplodesForFivePointsAndLeaves() {
        DogEnemy dog = ReflectionHelpers.getField(enemies, "dogEnemy");
        assertFalse(dog.subtractLive(2.5));
        // subtractLive returns false at 2.5 seconds burnt and true once 3 seconds are reached.
        assertTrue(dog.subtractLive(0.5));
        enemies.update(0.01f);
        assertEquals(5, GameScreen.score);
        // The next update scores the dog's 5 points and resets its life to the full
        // initialDogLiveInSeconds.
        assertEquals(dog.initialDogLiveInSeconds, dog.getDogLiveInSeconds(), 0);
    }
}
