/*
 * Runs one round of the game. A Box2D world with no gravity holds the cat, the enemies and the
 * pickups. Each frame, update() steps the physics, moves the camera upward after the cat, applies
 * the removals queued by collision callbacks and speeds the round up over time. render() then
 * draws the world through the camera in world units, the laser lines and enemy life bars with a
 * ShapeRenderer, and the pixel-based HUD stage and pause overlay on top. beginContact() reacts to
 * player collisions by user data tag; a drop to zero lives leads either to a one-time reward-ad
 * second chance or to the game-over screen, and input moves between the HUD stage, the overlay
 * stage and the stages built for the end of a round.
 */
package com.telrovik.game.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.telrovik.game.Background.Background;
import com.telrovik.game.GameObjects.CatLasers;
import com.telrovik.game.GameObjects.CatPlayer;
import com.telrovik.game.Main;
import com.telrovik.game.Manager.EnemyManager;
import com.telrovik.game.Manager.GoodObjectManager;
import com.telrovik.game.Shaders.RedPixelsShader;
import com.telrovik.game.UI.TextButton;

/**
 * The screen is its own contact listener, so collision handling can change lives and the deletion
 * queues directly; the world calls beginContact() from inside world.step().
 */
public class GameScreen implements Screen, ContactListener {
    public static float col_width = 0.41666666F;
    public static float row_height = 0.7416666F;

    /**
     * Static, so every GameScreen instance shares it and code can reach it without an instance;
     * the constructor resets it to 0 for each new round.
     */
    public static int score = 0;
    /**
     * Camera viewport in world units, so the visible field is 5 wide and 8.9 tall whatever the
     * pixel size of the display.
     */
    private static final float screenWidth = 5;
    private static final float screenHeight = 8.9f;

    private ImageButton pauseBtn;
    private Label scoreLabel, livesLabel;

    private final String Tag = "GameScreen";

    private boolean paused = false;
    private boolean gameOver = false;
    /**
     * Set once the reward-ad second chance has been taken, after which a later loss goes straight
     * to the game-over flow.
     */
    private boolean newChanceAlreadyUsed = false;
    /**
     * -1 while the left touch area is held, 1 for the right one and 0 after release; other objects
     * read it through getCatMoveDirection().
     */
    private int catMoveDirection = 0;
    /**
     * Fixtures cannot be removed while Box2D is stepping, so beginContact() only records them here
     * and update() removes them after world.step() returns.
     */
    private Fixture toDelete = null;
    private Fixture enemyFixtureToDelete = null;

    // catLaser flicker stuff
    private final float initialTimeBetweenFlicker = 0.2F;
    /**
     * Both laser flicker timers count down only while less than 3 seconds of the effect remain;
     * the off timer runs first, then the on timer, and both reset to 0.2 together.
     */
    private float timeBetweenLaserFlickerOff = initialTimeBetweenFlicker;
    private float timeBetweenLaserFlickerOn = initialTimeBetweenFlicker;

    // catRedFlicker
    private float timeBetweenRedCatFlickerOff = initialTimeBetweenFlicker;
    private float timeBetweenRedCatFlickerOn = initialTimeBetweenFlicker;

    // progress
    private final float timeBetweenSpeedUps = 15;
    /**
     * Countdown, in seconds of unpaused time, until the next difficulty increase.
     */
    private float nextSpeedUp = timeBetweenSpeedUps;

    private OrthographicCamera camera;
    private final Main game;
    private World world;
    private CatPlayer cat;
    private CatLasers catLasers;
    private Background background;
    private Stage UIStage;
    public EnemyManager enemyManager;
    private GoodObjectManager goodObjectManager;
    private Box2DDebugRenderer debugRenderer;
    private ShapeRenderer shapeRenderer;
    private Label.LabelStyle labelStyle;
    private OverlayScreen overlayScreen;
    private ShaderProgram redPixelShader;
    private boolean hardcore;


