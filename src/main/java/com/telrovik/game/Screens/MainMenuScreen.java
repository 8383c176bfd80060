/*
 * Runs the main menu on one scene2d Stage that is rebuilt in place. The main view offers Play,
 * Leaderboard and Settings, and Play swaps it for a mode view with Classic, Hardcore and a back
 * button. Each swap disposes the current UIStage, creates a new one and points input at it.
 * inGameModeSwitching records which view is up, so render treats the device back key as a return
 * to the main view. Choosing a mode or Settings disposes the stage and hands control to GameScreen
 * or SettingsScreen.
 */
package com.telrovik.game.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.telrovik.game.Main;
import com.telrovik.game.UI.TextButton;

public class MainMenuScreen implements Screen {
    /**
     * Layout units shared with SettingsScreen. Both are a twelfth of the screen width by integer
     * division and fixed when the class loads, so resizes do not change them. A 720 pixel wide
     * screen gives 60 for each and 15 for padding.
     */
    public static float row_height = Gdx.graphics.getWidth()/12, col_width = Gdx.graphics.getWidth()/12;
    public static final float padding = row_height/4;
    private final Main game;
    private OrthographicCamera camera;
    private Stage UIStage;
    /**
     * True while the mode view is shown; only then does render poll the back key.
     */
    private boolean inGameModeSwitching;
    /**
     * Kept so updateButtons can dim the leaderboard text; reassigned each time the main view is
     * rebuilt.
     */
    private Label leaderBoardLabel;

    // Constructor
    public MainMenuScreen(final Main game){
        this.game = game;

        camera = new OrthographicCamera();
        camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        UIStage = new Stage(new ScreenViewport());
        inGameModeSwitching = false;

        initializeMainView();
    }

    @Override
    public void show() {
        // Set input processor
        Gdx.input.setInputProcessor(UIStage);
        // The back key is left to the system while the main view is up.
        Gdx.input.setCatchBackKey(false);

        // Update leaderboard button based on sign in status
        updateButtons(game.playGamesHandler.isSignedIn());
        // Show banner ad
        game.playGamesHandler.showBannerAd();
    }

