package com.telrovik.game.GameObjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.telrovik.game.Animation.Animator;
import com.telrovik.game.Main;
import com.telrovik.game.Screens.GameScreen;

/**
 * Cat class.
 */
public class CatPlayer implements GameObject {

    private final float catSpeed;
    private final float yCatOffset = .5f;

    private boolean runningMode;
    private float initialRunningModeTime;
    private float runningModeTime;

    private int lives;
    private final float invulnerableTime;
    private float invulnerabilityTime;
    private boolean isVulnerable;
    private boolean hit;

    private int laserPower;
    private boolean laserPowerSet;
    private final float initialLaserPowerTime;
    private float laserPowerTime;

    private final float initialAnimationDuration;

    private Animator catAnimator;
    private GameScreen gameScreen;

    private float catRunningSpeed;
    private float lastRunningSpeed;
    private final float runningSpeedAtStart;
    private float baseRunningSpeed;

    private final float maxRunningSpeed;
    private float width;
    private float height;
    private Rectangle bounds;

    private World world;
    private Body body;

    /**
     * Constructor.
     *
     * @param gameScreen a reference to screen with all the data.
     * @param world physics world the cat body is created in.
     */
    public CatPlayer(GameScreen gameScreen, World world) {
        // Force scale. update multiplies it by delta and by the input value.
        catSpeed = 18000;

        this.runningMode = false;
        this.initialRunningModeTime = 15f;
        this.runningModeTime = initialRunningModeTime;

        this.lives = 7;
        this.invulnerableTime = 3f;
        this.invulnerabilityTime = invulnerableTime;
        this.isVulnerable = true;
        this.hit = false;

        this.laserPower = 1;
        this.laserPowerSet = false;
        this.initialLaserPowerTime = 15f;
        this.laserPowerTime = initialLaserPowerTime;

        this.initialAnimationDuration = 0.065f;

        this.catAnimator = new Animator("animations/cat.png", 6, 2, initialAnimationDuration);
        this.gameScreen = gameScreen;

        // Tied to viewport height and multiplied by delta again in update. For example, a height
        // of 10 gives 150, and the maximum is 225.
        this.catRunningSpeed = gameScreen.getCamera().viewportHeight * 15f;
        this.lastRunningSpeed = catRunningSpeed;
        this.runningSpeedAtStart = catRunningSpeed;
        this.baseRunningSpeed = catRunningSpeed;
        this.maxRunningSpeed = baseRunningSpeed * 1.5f;

        // The body is 80% of one animation frame, converted with Main.PPM.
        this.width = catAnimator.getFrameWidth() / Main.PPM * 0.8f;
        this.height = catAnimator.getFrameHeight() / Main.PPM * 0.8f;
        // createBody reads its start position from bounds, so bounds must be set before createBody
        // is called.
        this.bounds = new Rectangle(gameScreen.getCamera().position.x, yCatOffset, width, height);

        this.world = world;
        createBody();
    }

    /**
     * Creates body of cat.
     */
    private void createBody() {
        // Creating body definition
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // Set body position
        Vector2 bodyPosition = new Vector2();
        bounds.getCenter(bodyPosition);
        bodyDef.position.set(bodyPosition);
        // Instantiating body
        body = world.createBody(bodyDef);
        // Keeps collisions from tipping the box over.
        body.setFixedRotation(true);

        // Creating polygon shape
        PolygonShape polygonShape = new PolygonShape();
        // Setting polygon shape to cat like shape
        polygonShape.setAsBox(getWidth() / 2f, getHeight() / 2f);
        // Creating fixture definition and assigning polygon shape to it
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        fixtureDef.density = 5f;
        fixtureDef.friction = 1f;
        // Creating fixture and attaching it to body
        Fixture fixture = body.createFixture(fixtureDef);
        fixture.setUserData("player");
        // Disposing shape
        polygonShape.dispose();
    }

    /**
     * Update all the time we have running mode active, invincible time, speed of the cat.
     *
     * @param delta time in seconds since the last render.
     */
    @Override
    public void update(float delta) {
        // Both power-up timers reset to full on expiry, so the next activation gets the whole 15
        // s.
        if (laserPowerSet) {
            laserPowerTime -= delta;

            if (laserPowerTime <= 0) {
                laserPowerSet = false;
                laserPowerTime = this.initialLaserPowerTime;
                laserPower = 1;
                // Stops the loop started in activateLaserPower.
                gameScreen.getGame().assetManager.get("sounds/laser_active_big.mp3", Sound.class).stop();
            }
        }

        if (runningMode) {
            runningModeTime -= delta;

            if (runningModeTime <= 0) {
                runningMode = false;
                runningModeTime = initialRunningModeTime;
                // Restores the base speed, which speedUpCat may have raised during running mode,
                // rather than halving the current speed.
                catRunningSpeed = baseRunningSpeed;
                gameScreen.enemyManager.doubleSpawnSpeed(false);
            }
        }

        if (gameScreen.getGame().settingsPreferences.getBoolean("accelerometerControl")) {
            float x = Gdx.input.getAccelerometerX();
            // Tilt is negated and scaled by delta. Button input below uses a stronger force,
            // catSpeed + 2000.
            body.applyForceToCenter(x * (-catSpeed) * delta, 0, true);
        } else {
            body.applyForceToCenter(gameScreen.getCatMoveDirection() * (catSpeed + 2000) * delta, 0, true);
        }

        // Check boundaries
        if (body.getPosition().x - getWidth() / 2f <= 0) {
            // Keeps the body's edges within world x 0 to viewportWidth.
            body.setTransform(0 + getWidth() / 2f , body.getPosition().y, 0);
        } else if (body.getPosition().x + width/ 2f >= gameScreen.getCamera().viewportWidth) {
            body.setTransform(gameScreen.getCamera().viewportWidth - width / 2f, body.getPosition().y, 0);
        }

        // Sets x velocity to zero each frame, so sideways motion comes only from this frame's
        // applied force. The cat stops as soon as input stops.
        body.setLinearVelocity(0, catRunningSpeed * delta);

        // bounds follows the body center; getPosition reports its lower-left corner.
        bounds.setCenter(body.getPosition());
        catAnimator.update(delta);

        checkIfCatIsVulnerable(delta);
        updateAnimationSpeed(catRunningSpeed);
    }

