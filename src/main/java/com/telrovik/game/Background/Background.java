/*
 * Draws a vertically scrolling ground from two viewport-sized sprites that share one texture and
 * are stacked one above the other. update() moves the lower tile above the camera once it has
 * scrolled fully out below, then swaps them so index 0 stays the lower tile.
 */
package com.telrovik.game.Background;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.telrovik.game.GameObjects.GameObject;
import com.telrovik.game.Screens.GameScreen;

public class Background implements GameObject {
    private Array<Sprite> groundArray;
    private GameScreen gameScreen;

    private Texture groundTexture;

    public Background(GameScreen gameScreen) {
        this.groundArray = new Array<>();

        this.gameScreen = gameScreen;
        groundTexture = new Texture("ground.png");

        // Tile 0 starts at the camera's bottom edge, and tile 1 one viewport height above it.
        for (int i = 0; i < 2; i++) {
            Sprite groundSprite = new Sprite(groundTexture);
            float yOffset = gameScreen.getCamera().viewportHeight * i;

            groundSprite.setBounds(0, gameScreen.getCamera().position.y - gameScreen.getCamera().viewportHeight / 2 + yOffset, gameScreen.getCamera().viewportWidth, gameScreen.getCamera().viewportHeight);
            groundArray.add(groundSprite);
        }
    }

    @Override
    public void update(float delta) {
        // Example: with viewport height 10 and tile 0 at y 0, once the camera's bottom edge passes
        // 10, tile 0 jumps to the camera's top edge and tile 1 snaps to its bottom edge.
        if (gameScreen.getCamera().position.y - gameScreen.getCamera().viewportHeight / 2 > groundArray.get(0).getY() + gameScreen.getCamera().viewportHeight) {
            groundArray.get(0).setY(gameScreen.getCamera().position.y + gameScreen.getCamera().viewportHeight / 2);
            groundArray.get(1).setY(gameScreen.getCamera().position.y - gameScreen.getCamera().viewportHeight / 2);

            groundArray.swap(0, 1);
        }
    }

    @Override
    public void dispose() {
        groundTexture.dispose();
    }

    public Array<Sprite> getGroundArray() {
        return groundArray;
    }

    public void draw(SpriteBatch batch) {
        for (Sprite sprite : groundArray) {
            sprite.draw(batch);
        }
    }
}
