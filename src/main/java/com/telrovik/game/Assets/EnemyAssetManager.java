/*
 * Wraps an AnnotationAssetManager for enemy textures: load() queues the EnemyAssets paths, loading
 * runs through getAssetManager(), and then textures are picked at random or by file name.
 */
package com.telrovik.game.Assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.telrovik.game.Manager.AnnotationAssetManager;

public class EnemyAssetManager {

    private AnnotationAssetManager manager = new AnnotationAssetManager();

    public void load() {
        manager.load(EnemyAssets.class );
    }

    public AssetManager getAssetManager() {
        return manager;
    }

    public void dispose() {
        manager.dispose();
    }

    /**
     * Only textures that are already loaded are gathered; if none are, Array.random returns null.
     */
    public Texture getRandomTexture() {
        Array<Texture> textures = new Array<Texture>();
        manager.getAll(Texture.class, textures);

        return textures.random();
    }

    public String getFileNameOfTexture(Texture texture) {
        return manager.getAssetFileName(texture);
    }

    public Texture getTextureByName(String name) {
        return manager.get(name);
    }
}
