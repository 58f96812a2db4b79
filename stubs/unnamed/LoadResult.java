// Stand-in for the Play Games leaderboard load results (names as the game uses them): only the members the game calls;
// ScoresResult holds a status (a()) and the page of scores.
package unnamed;

import com.google.android.gms.common.api.Status;

public final class LoadResult {
    private LoadResult() {
    }

    public static final class ScoresResult {
        private final Status status;
        private final LeaderboardPage scores;

        public ScoresResult(Status status, LeaderboardPage scores) {
            this.status = status;
            this.scores = scores;
        }

        public Status a() {
            return status;
        }

        public LeaderboardPage getScores() {
            return scores;
        }
    }
}