    /**
     * Pause overlay with a resume button and a home button; each show() builds a fresh stage and
     * each hide() disposes it, so the stage exists only while the game is paused.
     */
    public class OverlayScreen implements Disposable {
        private Stage overlayStage;
        private Button overlayScreenPauseBtn;
        private Button overlayScreenHomeBtn;
        private Dialog dialog;
        private Table table;
        private boolean isVisible = false;

        private OverlayScreen() {
        }

        /**
         * overlayStage is null until the first show(), hence the check; it may also be disposed
         * again here after hide() has already disposed it.
         */
        @Override
        public void dispose() {
            if (overlayStage != null) {
                overlayStage.dispose();
            }
        }

        /**
         * Draws nothing while hidden, so the screen's render() can call it every frame.
         */
        void render () {
            if (!isVisible) {
                return;
            }
            overlayStage.act();
            overlayStage.draw();
        }

        /**
         * Builds the overlay stage and routes all input to it, so the game HUD no longer receives
         * touches, then fades it in over 0.4 s starting from fully transparent.
         */
        void show() {
            overlayStage = new Stage();
            overlayScreenPauseBtn = new ImageButton(new TextureRegionDrawable(new TextureRegion(game.assetManager.get("pause.png", Texture.class))));
            // Button sizes come from the screen width in pixels with integer division; on a 1080
            // pixel wide display the buttons are set to 270 here and then laid out by the table at
            // 360 pixels square.
            overlayScreenPauseBtn.setSize(Gdx.graphics.getWidth ()/4, Gdx.graphics.getWidth () / 4);
            overlayScreenHomeBtn = new ImageButton(new TextureRegionDrawable(new TextureRegion(game.assetManager.get("homebtn.png", Texture.class))));
            overlayScreenHomeBtn.setSize(Gdx.graphics.getWidth () / 4, Gdx.graphics.getWidth () / 4);

            table = new Table();

            // Confirmation dialog for leaving the round; it is created here but shown only when
            // the home button is clicked.
            dialog = new Dialog("", game.mySkin) {
                {
                    getContentTable().add(new Label("Go to Menu?", labelStyle)).padTop(MainMenuScreen.row_height);
                    final Button yesButton = new TextButton(0, "Yes", game).getButton();
                    yesButton.setSize(Gdx.graphics.getWidth()/2 - 5 * MainMenuScreen.padding, 3 * MainMenuScreen.col_width);
                    final Button noButton = new TextButton(0, "No", game).getButton();
                    noButton.setSize(Gdx.graphics.getWidth()/2 - 5 * MainMenuScreen.padding, 3 * MainMenuScreen.col_width);

                    noButton.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            hide();
                        }
                    });

