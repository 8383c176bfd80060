package com.telrovik.game.GameObjects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.telrovik.game.Animation.Animator;

/**
 * One explosion, played once over a shared sheet. EnemyManager owns and disposes the texture.
 */
public class Explosion {
    private static final int FRAME_COLS = 4;
    private static final int FRAME_ROWS = 2;
    private static final float FRAME_DURATION = 0.05f;

    public Animator explosionAnimation;
    private Vector2 position;
    private float size;

    /**
     * @param center centre of the explosion.
     * @param size width and height it is drawn at.
     */
    public Explosion(Texture texture, Vector2 center, float size) {
        this.explosionAnimation = new Animator(texture, FRAME_COLS, FRAME_ROWS, FRAME_DURATION);
        this.position = new Vector2(center.x - size / 2f, center.y - size / 2f);
        this.size = size;
    }

    /**
     * @return lower-left corner.
     */
    public Vector2 getPosition() {
        return position;
    }

    public float getSize() {
        return size;
    }
}
