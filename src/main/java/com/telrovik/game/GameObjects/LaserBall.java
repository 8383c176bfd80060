package com.telrovik.game.GameObjects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.telrovik.game.Main;

/**
 * A ball the dog shoots; it flies in a straight line.
 */
public class LaserBall extends Sprite {
    /**
     * Meters per second, above the running cat's top speed.
     */
    private final float speed = 10f;
    private Vector2 direction;

    /**
     * @param origin centre it starts at.
     * @param direction unit vector it flies along.
     */
    public LaserBall(Texture texture, Vector2 origin, Vector2 direction) {
        super(texture);
        setSize((float) texture.getWidth() / Main.PPM, (float) texture.getHeight() / Main.PPM);
        setCenter(origin.x, origin.y);
        this.direction = new Vector2(direction);
    }

    public void update(float delta) {
        translate(direction.x * speed * delta, direction.y * speed * delta);
    }
}
