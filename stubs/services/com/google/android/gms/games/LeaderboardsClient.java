// Stand-in for Play Games leaderboards (not served): each submitted score is logged, and the best
// one per leaderboard is kept in the app's SharedPreferences in place of the games server.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
    /** Action of the leaderboards screen's intent. */
    public static final String ACTION_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    private final SharedPreferences best;

    LeaderboardsClient(Context context) {
        best = context.getSharedPreferences("games_leaderboards", Context.MODE_PRIVATE);
    }

    public void submitScore(String leaderboardId, long score) {
        Log.i("LeaderboardsClient", "submitScore " + leaderboardId + " " + score);
        if (score > best.getLong(leaderboardId, Long.MIN_VALUE)) {
            best.edit().putLong(leaderboardId, score).apply();
        }
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Task.forResult(new Intent(ACTION_LEADERBOARDS));
    }
}
