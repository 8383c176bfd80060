package com.telrovik.game.Handler;

/**
 * What the game asks of the platform: Google Play Games sign-in and leaderboards, ads, analytics
 * and toasts. AndroidLauncher implements it and hands itself to Main.
 */
public interface PlayGamesHandler {
    void signInGooglePlay();

    void signOutGooglePlay();

    boolean isSignedIn();

    void showLeaderboard();

    /** Submits a classic game's score. */
    void updateLeaderboard(int score);

    /** Submits a hardcore game's score. */
    void updateHardcoreLeaderboard(int score);

    void showBannerAd();

    void hideBannerAd();

    void showGameOverAd();

    void showRewardAd();

    /** Loads the game-over and reward ads that are not loaded yet. */
    void checkForAdsToLoad();

    void showToast(String message);

    void logStartGame(String levelName);

    String getVersionName();
}
