/*
 * Runs an enemy sprite that stays parked above the view until checkForDogAppearance sees enough
 * elapsed time, then drops in, bounces across the view and fires laser balls at the cat through
 * EnemyManager. update() repositions it against the camera's top edge every frame, even while
 * inactive. subtractLive drains health measured in seconds of laser contact, and makeDogDisappear
 * resets it and schedules the next appearance.
 */
package com.telrovik.game.GameObjects;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.telrovik.game.Main;
import com.telrovik.game.Manager.EnemyManager;
import com.telrovik.game.Screens.GameScreen;

public class DogEnemy extends Sprite implements GameObject {

    private final String TAG = "DogEnemy";

    public final float initialDogLiveInSeconds = 3f;
    private float dogLiveInSeconds;
    private final float flyInSpeed = 1.3f;

    /**
     * Offset of the sprite's center from the camera's top edge: 1 parks it above the view, and
     * flying in stops once it reaches -1.
     */
    private float yOffset = 1f;
    private final float yInScreen = -1f;
    private int direction = 1;

    private float xDirectionSpeed = 2f;

    private boolean dogActive = false;

    private float timeBetweenShoot = 2f;
    /**
     * Starting at 1.6 against a 2 s interval lets the first shot come about 0.4 s after fly-in
     * ends.
     */
    private float timeSinceLastShoot = 1.6f;

    private float timeSinceLastAppearance = 0f;
    private float timeBetweenAppearance;

    private EnemyManager enemyManager;
    private GameScreen gameScreen;

    private float xPosition;
    /**
     * Camera x positions
     */
    private float cameraLeftX;
    private float cameraRightX;


    public DogEnemy(GameScreen gameScreen, Texture texture, EnemyManager enemyManager) {
        super(texture);
        this.dogLiveInSeconds = initialDogLiveInSeconds;

        this.enemyManager = enemyManager;
        this.gameScreen = gameScreen;

        // Sizes the sprite in world units by dividing its pixel size by Main.PPM, then turns it
        // 180 degrees about its center.
        setBounds(0, 0, (float) texture.getWidth() / Main.PPM, (float) texture.getHeight() / Main.PPM);
        setOriginCenter();
        rotate(180);

        xPosition = gameScreen.getCamera().position.x;

        cameraLeftX = xPosition - gameScreen.getCamera().viewportWidth / 2;
        cameraRightX = xPosition + gameScreen.getCamera().viewportWidth / 2;

        timeBetweenAppearance = MathUtils.random(20, 40);
    }

    public void checkForDogAppearance() {
        if (timeSinceLastAppearance > timeBetweenAppearance) {
            dogActive = true;
        }
    }

    public void makeDogDisappear() {
        dogActive = false;
        yOffset = 1f;
        dogLiveInSeconds = initialDogLiveInSeconds;

        timeSinceLastAppearance = 0f;
        timeBetweenAppearance = MathUtils.random(30, 70);

        // Each disappearance shortens the gap between shots by 0.2 s, from 2 down to about 0.4.
        if (timeBetweenShoot > 0.4f) {
            timeBetweenShoot -= 0.2;
        }
    }

    /**
     * Update the position and running of dog.
     *
     * @param delta time in seconds since the last render.
     */
    @Override
    public void update(float delta) {
        timeSinceLastAppearance += delta;

        if (dogActive) {
            if (yOffset > yInScreen) {
                yOffset -= delta * flyInSpeed;
            } else {
                xPosition -= xDirectionSpeed * direction * delta;
                // The edge tests use the sprite's left edge from last frame's setCenter, while
                // xPosition is its center, so the reset puts the center half a width inside the
                // edge.
                if (getX() < cameraLeftX) {
                    xPosition = cameraLeftX + getWidth() / 2;
                    direction *= -1;
                } else if (getX() + getWidth() > cameraRightX) {
                    xPosition = cameraRightX - getWidth() / 2;
                    direction *= -1;
                }

                timeSinceLastShoot += delta;

                if (timeSinceLastShoot > timeBetweenShoot) {
                    // Aims from the dog's center x and bottom edge toward the lower-left corner of
                    // the cat's bounds, then scales the vector to unit length.
                    Vector2 shotDirection = new Vector2(gameScreen.getCat().getPosition().x - xPosition, gameScreen.getCat().getPosition().y - getY());
                    shotDirection.nor();

                    enemyManager.addDogLaserBall(new Vector2(xPosition, getY() + getHeight() / 2), shotDirection);

                    if (gameScreen.getGame().settingsPreferences.getBoolean("sound")) {
                        gameScreen.getGame().assetManager.get("sounds/dog_bark.mp3", Sound.class).play();
                    }

                    timeSinceLastShoot = 0;
                }
            }
        }

        setCenter(xPosition, gameScreen.getCamera().position.y + gameScreen.getCamera().viewportHeight / 2 + yOffset);
    }

    public float getDogLiveInSeconds() {
        return dogLiveInSeconds;
    }

    public void setDogLiveInSeconds(float dogLiveInSeconds) {
        this.dogLiveInSeconds = dogLiveInSeconds;
    }

    public Vector2 getCenterPosition() {
        return new Vector2(getX() + getWidth()/2, getY() + getHeight()/2);
    }

    /**
     * Called when laser hits dog.
     *
     * @param delta delta time in seconds.
     * @return true if dog is killed.
     */
    public boolean subtractLive(double delta) {
        // With 3 s of health, continuous hits at a delta of about 0.0167 s kill the dog after
        // roughly 180 frames.
        dogLiveInSeconds -= delta;

        return dogLiveInSeconds <= 0;
    }

    @Override
    public void dispose() {

    }
}
