package com.telrovik.game.Manager;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * An AssetManager that queues the asset paths a class lists in static fields marked with @Asset.
 */
public class AnnotationAssetManager extends AssetManager {

    /**
     * Marks a static String field holding an asset path; the value is the asset's type.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Asset {
        Class<?> value();
    }

    /**
     * Queues every annotated static field of assetsClass with its type.
     */
    public void load(Class<?> assetsClass) {
        for (Field field : assetsClass.getDeclaredFields()) {
            Asset asset = field.getAnnotation(Asset.class);
            if (asset == null || !Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                load((String) field.get(null), asset.value());
            } catch (IllegalAccessException e) {
                throw new GdxRuntimeException("Can't read asset field " + field.getName(), e);
            }
        }
    }
}
