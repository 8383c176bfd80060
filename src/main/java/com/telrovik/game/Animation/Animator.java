package com.telrovik.game.Animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.telrovik.game.GameObjects.GameObject;

/**
 * Handles the creation of sprite sheet animations.
 */
public class Animator implements GameObject {
    /** Frames. */
    private final int FRAME_COLS;
    private final int FRAME_ROWS;

    /** Duration of each frame of the animation */
    private final float FRAME_DURATION;

    /* Objects used */
    private Texture animationSheet;
    public Animation<TextureRegion> animation;

    /* A variable for tracking elapsed time for the animation. */
    private float stateTime;

    /**
     * Constructor.
     *
     * @param texturePath path of texture.
     * @param columns columns.
     * @param rows rows.
     * @param duration duration.
     */
    public Animator(String texturePath, int columns, int rows, float duration) {
        this.FRAME_COLS = columns;
        this.FRAME_ROWS = rows;
        this.FRAME_DURATION = duration;

        animationSheet = new Texture(Gdx.files.internal(texturePath));
        // Frame size uses integer division, so any leftover pixels at the right or bottom of the
        // sheet are never shown. For example, a 605 px wide sheet with 6 columns gives 100 px
        // frames. A zero column or row count throws here.
        TextureRegion[][] tmp = TextureRegion.split(animationSheet, animationSheet.getWidth() / FRAME_COLS, animationSheet.getHeight() / FRAME_ROWS);
        TextureRegion[] animationFrames = new TextureRegion[FRAME_COLS * FRAME_ROWS];

        int idx = 0;

        // The grid is flattened row by row, left to right, so frame index = row * FRAME_COLS +
        // column. This is the playback order.
        for (int i = 0; i < FRAME_ROWS; i++) {
            for (int j = 0; j < FRAME_COLS; j++) {
                animationFrames[idx++] = tmp[i][j];
            }
        }

        animation = new Animation<>(FRAME_DURATION, animationFrames);
        stateTime = 0f;
    }

    /**
     * Constructor.
     *
     * @param animationSheet texture object.
     * @param columns columns.
     * @param rows rows.
     * @param duration duration.
     */
    public Animator(Texture animationSheet, int columns, int rows, float duration) {
        this.FRAME_COLS = columns;
        this.FRAME_ROWS = rows;
        this.FRAME_DURATION = duration;

        // The texture passed in is kept, not copied, and dispose() disposes it. The caller should
        // not dispose it again.
        this.animationSheet = animationSheet;
        TextureRegion[][] tmp = TextureRegion.split(this.animationSheet, this.animationSheet.getWidth() / FRAME_COLS, this.animationSheet.getHeight() / FRAME_ROWS);
        TextureRegion[] animationFrames = new TextureRegion[FRAME_COLS * FRAME_ROWS];

        int idx = 0;

        for (int i = 0; i < FRAME_ROWS; i++) {
            for (int j = 0; j < FRAME_COLS; j++) {
                animationFrames[idx++] = tmp[i][j];
            }
        }

        animation = new Animation<>(FRAME_DURATION, animationFrames);
        stateTime = 0f;
    }

    /**
     * Update elapsed time.
     *
     * @param delta time in seconds since the last render
     */
    @Override
    public void update(float delta) {
        // stateTime only grows. Wrapping for looped playback is left to getKeyFrame.
        stateTime += delta;
    }

    /**
     * Returns a reference to the current frame of type TextureRegion.
     *
     * @param looping boolean if animation is looping
     * @return TextureRegion
     */
    public TextureRegion getCurrentFrame(boolean looping) {
        return animation.getKeyFrame(stateTime, looping);
    }

    /**
     * Gets frame width.
     *
     * @return frame width.
     */
    public float getFrameWidth() {
        // Integer division happens before the result becomes a float, so this matches the frame
        // width used by split, e.g. 605 / 6 = 100.
        return animationSheet.getWidth() / FRAME_COLS;
    }

    /**
     * Gets frame height.
     *
     * @return frame height.
     */
    public float getFrameHeight() {
        return animationSheet.getHeight() / FRAME_ROWS;
    }

    /**
     * Returns true if the animation, played without looping, would be finished at the elapsed time.
     *
     * @return true if the animation is finished
     */
    public boolean isAnimationFinished() {
        // This ignores the looping flag given to getCurrentFrame and always uses non-looping
        // timing.
        return animation.isAnimationFinished(stateTime);
    }

    /**
     * Disposes of the animation sheet.
     */
    @Override
    public void dispose() {
        animationSheet.dispose();
    }

    /**
     * Gets the animation sheet.
     *
     * @return the animation sheet, as a texture.
     */
    public Texture getAnimationSheet() {
        return animationSheet;
    }
}
