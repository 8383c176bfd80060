/*
 * Root libGDX game shared by every screen: it holds the sprite batch, skin, asset managers, fonts,
 * settings preferences and the Android PlayGamesHandler. create shows the loading screen first,
 * then seeds default settings that are missing. Android-side events (sign-in state, reward and
 * interstitial ad events) arrive on another thread. They are reposted with postRunnable, so screen
 * calls and the reward flag change only on the render thread, and each applies only when the
 * matching screen is current.
 */
package com.telrovik.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.telrovik.game.Assets.EnemyAssetManager;
import com.telrovik.game.Handler.PlayGamesHandler;
import com.telrovik.game.Screens.GameScreen;
import com.telrovik.game.Screens.LoadingScreen;
import com.telrovik.game.Screens.MainMenuScreen;
import com.telrovik.game.Screens.SettingsScreen;

public class Main extends Game {
    //pixel per meter multiplier
    public static int PPM = 100;
    /**
     * The 0–255 channel values are divided by 255 to get libGDX's 0–1 floats, with alpha 1.
     */
    public static Color headlineColor = new Color(232f / 255, 191f / 255, 9f / 255, 1);
    public static int buttonFontScale = 125;
    public SpriteBatch batch;
    public Skin mySkin;
    public AssetManager assetManager;
    private LoadingScreen loadingScreen;
    public Preferences settingsPreferences;
    public PlayGamesHandler playGamesHandler;
    public EnemyAssetManager enemyAssetManager;
    public BitmapFont labelFont;
    public BitmapFont headlineBitmapFont;
    private final String Tag = "Main";
    private boolean rewardAdAvailable = false;

    /**
     * The handler is stored before create runs, so screens can reach it from their first frame.
     */
    public Main(PlayGamesHandler playGamesHandler) {
        this.playGamesHandler = playGamesHandler;
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        mySkin = new Skin(Gdx.files.internal("skin/uiskin.json"));
        assetManager = new AssetManager();
        enemyAssetManager = new EnemyAssetManager();

        loadingScreen = new LoadingScreen(this);

        setScreen(loadingScreen);

        settingsPreferences = Gdx.app.getPreferences("settings");
        // The default is only written when the key is missing, so a choice the user saved earlier
        // is kept; the default is on exactly when the device has an accelerometer.
        if (!settingsPreferences.contains("accelerometerControl")) {
            settingsPreferences.putBoolean("accelerometerControl", Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer));
            settingsPreferences.flush(); //flush immediately
        }

        if (!settingsPreferences.contains("sound")) {
            settingsPreferences.putBoolean("sound", true);
            settingsPreferences.flush(); //flush immediately
        }
    }

    /**
     * Called from the Android side; the update applies only if the menu or settings screen is
     * current when the runnable runs, and otherwise the event is dropped.
     */
    public void signIn(final boolean signedIn) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (getScreen() instanceof MainMenuScreen) {
                    ((MainMenuScreen) getScreen()).updateButtons(signedIn);
                } else if (getScreen() instanceof SettingsScreen) {
                    ((SettingsScreen) getScreen()).updateButtons(signedIn);
                }
            }
        });
    }

    /**
     * Grants the extra life only if a GameScreen is current at the time the runnable runs.
     */
    public void playerRewardedWithOneLive() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (getScreen() instanceof GameScreen) {
                    ((GameScreen) getScreen()).newChanceActivated();
                }
            }
        });
    }

    public void onRewardAdLoaded() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Written only on the render thread, the same thread that reads it through
                // isRewardAdAvailable.
                rewardAdAvailable = true;
            }
        });
    }

    public void onRewardAdFailedToLoad() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                rewardAdAvailable = false;
            }
        });
    }

    public void onGameOverAdClosed() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (getScreen() instanceof GameScreen) {
                    ((GameScreen) getScreen()).gameOverAdClosed();
                }
            }
        });
    }

    public boolean isRewardAdAvailable() {
        return rewardAdAvailable;
    }

    @Override
    public void render() {
        super.render();
    }

    @Override
    public void dispose() {
        // The fonts come from other code through the public fields and are released here, together
        // with the current screen.
        batch.dispose();
        mySkin.dispose();
        assetManager.dispose();
        enemyAssetManager.dispose();
        labelFont.dispose();
        headlineBitmapFont.dispose();
        getScreen().dispose();
    }

    public BitmapFont getLabelFont() {
        return labelFont;
    }
}
