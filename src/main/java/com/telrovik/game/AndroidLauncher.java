/*
 * Hosts the libGDX game view on Android, with a bottom banner ad above it, and implements the
 * PlayGamesHandler interface the game calls for ads, toasts, analytics and leaderboards. Each
 * interface call becomes a Message posted to a Handler bound to the main thread, so views, ads and
 * toasts are only touched there. Sign-in is tried silently on every resume and can fall back to
 * the interactive sign-in screen. A successful connection creates the leaderboard and player
 * clients and resubmits the best scores kept in the "data" preferences. Ad and reward callbacks
 * reload ads and notify Main, which forwards the events to the game thread.
 */
package com.telrovik.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.telrovik.game.Handler.PlayGamesHandler;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AndroidLauncher extends AndroidApplication implements PlayGamesHandler {
	private static final String TAG = "CRAZY LASER CAT GAME";
	private static final String testDeviceID = "YOUR_TEST_DEVICE_ID";
	private AdView bannerAdView;
	private InterstitialAd gameOverAd;
	private RewardedVideoAd rewardedVideoAd;
	private SharedPreferences data;
	/**
	 * Static and filled once in onCreate; it stays null if the package lookup fails, and
	 * getVersionName then returns null.
	 */
	private static String versionName;
	/**
	 * Codes for msg.what in the handler below; the values need not be in order, but each must be
	 * unique because handleMessage switches on them.
	 */
	private final int showGameOverAd = 1;
	private final int hideBanner = 2;
	private final int showBanner = 3;
	private final int showToast = 4;
	private final int showRewardAd = 5;
	private final int updateLeaderboard = 6;
	private final int updateHardcoreLeaderboard = 8;
	private final int checkForAdsToLoad = 7;
	private final int logStartGame = 9;
	private Main game;
	private FirebaseAnalytics mFirebaseAnalytics;

	private LeaderboardsClient mLeaderboardsClient;
	private PlayersClient mPlayersClient;
	/**
	 * Client used to sign in with Google APIs
	 */
	private GoogleSignInClient mGoogleSignInClient;
	// Request codes used when invoking sub-activities.
	private static final int RC_SIGN_IN = 9001;
	private static final int RC_LEADERBOARD_UI = 9004;

	private final AccomplishmentsOutbox mOutbox = new AccomplishmentsOutbox();

	/**
	 * Cleared when the interactive sign-in returns a non-OK result, so a later silent sign-in that
	 * fails with status 4 no longer reopens the sign-in screen; set again after an OK result.
	 */
	private boolean connectAgain = true;

	/**
	 * Built during activity construction without an explicit Looper, so it binds to the main
	 * thread; messages with an unknown code return false and are left to default handling.
	 */
	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case showGameOverAd: {
					// When no interstitial is ready, the game is still told the ad closed, so it
					// does not wait for a close event that will never come.
					if (gameOverAd.isLoaded()) {
						gameOverAd.show();
					} else {
						Log.w(TAG, "gameover ad was not loaded yet");
						game.onGameOverAdClosed();
					}
					return true;
				}
				case hideBanner: {
					bannerAdView.setVisibility(View.GONE);
					return true;
				}
				case showBanner: {
					bannerAdView.setVisibility(View.VISIBLE);
					return true;
				}
				case showToast: {
					// The sender stores a String in obj; this cast relies on showToast being the
					// only sender of this code.
					String text = (String) msg.obj;
					Toast.makeText(getApplicationContext(), text,
							Toast.LENGTH_SHORT).show();
					return true;
				}
				case showRewardAd: {
					if (rewardedVideoAd.isLoaded()) {
						rewardedVideoAd.show();
					} else {
						// A failed show triggers a new load; when that load succeeds, the
						// listener's onRewardedVideoAdLoaded marks the ad available in Main.
						Toast.makeText(getApplicationContext(),
								"No video was loaded. Will try again..",
								Toast.LENGTH_LONG).show();
						rewardedVideoAd.loadAd(getString(R.string.reward_ad),
								new AdRequest.Builder().build());
					}
					return true;
				}
				case updateLeaderboard: {
					// updateLeaderboard boxed the score as an Integer, and this cast unboxes it.
					int score = (int) msg.obj;
					// log the score as a firebase event
					Bundle bundle = new Bundle();
					bundle.putInt("score", score);
					bundle.putString("item_category", "Classic");
					mFirebaseAnalytics.logEvent("post_score", bundle);

					// Both checks are needed, because isSignedIn reads the last signed-in account
					// while the client is only set in onConnected and cleared in onDisconnected.
					if (isSignedIn() && mLeaderboardsClient != null) {
						mLeaderboardsClient
								.submitScore(
										getString(R.string.leaderboard_highscore),
										score);
					} else {
						Log.w(TAG,
								"not signed in or leaderboard == null: will save score later");
						Toast.makeText(
								getApplicationContext(),
								"Score will be saved when you sign in to google",
								Toast.LENGTH_LONG).show();
					}
					// Keeps the best classic score only: a stored 120 stays when 90 arrives and
					// becomes 150 when 150 arrives. A missing key reads as 0, so a first score of
					// 0 or less is never written.
					if (data.getInt("score", 0) < score) {
						data.edit().putInt("score", score).apply();
					}
					return true;
				}
				case updateHardcoreLeaderboard: {
					int score = (int) msg.obj;
					// log an event to firebase
					Bundle bundle = new Bundle();
					bundle.putInt("score", score);
					bundle.putString("item_category", "Hardcore");
					mFirebaseAnalytics.logEvent("post_score", bundle);

					if (isSignedIn() && mLeaderboardsClient != null) {
						mLeaderboardsClient
								.submitScore(
										getString(R.string.leaderboard_hardcore),
										score);
					} else {
						Log.w(TAG,
								"not signed in or leaderboard == null: will save score later");
						Toast.makeText(
								getApplicationContext(),
								"Score will be saved when you sign in to google",
								Toast.LENGTH_LONG).show();
					}
					// Same best-only rule as the classic score, under its own "score_hardcore"
					// key, so the two modes never overwrite each other.
					if (data.getInt("score_hardcore", 0) < score) {
						data.edit().putInt("score_hardcore", score).apply();
					}
					return true;
				}
				// Reloads only the ads that are not already loaded, so a ready ad is not replaced.
				case checkForAdsToLoad: {
					if (!rewardedVideoAd.isLoaded()) {
						rewardedVideoAd.loadAd(getString(R.string.reward_ad),
								new AdRequest.Builder().build());
					}
					if (!gameOverAd.isLoaded()) {
						gameOverAd.loadAd(new AdRequest.Builder().build());
					}
					return true;
				}
				case logStartGame: {
					String levelName = (String) msg.obj;
					Bundle bundle = new Bundle();
					bundle.putString("level_name", levelName);
					mFirebaseAnalytics.logEvent("level_start", bundle);
					return true;
				}
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Private store for best scores and the "staySignedIn" flag; it must exist before any
		// handler message or sign-in callback reads it.
		data = getSharedPreferences("data", Activity.MODE_PRIVATE);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		try {
			versionName = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Create the client used to sign in to Google services.
		mGoogleSignInClient = GoogleSignIn
				.getClient(
						this,
						new GoogleSignInOptions.Builder(
								GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
								.build());

		// The game view is added first and the banner second, so the banner is drawn over the
		// bottom of the game.
		RelativeLayout layout = new RelativeLayout(this);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

		// The launcher passes itself as the PlayGamesHandler, which is how the game reaches every
		// method below.
		game = new Main(this);

		View gameView = initializeForView(game, config);

		layout.addView(gameView);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Ads are initialized before any ad object is created or loaded below.
		MobileAds.initialize(this, getString(R.string.ads_id));

		// set up interstitial ads
		gameOverAd = new InterstitialAd(this);
		gameOverAd.setAdUnitId(getString(R.string.gameover_ad));
		// Preloaded so the first showGameOverAd can show at once instead of falling through to the
		// not-loaded branch.
		gameOverAd.loadAd(new AdRequest.Builder().build());

		// set up banner in layout
		bannerAdView = new AdView(this);
		bannerAdView.setAdSize(AdSize.SMART_BANNER);
		bannerAdView.setAdUnitId(getString(R.string.menu_ad));
		// set banner position to bottom "center"
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// These two rules pin the wrap-content banner to the bottom center of the layout.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		AdRequest adRequest = new AdRequest.Builder().build();

		layout.addView(bannerAdView, params);
		bannerAdView.loadAd(adRequest);

		rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

		rewardedVideoAd.loadAd(getString(R.string.reward_ad),
				new AdRequest.Builder().build());

		// Listeners call into game, so this must run after game is created.
		setAdListener();

		setContentView(layout);
	}

	private void setAdListener() {
		gameOverAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Reloads before notifying the game, so the next game over has a fresh
				// interstitial.
				gameOverAd.loadAd(new AdRequest.Builder().build());
				game.onGameOverAdClosed();
			}
		});

		rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
			@Override
			public void onRewardedVideoAdLoaded() {
				Log.d(TAG, "reward ad loaded");
				// Main records availability on the render thread; the game reads it through
				// isRewardAdAvailable.
				game.onRewardAdLoaded();
			}

			@Override
			public void onRewardedVideoAdOpened() {
			}

			@Override
			public void onRewardedVideoStarted() {
			}

			@Override
			public void onRewardedVideoAdClosed() {
				Log.d(TAG, "onRewardedVideoAdClosed");
				// Reloads after every close, whether or not a reward was earned.
				rewardedVideoAd.loadAd(getString(R.string.reward_ad),
						new AdRequest.Builder().build());
			}

			@Override
			public void onRewarded(RewardItem reward) {
				Log.d(TAG, "you got rewaredeeeed");
				// The only path that grants the extra life is this callback, not the close
				// callback.
				game.playerRewardedWithOneLive();
			}

			@Override
			public void onRewardedVideoAdLeftApplication() {
			}

			@Override
			public void onRewardedVideoAdFailedToLoad(int errorCode) {
				Log.e(TAG, "reward ad failed to load");
				// Main clears the available flag so the game stops offering the reward.
				game.onRewardAdFailedToLoad();
			}

			@Override
			public void onRewardedVideoCompleted() {
			}
		});
	}

	@Override
	public void checkForAdsToLoad() {
		handler.sendEmptyMessage(checkForAdsToLoad);
	}

	@Override
	public String getVersionName() {
		return versionName;
	}

	@Override
	public void logStartGame(String levelName) {
		// The level name travels in obj, and the analytics event is logged on the main thread.
		Message message = new Message();
		message.what = logStartGame;
		message.obj = levelName;
		handler.sendMessage(message);
	}

	private void signInSilently() {
		Log.d(TAG, "signInSilently()");

		final Context context = getApplicationContext();

		// Passing the activity scopes the listener to it, so the callback runs on the main thread
		// where toasts and dialogs are allowed.
		mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
				new OnCompleteListener<GoogleSignInAccount>() {
					@Override
					public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
						if (task.isSuccessful()) {
							Log.d(TAG, "signInSilently(): success");
							onConnected(task.getResult());
						} else {
							ApiException e = (ApiException) task.getException();
							// Status 4 is logged as needing a manual sign-in. The sign-in screen
							// opens only while connectAgain is set and staySignedIn is true (true
							// when never stored). If that status appears but either check blocks
							// the prompt, nothing is done: no toast and no disconnect.
							if (e != null && e.getStatusCode() == 4 && connectAgain) {
								Log.e(TAG, "error code 4: user needs to sign in manually. starting sign in intent");
								if (data.getBoolean("staySignedIn", true))
									startSignInIntent();
							} else {
								Log.d(TAG, "signInSilently(): failure",
										task.getException());
								onDisconnected();
								Toast.makeText(context, "Sign in failed", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d(TAG, "onResume()");

		// Runs on every resume, including returns from the sign-in and leaderboard activities, so
		// onConnected and its score resubmission can repeat.
		signInSilently();
	}

	private void signOut() {
		Log.d(TAG, "signOut()");

		if (!isSignedIn()) {
			Log.w(TAG, "signOut() called, but was not signed in!");
			return;
		}
		// Clearing the flag stops a later silent-sign-in failure from opening the sign-in screen
		// without the user asking.
		data.edit().putBoolean("staySignedIn", false).apply();

		mGoogleSignInClient.signOut().addOnCompleteListener(this,
				new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						boolean successful = task.isSuccessful();
						Log.d(TAG, "signOut(): " + (successful ? "success"
								: "failed"));

						// Runs whether the sign-out task succeeded or failed, so the game and
						// clients always end in the signed-out state.
						onDisconnected();
					}
				});
	}

	/**
	 * Reached from a successful silent sign-in and from the sign-in activity result; it may run
	 * several times in one session.
	 */
	private void onConnected(GoogleSignInAccount googleSignInAccount) {
		Log.d(TAG, "onConnected(): connected to Google APIs");

		Bundle bundle = new Bundle();
		bundle.putString("method", "onConnected");
		mFirebaseAnalytics.logEvent("login", bundle);

		// Main reposts this to the render thread and updates the sign-in buttons on the menu or
		// settings screen.
		game.signIn(true);

		// Both clients are bound to this account; the handler's leaderboard cases and
		// onShowLeaderboardsRequested depend on them being non-null.
		mLeaderboardsClient = Games.getLeaderboardsClient(this,
				googleSignInAccount);
		mPlayersClient = Games.getPlayersClient(this, googleSignInAccount);

		mPlayersClient.getCurrentPlayer().addOnCompleteListener(
				new OnCompleteListener<Player>() {
					@Override
					public void onComplete(@NonNull Task<Player> task) {
						if (task.isSuccessful()) {
							Player player = task.getResult();
							String displayName = player.getDisplayName();
						} else {
							Exception e = task.getException();
							// A failed player lookup shows a dialog through handleException, with
							// the players message as details.
							handleException(e,
									getString(R.string.players_exception));
						}
					}
				});

		// Only keys already written are submitted, so a device that never stored a score sends
		// nothing.
		if (data.contains("score")) { // if there are any scores stored on this tablet, we will post them to leaderboard as soon as we login
			Log.d(TAG, "pushing score on connect");
			mLeaderboardsClient.submitScore(getString(R.string.leaderboard_highscore),
					data.getInt("score", 0));
		}
		if (data.contains("score_hardcore")) { // if there are any scores stored on this tablet, we will post them to leaderboard as soon as we login
			Log.d(TAG, "pushing hardcore score on connect");
			mLeaderboardsClient.submitScore(getString(R.string.leaderboard_hardcore),
					data.getInt("score_hardcore", 0));
		}
	}

	private void handleException(Exception e, String details) {
		// Stays 0 when the exception is not an ApiException, so the dialog then shows status 0.
		int status = 0;

		if (e instanceof ApiException) {
			ApiException apiException = (ApiException) e;
			status = apiException.getStatusCode();
		}

		// The resource format receives the details text, the numeric status and the exception, in
		// that order.
		String message = getString(R.string.status_exception_error, details,
				status, e);

		new AlertDialog.Builder(AndroidLauncher.this).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).show();
	}

	/**
	 * Called when we are disconnected from the Google API client.
	 */
	private void onDisconnected() {
		Log.d(TAG, "onDisconnected()");

		// Nulling the clients sends later scores to the local-save branch and makes leaderboard
		// requests return early.
		game.signIn(false);

		mLeaderboardsClient = null;
		mPlayersClient = null;

	}

	public void startSignInIntent() {
		Log.i(TAG, "STARTING SIGN IN INTENT");
		// Setting the flag re-enables the automatic sign-in prompt that signOut disabled.
		data.edit().putBoolean("staySignedIn", true).apply();
		Intent intent = mGoogleSignInClient.getSignInIntent();
		// The outcome arrives in onActivityResult under RC_SIGN_IN.
		startActivityForResult(intent, RC_SIGN_IN);
	}

	@Override
	public void showLeaderboard() {
		onShowLeaderboardsRequested();
	}

	@Override
	public void updateLeaderboard(int score) {
		// The int is autoboxed into obj and unboxed again in the handler.
		Message message = new Message();
		message.what = updateLeaderboard;
		message.obj = score;
		handler.sendMessage(message);
	}

	@Override
	public void updateHardcoreLeaderboard(int score) {
		Message message = new Message();
		message.what = updateHardcoreLeaderboard;
		message.obj = score;
		handler.sendMessage(message);
	}

	@Override
	public void signInGooglePlay() {
		startSignInIntent();
	}

	@Override
	public void signOutGooglePlay() {
		signOut();
	}

	@Override
	public boolean isSignedIn() {
		// Depends only on the cached account and not on the clients, so it can be true before
		// onConnected has created them.
		return GoogleSignIn.getLastSignedInAccount(this) != null;
	}

	@Override
	public void showGameOverAd() {
		handler.sendEmptyMessage(showGameOverAd);
	}

	@Override
	public void hideBannerAd() {
		handler.sendEmptyMessage(hideBanner);
	}

	@Override
	public void showBannerAd() {
		handler.sendEmptyMessage(showBanner);
	}

	@Override
	public void showRewardAd() {
		handler.sendEmptyMessage(showRewardAd);
	}

	@Override
	public void showToast(String message) {
		Message msg = new Message();
		msg.what = showToast;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	/**
	 * Show the leaderboard UI.
	 */
	public void onShowLeaderboardsRequested() {
		// Signed out or not yet connected: nothing is shown.
		// Read once: a sign-out on the UI thread may null the field meanwhile.
		LeaderboardsClient leaderboardsClient = mLeaderboardsClient;
		if (leaderboardsClient == null) {
			Log.e(TAG, "Show Leaderboard was called on a NULL leaderboard client");
			return;
		}
		leaderboardsClient.getAllLeaderboardsIntent()
				.addOnSuccessListener(new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent intent) {
						// The result comes back to onActivityResult under RC_LEADERBOARD_UI, where
						// a non-OK code is only logged.
						startActivityForResult(intent, RC_LEADERBOARD_UI);
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						handleException(e,
								getString(R.string.leaderboards_exception));
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		if (requestCode == RC_SIGN_IN) {
			Task<GoogleSignInAccount> task = GoogleSignIn
					.getSignedInAccountFromIntent(intent);
			try {
				// getResult throws ApiException when the sign-in failed or was cancelled, which
				// sends control to the catch block.
				GoogleSignInAccount account = task
						.getResult(ApiException.class);
				onConnected(account);
			} catch (ApiException apiException) {
				String message = apiException.getMessage();
				// The fallback text is used only for the log line.
				if (message == null || message.isEmpty()) {
					message = "Sign in Error";
				}
				Log.e(TAG, "api exception: " + message);
				onDisconnected();
			}
			// connectAgain follows the activity result code separately from whether an account was
			// obtained.
			if (resultCode == Activity.RESULT_OK) {
				connectAgain = true;
			} else {
				Log.e(TAG, "error on sign in: resultCode: " + resultCode);
				connectAgain = false;
			}
		}

		if (requestCode == RC_LEADERBOARD_UI) {
			if (resultCode != RESULT_OK) {
				Log.e(TAG, "Error on showing leaderboard: result code: " + resultCode);
			}
		}
	}

	private class AccomplishmentsOutbox {
		boolean mPrimeAchievement = false;
		boolean mHumbleAchievement = false;
		boolean mLeetAchievement = false;
		boolean mArrogantAchievement = false;
		int mBoredSteps = 0;
		/**
		 * A value of -1 means no score is pending; isEmpty treats any negative score as absent.
		 */
		int mEasyModeScore = -1;
		int mHardModeScore = -1;

		/**
		 * True only when no achievement flag is set, no steps are counted and both scores are
		 * negative.
		 */
		boolean isEmpty() {
			return !mPrimeAchievement && !mHumbleAchievement && !mLeetAchievement
					&& !mArrogantAchievement && mBoredSteps == 0
					&& mEasyModeScore < 0 && mHardModeScore < 0;
		}
	}
}
