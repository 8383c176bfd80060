package com.telrovik.game.GameObjects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.telrovik.game.Main;

/**
 * A sprite that follows a Box2D body: enemies, cushions and power-ups. Its life is measured in
 * seconds of laser contact.
 */
public class DynamicGameObject extends Sprite implements GameObject {
    /**
     * Seconds of laser contact at power 1 that an enemy survives; the dog takes 3.
     */
    public static final float initialLiveTimeInSeconds = 1f;

    private float liveTimeInSeconds;
    private Body body;

    /**
     * Sized from the texture, in pixels over Main.PPM.
     *
     * @param x x of the body's centre.
     * @param y y of the body's centre.
     * @param tag user data of the fixture, read by the contact listener.
     */
    public DynamicGameObject(World world, float x, float y, Texture texture, String tag, BodyDef.BodyType bodyType) {
        this(world, x, y, (float) texture.getWidth() / Main.PPM, (float) texture.getHeight() / Main.PPM, texture, tag, bodyType);
    }

    /**
     * @param x x of the body's centre.
     * @param y y of the body's centre.
     * @param tag user data of the fixture, read by the contact listener.
     */
    public DynamicGameObject(World world, float x, float y, float width, float height, Texture texture, String tag, BodyDef.BodyType bodyType) {
        super(texture);
        setSize(width, height);
        setOriginCenter();
        this.liveTimeInSeconds = initialLiveTimeInSeconds;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = bodyType;
        bodyDef.position.set(x, y);
        body = world.createBody(bodyDef);

        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(width / 2f, height / 2f);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        fixtureDef.density = 1f;
        body.createFixture(fixtureDef).setUserData(tag);
        polygonShape.dispose();

        update(0);
    }

    /**
     * Keeps the sprite on the body, turned with it.
     */
    @Override
    public void update(float delta) {
        setPosition(body.getPosition().x - getWidth() / 2f, body.getPosition().y - getHeight() / 2f);
        setRotation(body.getAngle() * MathUtils.radiansToDegrees);
    }

    @Override
    public void dispose() {
    }

    public Body getBody() {
        return body;
    }

    public Vector2 getCenterPosition() {
        return new Vector2(getX() + getWidth() / 2f, getY() + getHeight() / 2f);
    }

    public float getLiveTimeInSeconds() {
        return liveTimeInSeconds;
    }

    public void subtractLive(float seconds) {
        liveTimeInSeconds -= seconds;
    }

    /**
     * Ends its life, so its manager explodes it on the next update.
     */
    public void kill() {
        liveTimeInSeconds = 0;
    }
}