    /**
     * Fills the current UIStage with the main view. Each TextButton gets the screen height minus a
     * multiple of row_height, which orders Play, Leaderboard and Settings down the screen. With
     * height 1280 and row_height 60, the values are 800, 560 and 320.
     */
    private void initializeMainView(){
        // Initialize play button
        Button playButton = new TextButton(Gdx.graphics.getHeight() - row_height*8, "Play",game).getButton();

        // Initialize settings button
        Button settingsButton = new TextButton(Gdx.graphics.getHeight() - row_height*16, "Settings",game).getButton();

        // Initialize leaderboard button
        TextButton leaderboardTextButton = new TextButton(Gdx.graphics.getHeight() - row_height*12,"Leaderboard",game);
        Button leaderboardButton = leaderboardTextButton.getButton();
        leaderBoardLabel = leaderboardTextButton.getLabel();

        // Add UI elements to the game
        UIStage.addActor(playButton);
        UIStage.addActor(settingsButton);
        UIStage.addActor(leaderboardButton);

        // Main title
        Label.LabelStyle style = new Label.LabelStyle(game.headlineBitmapFont, Main.headlineColor);
        // Full width and two rows tall, placed four rows below the top with its text centred.
        Label titleLabel = new Label("Crazy Laser Cat\n 2",style);
        titleLabel.setSize(Gdx.graphics.getWidth(), row_height*2);
        titleLabel.setPosition(0, Gdx.graphics.getHeight()  - row_height*4);
        titleLabel.setAlignment(Align.center);
        UIStage.addActor(titleLabel);

        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                initializeScreenForGameModeSwitching();
            }
        });

        settingsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The stage is disposed before leaving because this screen is not kept;
                // SettingsScreen builds a fresh MainMenuScreen on the way back.
                dispose();
                game.setScreen(new SettingsScreen(game));
            }
        });

        leaderboardButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Sign-in is checked at click time, so the current state decides even if the
                // label's dimming is stale.
                if(game.playGamesHandler.isSignedIn()) {
                    game.playGamesHandler.showLeaderboard();
                } else {
                    game.playGamesHandler.showToast("You must be signed in to google");
                }
            }
        });
    }

    /**
     * Replaces the main view with the mode view. The old stage is disposed first, and the new
     * stage must be made the input processor since the disposed one can no longer receive input.
     * Catching the back key keeps the system from acting on it, so render can use it to return.
     */
    private void initializeScreenForGameModeSwitching(){
        inGameModeSwitching = true;

        // Dispose UIStage used in initialize main view
        dispose();

        // Generate new Stage
        UIStage = new Stage();

        Gdx.input.setInputProcessor(UIStage);
        Gdx.input.setCatchBackKey(true);

        // Initialize back button
        ImageButton backButton = new ImageButton(new TextureRegionDrawable(new TextureRegion(game.assetManager.get("backbtn.png",Texture.class))));
        backButton.setSize(col_width *2, col_width *2);
        // A square two columns wide, inset by padding from the top-left corner.
        backButton.setPosition(padding, Gdx.graphics.getHeight() - backButton.getWidth() - padding );
        UIStage.addActor(backButton);

        // add back button listener
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goBackToMainView();
            }
        });

        // Initialize classic button
        Button classicButton = new TextButton(Gdx.graphics.getHeight() - row_height*9,"Classic",game).getButton();

        // Initialize hardcore play button
        Button hardcoreButton = new TextButton(Gdx.graphics.getHeight() - row_height*13,"Hardcore",game).getButton();

        // Add elements to the game
        UIStage.addActor(classicButton);
        UIStage.addActor(hardcoreButton);

        classicButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The mode name is logged before the stage is disposed; the GameScreen flag is
                // false for Classic and true for Hardcore.
                game.playGamesHandler.logStartGame("classic");
                dispose();
                game.setScreen(new GameScreen(game,false));
            }
        });

        hardcoreButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playGamesHandler.logStartGame("hardcore");
                dispose();
                game.setScreen(new GameScreen(game,true));
            }
        });

    }

    /**
     * Undoes the mode switch with a fresh stage, system handling of the back key and a rebuilt
     * main view. updateButtons must follow initializeMainView, which creates a new
     * leaderBoardLabel at full opacity.
     */
    private void goBackToMainView(){
        dispose();
        UIStage = new Stage();
        Gdx.input.setInputProcessor(UIStage);
        Gdx.input.setCatchBackKey(false);
        inGameModeSwitching = false;
        initializeMainView();
        updateButtons(game.playGamesHandler.isSignedIn());
    }


    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        camera.update();
        game.batch.setProjectionMatrix(camera.combined);

        // Regarding action
        UIStage.act(delta);

        game.batch.begin();

        // Draw background
        game.batch.draw(game.assetManager.get("background.jpg",Texture.class),0,0,
                Gdx.graphics.getWidth(),Gdx.graphics.getHeight());

        game.batch.end();

        // Draw stage
        UIStage.draw();

        // On the main view this key was left to the system in show, so it is only handled here in
        // the mode view.
        if (inGameModeSwitching){
            if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
                goBackToMainView();
            }
        }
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

    public void updateButtons(boolean signedIn){
        // Returns quietly if no label exists yet. Signed in shows the text fully opaque; signed
        // out leaves it at 20% opacity.
        if (leaderBoardLabel == null) return;
        if (signedIn) {
            leaderBoardLabel.setColor(1,1,1,1f);
        } else {
            leaderBoardLabel.setColor(1,1,1,0.2f);
        }
    }


    @Override
    public void dispose() {
        // Used for view swaps and for leaving the screen, and always acts on the current UIStage.
        // An IllegalArgumentException from disposal is logged instead of thrown, so the swap or
        // screen change still proceeds.
        try {
            if (UIStage != null) UIStage.dispose();
        } catch (IllegalArgumentException e){
            Gdx.app.error("MainMenuScreen dispose method", e.toString());
        }
    }
}