    /**
     * Checks if cat is vulnerable (whether he can be hit).
     *
     * @param delta delta time.
     */
    public void checkIfCatIsVulnerable(float delta) {
        // Invulnerability lasts invulnerableTime seconds after a hit. Hits during that time set
        // hit again but do not restart the timer, because the timer only resets in the else
        // branch.
        if (hit && invulnerabilityTime > 0) {
            invulnerabilityTime -= delta;
            isVulnerable = false;
        } else {
            invulnerabilityTime = invulnerableTime;
            isVulnerable = true;
            hit = false;
        }
    }

    /**
     * Gets position of cat sprite.
     *
     * @return position of cat sprite as vector2.
     */
    public Vector2 getPosition() {
        return new Vector2(bounds.x, bounds.y);
    }

    /**
     * Disposes of the cat animation.
     */
    @Override
    public void dispose() {
        catAnimator.dispose();
    }

    public Animator getAnimator() {
        return catAnimator;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getCameraOffset() {
        return yCatOffset;
    }

    public Rectangle getBounds() { return bounds; }

    /**
     * Called when cat is hit.
     */
    public void subtractLive() {
        // A life is lost only while vulnerable. The next update then starts the 3 s invulnerable
        // window. Lives have no lower bound here.
        hit = true;
        if (isVulnerable) {
            lives--;
            gameScreen.triggerScaleAnimationForLives();
            Gdx.input.vibrate(250);
            if (gameScreen.getGame().settingsPreferences.getBoolean("sound")) gameScreen.getGame().assetManager.get("sounds/miau.mp3", Sound.class).play(1f);
        }
    }

    public boolean isVulnerable() {
        return isVulnerable;
    }

    public int getLives() {
        return lives;
    }

    /**
     * Activates laser power, or resets its timer if it is already active.
     */
    public void activateLaserPower() {
        // Repeated pickups only refill the timer, so the sound loop is started once and the power
        // stays at 3.
        if (laserPowerSet) {
            laserPowerTime = this.initialLaserPowerTime;
        } else {
            laserPowerSet = true;
            laserPower = 3;
            if (gameScreen.getGame().settingsPreferences.getBoolean("sound")) gameScreen.getGame().assetManager.get("sounds/laser_active_big.mp3", Sound.class).loop(0.4f);
        }
    }

    /**
     * Activates running mode, or resets its timer if it is already active.
     */
    public void activateRunningMode() {
        // Only the first activation doubles the speed. Later ones refresh the timer, so speed
        // never compounds.
        if (runningMode) {
            runningModeTime = this.initialRunningModeTime;
        } else {
            runningMode = true;
            catRunningSpeed *= 2f;
        }
    }

    public boolean isRunningMode() {
        return runningMode;
    }

    public float runningModeTimeLeft() {
        return runningModeTime;
    }

    public int getLaserPower() {
        return laserPower;
    }

    public float laserTimeLeft() {
        return laserPowerTime;
    }

    public boolean isLaserPowerSet() {
        return laserPowerSet;
    }

    public void speedUpCat() {
        // Grows by 10 while below the maximum, so it can end up to 10 over. During running mode
        // only the base grows, and it takes effect when running mode ends.
        if (baseRunningSpeed < maxRunningSpeed) {
            baseRunningSpeed += 10;

            if (!runningMode) {
                catRunningSpeed = baseRunningSpeed;
            }
        }

        Gdx.app.debug("Cat player", "new running speed: " + baseRunningSpeed);
    }

    public void setLives(int lives) {
        this.lives = lives;
    }

    /**
     * Update animation frame duration in relation to speed of running.
     *
     * @param currentSpeed current speed of the cat.
     */
    private void updateAnimationSpeed(float currentSpeed) {
        // Frame duration shrinks in proportion to speed relative to the start speed. For example,
        // double speed gives 0.065 / 2 = 0.0325 s. Nothing changes below start speed, or if the
        // speed is unchanged; back at start speed the duration returns to 0.065 s.
        float speedIncrease = currentSpeed / runningSpeedAtStart;

        if (speedIncrease >= 1 && currentSpeed != lastRunningSpeed) {
            Gdx.app.debug("Cat player", "increase: " + speedIncrease);
            getAnimator().animation.setFrameDuration(initialAnimationDuration / speedIncrease);
            Gdx.app.debug("Cat player", "new frame duration: " + getAnimator().animation.getFrameDuration());
            lastRunningSpeed = currentSpeed;
        }
    }
}
