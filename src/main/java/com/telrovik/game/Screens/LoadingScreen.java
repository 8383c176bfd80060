/*
 * Shows a spinning cat icon and a progress bar while the game's fonts are generated and its
 * textures and sounds are loaded, then fades out and opens the main menu. show builds the fonts
 * and queues every asset once. Each render frame advances both asset managers, eases the displayed
 * progress toward their real progress and rotates the cat to match. When both managers finish,
 * switchScreen starts a 1.5 second fade. After the fade, doSwitch makes the next frame dispose
 * this screen and open MainMenuScreen.
 */
package com.telrovik.game.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.telrovik.game.Main;
import com.telrovik.game.Utils.SmartFontGenerator;

public class LoadingScreen implements Screen {
    private final String Tag = "Loading Screen";
    private Main game; // Game Instance
    private OrthographicCamera camera;
    /**
     * Both sizes come from the screen height when the screen is constructed, using integer
     * division. A 1200 pixel tall screen gives columnHeight 100 and a cat 200 pixels square, and
     * the bar in render is half a column tall.
     */
    private float columnHeight = Gdx.graphics.getHeight()/12, catSize = columnHeight * 2;
    private float timeIn = 0;
    private Texture catTexture;
    private Sprite catSprite;
    /**
     * Set once both managers report completion and never cleared, so from then on update keeps
     * advancing the fade.
     */
    private boolean switchScreen = false;
    /**
     * Becomes true after 1.5 seconds of fade; render then stops drawing and only switches screens.
     */
    private boolean doSwitch = false;

    private ShapeRenderer shapeRenderer;
    /**
     * Smoothed shares of the two managers' progress, each from 0 to 0.5, so their sum,
     * loadingProgress, runs from 0 to 1.
     */
    private float assetManagerProgress;
    private float enemyAssetManagerProgress;
    private float loadingProgress;

    // Constructor
    public LoadingScreen(final Main game){
        this.game = game;

        // Set camera
        camera = new OrthographicCamera();
        camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        // Load cat texture and set sizes & position
        catTexture = new Texture(Gdx.files.internal("cat_icon.png"));
        catSprite = new Sprite(catTexture);
        catSprite.setSize(catSize,catSize);
        // Centres the sprite on screen; setOriginCenter makes the rotation in update turn it about
        // that centre.
        catSprite.setPosition(Gdx.graphics.getWidth() / 2 - catSize / 2, Gdx.graphics.getHeight() / 2 - catSize / 2);
        catSprite.setOriginCenter();

        shapeRenderer = new ShapeRenderer();
    }

    @Override
    public void show() {
        // Fonts are generated synchronously before any asset is queued; the queued assets are
        // actually loaded a slice at a time in render.
        loadFonts();
        setupAssetManagers();
    }

    private void update(float delta) {
        // One full turn at complete loading: a progress of 0.25 gives 90 degrees.
        catSprite.setRotation(loadingProgress*360);
        // setColor copies opaque white into the renderer's own colour each frame, so the fade
        // alpha below must be reapplied afterwards, and the shared WHITE constant is left
        // untouched.
        shapeRenderer.setColor(Color.WHITE);
        if (switchScreen){
            timeIn += delta;
            // Linear fade over 1.5 s: after 0.75 s the alpha is 0.5, and it stops at 0.
            catSprite.setAlpha(Math.max(0, 1 - timeIn/1.5f));
            shapeRenderer.getColor().a = Math.max(0, 1 - timeIn/1.5f);
            if (timeIn >= 1.5f){
                doSwitch = true;
            }
        }
    }

