package com.telrovik.game.GameObjects;

/**
 * Anything that advances with the frames and holds resources to free.
 */
public interface GameObject {
    /**
     * @param delta time in seconds since the last render.
     */
    void update(float delta);

    void dispose();
}
