/*
 * Lists the enemy texture paths as public constants, each tagged with AnnotationAssetManager.Asset
 * naming Texture as its type. EnemyAssetManager.load passes this class to AnnotationAssetManager,
 * and getRandomTexture later chooses among whichever of these textures are loaded, so each
 * annotated constant becomes one possible enemy look.
 */
package com.telrovik.game.Assets;

import com.badlogic.gdx.graphics.Texture;
import com.telrovik.game.Manager.AnnotationAssetManager;

public class EnemyAssets {
    @AnnotationAssetManager.Asset(Texture.class)
    public static final String texture0 = "enemy_textures/kissen.png";

    @AnnotationAssetManager.Asset(Texture.class)
    public static final String texture1 = "enemy_textures/bed.png";

    @AnnotationAssetManager.Asset(Texture.class)
    public static final String texture2 = "enemy_textures/fridge.png";

    @AnnotationAssetManager.Asset(Texture.class)
    public static final String texture3 = "enemy_textures/plant.png";

    @AnnotationAssetManager.Asset(Texture.class)
    public static final String texture4 = "enemy_textures/stove.png";

    @AnnotationAssetManager.Asset(Texture.class)
    public static final String texture6 = "enemy_textures/sofa1.png";

    @AnnotationAssetManager.Asset(Texture.class)
    public static final String texture7 = "enemy_textures/cactus.png";
}
