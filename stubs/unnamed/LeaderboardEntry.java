// Stand-in for a Play Games leaderboard score entry: only the members the game calls; player name, raw score, rank.
package unnamed;

public final class LeaderboardEntry {
    private final String playerName;
    private final long rawScore;
    private final long rank;

    public LeaderboardEntry(String playerName, long rawScore, long rank) {
        this.playerName = playerName;
        this.rawScore = rawScore;
        this.rank = rank;
    }

    public String getPlayerName() {
        return playerName;
    }

    public long getRawScore() {
        return rawScore;
    }

    public long getRank() {
        return rank;
    }
}
