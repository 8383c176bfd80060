/*
 * Spawns power-up bodies along the top edge of the camera view after random waits of 10–50 s,
 * advances them, and destroys them once they fall below the view or when removeObjectWithFixture
 * is given one of their fixtures. The textures come from this class's own AssetManager, which is
 * loaded when the object is built and freed in dispose. The random texture choice also sets the
 * power-up's name, which update reads right after when it builds the body.
 */
package com.telrovik.game.Manager;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.telrovik.game.GameObjects.DynamicGameObject;
import com.telrovik.game.GameObjects.GameObject;
import com.telrovik.game.Main;
import com.telrovik.game.Screens.GameScreen;

import java.util.Random;

public class GoodObjectManager implements GameObject {
    private Array<DynamicGameObject> objectsArray;
    private GameScreen gameScreen;
    private World world;
    private AssetManager assetManager;
    private float timeSinceLastSpawn;
    private float timeUntilNewSpawn;
    /**
     * Subtracted from the viewport width in getRandomX to leave room on the right edge.
     */
    private final float powerUpWidth = 0.3f;
    private String nameOfCurrentPowerUp;

    public GoodObjectManager(GameScreen gameScreen, World world) {
        this.gameScreen = gameScreen;
        this.world = world;
        objectsArray = new Array<>();
        calculateRandomSpawnTime();
        initAssetManager();
    }

    @Override
    public void update(float delta) {
        timeSinceLastSpawn += delta;
        if(timeSinceLastSpawn > timeUntilNewSpawn){
            Texture powerUpTexture = getRandomPowerUpWithDistributedProbability();
            float powerUpTextureWidth = (float) powerUpTexture.getWidth() / Main.PPM;
            float powerUpHeight = (float) powerUpTexture.getHeight() / Main.PPM;
            // Unlike enemies, power-ups start exactly at the top edge of the view, with their size
            // converted from pixels to metres through PPM.
            DynamicGameObject dg = new DynamicGameObject(world, getRandomX(), gameScreen.getCamera().position.y + gameScreen.getCamera().viewportHeight/2f, powerUpTextureWidth, powerUpHeight, powerUpTexture, nameOfCurrentPowerUp, BodyDef.BodyType.DynamicBody);
            objectsArray.add(dg);
            timeSinceLastSpawn = 0;
            // A new random wait is drawn after each spawn, so the intervals vary.
            calculateRandomSpawnTime();
        }
        // A copy is iterated, so a removal does not skip the next power-up.
        for(DynamicGameObject dg : new Array<>(objectsArray)){
            if(dg.getY() + dg.getHeight() < gameScreen.getCamera().position.y - gameScreen.getCamera().viewportHeight/2f)
            {
                world.destroyBody(dg.getBody());
                objectsArray.removeValue(dg, false);
                continue;
            }
            dg.update(delta);
        }

    }


    public void draw(SpriteBatch batch) {
        for(DynamicGameObject dg : objectsArray){
            dg.draw(batch);
        }
    }

    @Override
    public void dispose() {
        assetManager.dispose();
    }

    private void initAssetManager(){
        assetManager = new AssetManager();
        assetManager.load("power_ups/fart_power_up.png", Texture.class);
        assetManager.load("power_ups/laser_power_up.png", Texture.class);
        assetManager.load("power_ups/running_power_up.png", Texture.class);
        // Blocks until all three textures are loaded, so the later get calls can find them.
        assetManager.finishLoading();

    }


    /**
     * generates a random value between 10s and 50s
     */
    private void calculateRandomSpawnTime(){
        timeUntilNewSpawn = MathUtils.random(10f, 50f);
    }

    private float getRandomX(){
        return new Random().nextFloat() * (gameScreen.getCamera().viewportWidth - powerUpWidth);
    }

    public void removeObjectWithFixture(Fixture f) {
        for(DynamicGameObject dg : objectsArray){
            // The body is destroyed at once, and the loop breaks right after the removal, so the
            // array is not walked further once it has changed.
            if(dg.getBody().getFixtureList().contains(f, false)){
                world.destroyBody(dg.getBody());
                objectsArray.removeValue(dg, false);
                break;
            }
        }
    }

    //power up related methods

    private Texture getRandomPowerUpWithDistributedProbability(){
        // The range 0–100 includes both ends, giving 101 values: 0–49 give laser (50), 51–79 give
        // whiskas (29), and 50 plus 80–100 give running (22).
        int value = MathUtils.random(0, 100);
        if(value < 50){
            nameOfCurrentPowerUp = "laser";
            return assetManager.get("power_ups/laser_power_up.png", Texture.class);
        }
        else if(value > 50 && value < 80){
            nameOfCurrentPowerUp = "whiskas";
            return assetManager.get("power_ups/fart_power_up.png", Texture.class);
        }
        else{
            nameOfCurrentPowerUp = "running";
            return assetManager.get("power_ups/running_power_up.png", Texture.class);
        }

    }

}