    @Override
    public void render(float delta) {
        if (!doSwitch) {
            update(delta);
            Gdx.gl.glClearColor(0, 0, 0, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            camera.update();
            game.batch.setProjectionMatrix(camera.combined);

            game.batch.begin();
            catSprite.draw(game.batch);
            game.batch.end();

            // Each frame moves the shown value a tenth of the remaining gap toward half the
            // manager's progress. With a target of 0.5, it goes 0.05, then 0.095, so the cat and
            // bar ease rather than jump.
            assetManagerProgress = Interpolation.linear.apply(assetManagerProgress,
                    game.assetManager.getProgress()/2, 0.1f);
            enemyAssetManagerProgress = Interpolation.linear.apply(enemyAssetManagerProgress,
                    game.enemyAssetManager.getAssetManager().getProgress()/2, 0.1f);
            loadingProgress = assetManagerProgress + enemyAssetManagerProgress;

            // Without blending, the bar would ignore its falling alpha and stay opaque during the
            // fade.
            Gdx.gl.glEnable(GL20.GL_BLEND);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.rect(0, 0, loadingProgress * Gdx.graphics.getWidth(), columnHeight / 2);
            shapeRenderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);

            // AssetManager.update loads a slice of queued work and returns true once its queue is
            // empty. Because of the short-circuit, the enemy manager is advanced only on frames
            // where the main manager has already finished.
            if (game.assetManager.update() && game.enemyAssetManager.getAssetManager().update()){
                switchScreen = true;
            }
        }
        else {
            // Frees only this screen's texture and shape renderer. The fonts and managers stay on
            // game for the menu, which reads background.jpg from the loaded assetManager.
            this.dispose();
            game.setScreen(new MainMenuScreen(game));
        }
    }


    /**
     * Only queues loads; nothing can be fetched until render's update calls finish them. The menu
     * and settings screens later fetch these by the same paths.
     */
    private void setupAssetManagers() {
        // load game objects
        game.enemyAssetManager.load();

        // load menu textures
        game.assetManager.load("button.png", Texture.class);
        game.assetManager.load("button_down.png", Texture.class);
        game.assetManager.load("backbtn.png", Texture.class);
        game.assetManager.load("pause.png", Texture.class);
        game.assetManager.load("toggle_button_on.png", Texture.class);
        game.assetManager.load("toggle_button_off.png", Texture.class);
        game.assetManager.load("games_controller_grey.png", Texture.class);
        game.assetManager.load("games_controller_white.png", Texture.class);
        game.assetManager.load("homebtn.png", Texture.class);
        game.assetManager.load("background.jpg", Texture.class);
        game.assetManager.load("dialog_background.png", Texture.class);

        game.assetManager.load("enemy_textures/dog_resize.png",Texture.class);
        game.assetManager.load("laser_ball.png",Texture.class);

        // load sounds
        game.assetManager.load("sounds/eat_burp_fart.mp3", Sound.class);
        game.assetManager.load("sounds/eat_burp.mp3", Sound.class);
        game.assetManager.load("sounds/eat.mp3", Sound.class);
        game.assetManager.load("sounds/laser_active_big.mp3", Sound.class);
        game.assetManager.load("sounds/lion.mp3", Sound.class);
        game.assetManager.load("sounds/explosion.mp3", Sound.class);
        game.assetManager.load("sounds/huge_explosion.mp3", Sound.class);
        game.assetManager.load("sounds/throw.mp3", Sound.class);
        game.assetManager.load("sounds/miau.mp3", Sound.class);
        game.assetManager.load("sounds/dog_bark.mp3", Sound.class);
        game.assetManager.load("sounds/dog_whining_short.mp3", Sound.class);

    }

    /**
     * Stores both fonts on game for later screens. The label font gets Main.buttonFontScale and no
     * parameters. The headline font gets 220 and a parameter set with a 3 pixel red border and
     * kerning.
     */
    private void loadFonts(){
        // Load fonts
        FileHandle headlineFontFile = Gdx.files.internal("fonts/Jomhuria-Regular.ttf");
        FileHandle labelFontFile = Gdx.files.internal("fonts/Jua-Regular.ttf");

        // Get the font generator
        SmartFontGenerator fontGen = new SmartFontGenerator(false);

        // Initialize label fonts
        game.labelFont = fontGen.createFont(labelFontFile,"font",Main.buttonFontScale,null);
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.borderColor = Color.RED;
        parameter.borderWidth = 3f;
        parameter.kerning = true;
        game.headlineBitmapFont = fontGen.createFont(headlineFontFile,"headline", 220, parameter);

    }

    @Override
    public void resize(int width, int height) {

    }


    @Override
    public void pause() {
    }

    @Override
    public void resume() {    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        if(catTexture != null) {
            catTexture.dispose();
        }
        if (shapeRenderer != null){
            shapeRenderer.dispose();
        }

    }


}