                    // Disposes the whole game screen before switching, so its world, renderers and
                    // stages are released once the menu replaces it.
                    yesButton.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            GameScreen.this.dispose();
                            game.setScreen(new MainMenuScreen(game));
                        }
                    });

                    getButtonTable().add(yesButton).width(Gdx.graphics.getWidth()/2 - 5 * MainMenuScreen.padding).pad(MainMenuScreen.padding);
                    getButtonTable().add(noButton).width(Gdx.graphics.getWidth()/2 - 5 * MainMenuScreen.padding).pad(MainMenuScreen.padding);

                    setMovable(false);
                    setResizable(false);

                    setBackground(new TextureRegionDrawable(new TextureRegion(game.assetManager.get("dialog_background.png", Texture.class))));

                }
            };

            overlayScreenPauseBtn.addListener(new ClickListener() {
             @Override
                public void clicked(InputEvent event, float x, float y) {
                    switchPause();
                }
            });

            overlayScreenHomeBtn.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    dialog.show(overlayStage).center();
                }
            });

            table.setSize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
            table.add(overlayScreenPauseBtn).size(Gdx.graphics.getWidth() / 3, Gdx.graphics.getWidth() / 3);
            // row() starts a second table row whose cells are sized to a fifth of the screen
            // height, which puts space between the two buttons.
            table.row().size(Gdx.graphics.getHeight()/5);
            table.add(overlayScreenHomeBtn).size(Gdx.graphics.getWidth()/ 3, Gdx.graphics.getWidth() / 3);

            overlayStage.addActor(table);

            isVisible = true;
            // Takes input away from UIStage; switchPause() hands it back when unpausing.
            Gdx.input.setInputProcessor(overlayStage);

            overlayStage.addAction(Actions.fadeOut(0));
            overlayStage.addAction(Actions.fadeIn(.4f));

        }

        /**
         * Disposing first frees the stage and its actors; the flag then stops render() from
         * drawing the disposed stage.
         */
        void hide () {
            dispose();
            isVisible = false;
        }
    }

    /**
     * Sets up a new round; hardcore starts the cat with a single life and selects the hardcore
     * leaderboard at game over.
     */
    GameScreen(Main game, boolean hardcore) {
        this.camera = new OrthographicCamera();
        // With false, y grows upward, so a larger y means further ahead and the camera only ever
        // moves up.
        this.camera.setToOrtho(false, this.screenWidth, this.screenHeight);

        this.game = game;
        // With zero gravity, bodies move only through what the game objects do to them; the true
        // flag lets resting bodies sleep.
        this.world = new World(new Vector2(0, 0), true);
        this.world.setContactListener(this);
        this.cat = new CatPlayer(this, world);
        this.catLasers = new CatLasers(this);
        this.background = new Background(this);
        this.UIStage = new Stage(new ScreenViewport());
        this.enemyManager = new EnemyManager(this, world, game.enemyAssetManager);
        this.goodObjectManager = new GoodObjectManager(this, world);
        debugRenderer = new Box2DDebugRenderer();
        shapeRenderer = new ShapeRenderer();
        this.labelStyle = new Label.LabelStyle(game.headlineBitmapFont, Main.headlineColor);
        this.score = 0;
        this.overlayScreen = new OverlayScreen();
        this.redPixelShader = new ShaderProgram(RedPixelsShader.vertexShader, RedPixelsShader.fragmentShader);
        this.hardcore = hardcore;
        if (hardcore) {
            cat.setLives(1);
        }


    }
    /**
     * Builds the in-game HUD on a fresh stage and directs input to it; newChanceActivated() calls
     * it again to rebuild the HUD after the reward screen has replaced it.
     */
    @Override
    public void show() {
        game.playGamesHandler.hideBannerAd();
        game.playGamesHandler.checkForAdsToLoad();
        // Replaces the stage built in the constructor or by an earlier end-of-round screen,
        // disposing the old one first.
        UIStage.dispose();
        UIStage = new Stage(new ScreenViewport());
        Gdx.input.setInputProcessor(UIStage);
        // Catching the back key keeps the app open and lets update() use BACK to toggle pause.
        Gdx.input.setCatchBackKey(true);

        this.scoreLabel = new Label("Score: " + score, labelStyle);
        this.livesLabel = new Label("Lives: " + cat.getLives(), labelStyle);

        scoreLabel.setFontScale(0.7f);
        scoreLabel.setScale(0.7f);
        scoreLabel.setSize(Gdx.graphics.getWidth(), MainMenuScreen.row_height);
        scoreLabel.setPosition(MainMenuScreen.padding, Gdx.graphics.getHeight() - MainMenuScreen.row_height - MainMenuScreen.padding);
        scoreLabel.setAlignment(Align.left);

        livesLabel.setFontScale(0.7f);
        livesLabel.setScale(0.7f);
        livesLabel.setSize(Gdx.graphics.getWidth(), MainMenuScreen.row_height);
        // Placed 2.4 rows below the top so it sits under the score label rather than overlapping
        // it.
        livesLabel.setPosition(MainMenuScreen.padding, Gdx.graphics.getHeight() - MainMenuScreen.row_height*2.4f - MainMenuScreen.padding);
        livesLabel.setAlignment(Align.left);

        pauseBtn = new ImageButton(new TextureRegionDrawable(
                new TextureRegion(game.assetManager.get("pause.png", Texture.class))));
        pauseBtn.setSize(MainMenuScreen.col_width,MainMenuScreen.col_width);
        // Top-right corner, one padding in from both edges.
        pauseBtn.setPosition(Gdx.graphics.getWidth() - pauseBtn.getWidth() - MainMenuScreen.padding, Gdx.graphics.getHeight() - pauseBtn.getHeight() - MainMenuScreen.padding);

        // touch areas for moving the cat to the left and right
        Actor leftTouchArea = new Actor(), rightTouchArea = new Actor();
        // Each area spans half the screen width and the full height minus three rows, so touches
        // near the labels and the pause button are not taken as steering.
        leftTouchArea.setSize(Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()-3*MainMenuScreen.row_height);
        leftTouchArea.setPosition(0,0);

        rightTouchArea.setSize(Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()-3*MainMenuScreen.row_height);
        rightTouchArea.setPosition(Gdx.graphics.getWidth()/2, 0);

        UIStage.addActor(scoreLabel);
        UIStage.addActor(livesLabel);
        UIStage.addActor(pauseBtn);
        UIStage.addActor(leftTouchArea);
        UIStage.addActor(rightTouchArea);

        pauseBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                   switchPause();
            }
        });

        // touchDown returns true so the stage keeps sending this pointer's touchUp to the same
        // actor, which resets the direction to 0.
        leftTouchArea.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                catMoveDirection = -1;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                catMoveDirection = 0;
            }
        });

        rightTouchArea.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                catMoveDirection = 1;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                catMoveDirection = 0;
            }
        });
    }

    /**
     * Advances the round by one frame when not paused; the back key check and UIStage.act() run
     * even while paused, so the pause toggle and HUD actions keep working.
     */
    private void update(float delta) {
        if (!paused) {
            // Physics always advances by a fixed 1/60 s per frame whatever delta is, while the
            // cat, background and managers receive the real delta.
            final float timeStep = 1 / 60f;
            final int velIterations = 6, posIterations = 2;
            world.step(timeStep, velIterations, posIterations);

            cat.update(delta);
            // camera stuff
            if ((cat.getPosition().y - cat.getCameraOffset()) > (camera.position.y - camera.viewportHeight / 2)) {
                // The camera follows the cat only upward: when the cat, lowered by its camera
                // offset, is above the bottom edge of the view, the view moves so that point
                // becomes the bottom edge. With viewportHeight 8.9 and camera y 4.45 the bottom is
                // 0; a cat at y 3 with offset 1 gives 2 > 0, so camera y becomes 2 + 4.45 = 6.45.
                camera.position.y = cat.getPosition().y - cat.getCameraOffset() + camera.viewportHeight / 2;
            }

            background.update(delta);
            enemyManager.update(delta);
            goodObjectManager.update(delta);

            // an already collided good object has to be deleted
            if (toDelete != null) {
                // Runs after world.step(), where removing bodies is allowed again.
                goodObjectManager.removeObjectWithFixture(toDelete);
                toDelete = null;
            }

            // destroy enemy
            if (enemyFixtureToDelete != null) {
                enemyManager.killEnemyWithFixture(enemyFixtureToDelete);
                enemyFixtureToDelete = null;
            }

            // work on rendering laser
            catLasers.setStartPoint(new Vector2(cat.getPosition().x + cat.getWidth() / 2, cat.getPosition().y + cat.getHeight() - 0.11f));
            // The start point above is the horizontal middle of the cat, 0.11 below its top; the
            // end point keeps that x and takes its y from enemyManager.getIntersectionY() for the
            // laser's bounding rectangle.
            catLasers.setEndPoint(new Vector2(catLasers.getStartPoint().x, enemyManager.getIntersectionY(catLasers.getBoundingRectangle())));

            livesLabel.setText("Lives: " + cat.getLives());
            scoreLabel.setText("Score: " + score);
            // Every 15 seconds of unpaused time the cat speeds up and the enemy spawn interval
            // shrinks; with a delta of 0.016 that takes about 938 frames.
            nextSpeedUp -= delta;
            if (nextSpeedUp <= 0) {
                cat.speedUpCat();
                enemyManager.decreaseSpawnIntervall();
                nextSpeedUp = timeBetweenSpeedUps;
            }
        } else if(!gameOver){
            // While paused, and not at game over, all loaded sounds are paused again on every
            // frame.
            pauseSound(paused);
        }

        // Disabled at game over so BACK cannot unpause the finished round.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK) && !gameOver) {
            switchPause();
        }
        UIStage.act(delta);
    }

    /**
     * Draws in layers: world sprites through the camera, then lasers and life bars with the
     * ShapeRenderer in the same world units, then the pixel-based HUD and finally the pause
     * overlay on top.
     */
    @Override
    public void render(float delta) {

        update(delta);

        // clear the screen
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Must come before reading camera.combined, or the batch would use last frame's matrix
        // after update() moved the camera.
        camera.update();
        game.batch.setProjectionMatrix(camera.combined);

        // begin a new batch
        game.batch.begin();

        background.draw(game.batch);
        enemyManager.draw(game.batch);
        goodObjectManager.draw(game.batch);

        // get mascot animation current frame
        TextureRegion catAnimationFrame;
        catAnimationFrame = cat.getAnimator().getCurrentFrame(true);


        // While running mode lasts, the cat is drawn with the red shader and a red tint; otherwise
        // it is drawn at 30% opacity while not vulnerable.
        if (cat.isRunningMode()) {
            boolean catFlickerOff = false;
            // Flicker for the last 3 seconds of running mode. The off timer lets the red tint show
            // for 0.2 s, then the on timer skips it for 0.2 s, and then both reset. When
            // catFlickerOff is set the cat is still drawn, only without the red shader and tint.
            if (cat.runningModeTimeLeft() <= 3) {
                timeBetweenRedCatFlickerOff -= delta;
                if (timeBetweenRedCatFlickerOff <= 0) {
                    catFlickerOff = true;
                    timeBetweenRedCatFlickerOn -= delta;
                    if (timeBetweenRedCatFlickerOn <= 0) {
                        timeBetweenRedCatFlickerOn = initialTimeBetweenFlicker;
                        timeBetweenRedCatFlickerOff = initialTimeBetweenFlicker;
                    }
                }
            }
            if (!catFlickerOff) {
                game.batch.setShader(redPixelShader);
                game.batch.setColor(1, 0, 0, 1);
            }
        } else {
            game.batch.setColor(1, 1, 1, !cat.isVulnerable() ? 0.3f : 1);
        }

        // draw cat
        game.batch.draw(catAnimationFrame, cat.getPosition().x, cat.getPosition().y, cat.getWidth(), cat.getHeight());
        // Resetting here keeps the red shader and tint from applying to anything drawn later with
        // the same batch.
        game.batch.setShader(null);
        game.batch.setColor(1, 1, 1, 1);

        game.batch.end();

        // Uses the camera matrix, so line coordinates are in world units like the sprites.
        shapeRenderer.setProjectionMatrix(camera.combined);

        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(Color.RED);
        boolean laserFlickerOff = false;
        // Same timing as the cat flicker: in the last 3 seconds the laser alternates 0.2 s at full
        // width and 0.2 s at the thin width.
        if (cat.laserTimeLeft() <= 3) {
            timeBetweenLaserFlickerOff -= delta;
            if (timeBetweenLaserFlickerOff <= 0) {
                laserFlickerOff = true;
                timeBetweenLaserFlickerOn -= delta;
                if (timeBetweenLaserFlickerOn <= 0) {
                    timeBetweenLaserFlickerOn = initialTimeBetweenFlicker;
                    timeBetweenLaserFlickerOff = initialTimeBetweenFlicker;
                }
            }
        }

        // Line width is 3 times the laser power, or 3 during a flicker-off phase; with a laser
        // power of 2 the line alternates between 6 and 3 pixels.
        Gdx.gl.glLineWidth(laserFlickerOff ? 1 * 3.f : cat.getLaserPower() * 3.f);
        // Two laser lines are drawn, from indexes 0 and 1 of catLasers.
        shapeRenderer.line(catLasers.getStartPoint(0), catLasers.getEndPoint(0));
        shapeRenderer.line(catLasers.getStartPoint(1), catLasers.getEndPoint(1));
        shapeRenderer.end();

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Color.GREEN);
        enemyManager.drawLifeBars(shapeRenderer);
        shapeRenderer.end();

        // Copies each label's scale into its font scale every frame, so scaleBy actions on the
        // labels show up as changes in text size.
        scoreLabel.setFontScale(scoreLabel.getScaleX());
        livesLabel.setFontScale(livesLabel.getScaleX());
        UIStage.draw();

        overlayScreen.render();
    }

    /**
     * Pausing moves the HUD pause button to x = screen width, off the right edge, and hands input
     * to the overlay. Resuming puts the button back in the top-right corner and returns input to
     * UIStage.
     */
    private void switchPause() {
        paused ^= true;

        if (paused) {
            overlayScreen.show();
            pauseBtn.setPosition(Gdx.graphics.getWidth(), 0);
        } else {
            overlayScreen.hide();
            Gdx.input.setInputProcessor(UIStage);
            pauseBtn.setPosition(Gdx.graphics.getWidth() - pauseBtn.getWidth() - MainMenuScreen.padding, Gdx.graphics.getHeight() - pauseBtn.getHeight() - MainMenuScreen.padding);
        }

        // Pauses or resumes every loaded sound to match the new state.
        pauseSound(paused);
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    /**
     * Releases everything this screen created; if any call throws IllegalArgumentException, it is
     * logged and the calls after it are skipped.
     */
    @Override
    public void dispose() {
        try {
            this.cat.dispose();
            this.world.dispose();
            this.background.dispose();
            this.UIStage.dispose();
            this.enemyManager.dispose();
            this.goodObjectManager.dispose();
            this.debugRenderer.dispose();
            this.shapeRenderer.dispose();
            this.redPixelShader.dispose();
            this.overlayScreen.dispose();
        } catch (java.lang.IllegalArgumentException e) {
            Gdx.app.error("GameScreen dispose method", e.toString());
        }
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    /**
     * Only contacts involving the fixture tagged "player" matter, and the other fixture's tag
     * decides the effect. Both fixtures' user data are compared with equals(), so every fixture in
     * this world needs non-null user data.
     */
    @Override
    public void beginContact(Contact contact) {
        Fixture fixture, catFixture;
        catFixture = null;
        fixture = null;

        // who is the cat and who the foe?
        if (contact.getFixtureA().getUserData().equals("player")) {
            catFixture = contact.getFixtureA();
            fixture = contact.getFixtureB();
        } else if (contact.getFixtureB().getUserData().equals("player")) {
            catFixture = contact.getFixtureB();
            fixture = contact.getFixtureA();
        }

        if (fixture != null) {
            if (fixture.getUserData().equals("enemy")) {
                // In running mode, touching an enemy kills it, deferred to update(); otherwise the
                // cat loses a life.
                if (cat.isRunningMode()) {
                    enemyFixtureToDelete = fixture;
                } else {
                    cat.subtractLive();
                    cat.checkIfCatIsVulnerable(0);
                    // Game over starts inside the physics callback; initializeGameOver() does not
                    // touch the physics world.
                    if (cat.getLives() <= 0) {
                        initializeGameOver();
                    }
                }
            } else if (fixture.getUserData().equals("whiskas")) {
                // kill every enemy
                enemyManager.destroyAll();
                if (game.settingsPreferences.getBoolean("sound")) {
                    game.assetManager.get("sounds/eat_burp_fart.mp3", Sound.class).play(1.0f);

                }
                // Enemies were destroyed above during the step, but the pickup itself is only
                // queued in toDelete.
                toDelete = fixture;
            } else if (fixture.getUserData().equals("laser")) {
                cat.activateLaserPower();
                // Pickup sounds play only when the "sound" preference is set; the pickup effect
                // applies either way.
                if (game.settingsPreferences.getBoolean("sound")) {
                    game.assetManager.get("sounds/eat.mp3", Sound.class).play(1.0f);

                }
                toDelete = fixture;
            } else if (fixture.getUserData().equals("running")) {
                // Running mode also turns on the enemy manager's doubled spawn speed.
                cat.activateRunningMode();
                enemyManager.doubleSpawnSpeed(true);
                if (game.settingsPreferences.getBoolean("sound")) {
                    game.assetManager.get("sounds/eat.mp3", Sound.class).play(1.0f);
                    game.assetManager.get("sounds/lion.mp3", Sound.class).play(1.0f);
                }
                toDelete = fixture;
            }
        }
    }

    @Override
    public void endContact(Contact contact) {

    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }

    public Main getGame() {
        return game;
    }

    /**
     * Returns -1, 0 or 1 as set by the touch areas.
     */
    public int getCatMoveDirection() {
        return catMoveDirection;
    }

    public CatPlayer getCat() {
        return cat;
    }

    /**
     * The scale goes from 0.7 up by 1.02 to 1.72 and back to 0.7, each step over 0.1 s, and then
     * the label color fades to white over 0.1 s.
     */
    public void triggerScaleAnimationForScore() {

        scoreLabel.addAction(Actions.sequence
                (Actions.scaleBy(1.02f, 1.02f, .1f),
                        Actions.scaleBy(-1.02f, -1.02f, .1f),
                        Actions.color(Color.WHITE, .1f)));

    }

    public void triggerScaleAnimationForLives() {

        // Starting from 0.7, the scale dips to 0.01 and comes back, each step over 0.1 s.
        livesLabel.addAction(Actions.sequence
                (Actions.scaleBy(-0.69f, -0.69f, .1f),
                        Actions.scaleBy(0.69f, 0.69f, .1f)));

    }

    /**
     * Stops every loaded sound, looping ones included, and then plays the miau sound if sound is
     * enabled.
     */
    private void playOnlyMiauSound() {
        Array<Sound> sounds = new Array<Sound>();
        game.assetManager.getAll(Sound.class, sounds);
        for (Sound sound : sounds) {
            sound.stop();
        }
        if(game.settingsPreferences.getBoolean("sound")){
            game.assetManager.get("sounds/miau.mp3", Sound.class).play();
        }
    }

    /**
     * Applies to every Sound currently loaded in the asset manager, not only those started by this
     * screen.
     */
    private void pauseSound(boolean isPaused) {
        Array<Sound> sounds = new Array<Sound>();
        game.assetManager.getAll(Sound.class, sounds);
        if (isPaused) {
            for (Sound sound : sounds) {
                sound.pause();
            }
        } else {
            for (Sound sound : sounds) {
                sound.resume();
            }
        }
    }

    /**
     * Ends the round: the HUD stage is swapped for an empty one that takes input, the back key is
     * released to the system and a game-over ad is requested.
     */
    private void gameOver() {
        UIStage.dispose();
        UIStage = new Stage(new ScreenViewport());
        Gdx.input.setInputProcessor(UIStage);
        Gdx.input.setCatchBackKey(false);
        game.playGamesHandler.showGameOverAd();
    }

    /**
     * Fills the current UIStage, left empty by gameOver(), with the result and with Restart and
     * Menu buttons.
     */
    public void gameOverAdClosed() {
        Label gameOverLabel, resultLabel;
        Button restartButton, menuButton;

        gameOverLabel = new Label("Game Over", labelStyle);
        gameOverLabel.setFontScale(1);
        gameOverLabel.setSize(Gdx.graphics.getWidth(), MainMenuScreen.row_height);
        gameOverLabel.setPosition(0, Gdx.graphics.getHeight() - 3 * MainMenuScreen.row_height);
        gameOverLabel.setAlignment(Align.center);
        UIStage.addActor(gameOverLabel);

        resultLabel = new Label("Your Score was: " + score, labelStyle);
        resultLabel.setFontScale(0.8f);
        resultLabel.setSize(Gdx.graphics.getWidth(), MainMenuScreen.row_height);
        resultLabel.setPosition(0, Gdx.graphics.getHeight() - 5 * MainMenuScreen.row_height);
        resultLabel.setAlignment(Align.center);
        UIStage.addActor(resultLabel);

        restartButton = new TextButton(Gdx.graphics.getHeight() - 9 * MainMenuScreen.row_height, "Restart", game).getButton();
        UIStage.addActor(restartButton);
        restartButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Disposes this screen before the new one is set, since the replacement builds its
                // own world and stages.
                dispose();
                game.setScreen(new GameScreen(game, hardcore));
            }
        });

        menuButton = new TextButton(Gdx.graphics.getHeight() - 15 * MainMenuScreen.row_height, "Menu", game).getButton();
        UIStage.addActor(menuButton);
        menuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dispose();
                game.setScreen(new MainMenuScreen(game));
            }
        });
    }

    /**
     * Replaces the HUD with the second-chance offer; Watch Video requests a reward ad and Skip
     * continues to the normal game-over flow.
     */
    private void rewardUIStage() {
        UIStage.dispose();
        UIStage = new Stage(new ScreenViewport());
        Gdx.input.setInputProcessor(UIStage);
        Button watchVideoButton, skipButton;

        Label label = new Label("One more chance?", labelStyle);
        label.setSize(Gdx.graphics.getWidth(), MainMenuScreen.row_height);
        label.setAlignment(Align.center);
        label.setPosition(0, Gdx.graphics.getHeight() - 3 * MainMenuScreen.row_height);
        label.setFontScale(1);

        UIStage.addActor(label);

        watchVideoButton = new TextButton(Gdx.graphics.getHeight() - 10 * MainMenuScreen.row_height, "Watch Video", game).getButton();
        watchVideoButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playGamesHandler.showRewardAd();
            }
        });
        UIStage.addActor(watchVideoButton);

        skipButton = new TextButton(Gdx.graphics.getHeight() - 14 * MainMenuScreen.row_height, "Skip", game).getButton();
        skipButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameOver();
            }
        });
        UIStage.addActor(skipButton);
    }

    /**
     * Resumes the round after the reward ad with one life, a rebuilt HUD, cleared pause and
     * game-over flags and the second chance marked as used.
     */
    public void newChanceActivated() {
        getCat().setLives(1);
        show();
        paused = false;
        gameOver = false;
        newChanceAlreadyUsed = true;

        // The loss stopped every sound, so a looping laser sound is restarted if laser power is
        // still active.
        if (game.settingsPreferences.getBoolean("sound") && cat.isLaserPowerSet()) {
            game.assetManager.get("sounds/laser_active_big.mp3", Sound.class).loop(0.4f);
        }

        // paused was just set to false, so this toggle sets it back to true and shows the overlay;
        // the player continues by pressing the overlay's resume button.
        switchPause();
    }

    // offers one more chance via a reward ad if possible, otherwise ends the game
    public void initializeGameOver() {
        // A second hit in the same frame finds the game already over.
        if (gameOver) return;
        paused = true;
        gameOver = true;

        playOnlyMiauSound();

        // Hardcore rounds report to a separate leaderboard.
        if (!hardcore) {
            game.playGamesHandler.updateLeaderboard(score);
        } else {
            game.playGamesHandler.updateHardcoreLeaderboard(score);
        }

        // The second chance is offered at most once per round and only when a reward ad is
        // available.
        if (newChanceAlreadyUsed || !game.isRewardAdAvailable()) {
            gameOver();
        } else {
            rewardUIStage();
        }
    }
}
