package com.telrovik.game.GameObjects;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.telrovik.game.Screens.GameScreen;

/**
 * Holds the positions of the cat's two laser beams.
 */
public class CatLasers {
    private Vector2 startPoint;
    private Vector2 endPoint;

    /**
     * Each beam is offset from the stored points by this amount, so the two beams are 0.1 apart.
     */
    private final float spaceBetween = 0.05f;

    private GameScreen gameScreen;

    /**
     * Constructor.
     *
     * @param gameScreen a reference to screen with all the data.
     */
    public CatLasers(GameScreen gameScreen) {
        this.startPoint = new Vector2();
        this.endPoint = new Vector2();

        this.gameScreen = gameScreen;
    }

    /**
     * Gets start point.
     *
     * @return start point vector.
     */
    public Vector2 getStartPoint() {
        return startPoint;
    }

    /**
     * Sets start point.
     *
     * @param startPoint start point vector.
     */
    public void setStartPoint(Vector2 startPoint) {
        // The reference is stored, not copied, so later changes to the caller's vector move the
        // beams.
        this.startPoint = startPoint;
    }

    /**
     * Gets end point.
     *
     * @return end point vector.
     */
    public Vector2 getEndPoint() {
        return endPoint;
    }

    /**
     * Sets end point.
     *
     * @param endPoint end point vector.
     */
    public void setEndPoint(Vector2 endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * Gets start point of one of the two beams.
     *
     * @param index 0 for the left beam, 1 for the right beam.
     * @return new start point vector, or null for any other index.
     */
    public Vector2 getStartPoint(int index) {
        // A new vector is returned on each call, so callers may modify it. Any index other than 0
        // or 1 gives null.
        switch (index) {
            case 0: return new Vector2(startPoint).sub(spaceBetween, 0);
            case 1: return new Vector2(startPoint).add(spaceBetween, 0);
        }

        return null;
    }

    /**
     * Gets end point of one of the two beams.
     *
     * @param index 0 for the left beam, 1 for the right beam.
     * @return new end point vector, or null for any other index.
     */
    public Vector2 getEndPoint(int index) {
        switch (index) {
            case 0: return new Vector2(endPoint).sub(spaceBetween, 0);
            case 1: return new Vector2(endPoint).add(spaceBetween, 0);
        }

        return null;
    }

    /**
     * Creates a rectangle object.
     *
     * @return rectangle object.
     */
    public Rectangle getBoundingRectangle() {
        Vector2 startPoint = getStartPoint(0);
        // Starts at the left beam, spans both beams, and reaches up to the top of the view; the
        // end point is not used. Example: start (2, 3), camera y 5, viewport height 10 gives x
        // 1.95, y 3, width 0.1, height 7.
        return new Rectangle(startPoint.x, startPoint.y, spaceBetween * 2, gameScreen.getCamera().position.y + gameScreen.getCamera().viewportHeight / 2 - startPoint.y);
    }
}
