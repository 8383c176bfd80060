/*
 * Builds a settings page once, in the constructor. It has toggles for touch control and sound that
 * write straight to game.settingsPreferences, a button that signs in or out through
 * game.playGamesHandler, a privacy link and the version name. Layout reuses MainMenuScreen's
 * row_height, col_width and padding, placing each label in the left half of the screen and its
 * control just right of it. Both the back button and the device back key dispose the stage and
 * open a new MainMenuScreen.
 */
package com.telrovik.game.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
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

public class SettingsScreen implements Screen {
    private Main game;
    private OrthographicCamera camera;
    private Stage UIStage;
    /**
     * Kept as fields so updateButtons can change the sign-in text after construction.
     */
    private Button signInBtn;
    private Label signInLabel;


    public SettingsScreen(final Main game) {
        this.game = game;

        camera = new OrthographicCamera();
        camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        UIStage = new Stage(new ScreenViewport());

        initializeButtons();
    }



    /**
     * Calls assetManager.get directly, so every texture used here and the headline font must
     * already be loaded.
     */
    private void initializeButtons(){

        // Add label
        Label.LabelStyle style = new Label.LabelStyle(game.headlineBitmapFont, Main.headlineColor);
        Label titleLabel = new Label("Settings",style);
        // Scaled to 0.9 and two rows tall, flush with the top of the screen.
        titleLabel.setFontScale(0.9f);
        titleLabel.setSize(Gdx.graphics.getWidth(), MainMenuScreen.row_height *2);
        titleLabel.setPosition(0, Gdx.graphics.getHeight() - MainMenuScreen.row_height *2);
        titleLabel.setAlignment(Align.center);
        UIStage.addActor(titleLabel);

        // Back button
        ImageButton backButton = new ImageButton(new TextureRegionDrawable(new TextureRegion(game.assetManager.get("backbtn.png",Texture.class))));
        backButton.setSize(MainMenuScreen.col_width *2, MainMenuScreen.col_width *2);
        backButton.setPosition(MainMenuScreen.padding, Gdx.graphics.getHeight() - backButton.getWidth() - MainMenuScreen.padding );
        UIStage.addActor(backButton);

        // Defines style for labels
        style = new Label.LabelStyle(game.headlineBitmapFont,Color.WHITE);

        Label controlLabel = new Label("Control with touch", style);
        controlLabel.setFontScale(0.5f);
        // Each label takes half the width, so its control starts at padding plus that half: x 375
        // on a 720 pixel screen with padding 15. The control, sound and sign-in lines sit 5, 7 and
        // 9 rows below the top.
        controlLabel.setSize(Gdx.graphics.getWidth()/2, MainMenuScreen.row_height*2);
        controlLabel.setPosition(MainMenuScreen.padding, Gdx.graphics.getHeight() - MainMenuScreen.row_height*5);
        controlLabel.setAlignment(Align.left);
        UIStage.addActor(controlLabel);


        // Control Mode Toggle Button
        final ImageButton touchControlButton = new ImageButton(
                new TextureRegionDrawable(new TextureRegion(game.assetManager.get("toggle_button_off.png",Texture.class))),
                new TextureRegionDrawable(new TextureRegion(game.assetManager.get("toggle_button_off.png",Texture.class))),
                new TextureRegionDrawable(new TextureRegion(game.assetManager.get("toggle_button_on.png",Texture.class))));
        touchControlButton.setSize(MainMenuScreen.col_width *2, MainMenuScreen.col_width *2);
        touchControlButton.setPosition(MainMenuScreen.padding + controlLabel.getWidth(), Gdx.graphics.getHeight() - MainMenuScreen.row_height*5);
        // The toggle's up and pressed images are both the off texture, so only the checked state
        // shows the on image. Checked means touch control, the inverse of the stored
        // accelerometerControl key. A missing key reads false, so a fresh install starts with
        // touch on.
        touchControlButton.setChecked(!game.settingsPreferences.getBoolean("accelerometerControl"));
        UIStage.addActor(touchControlButton);

        // Add Listeners to buttons
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dispose();
                game.setScreen(new MainMenuScreen(game));
            }
        });

        touchControlButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Button's own click handler, added in its constructor, flips the checked state
                // before this listener runs, so isChecked is already the new state. The value is
                // stored inverted and flushed at once so it persists immediately.
                game.settingsPreferences.putBoolean("accelerometerControl",!touchControlButton.isChecked());
                game.settingsPreferences.flush();
            }
        });

        // Sound label
        Label soundLabel = new Label("Sounds", style);
        soundLabel.setFontScale(0.5f);
        soundLabel.setSize(Gdx.graphics.getWidth()/2, MainMenuScreen.row_height*2);
        soundLabel.setPosition(MainMenuScreen.padding, Gdx.graphics.getHeight() - MainMenuScreen.row_height*7);
        soundLabel.setAlignment(Align.left);
        UIStage.addActor(soundLabel);


        // Mute / Unmute button
        final ImageButton soundControlButton = new ImageButton(
                new TextureRegionDrawable(new TextureRegion(game.assetManager.get("toggle_button_off.png",Texture.class))),
                new TextureRegionDrawable(new TextureRegion(game.assetManager.get("toggle_button_off.png",Texture.class))),
                new TextureRegionDrawable(new TextureRegion(game.assetManager.get("toggle_button_on.png",Texture.class))));
        soundControlButton.setSize(MainMenuScreen.col_width *2, MainMenuScreen.col_width *2);
        soundControlButton.setPosition(MainMenuScreen.padding + soundLabel.getWidth(), Gdx.graphics.getHeight() - MainMenuScreen.row_height*7);
        // Stored as is, not inverted; a missing key reads false, so sound starts off.
        soundControlButton.setChecked(game.settingsPreferences.getBoolean("sound"));
        soundControlButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // As with the touch toggle, the checked state read here has already been flipped
                // by the click.
                game.settingsPreferences.putBoolean("sound",soundControlButton.isChecked());
                game.settingsPreferences.flush();
            }
        });
        UIStage.addActor(soundControlButton);

        // Play Games button
        signInLabel = new Label("",style);
        signInLabel.setSize(Gdx.graphics.getWidth()/2, MainMenuScreen.col_width *2);
        signInLabel.setFontScale(0.5f);
        signInLabel.setPosition(MainMenuScreen.padding, Gdx.graphics.getHeight() - MainMenuScreen.row_height*9);

        // Grey image when up and white while pressed; with only these two drawables there is no
        // checked image.
        signInBtn = new Button(
                new TextureRegionDrawable(new TextureRegion(game.assetManager.get("games_controller_grey.png",Texture.class))),
                new TextureRegionDrawable(new TextureRegion(game.assetManager.get("games_controller_white.png",Texture.class)))
        );
        signInBtn.setSize(MainMenuScreen.col_width *2, MainMenuScreen.col_width *2);
        signInBtn.setPosition(MainMenuScreen.padding + signInLabel.getWidth(), Gdx.graphics.getHeight() - MainMenuScreen.row_height*9);

        // Assign connect/disconnect from google action
        signInBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Acts on the current sign-in state; the label text is changed only by
                // updateButtons, not by this listener.
                if(game.playGamesHandler.isSignedIn()) {
                    game.playGamesHandler.signOutGooglePlay();
                } else {
                    game.playGamesHandler.signInGooglePlay();
                }
            }
        });

        UIStage.addActor(signInLabel);
        UIStage.addActor(signInBtn);

        Label privacyLabel = new Label("Privacy Policy", style);
        privacyLabel.setFontScale(0.5f);
        privacyLabel.setSize(Gdx.graphics.getWidth()/2, MainMenuScreen.row_height*3);
        // Sits three rows plus padding above the bottom edge.
        privacyLabel.setPosition(MainMenuScreen.padding, MainMenuScreen.padding + MainMenuScreen.row_height*3);
        privacyLabel.setAlignment(Align.left);
        UIStage.addActor(privacyLabel);

        // Tapping the label hands the policy address to Gdx.net.openURI.
        privacyLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://docs.example/privacy-policy");
            }
        });

        Label versionLabel = new Label("Version: " + game.playGamesHandler.getVersionName(),style);
        versionLabel.setFontScale(0.5f);
        versionLabel.setSize(Gdx.graphics.getWidth(), MainMenuScreen.row_height*2);
        // Full width, right-aligned and shifted left by padding, so the text ends padding short of
        // the right edge, two rows plus padding above the bottom.
        versionLabel.setPosition(-MainMenuScreen.padding, MainMenuScreen.padding + MainMenuScreen.row_height*2);
        versionLabel.setAlignment(Align.right);
        UIStage.addActor(versionLabel);
    }


    @Override
    public void show() {
        // Catching the back key keeps the system from handling it, so render can use it to return
        // to the menu.
        Gdx.input.setInputProcessor(UIStage);
        Gdx.input.setCatchBackKey(true);

        // Update google play services label based on sign in status
        updateButtons(game.playGamesHandler.isSignedIn());
    }

    @Override
    public void render(float delta) {
        // Background Colour
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        camera.update();

        game.batch.setProjectionMatrix(camera.combined);

        // Handle back button
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            dispose();
            game.setScreen(new MainMenuScreen(game));
            return;
        }

        // Regarding action
        UIStage.act(delta);

        game.batch.begin();

        // Draw background
        game.batch.draw(game.assetManager.get("background.jpg",Texture.class),0,0,
                Gdx.graphics.getWidth(),Gdx.graphics.getHeight());

        game.batch.end();

        // Draw stage
        UIStage.draw();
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

    // reset buttons based on sign in status
    public void updateButtons(boolean signedIn){
        // Only the label text changes; the sign-in button keeps the same images either way. It
        // relies on signInLabel having been created by the constructor.
        if(signedIn) {
            signInLabel.setText("Disconnect from \nGoogle");
        } else {
            signInLabel.setText("Connect to Google");
        }
    }

    @Override
    public void dispose() {
        // An IllegalArgumentException from disposing the stage is logged rather than thrown, so
        // the switch to the menu still happens.
        try {
            if (UIStage != null) UIStage.dispose();
        } catch (IllegalArgumentException e){
            Gdx.app.error("SettingsScreen dispose method", e.toString());
        }
    }
}
