/*
 * Spawns falling enemy bodies into the Box2D world just above the camera view, advances them each
 * frame and removes them once they drop below the view or their life time runs out, adding
 * explosions, score and sounds. update drives the whole flow: the dog enemy, timed spawning, the
 * delayed mass kill requested by destroyAll, sofa enemies throwing cushions at the cat, and laser
 * balls that cost the cat a life on overlap. getIntersectionY is called with the cat's laser
 * bounds to find the lowest enemy hit, drain its life and place the fire effect. draw and
 * drawLifeBars then render the same arrays that update changes.
 */
package com.telrovik.game.Manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.telrovik.game.Animation.Animator;
import com.telrovik.game.Assets.EnemyAssetManager;
import com.telrovik.game.GameObjects.DogEnemy;
import com.telrovik.game.GameObjects.DynamicGameObject;
import com.telrovik.game.GameObjects.Explosion;
import com.telrovik.game.GameObjects.GameObject;
import com.telrovik.game.GameObjects.LaserBall;
import com.telrovik.game.Main;
import com.telrovik.game.Screens.GameScreen;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class EnemyManager implements GameObject {
    private Array<DynamicGameObject> enemyArray;
    private World world;
    private Vector2 firePosition;
    private GameScreen gameScreen;
    private EnemyAssetManager enemyAssetManager;
    private float spawnTime;
    private float elapsedTimeSinceLastSpawn;
    private Animator fireAnimation;
    private float timeSinceLastShoot;
    /**
     * decreaseSpawnIntervall only lowers spawnTime while it is still above this value.
     */
    private final float minSpawnTime = 0.6f;
    private final float timeForCouchToShoot = 1.2f;
    private boolean destroyAll = false;
    /**
     * Countdown set to 1.7 by destroyAll and reduced in every update; the mass kill fires once it
     * reaches zero or less.
     */
    private float delayTime;
    private boolean drawFire = false;
    private float maxLifeBarWidth = GameScreen.col_width;
    /**
     * Fire is 1.2 column widths wide and explosions are twice that, so 2.4 column widths.
     */
    private float fireSize = maxLifeBarWidth*1.2f;
    private final float explosionSize = fireSize*2f;
    private Array<Explosion> explosions;
    private Texture explosionTexture;
    private boolean doubleSpawnSpeed = false;
    private DogEnemy dogEnemy;
    private Array<LaserBall> laserBallArray;


    public EnemyManager(GameScreen gameScreen, World world, EnemyAssetManager enemyAssetManager) {
        enemyArray = new Array<DynamicGameObject>();
        this.world = world;
        this.gameScreen = gameScreen;
        spawnTime = 3f;
        this.enemyAssetManager = enemyAssetManager;
        this.fireAnimation = new Animator("animations/fire_flat.png", 4, 1, 0.15f);
        firePosition = new Vector2();
        explosions = new Array<Explosion>();
        explosionTexture = new Texture("animations/explosion.png");
        dogEnemy = new DogEnemy(gameScreen, gameScreen.getGame().assetManager.get("enemy_textures/dog_resize.png", Texture.class),  this);
        laserBallArray = new Array<LaserBall>();



    }

    @Override
    public void update(float delta) {
       dogEnemy.update(delta);
       dogEnemy.checkForDogAppearance();
       // Once the dog's remaining life is zero or less, it plays its sounds, hides the dog,
       // explodes at its center and awards 5 points instead of the 1 point given for a normal
       // enemy.
       if(dogEnemy.getDogLiveInSeconds() <= 0){
           if(gameScreen.getGame().settingsPreferences.getBoolean("sound")){
               gameScreen.getGame().assetManager.get("sounds/explosion.mp3", Sound.class).play(1f, MathUtils.random(0.9f, 1.1f), 0);
               gameScreen.getGame().assetManager.get("sounds/dog_whining_short.mp3", Sound.class).play();
           }
           dogEnemy.makeDogDisappear();
           explosions.add(new Explosion(explosionTexture, dogEnemy.getCenterPosition(), explosionSize));
           gameScreen.score += 5;
           gameScreen.triggerScaleAnimationForScore();
       }
        elapsedTimeSinceLastSpawn += delta;
        delayTime -= delta;
        timeSinceLastShoot += delta;

        // The interval is halved while doubleSpawnSpeed is set, so a spawnTime of 3 gives a spawn
        // every 1.5 s.
        if(elapsedTimeSinceLastSpawn >= spawnTime / (doubleSpawnSpeed ? 2 : 1)){
            Texture randomTexture = enemyAssetManager.getRandomTexture();
            // x is uniform across the viewport width, and y is the top edge of the view plus half
            // the texture height in metres (pixels / PPM), so a new enemy starts just above the
            // visible area.
            enemyArray.add(new DynamicGameObject(world,getRandomX(), gameScreen.getCamera().position.y + gameScreen.getCamera().viewportHeight/2f + randomTexture.getHeight()/ (float) Main.PPM/2f, randomTexture, "enemy", BodyDef.BodyType.DynamicBody));
            elapsedTimeSinceLastSpawn = 0;
        }
        fireAnimation.update(delta);
        // This marks the frame in which the mass kill ran, so enemies dying in it explode without
        // their own sound and without pushing their neighbours.
        boolean deleteAllAfterTime = false;
        if(destroyAll && delayTime <= 0)
        {
            destroyAllAfterTime();
            if(gameScreen.getGame().settingsPreferences.getBoolean("sound")){
                gameScreen.getGame().assetManager.get("sounds/huge_explosion.mp3", Sound.class).play(1f);
            }
            destroyAll = false;
            deleteAllAfterTime = true;
        }
        // A copy is iterated, so a removal does not skip the next enemy.
        for(DynamicGameObject dg : new Array<DynamicGameObject>(enemyArray))
        {

            // An enemy that falls past the bottom of the view is destroyed silently, with no
            // explosion and no score.
            if(dg.getY() + dg.getHeight() < gameScreen.getCamera().position.y - gameScreen.getCamera().viewportHeight/2f)
            {
                world.destroyBody(dg.getBody());
                enemyArray.removeValue(dg, false);
                continue;
            }
            else if(dg.getLiveTimeInSeconds() <= 0)
            {
                explosions.add(new Explosion(explosionTexture, dg.getCenterPosition(), explosionSize));
                if(! deleteAllAfterTime){

                    if(gameScreen.getGame().settingsPreferences.getBoolean("sound")){
                        gameScreen.getGame().assetManager.get("sounds/explosion.mp3", Sound.class).play(1f, MathUtils.random(0.9f, 1.1f), 0);
                    }
                    doExplosionPhysics(dg.getCenterPosition());
                }
                world.destroyBody(dg.getBody());
                enemyArray.removeValue(dg, false);
                gameScreen.score += 1;

                gameScreen.triggerScaleAnimationForScore();
                continue;
            }


            //sofa = couch
            else if(enemyAssetManager.getFileNameOfTexture(dg.getTexture()).contains("sofa") && timeSinceLastShoot >= timeForCouchToShoot){
                Texture kissenTexture = enemyAssetManager.getTextureByName("enemy_textures/kissen.png");
                float displacementX = gameScreen.getCat().getPosition().x - dg.getCenterPosition().x;
                float displacementY = gameScreen.getCat().getPosition().y - dg.getCenterPosition().y;
                Vector2 direction = new Vector2(displacementX, displacementY);
                direction.nor();

                // The cushion starts one full body height above or below the sofa's center, on the
                // side where the cat is, so it starts clear of the sofa vertically.
                DynamicGameObject kissen = new DynamicGameObject(world, dg.getCenterPosition().x, dg.getCenterPosition().y + (direction.y > 0 ? dg.getHeight() : -dg.getHeight()), kissenTexture, "enemy", BodyDef.BodyType.DynamicBody);
                // direction is a unit vector here, so the cushion gets an impulse of magnitude 2
                // toward the cat's position.
                kissen.getBody().applyLinearImpulse(direction.scl(2), kissen.getCenterPosition(), true);
                // Adding to enemyArray is possible here because the loop walks a copy; the new
                // cushion is first updated on the next frame.
                enemyArray.add(kissen);
                timeSinceLastShoot = 0f;
                if(gameScreen.getGame().settingsPreferences.getBoolean("sound")){
                    gameScreen.getGame().assetManager.get("sounds/throw.mp3", Sound.class).play(1f);
                }
            }
            dg.update(delta);
        }
        for(Explosion e : explosions)
        {
            e.explosionAnimation.update(delta);
        }

        for(LaserBall laserBall : new Array<LaserBall>(laserBallArray)){
            // Laser balls below the bottom of the view are dropped; the others cost the cat a life
            // on every frame they overlap it, unless the cat is in running mode.
            if(laserBall.getY() < gameScreen.getCamera().position.y - gameScreen.getCamera().viewportHeight/2){
                laserBallArray.removeValue(laserBall, false);
                Gdx.app.debug("EnemyManager", "laserball removed");
                continue;
            }
            laserBall.update(delta);
            if(!gameScreen.getCat().isRunningMode() && laserBall.getBoundingRectangle().overlaps(gameScreen.getCat().getBounds())){
                gameScreen.getCat().subtractLive();
                gameScreen.getCat().checkIfCatIsVulnerable(0);
                if(gameScreen.getCat().getLives() <= 0){
                    gameScreen.initializeGameOver();
                    // After game over starts, the remaining laser balls are not processed this
                    // frame.
                    break;
                }

            }
        }

    }

    /**
     * For each enemy within 3 m, force = 60 - 1.85 * d^3, pushing away from the origin. For
     * example, d = 2 gives 45.2 and d = 3 gives 10.05, so the force stays positive across the
     * whole radius. The enemy also gets a random spin and loses 0.39 * initial life * force/60; at
     * d = 2 that is about 29% of its initial life.
     */
    private void doExplosionPhysics(Vector2 explosionOrigin){
        // iterate over a copy of the enemy array
        Array<DynamicGameObject> tempEnemyArray = new Array<DynamicGameObject>(enemyArray);
        Iterator<DynamicGameObject> iterator = tempEnemyArray.iterator();
        while(iterator.hasNext()){
            DynamicGameObject dg = iterator.next();
            float radius = 3; //in meter
            float maxForce = 60;
            float explosionReduceTimeBy = DynamicGameObject.initialLiveTimeInSeconds * 0.39f;
            Vector2 distTemp = new Vector2(dg.getBody().getPosition().x - explosionOrigin.x, dg.getBody().getPosition().y - explosionOrigin.y);
            // A zero-length offset has no direction to push along, so it is skipped.
            if(distTemp.len() <= 0)
                continue;
            if(distTemp.len() > radius) //objects out of the area of the explosion will not be affected!
                continue;
            float gradient = -1.85f;
            float force = gradient*((float)Math.pow(distTemp.len(), 3)) + maxForce;
            dg.getBody().applyForceToCenter(distTemp.nor().scl(force), true);
            dg.getBody().applyTorque(MathUtils.random(-2.5f, 2.5f), true);
            dg.subtractLive(explosionReduceTimeBy*(force/maxForce));
        }
    }
    /**
     * Collects the bottom y of every enemy that overlaps catBound, plus the dog's y if it
     * overlaps, and keeps the smallest. The first enemy with that bottom takes the damage and gets
     * the fire; the dog is checked only when no enemy matches. With no overlap at all, the lowest
     * value stays Float.MAX_VALUE and the top of the view is returned.
     */
    public float getIntersectionY(Rectangle catBound){
        List<Float> bottomYValues = new LinkedList<Float>();
        for(DynamicGameObject dg : enemyArray)
        {
            if(dg.getBoundingRectangle().overlaps(catBound))
            {
                bottomYValues.add(dg.getBoundingRectangle().y);
            }
        }
        if(dogEnemy.getBoundingRectangle().overlaps(catBound)){
            bottomYValues.add(dogEnemy.getY());
        }
        float lowestYValue = Float.MAX_VALUE;
        for(float value : bottomYValues){
            if(value < lowestYValue)
                lowestYValue = value;
        }
        for(DynamicGameObject dg : enemyArray) {
            if(dg.getBoundingRectangle().y == lowestYValue){
                drawFire = true;
                firePosition.x = dg.getX() + dg.getWidth() / 2f - fireSize / 2f;
                firePosition.y = dg.getY() + dg.getHeight() / 2f - fireSize / 2f;
                // Damage per frame is delta * laserPower, doubled when the power is above 1; a
                // power of 2 drains 4 seconds of life per second.
                dg.subtractLive(Gdx.graphics.getDeltaTime() * gameScreen.getCat().getLaserPower() * (gameScreen.getCat().getLaserPower() > 1 ? 2 : 1));
                // The result is never below catBound.y, so the beam does not end under the cat's
                // bounds.
                if(dg.getBoundingRectangle().y < catBound.y)
                    return catBound.y;
                else
                    return dg.getBoundingRectangle().y;
            }
        }
        // Fire is shown only while an enemy, not the dog, is the lowest hit.
        drawFire = false;
        if(dogEnemy.getY() == lowestYValue){
            dogEnemy.subtractLive(Gdx.graphics.getDeltaTime() * gameScreen.getCat().getLaserPower() * (gameScreen.getCat().getLaserPower() > 1 ? 2 : 1));
            if(dogEnemy.getY() < catBound.y)
                return catBound.y;
            else
                return dogEnemy.getY();
        }
        else
            return gameScreen.getCamera().position.y + gameScreen.getCamera().viewportHeight/2f;


    }

    public void draw(SpriteBatch batch) {
        for(DynamicGameObject dg : enemyArray)
        {
            dg.draw(batch);
        }
        if(drawFire){
            batch.draw(fireAnimation.getCurrentFrame(true), firePosition.x, firePosition.y, fireSize, fireSize);
        }
        // A copy is iterated so finished explosions can be removed here; their animations are
        // advanced in update, not in draw.
        for(Explosion e : new Array<Explosion>(explosions)){
            batch.draw(e.explosionAnimation.getCurrentFrame(false), e.getPosition().x, e.getPosition().y, e.getSize(), e.getSize());
            if(e.explosionAnimation.isAnimationFinished())
            {
                explosions.removeValue(e, false);
            }

        }
        for(LaserBall laserBall : laserBallArray){
            laserBall.draw(batch);
        }
        dogEnemy.draw(batch);
    }
    public void drawLifeBars(ShapeRenderer shapeRenderer){
        for(DynamicGameObject dg : enemyArray) {
            // The bar is centered over the object and its width is the remaining fraction of life;
            // for example, half the life left gives half a column width.
            shapeRenderer.rect(dg.getX() + dg.getWidth() / 2f - maxLifeBarWidth / 2, dg.getY() + dg.getHeight(), getLifeBarWidth(dg.getLiveTimeInSeconds(), DynamicGameObject.initialLiveTimeInSeconds), GameScreen.row_height * 0.1f);
        }
        // the dog starts with 3 seconds of life
        shapeRenderer.rect(dogEnemy.getX() + dogEnemy.getWidth()/2f - maxLifeBarWidth/2, dogEnemy.getY() + dogEnemy.getHeight(), getLifeBarWidth(dogEnemy.getDogLiveInSeconds(), dogEnemy.initialDogLiveInSeconds), GameScreen.row_height * 0.1f);
    }
    @Override
    public void dispose() {
        fireAnimation.dispose();
        explosionTexture.dispose();
    }

    private float getRandomX(){
        // The value is measured from 0, not offset by the camera's x.
        return new Random().nextFloat() * gameScreen.getCamera().viewportWidth;
    }

    private float getLifeBarWidth(float liveTimeLeft, float totalLiveTime){
        return maxLifeBarWidth * (liveTimeLeft / totalLiveTime);
    }
    /**
     * Calling this again before the delay runs out restarts the 1.7 s countdown.
     */
    public void destroyAll(){
        delayTime = 1.7f;
        destroyAll = true;
    }
    private void destroyAllAfterTime(){
        // Every enemy is killed at once; update then explodes and scores them in the same pass.
        for(DynamicGameObject dg : enemyArray){
            dg.kill();

        }
    }

    /**
     * Only the first enemy owning the fixture is killed, and its body is left for update to
     * remove.
     */
    public void killEnemyWithFixture(Fixture f) {
        for(DynamicGameObject dg : enemyArray){
            if(dg.getBody().getFixtureList().contains(f, false)){
                dg.kill();

                break;
            }
        }
    }

    public void decreaseSpawnIntervall(){
        if(minSpawnTime < spawnTime)
            spawnTime -= 0.4;
        Gdx.app.debug("Enemy Manager", "new spawn time: " + spawnTime);
    }

    public void doubleSpawnSpeed(boolean doubleSpawnSpeed){
        this.doubleSpawnSpeed = doubleSpawnSpeed;
    }

    public void addDogLaserBall(Vector2 origin, Vector2 direction){
        // Laser balls are kept in their own array and are not counted as enemies for spawning,
        // scoring or getIntersectionY.
        laserBallArray.add(new LaserBall(gameScreen.getGame().assetManager.get("laser_ball.png", Texture.class), origin, direction));
    }
}
