// Stand-in for a Play Games page of leaderboard scores: only the members the game calls; a() count, get(i) entry.
package unnamed;

import java.util.List;

public final class LeaderboardPage {
    private final List<LeaderboardEntry> entries;

    public LeaderboardPage(List<LeaderboardEntry> entries) {
        this.entries = entries;
    }

    public int a() {
        return entries.size();
    }

    public LeaderboardEntry get(int index) {
        return entries.get(index);
    }
}
