/*
 * Runs the game's Play Games services layer: sign-in prompts, chained achievements, leaderboard
 * scores, quests, gift and wish requests, share and challenge intents, and saved-game snapshots
 * kept in four slots. Nearly all state is static, and the constructor stores the one
 * PlayGamesManager in instance so that static entry points can reach the overridable methods.
 * initialize creates the client and restores the daily counters. onSignInSucceeded then opens the
 * snapshots and starts the achievement, quest and request loads, whose callbacks cache result
 * buffers and recompute achievementPercent, questScore and requestScore. Those scores feed the
 * lifetime total, the daily record is written back into slot 3, and pause and terminate flush open
 * snapshots before the client is stopped.
 */
package com.jalmelia.achievements;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.snapshot.Snapshot;
import com.jalmelia.juggleforfree.R;
import com.jalmelia.translate.tX;

import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import unnamed.LeaderboardEntry;
import unnamed.LeaderboardPage;
import unnamed.LoadResult;
import unnamed.ShareIntents;

/**
 * createClient passes instance to GamesClient.setListener, so sign-in outcomes arrive at
 * onSignInSucceeded and onSignInFailed. On sign-in the same object is also handed to b.q.a, and
 * Play Games calls below reach it through a(Quest).
 */
public class PlayGamesManager implements com.google.android.gms.games.quest.d, GamesClient.GamesClientListener,
        GameServiceApi
{

    /**
     * Set from iXActivity.m_Activity by initialize and used for every dialog, intent and
     * runOnUiThread call, so any static helper that touches it needs initialize to have run first.
     */
    protected static iXActivity activity = null;
    /**
     * Written by the constructor. Static wrappers such as openQuests and reportAchievementValue
     * test it for null. startClient, incrementDailyVideos and queueLeaderboardScore call through
     * it directly, so they need it set.
     */
    protected static PlayGamesManager instance = null;

    /**
     * Created by createClient and set back to null on the UI thread in terminate. isSignedIn and
     * isGamesAvailable both require it to be non-null and connected, and most Play Games calls
     * below read getApiClient from it without a further null check.
     */
    private static GamesClient gamesClient = null;

    /**
     * A fresh one is made on each initialize. While it is null, refreshBoostScore returns 0 and
     * screen 7 shows nothing.
     */
    protected static BoostManager boostManager = null;

    /**
     * Holds the Yes action of the last showSignInPrompt. onSignInSucceeded posts it to the UI
     * thread and clears it, and onSignInFailed drops it, so the action runs only once the player
     * is actually signed in.
     */
    private static Runnable pendingSignInAction = null;
    private static int initMode = 0;

    /**
     * Persisted as OnlineRejected. While it is set, createClient does nothing, isGamesAvailable is
     * false and postScore drops scores. setOnlineRejected(false) clears it and starts the client.
     */
    protected static boolean onlineRejected = false;
    /**
     * Mirrors the persisted GPGSSignedIn flag, which initialize reads. The first onSignInSucceeded
     * that finds it false sets firstSignIn.
     */
    private static boolean gpgsSignedIn = false;
    private static boolean needsRefresh = false;
    /**
     * Set when a sign-in succeeds while gpgsSignedIn is false, which means the first sign-in since
     * that flag was last cleared, and it stays set for the rest of the run. It forces the
     * achievement and quest reload and makes loadSnapshot ask before it applies cloud data to the
     * game slots.
     */
    private static boolean firstSignIn = false;
    /**
     * running and starting keep initialize from starting twice and keep terminate from running
     * twice. paused makes pause act once until resume clears it.
     */
    protected static boolean running = false, starting = false, paused = false;
    /**
     * Lets createClient build the client only once. terminate clears it together with the client.
     */
    protected static boolean clientCreated = false;
    /**
     * When set, queueLeaderboardScore skips the bigScoreIds factor and every score is sent as
     * given.
     */
    protected static boolean scoreMultiplierDisabled = false;
    /**
     * Set by any load callback that gets status 7. isGamesAvailable then returns false, which
     * stops achievement updates, score queries and the blocking screens.
     */
    private static boolean signInCancelled = false;
    /**
     * Lets applyCloudBytes use snapshot data that arrived with status 3 as well as status 0.
     */
    private static boolean cloudLoadEnabled = true;
    /**
     * True while a sign-in prompt raised by this class is open. pause returns early while it is
     * set, so no play time is banked and no snapshot is flushed while the dialog shows.
     */
    private static boolean askingPermission = false;

    private static boolean inUi = false;
    /**
     * The latest achievement buffer from onAchievementsLoaded. findAchievement,
     * updateAchievementPercent and updateChainRewards read it. releaseAchievementBuffer calls c()
     * on it before it is replaced and again on terminate.
     */
    private static com.google.android.gms.games.achievement.a achievementBuffer = null;
    private static com.google.android.gms.games.quest.b questBuffer = null;
    /**
     * The four request buffers come in pairs from giftLoadCallback and wishLoadCallback. Before
     * onRequestsLoaded stores a new pair, it calls c() on the old pair through releaseGiftRequests
     * or releaseWishRequests. updateRequestScore scores the wish pair.
     */
    private static com.google.android.gms.games.request.a giftRequests = null;
    private static com.google.android.gms.games.request.a giftRequestsExtra = null;
    private static com.google.android.gms.games.request.a wishRequests = null;
    private static com.google.android.gms.games.request.a wishRequestsExtra = null;

    /**
     * Derived from the loaded achievements by updateAchievementPercent, cached under GPGSPC and
     * restored in the constructor, so computeAchievementScore has a value before sign-in.
     * setAchievementPercent can also set it directly.
     */
    protected static int achievementPercent = 0;
    /**
     * questScore is the reward sum from updateQuestScore, cached as GPGSQB. questsCompleted is the
     * counted quest total, and a(Quest) raises it to price the next reward.
     */
    private static int questScore = 0;
    private static int questsCompleted = 0;
    /**
     * The gift and wish score from updateRequestScore, at most 20000, cached as GPGSGWB.
     */
    private static int requestScore = 0;

    /**
     * Challenge state filled by parseChallengeShare from an incoming deep link.
     * challengeAcceptedPending lets the next good achievement load count CAccepts once, and
     * challengeDone stops it counting again in the same run.
     */
    private static boolean challengeAcceptedPending = false;
    private static boolean challengeDone = false;
    /**
     * hasSavedChallenge makes buildShareBlob reuse shareUuid and shareLevel when it builds a multi
     * share.
     */
    private static boolean hasSavedChallenge = false;
    private static int shareScore = 0;
    private static int shareLevel = 0, shareExtra = 0;


    private static String shareOwner = null;
    private static String challengerName = null;
    private static String shareTitle = null;
    private static String shareMessage = null;
    private static UUID shareUuid = null;
    private static UUID shareUuid2 = null;

    /**
     * The times of the last counted challenge start and the last counted share. recordCStart and
     * onShareSent count at most once per day by comparing against these with AppUtils.isNewerDay,
     * and both values travel in the slot 3 record.
     */
    private static long cStartsTimestamp = 0;
    private static long shareTimestamp = 0;

    /**
     * Set once slot 3 has been read, whether it held a record, was empty or failed to parse.
     * saveCloudState writes the cloud copy only after this is set. The delayed daily update from
     * scheduleDailyCheck(true) applies only while it is still false.
     */
    private static boolean stateLoaded = false;
    private static String m_DeviceID = "";
    private static String m_DeviceSpecificUserID = "";

    /**
     * nextDayTime is the day marker that scheduleDailyCheck compares with now. consecutiveDays,
     * daysPlayed and dailyVideos are the daily counters. saveCloudState stores all of them locally
     * under the OUGPGS keys and also puts them in the slot 3 record.
     */
    private static long nextDayTime = 0;
    private static int consecutiveDays = 0;
    private static int daysPlayed = 0;
    /**
     * playSeconds holds banked whole seconds, and sessionMillis holds milliseconds not yet folded
     * into it. sessionStart is the time counting last began, and 0 means the clock is not
     * counting.
     */
    protected static int playSeconds = 0;
    protected static long sessionMillis = 0;
    protected static long sessionStart = 0;

    /**
     * These are loaded only when AppUtils.isAutoTimeEnabled() returns false, and extendNextDayTime
     * uses them to move the day marker.
     */
    private static long dailyBonusSeconds = 0;
    private static long lastCloudTime = 0;
    private static boolean useNetworkTime = false;

    private static int dailyVideos = 0, lifetimeTotal = 0;
    /**
     * Maps a sender id to the time in milliseconds after which another gift from that sender may
     * be taken. handleIncomingGifts adds entries, and updateRequestScore and parseSaveData drop
     * them once their time has passed. The map is saved in the slot 3 record.
     */
    private static HashMap<String, Long> giftCooldowns = new HashMap<String, Long>();

    /**
     * Promo state, set from applyPromoCode or read from the slot 3 record.
     */
    private static int promoValue = 0;
    private static long promoExpiry = 0;
    private static String promoCode = null;

    /**
     * Passed unchanged to every quest load and to the quest screen.
     */
    private static final int[] questTypes = new int[] { 2, 3, 4, 6 };

    /**
     * The four slots are indexed 0..3. Slot 3 holds the daily and cooldown record written by
     * saveCloudState, and the others hold blobs passed to saveState. The bounds checks elsewhere
     * assume length 4.
     */
    private static boolean[] cloudLoaded = new boolean[4];
    /**
     * The open snapshot for each slot, set by loadSnapshot on success. flushSnapshot commits it
     * and sets the entry back to null, so a slot has to be opened again before saveSnapshotBytes
     * can write to it.
     */
    private static Snapshot[] snapshots = new Snapshot[4];
    /**
     * Set when saveSnapshotBytes writes into an open snapshot and cleared when flushSnapshot
     * commits it. flushSnapshot skips any slot that is not dirty.
     */
    private static boolean[] snapshotDirty = new boolean[4];

    /**
     * Passes the status result.a().f() and the buffer result.c() on to onAchievementsLoaded.
     */
    private com.google.android.gms.common.api.g<com.google.android.gms.games.achievement.c.a> achievementCallback = new com.google.android.gms.common.api.g<com.google.android.gms.games.achievement.c.a>() {
        @Override
        public void a(com.google.android.gms.games.achievement.c.a result)
        {
            PlayGamesManager.this.onAchievementsLoaded(result.a().f(), result.c());
        }
    };
    /**
     * Passes the status result.a().f() and result.b() on to onAchievementUpdated, which reloads
     * the achievements on success.
     */
    private com.google.android.gms.common.api.g<com.google.android.gms.games.achievement.c.b> achievementUpdateCallback = new com.google.android.gms.common.api.g<com.google.android.gms.games.achievement.c.b>() {
        @Override
        public void a(com.google.android.gms.games.achievement.c.b result)
        {
            PlayGamesManager.this.onAchievementUpdated(result.a().f(), result.b());
        }
    };
    /**
     * Passes result.a(1) and result.a(2) as a pair with gifts set to true, so onRequestsLoaded
     * stores them in giftRequests and giftRequestsExtra.
     */
    private com.google.android.gms.common.api.g<com.google.android.gms.games.request.c.a> giftLoadCallback = new com.google.android.gms.common.api.g<com.google.android.gms.games.request.c.a>() {
        @Override
        public void a(com.google.android.gms.games.request.c.a result)
        {
            PlayGamesManager.this.onRequestsLoaded(result.a().f(), result.a(1), result.a(2), true);
        }
    };
    /**
     * Works like giftLoadCallback but with gifts set to false, so the pair lands in wishRequests
     * and wishRequestsExtra.
     */
    private com.google.android.gms.common.api.g<com.google.android.gms.games.request.c.a> wishLoadCallback = new com.google.android.gms.common.api.g<com.google.android.gms.games.request.c.a>() {
        @Override
        public void a(com.google.android.gms.games.request.c.a result)
        {
            PlayGamesManager.this.onRequestsLoaded(result.a().f(), result.a(1), result.a(2), false);
        }
    };
    /**
     * Passes the status and result.c() on to onQuestsLoaded.
     */
    private com.google.android.gms.common.api.g<com.google.android.gms.games.quest.e.c> questLoadCallback = new com.google.android.gms.common.api.g<com.google.android.gms.games.quest.e.c>() {
        @Override
        public void a(com.google.android.gms.games.quest.e.c result)
        {
            PlayGamesManager.this.onQuestsLoaded(result.a().f(), result.c());
        }
    };

    /**
     * Indexed by the board numbers that callers pass to getScores, postScore and screen 2.
     * getScores and queueLeaderboardScore do nothing for an index outside the array, and screen 2
     * shows all boards instead.
     */
    protected static String[] leaderboardIds = new String[] { "CgkIvciYxrYBEAIQBw", "CgkIvciYxrYBEAIQCQ",
            "CgkIvciYxrYBEAIQCg", "CgkIvciYxrYBEAIQCw", "CgkIvciYxrYBEAIQDA", "CgkIvciYxrYBEAIQQg"

    };
    /**
     * Runs parallel to achievementIds, so the name at index i stands for the id at index i, which
     * is how mapAchievementKey turns either form into an id. isKnownAchievement accepts only these
     * names, so incrementAchievement and reportAchievementValue ignore any other key.
     */
    protected static String[] achievementNames = new String[] { "Hitman", "Hotshot", "Obsession", "Six-Pack",
            "Zen", "Ton-Up", "Plays", "10Plays", "20Plays", "50Plays", "100Plays", "250Plays", "500Plays", "1000Plays",
            "5000Plays", "10000Plays", "Hits", "2000Hits", "5000Hits", "10000Hits", "25000Hits", "50000Hits",
            "100kHits", "250kHits", "500kHits", "1mHits", "Points", "2mPoints", "5mPoints", "10mPoints", "25mPoints",
            "50mPoints", "100mPoints", "250mPoints", "500mPoints", "1bnPoints", "Levels", "20Levels", "50Levels",
            "100Levels", "250Levels", "500Levels", "1000Levels", "2500Levels", "5000Levels", "10000Levels", "Balls",
            "200Balls", "500Balls", "1kBalls", "2kBalls", "5kBalls", "10kBalls", "25kBalls", "50kBalls", "100kBalls",
            "HiLevels", "HiLevel9", "HiLevel15", "HiLevel25", "HiLevel100", "Shares", "5Shares", "10Shares",
            "100Shares", "CStarts", "7CStarts", "14CStarts", "30CStarts", "90CStarts", "365CStarts", "CAccepts",
            "5CAccepts", "10CAccepts", "50CAccepts", "100CAccepts", "1000CAccepts", "CDraws", "10CDraws", "CWins",
            "5CWins", "10CWins", "50CWins", "100CWins", "1000CWins", "HiPoints", "250kHiPoints", "500kHiPoints",
            "1mHiPoints", "2mHiPoints", "5mHiPoints", "10mHiPoints", "HiBalls", "50HiBalls", "200HiBalls", "500HiBalls",
            "HiHits", "200HiHits", "500HiHits", "2kHiHits", "HiOldest", "2mHiOldest", "3mHiOldest", "5mHiOldest",
            "10mHiOldest", "Days", "7Days", "14Days", "30Days", "90Days" };

    /**
     * Lists the boards whose scores queueLeaderboardScore multiplies by 1,000,000. While the array
     * is empty, no score is scaled.
     */
    protected static final String[] bigScoreIds = new String[0];

    /**
     * The ids sent to the achievement calls, in the same order as achievementNames. The
     * storedValuesSent replay in onAchievementsLoaded walks this array and reads the name at the
     * same index.
     */
    protected static String[] achievementIds = new String[] { "CgkIvciYxrYBEAIQAQ", "CgkIvciYxrYBEAIQAg", "CgkIvciYxrYBEAIQAw",
            "CgkIvciYxrYBEAIQBA", "CgkIvciYxrYBEAIQBQ", "CgkIvciYxrYBEAIQBg", "CgkIvciYxrYBEAIQEA",
            "CgkIvciYxrYBEAIQEQ", "CgkIvciYxrYBEAIQEg", "CgkIvciYxrYBEAIQEw", "CgkIvciYxrYBEAIQFA",
            "CgkIvciYxrYBEAIQFQ", "CgkIvciYxrYBEAIQFg", "CgkIvciYxrYBEAIQFw", "CgkIvciYxrYBEAIQGA",
            "CgkIvciYxrYBEAIQGQ", "CgkIvciYxrYBEAIQGg", "CgkIvciYxrYBEAIQGw", "CgkIvciYxrYBEAIQHA",
            "CgkIvciYxrYBEAIQHQ", "CgkIvciYxrYBEAIQHg", "CgkIvciYxrYBEAIQHw", "CgkIvciYxrYBEAIQIA",
            "CgkIvciYxrYBEAIQIQ", "CgkIvciYxrYBEAIQIg", "CgkIvciYxrYBEAIQIw", "CgkIvciYxrYBEAIQJA",
            "CgkIvciYxrYBEAIQJQ", "CgkIvciYxrYBEAIQJg", "CgkIvciYxrYBEAIQJw", "CgkIvciYxrYBEAIQKA",
            "CgkIvciYxrYBEAIQKQ", "CgkIvciYxrYBEAIQKg", "CgkIvciYxrYBEAIQKw", "CgkIvciYxrYBEAIQLA",
            "CgkIvciYxrYBEAIQLQ", "CgkIvciYxrYBEAIQLg", "CgkIvciYxrYBEAIQLw", "CgkIvciYxrYBEAIQMA",
            "CgkIvciYxrYBEAIQMQ", "CgkIvciYxrYBEAIQMg", "CgkIvciYxrYBEAIQMw", "CgkIvciYxrYBEAIQNA",
            "CgkIvciYxrYBEAIQNQ", "CgkIvciYxrYBEAIQNg", "CgkIvciYxrYBEAIQNw", "CgkIvciYxrYBEAIQOA",
            "CgkIvciYxrYBEAIQOQ", "CgkIvciYxrYBEAIQOg", "CgkIvciYxrYBEAIQOw", "CgkIvciYxrYBEAIQPA",
            "CgkIvciYxrYBEAIQPQ", "CgkIvciYxrYBEAIQPg", "CgkIvciYxrYBEAIQPw", "CgkIvciYxrYBEAIQQA",
            "CgkIvciYxrYBEAIQQQ", "CgkIvciYxrYBEAIQQw", "CgkIvciYxrYBEAIQRA", "CgkIvciYxrYBEAIQRQ",
            "CgkIvciYxrYBEAIQRg", "CgkIvciYxrYBEAIQRw", "CgkIvciYxrYBEAIQSA", "CgkIvciYxrYBEAIQSQ",
            "CgkIvciYxrYBEAIQSg", "CgkIvciYxrYBEAIQSw", "CgkIvciYxrYBEAIQTA", "CgkIvciYxrYBEAIQTQ",
            "CgkIvciYxrYBEAIQTg", "CgkIvciYxrYBEAIQTw", "CgkIvciYxrYBEAIQUA", "CgkIvciYxrYBEAIQUQ",
            "CgkIvciYxrYBEAIQUg", "CgkIvciYxrYBEAIQUw", "CgkIvciYxrYBEAIQVA", "CgkIvciYxrYBEAIQVQ",
            "CgkIvciYxrYBEAIQVg", "CgkIvciYxrYBEAIQVw", "CgkIvciYxrYBEAIQWA", "CgkIvciYxrYBEAIQWQ",
            "CgkIvciYxrYBEAIQWg", "CgkIvciYxrYBEAIQWw", "CgkIvciYxrYBEAIQXA", "CgkIvciYxrYBEAIQXQ",
            "CgkIvciYxrYBEAIQXg", "CgkIvciYxrYBEAIQXw", "CgkIvciYxrYBEAIQYA", "CgkIvciYxrYBEAIQYQ",
            "CgkIvciYxrYBEAIQYg", "CgkIvciYxrYBEAIQYw", "CgkIvciYxrYBEAIQZA", "CgkIvciYxrYBEAIQZQ",
            "CgkIvciYxrYBEAIQZg", "CgkIvciYxrYBEAIQZw", "CgkIvciYxrYBEAIQaA", "CgkIvciYxrYBEAIQaQ",
            "CgkIvciYxrYBEAIQag", "CgkIvciYxrYBEAIQaw", "CgkIvciYxrYBEAIQbA", "CgkIvciYxrYBEAIQbQ",
            "CgkIvciYxrYBEAIQbg", "CgkIvciYxrYBEAIQbw", "CgkIvciYxrYBEAIQcA", "CgkIvciYxrYBEAIQcQ",
            "CgkIvciYxrYBEAIQcg", "CgkIvciYxrYBEAIQcw", "CgkIvciYxrYBEAIQdA", "CgkIvciYxrYBEAIQdQ",
            "CgkIvciYxrYBEAIQdg", "CgkIvciYxrYBEAIQdw", "CgkIvciYxrYBEAIQeA" };

    /**
     * Achievement ids grouped into chains, with null between chains. For a non-null entry, the
     * next index holds the following link, and a null ends the chain. updateChainRewards and
     * applyAchievementProgress carry progress across that link. The array ends with null, so a
     * forward walk always stops before it runs past the end.
     */
    protected static String[] achievementChain = new String[] { "CgkIvciYxrYBEAIQEA", "CgkIvciYxrYBEAIQEQ",
            "CgkIvciYxrYBEAIQEg", "CgkIvciYxrYBEAIQEw", "CgkIvciYxrYBEAIQFA", "CgkIvciYxrYBEAIQFQ",
            "CgkIvciYxrYBEAIQFg", "CgkIvciYxrYBEAIQFw", "CgkIvciYxrYBEAIQGA", "CgkIvciYxrYBEAIQGQ", null,
            "CgkIvciYxrYBEAIQGg", "CgkIvciYxrYBEAIQGw", "CgkIvciYxrYBEAIQHA", "CgkIvciYxrYBEAIQHQ",
            "CgkIvciYxrYBEAIQHg", "CgkIvciYxrYBEAIQHw", "CgkIvciYxrYBEAIQIA", "CgkIvciYxrYBEAIQIQ",
            "CgkIvciYxrYBEAIQIg", "CgkIvciYxrYBEAIQIw", null, "CgkIvciYxrYBEAIQJA", "CgkIvciYxrYBEAIQJQ",
            "CgkIvciYxrYBEAIQJg", "CgkIvciYxrYBEAIQJw", "CgkIvciYxrYBEAIQKA", "CgkIvciYxrYBEAIQKQ",
            "CgkIvciYxrYBEAIQKg", "CgkIvciYxrYBEAIQKw", "CgkIvciYxrYBEAIQLA", "CgkIvciYxrYBEAIQLQ", null,
            "CgkIvciYxrYBEAIQLg", "CgkIvciYxrYBEAIQLw", "CgkIvciYxrYBEAIQMA", "CgkIvciYxrYBEAIQMQ",
            "CgkIvciYxrYBEAIQMg", "CgkIvciYxrYBEAIQMw", "CgkIvciYxrYBEAIQNA", "CgkIvciYxrYBEAIQNQ",
            "CgkIvciYxrYBEAIQNg", "CgkIvciYxrYBEAIQNw", null, "CgkIvciYxrYBEAIQOA", "CgkIvciYxrYBEAIQOQ",
            "CgkIvciYxrYBEAIQOg", "CgkIvciYxrYBEAIQOw", "CgkIvciYxrYBEAIQPA", "CgkIvciYxrYBEAIQPQ",
            "CgkIvciYxrYBEAIQPg", "CgkIvciYxrYBEAIQPw", "CgkIvciYxrYBEAIQQA", "CgkIvciYxrYBEAIQQQ", null,
            "CgkIvciYxrYBEAIQQw", "CgkIvciYxrYBEAIQRA", "CgkIvciYxrYBEAIQRQ", "CgkIvciYxrYBEAIQRg",
            "CgkIvciYxrYBEAIQRw", null, "CgkIvciYxrYBEAIQSA", "CgkIvciYxrYBEAIQSQ", "CgkIvciYxrYBEAIQSg",
            "CgkIvciYxrYBEAIQSw", null, "CgkIvciYxrYBEAIQTA", "CgkIvciYxrYBEAIQTQ", "CgkIvciYxrYBEAIQTg",
            "CgkIvciYxrYBEAIQTw", "CgkIvciYxrYBEAIQUA", "CgkIvciYxrYBEAIQUQ", null, "CgkIvciYxrYBEAIQUg",
            "CgkIvciYxrYBEAIQUw", "CgkIvciYxrYBEAIQVA", "CgkIvciYxrYBEAIQVQ", "CgkIvciYxrYBEAIQVg",
            "CgkIvciYxrYBEAIQVw", null, "CgkIvciYxrYBEAIQWA", "CgkIvciYxrYBEAIQWQ", null, "CgkIvciYxrYBEAIQWg",
            "CgkIvciYxrYBEAIQWw", "CgkIvciYxrYBEAIQXA", "CgkIvciYxrYBEAIQXQ", "CgkIvciYxrYBEAIQXg",
            "CgkIvciYxrYBEAIQXw", null, "CgkIvciYxrYBEAIQYA", "CgkIvciYxrYBEAIQYQ", "CgkIvciYxrYBEAIQYg",
            "CgkIvciYxrYBEAIQYw", "CgkIvciYxrYBEAIQZA", "CgkIvciYxrYBEAIQZQ", "CgkIvciYxrYBEAIQZg", null,
            "CgkIvciYxrYBEAIQZw", "CgkIvciYxrYBEAIQaA", "CgkIvciYxrYBEAIQaQ", "CgkIvciYxrYBEAIQag", null,
            "CgkIvciYxrYBEAIQaw", "CgkIvciYxrYBEAIQbA", "CgkIvciYxrYBEAIQbQ", "CgkIvciYxrYBEAIQbg", null,
            "CgkIvciYxrYBEAIQbw", "CgkIvciYxrYBEAIQcA", "CgkIvciYxrYBEAIQcQ", "CgkIvciYxrYBEAIQcg",
            "CgkIvciYxrYBEAIQcw", null, "CgkIvciYxrYBEAIQdA", "CgkIvciYxrYBEAIQdQ", "CgkIvciYxrYBEAIQdg",
            "CgkIvciYxrYBEAIQdw", "CgkIvciYxrYBEAIQeA", null };

    /**
     * Runs parallel to achievementChain and gives how many units one step of the achievement at
     * the same index is worth, with 0 at each null separator. getAchievementSteps reads it, so the
     * entry at index 15, the first one with 10, makes one step count as 10 units.
     */
    protected static int[] achievementSteps = new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 1, 1, 1, 10, 10, 10, 100, 100,
            100, 0, 100, 1000, 1000, 1000, 10000, 10000, 10000, 100000, 100000, 100000, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 0, 1, 1, 1, 1, 1, 1, 1, 10, 10, 10, 0, 1, 1, 1, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 0, 1, 1, 1, 1,
            1, 1, 0, 1, 1, 0, 1, 1, 1, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1, 1, 1, 1,
            0, 1, 1, 1, 1, 1, 0, };

    /**
     * The game data slots that are opened on sign-in, opened again on resume, and flushed on pause
     * and terminate, alongside slot 3.
     */
    protected static int[] saveSlots = new int[] { 1 };
    protected static int saveSlotCount = 3;

    /**
     * scoreKeys and scoreKeyIds run parallel. getScoreKeyId maps either form to the id, and
     * incAchievement sends matching keys to b.i.a before it applies the achievement delta.
     */
    protected final static String[] scoreKeys = new String[] { "Plays", "Hits", "Points", "Levels", "Balls", "Shares",
            "Days" };
    protected final static String[] scoreKeyIds = new String[] { "CgkIvciYxrYBEAIQew", "CgkIvciYxrYBEAIQfA",
            "CgkIvciYxrYBEAIQfQ", "CgkIvciYxrYBEAIQfg", "CgkIvciYxrYBEAIQfw", "CgkIvciYxrYBEAIQgAE",
            "CgkIvciYxrYBEAIQgQE" };

    /**
     * While this is null, updateLifetimeTotal submits nothing, and isLeaderboardAvailable and
     * showLeaderboard report no board.
     */
    protected static final String totalLeaderboardId = null;
    protected static final int[] reservedValues = new int[0];
    /**
     * registerSaveKeys passes each non-null entry to BillingManager.addSku. A null array means
     * nothing is added.
     */
    protected static final String[] saveKeys = null;

    private static FileWriter logWriter = null;
    private static boolean logOpen = false;

    private static boolean offlineMode = false;

    private static boolean permissionRequested = false;

    /**
     * The last id handed out by getScores. Each request takes the next value, so the first id is 1
     * and 0 stays free to mean that no request was made.
     */
    protected static int requestCounter = 0;

    /**
     * True from the moment an achievement reload is started or scheduled until
     * onAchievementsLoaded runs, or until the scheduled reload finds the player signed out.
     */
    protected static boolean achievementLoadQueued = false;

    /**
     * storedValuesSent limits the OLA replay in onAchievementsLoaded to once per run. loadQueued
     * does the same job for quest reloads that achievementLoadQueued does for achievements.
     */
    private static boolean storedValuesSent = false, inPrompt = false, loadQueued = false;

    /**
     * The first wait before loadSnapshot retries after status 4. It doubles on each retry.
     */
    private static int retryDelayMs = 15000;

    /**
     * cloudDataPrompted makes the first-sign-in Use or Discard dialog appear once per run.
     * cloudDataDiscarded records a Discard answer so that later slots are not applied.
     */
    private static boolean cloudDataPrompted = false, cloudDataDiscarded = false;

    /**
     * The time the last collision dialog was shown and the side chosen: 1 for local, 2 for cloud,
     * 0 for none. resolveSnapshots reuses a choice for 15 s.
     */
    protected static long collisionTime = 0;
    protected static int collisionChoice = 0;
    /**
     * Limits the cloud-load toast for another user's data in applyCloudBytes to one per minute.
     */
    private static long lastToastTime = 0;
    /**
     * Makes the non-delayed scheduleDailyCheck run only once per run.
     */
    private static boolean dailyScheduled = false;

    /**
     * Lets the Days achievement go up only once per run, however many daily updates fire.
     */
    private static boolean daysAchieved = false;


    /**
     * The row model for the games menu.
     */
    private static class DialogItem
    {
        public final String label;
        public final int iconRes;


        /**
         * iconRes is an int, so passing a null Integer throws NullPointerException on unboxing.
         */
        public DialogItem(String text, Integer iconRes)
        {
            this.label = text;
            this.iconRes = iconRes;
        }


        /**
         * ArrayAdapter shows the result of toString as the row text, so the label goes through
         * tX.T here.
         */
        @Override
        public String toString()
        {
            return tX.T(this.label);
        }

    }


    /**
     * Constructing this sets instance and reloads the cached scores, so the static score getters
     * work before any sign-in.
     */
    public PlayGamesManager()
    {
        instance = this;
        BoostManager.setMode(0);

        registerSaveKeys();
        achievementPercent = EngineSettings.getTimedInt("GPGSPC");
        questScore = EngineSettings.getTimedInt("GPGSQB");
        requestScore = EngineSettings.getTimedInt("GPGSGWB");
        // The day-shift values are read only when AppUtils.isAutoTimeEnabled() returns false.
        // Otherwise they keep their zero defaults and extendNextDayTime does nothing.
        if (!AppUtils.isAutoTimeEnabled())
        {
            dailyBonusSeconds = EngineSettings.getLong("LNSDTOT");
            lastCloudTime = EngineSettings.getLong("LNSFCTM");
            useNetworkTime = EngineSettings.getBoolean("LNSDTCM");
        }
    }

    /**
     * Starts from a base of 10000 and counts achievementPercent three times, with a cap on two of
     * the counts. For 3000, the first count stays 3000 because it is under the 5000 cap; doubled
     * it is 6000, and adding 10000 + 3000 gives 19000. Then min(3000, 2500) × 4 = 10000 is added,
     * for 29000 in total. At 0 the result is 10000.
     */
    public static int computeAchievementScore()
    {
        int level = achievementPercent;
        if (level > 5000)
        {
            level = 5000;
        }
        level = level * 2 + (10000 + achievementPercent);
        level = (achievementPercent > 2500 ? 2500 : achievementPercent) * 4 + level;

        return level;
    }

    /**
     * Returns the available boost, or 0 when there is no boostManager or the call throws. On
     * success it also offers the achievement score plus that boost to updateLifetimeTotal.
     */
    public static int refreshBoostScore()
    {
        try
        {
            if (boostManager != null)
            {
                int bs = BoostManager.getAvailableBoost();
                int rs = computeAchievementScore() + bs;
                updateLifetimeTotal(rs);
                return bs;
            }
        } catch (Exception e)
        {}
        return 0;
    }

    public static int getQuestScore()
    {
        return questScore;
    }

    public static int getRequestScore()
    {
        return requestScore;
    }

    /**
     * A connection still in progress counts as active, so the games menu offers Sign Out during a
     * connection attempt.
     */
    public static boolean isClientActive()
    {
        if (gamesClient != null)
        {
            if ((gamesClient.isConnected()) || (gamesClient.isConnecting()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the persisted flag before the client call, so the next successful sign-in is treated
     * as a first sign-in again.
     */
    public static void signOut()
    {
        if (gamesClient != null)
        {
            EngineSettings.setBoolean("GPGSSignedIn", false);
            gpgsSignedIn = false;
            gamesClient.signOut();
        }
    }

    /**
     * Both this and areQuestsAvailable delegate to instance methods that return true in this
     * class. They return false only when no instance exists.
     */
    public static boolean isClientReady()
    {
        if (instance != null)
        {
            return instance.isCloudReady();
        }
        return false;
    }

    public static void openQuests()
    {
        if (instance != null)
        {
            instance.show(8, 0);
        }
    }

    /**
     * showGamesMenu uses this to choose the five-item menu that includes Challenges and Quests.
     */
    public static boolean areQuestsAvailable()
    {
        if (instance != null)
        {
            return instance.isAvailable();
        }
        return false;
    }

    /**
     * When gamesClient is null, the NullPointerException is caught and false is returned. A true
     * result adds Video Recording to the short menu and lets screen 1000 open.
     */
    public static boolean isLoyaltyAvailable()
    {
        boolean ret = false;
        try
        {
            if (gamesClient.getApiClient() != null)
            {
                ret = com.google.android.gms.games.b.u.b(gamesClient.getApiClient());
            }
        } catch (Exception e)
        {}
        return ret;
    }

    public static int getPromoValue()
    {
        return promoValue;
    }

    public static int getDailyVideos()
    {
        return dailyVideos;
    }

    /**
     * Saves through instance, so the constructor must have run first. saveCloudState stores the
     * count, and scheduleDailyCheck resets it to 0 when it finds a new day.
     */
    public static int incrementDailyVideos()
    {
        dailyVideos += 1;

        instance.saveCloudState(false);
        Analytics.trackEventWithLabel("GPGS", "DailyVideo", "" + dailyVideos);

        return dailyVideos;
    }

    /**
     * Create Challenge calls startChallenge with a score of 0, which makes it take the top score
     * from StatsBridge.
     */
    static void showChallengeInfo()
    {
        Builder builder = new Builder(iXActivity.m_Activity);
        builder.setTitle(tX.T("Challenges"));
        builder.setMessage(tX.T(
                "Challenge friends and family to go head to head with you!\n\n"
                        + "Share your challenge to a specific person, circle or the wider "
                        + "world via Google+.\n\n"
                        + "Once they accept your challenge and beat your score, they can send you their "
                        + "score to beat via Google+.\n\n"
                        + "Create a challenge now using your current high score or at the end of any game. "
                        + "Simply select who you want to challenge and you can freely personalise your "
                        + "message to them.\n\n" + "Have fun and play nice!"));

        builder.setIcon(R.drawable.games_matches_green);

        builder.setPositiveButton(tX.T("Create Challenge"), new OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {
                if (instance != null)
                {
                    instance.startChallenge(null, null, null, 0, 0);
                }
            }
        });
        builder.setNegativeButton(tX.T("Back"), new OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alert.show();
        // The views are looked up after show, once the dialog has built them. A missing view
        // throws, the exception is ignored, and the default alignment stays.
        try
        {
            TextView tv = (TextView) alert.findViewById(android.R.id.message);
            tv.setGravity(Gravity.CENTER);

            TextView tvSpec = (TextView) alert.findViewById(iXActivity.m_Activity.getResources().getIdentifier(
                    "alertTitle", "id", "android"));
            if (tvSpec != null)
                tvSpec.setGravity(Gravity.CENTER);
        } catch (Exception e)
        {}
    }

    public static int getConsecutiveDays()
    {
        return consecutiveDays;
    }

    public static int getDaysPlayed()
    {
        return daysPlayed;
    }

    /**
     * Adds up the banked seconds, the unbanked milliseconds and the live stretch of the current
     * session. For example, playSeconds 120, sessionMillis 5000 and 3000 ms since sessionStart
     * give 128,000 ms. A sessionStart of 0 adds nothing.
     */
    public static long getPlayTimeMillis()
    {
        return (playSeconds * 1000L + sessionMillis)
                + (sessionStart != 0 ? System.currentTimeMillis() - sessionStart : 0);
    }

    public static boolean hasDoubleAward()
    {
        return false;
    }

    /**
     * Prompts only when the player is not signed in and no prompt is already pending. Otherwise it
     * launches the share at once, even without a sign-in. The prompt path returns 1 straight away,
     * and the share then happens later from the Yes action.
     */
    private int shareWithPermission(final String aAction, final String aTitle, final String aText,
            final String aImageName, final String aExtra, final int aScore, final int aLevel, final boolean aMulti,
            final int aResult)
    {
        if (!isSignedIn() && !permissionRequested)
        {
            permissionRequested = true;

            askingPermission = true;
            iXActivity.AnalyticsTrack("OnlinePermissionAsk", "Active", "Yes");
            // showSignInPrompt stores the Yes runnable as pendingSignInAction, so it runs from
            // onSignInSucceeded only after sign-in works. A failed sign-in clears the flags
            // through onSignInFailed instead.
            showSignInPrompt(
                    "Sign in with Google to share this post, your scores and "
                            + "achievements with your friends and use cloud save to keep your progress safe across all your devices.",
                    new Runnable() {
                        public void run()
                        {
                            iXActivity.AnalyticsTrack("OnlinePermissionAccept", "Active", "Yes");

                            // setOnlineRejected(false) asks startClient to create a client when
                            // none exists.
                            if (gamesClient == null)
                            {
                                setOnlineRejected(false);
                            }

                            instance.launchShareIntent(aAction, aTitle, aText, aImageName, aExtra, aScore, aLevel,
                                    aMulti, aResult);
                            askingPermission = false;
                            permissionRequested = false;
                        }
                    }, new Runnable() {
                        public void run()
                        {
                            iXActivity.AnalyticsTrack("OnlinePermissionReject", "Active", "Yes");

                            // Persists the refusal, which then blocks createClient and later score
                            // posts.
                            setOnlineRejected(true);
                            askingPermission = false;
                            permissionRequested = false;
                        }
                    });
            return 1;
        } else
        {
            return launchShareIntent(aAction, aTitle, aText, aImageName, aExtra, aScore, aLevel, aMulti, aResult);
        }
    }

    /**
     * Builds the share payload: two shorts, an int, two 16-byte UUIDs, four ints and five empty
     * strings of one zero byte each, 61 bytes in all. The bytes are gzipped and encoded as text,
     * and parseChallengeShare reads the same layout. For a multi share with a saved challenge, the
     * first UUID and the third int come from that challenge; otherwise the first UUID is random.
     */
    private static String buildShareBlob(int aScore, int aLevel, boolean aMulti)
    {
        ByteBuffer betweenBuffer = ByteBuffer.allocate(512);

        UUID uuid = UUID.randomUUID();

        if (gamesClient != null)
        {
        }

        String owner2 = null;
        UUID uuid2 = null;
        String challengerName2 = null;
        int level2 = 0;

        if (aMulti && hasSavedChallenge)
        {
            level2 = shareLevel;
            challengerName2 = challengerName;
            owner2 = shareOwner;
            uuid2 = shareUuid;
        } else
        {
            uuid2 = UUID.randomUUID();
        }

        betweenBuffer.putShort((short) 1);
        betweenBuffer.putShort((short) 0);

        betweenBuffer.putInt(0);
        betweenBuffer.putLong(uuid2.getMostSignificantBits());
        betweenBuffer.putLong(uuid2.getLeastSignificantBits());
        betweenBuffer.putLong(uuid.getMostSignificantBits());
        betweenBuffer.putLong(uuid.getLeastSignificantBits());
        betweenBuffer.putInt(aScore);
        betweenBuffer.putInt(aLevel);
        betweenBuffer.putInt(level2);
        betweenBuffer.putInt(0);

        writeCString(betweenBuffer, null, 32);
        writeCString(betweenBuffer, null, 32);
        writeCString(betweenBuffer, null, 32);
        writeCString(betweenBuffer, null, 32);
        writeCString(betweenBuffer, null, 32);

        // Only the bytes written so far are copied out, so the unused rest of the 512-byte buffer
        // is not sent.
        int end = betweenBuffer.position();
        byte[] mb = new byte[end];
        betweenBuffer.rewind();
        betweenBuffer.get(mb, 0, end);

        return AppUtils.encodeBytes(AppUtils.gzipCompress(mb));
    }

    /**
     * Reads a zero-terminated string at the current position. It scans with absolute gets, which
     * do not move the position, then reads the bytes and steps past the terminator. An empty
     * string returns null. A buffer with no zero byte ahead throws IndexOutOfBoundsException.
     */
    private static String readCString(ByteBuffer buf)
    {
        String dataStr = null;
        int i = buf.position();

        while (buf.get(i) != 0)
        {
            i++;
        }

        i -= buf.position();

        if (i == 0)
        {
            buf.get();
        } else
        {
            byte[] bytes = new byte[i];
            buf.get(bytes, 0, i);
            buf.get();
            // Decoded with the platform default charset, the same one writeCString uses through
            // getBytes.
            dataStr = new String(bytes);
        }

        return dataStr;
    }

    /**
     * Reads exactly pad bytes, so the position always moves by pad. trim strips the zero padding
     * written by writeFixedString, because NUL sorts below space.
     */
    private static String readFixedString(ByteBuffer buf, int pad)
    {
        byte[] bytes = new byte[pad];
        buf.get(bytes, 0, pad);
        String dataStr = null;

        try
        {
            dataStr = new String(bytes, "US-ASCII").trim();
        } catch (Exception ep)
        {}
        return dataStr;
    }

    /**
     * Any exception while the bytes are read is dropped, and the slot is then not applied.
     */
    private void applySnapshot(int aResult, int aSlot, Snapshot aSnapshot)
    {
        try
        {
            byte[] byteData = aSnapshot.c().d();
            applyCloudBytes(aResult, aSlot, byteData);
        } catch (Exception e)
        {}
    }


    /**
     * inPrompt is cleared on every result. Status 0 replaces the gift or wish pair and rescores,
     * and status 7 sets signInCancelled. Any other status keeps the old buffers.
     */
    private void onRequestsLoaded(int aResult, com.google.android.gms.games.request.a aGiftBuffer,
            com.google.android.gms.games.request.a aGiftBufferExtra, boolean gifts)
    {
        inPrompt = false;
        if (aResult == 0)
        {
            if (gifts)
            {
                releaseGiftRequests();
                giftRequests = aGiftBuffer;
                giftRequestsExtra = aGiftBufferExtra;
            } else
            {
                releaseWishRequests();
                wishRequests = aGiftBuffer;
                wishRequestsExtra = aGiftBufferExtra;
            }
            updateRequestScore();
        } else if (aResult == 7)
        {
            signInCancelled = true;
        }
    }

    /**
     * Only sets the fields. They reach the slot 3 record on the next saveCloudState.
     */
    public static void applyPromoCode(String aPromoCode, int aValue, long aExpiry)
    {
        promoValue = aValue;
        promoExpiry = aExpiry;
        promoCode = aPromoCode;
    }

    /**
     * Builds the dialog on the UI thread, so it can be called from any thread once activity is
     * set.
     */
    public static void showSignInPrompt(final String aMessage, final Runnable aYesAction, final Runnable aNoAction)
    {
        activity.runOnUiThread(new Runnable() {
            public void run()
            {
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                LayoutParams rbLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                rbLayoutParams.setMargins(12, 4, 12, 4);

                TextView tv = new TextView(activity);
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                tv.setText(tX.T(aMessage));

                Builder builder = new Builder(activity);
                builder.setTitle(tX.T("Google Play Games"));
                builder.setIcon(R.drawable.games_controller_green);
                builder.setMessage(tX.T(aMessage));

                // The order matters. setOnlineRejected(false) persists the change and, through
                // createClient, builds the client unless one was already created. Then the Yes
                // action is stored, and then sign-in starts, so onSignInSucceeded can pick up the
                // stored action.
                builder.setPositiveButton(tX.T("Sign In"), new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        setOnlineRejected(false);
                        dialog.dismiss();
                        pendingSignInAction = aYesAction;
                        gamesClient.beginUserInitiatedSignIn();
                    }
                });

                // Dismisses the dialog, then runs aNoAction, if there is one, through
                // runOnUiThread.
                builder.setNegativeButton(tX.T("No, thanks"), new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();

                        if (aNoAction != null)
                        {
                            activity.runOnUiThread(aNoAction);
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

                alert.show();
                AppUtils.centerDialogText(alert);
            }
        });
    }

    /**
     * Writes dataStr into exactly pad bytes with zero padding, or writes pad zeros for null. A
     * string of pad bytes or more is written in full with no padding, so the field then takes more
     * than pad bytes. saveCloudState uses this for the 8-byte promo code that readFixedString
     * reads back.
     */
    private static void writeFixedString(ByteBuffer destBuf, String dataStr, int pad)
    {
        if (dataStr == null)
        {
            for (int i = 0; i < pad; i++)
            {
                destBuf.put((byte) 0x00);
            }
        } else
        {
            byte[] betweenBytes = dataStr.getBytes();
            int len = betweenBytes.length;
            if (len < pad)
            {
                destBuf.put(betweenBytes, 0, len);

                for (int i = 0; i < pad - len; i++)
                {
                    destBuf.put((byte) 0x00);
                }
            } else
            {
                destBuf.put(betweenBytes, 0, len);
            }
        }
    }

    /**
     * Handles requests that come back from the inbox screen or from gamesClient.getRequests at
     * sign-in. A type 1 request from a sender who already has a cooldown entry is refused with a
     * toast. Every other request is passed with its id to b.r.a.
     */
    private void handleIncomingGifts(ArrayList<GameRequest> aRequests)
    {
        for (GameRequest request : aRequests)
        {
            final String requestId = request.d();
            final int type = request.i();
            final String sender = request.f().b();

            if ((type != 1) || (!giftCooldowns.containsKey(sender)))
            {
                com.google.android.gms.games.b.r.a(gamesClient.getApiClient(), requestId).a(
                        new com.google.android.gms.common.api.g<com.google.android.gms.games.request.c.b>() {
                            @Override
                            public void a(com.google.android.gms.games.request.c.b aResult)
                            {
                                // Acts only when the result for this request id is 0. For type 1,
                                // the sender's cooldown is set to one day from now, saved to slot
                                // 3, and the gift score is recomputed.
                                if (aResult.a(requestId) == 0)
                                {
                                    if (type == 2)
                                    {
                                        PlayGamesManager.incrementAchievement("WishesAccepted");
                                    } else if (type == 1)
                                    {
                                        // DateUtils.DAY_IN_MILLIS is 86,400,000 ms, so a gift
                                        // taken at time t blocks the same sender until t +
                                        // 86,400,000.
                                        long val = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS;
                                        giftCooldowns.put(sender, val);
                                        PlayGamesManager.this.saveCloudState(false);
                                        PlayGamesManager.incrementAchievement("GiftsAccepted");
                                        updateRequestScore();
                                    }
                                }
                            }
                        });
            } else
            {
                toast("You've already accepted a gift from this "
                        + "player! You can accept the new gift once the old gift has expired.");
            }
        }
    }

    // Prefixes the payload with a 64-byte header: version, timestamp, device user id and device model.
    private static byte[] buildSaveHeader(byte[] data)
    {
        byte[] bytes = Build.MODEL.getBytes();
        long timestamp = EngineSettings.getLastTimestamp();

        // UUID.fromString throws on a malformed id. saveState catches the exception and returns 0,
        // so nothing is saved.
        UUID uuid = UUID.fromString(EngineSettings.getUserId());
        // The header is 2 + 2 + 4 + 8 + 16 + 32 = 64 bytes, which matches the size written in its
        // first field. applyCloudBytes and resolveSnapshots read it back in the same order.
        ByteBuffer betweenBuffer = ByteBuffer.allocate(data.length + 64);
        betweenBuffer.putShort((short) 64);
        betweenBuffer.putShort((short) 1);
        betweenBuffer.putInt(0);
        betweenBuffer.putLong(timestamp);
        betweenBuffer.putLong(uuid.getMostSignificantBits());
        betweenBuffer.putLong(uuid.getLeastSignificantBits());

        // Build.MODEL is cut to 32 bytes or padded with zeros up to 32, which keeps the header at
        // exactly 64 bytes.
        int len = bytes.length;
        if (len < 32)
        {
            betweenBuffer.put(bytes, 0, len);
            for (int i = 0; i < 32 - len; i++)
            {
                betweenBuffer.put((byte) 0x00);
            }
        } else
        {
            betweenBuffer.put(bytes, 0, 32);
        }

        betweenBuffer.put(data);

        return betweenBuffer.array();
    }

    /**
     * Reloads both request lists after a send so that the request score follows.
     */
    private void onGiftSent()
    {
        requestGiftsAndWishes();
        PlayGamesManager.incrementAchievement("Gifts");
        toast("Your gift has been sent successfully!");
        Analytics.trackEventWithLabel("GPGS", "Gift", "Sent");
    }

    private void onGiftFailed()
    {
        toast("Sorry but we've been unable to send your gift. Please try again later.");
        Analytics.trackEventWithLabel("GPGS", "Gift", "Failed");
    }

    private void onWishSent()
    {
        requestGiftsAndWishes();
        PlayGamesManager.incrementAchievement("Wishes");
        toast("Your wish has been sent successfully!");
        Analytics.trackEventWithLabel("GPGS", "Wish", "Sent");
    }

    private void onWishFailed()
    {
        toast("Sorry but we've been unable to send your wish. Please try again later.");
        Analytics.trackEventWithLabel("GPGS", "Wish", "Failed");
    }

    /**
     * Calls c() on each buffer before dropping it. The field is then set to null, so a second call
     * does nothing.
     */
    private void releaseGiftRequests()
    {
        if (giftRequests != null)
        {
            giftRequests.c();
            giftRequests = null;
        }

        if (giftRequestsExtra != null)
        {
            giftRequestsExtra.c();
            giftRequestsExtra = null;
        }
    }

    private void releaseWishRequests()
    {
        if (wishRequests != null)
        {
            wishRequests.c();
            wishRequests = null;
        }

        if (wishRequestsExtra != null)
        {
            wishRequestsExtra.c();
            wishRequestsExtra = null;
        }
    }

    /**
     * Drops expired cooldowns first. It then scores 1000 for each remaining cooldown and 100 for
     * each distinct sender across the wish lists, and caps the sum at 20000. For example, 3
     * cooldowns and 2 distinct wish senders give 3000 + 200 = 3200.
     */
    private static void updateRequestScore()
    {
        int cooldownScore = 0;
        int wishScore = 0;
        int giftScore = 0;
        try
        {
            Iterator<Map.Entry<String, Long>> itr = giftCooldowns.entrySet().iterator();
            while (itr.hasNext())
            {
                Long val = itr.next().getValue();
                // Iterator.remove is used so that entries can be dropped while the map is being
                // walked.
                if (val <= System.currentTimeMillis())
                {
                    itr.remove();
                }
            }

            // Counted after the sweep, so only cooldowns still in force score.
            cooldownScore = giftCooldowns.size() * 1000;

            if (wishRequests != null)
            {
                long initSize = wishRequests.a();
                // Keyed by sender, so several wishes from one player count only once.
                HashMap<String, GameRequest> shortList = new HashMap<String, GameRequest>();
                for (int i = 0; i < initSize; i++)
                {
                    GameRequest request = wishRequests.a(i);
                    shortList.put(request.f().b(), request);
                }
                wishScore += shortList.size() * 100;
            }

            if (wishRequestsExtra != null)
            {
                long initSize = wishRequestsExtra.a();
                HashMap<String, GameRequest> shortList = new HashMap<String, GameRequest>();
                for (int i = 0; i < initSize; i++)
                {
                    GameRequest request = wishRequestsExtra.a(i);
                    // A request is skipped when any member returned by n() has a gift cooldown.
                    // Otherwise it is keyed by the id of the last member.
                    boolean isValid = true;
                    String sender = null;
                    for (Player member : request.n())
                    {
                        sender = member.b();
                        if (giftCooldowns.containsKey(sender))
                        {
                            isValid = false;
                            break;
                        }
                    }

                    if (isValid)
                    {
                        shortList.put(sender, request);
                    }
                }
                wishScore += shortList.size() * 100;
            }

            if (giftRequests != null)
            {
                long initSize = giftRequests.a();

                for (int i = 0; i < initSize; i++)
                {
                    GameRequest request = giftRequests.a(i);
                }
            }

            if (giftRequestsExtra != null)
            {
                long initSize = giftRequestsExtra.a();

                for (int i = 0; i < initSize; i++)
                {
                    GameRequest request = giftRequestsExtra.a(i);
                }
            }
        } catch (Exception e)
        {}

        // The value is cached with setIntExpiring only when it changes, which avoids a write on
        // every reload.
        int score = cooldownScore + giftScore + wishScore;
        if (score > 20000)
        {
            score = 20000;
        }
        if (score != requestScore)
        {
            requestScore = score;
            EngineSettings.setIntExpiring("GPGSGWB", requestScore, 672);
        }
    }

    /**
     * Quests are counted from the end of the buffer. A j() of 4 adds one and a j() of 6 removes
     * one, never going below zero. The score is the sum of getQuestReward over 1..count, so 3
     * quests give 2500+1250+1250 = 5000. The total is capped at 40000.
     */
    private static void updateQuestScore()
    {
        int totalQuests = 0;

        try
        {
            if (questBuffer != null)
            {
                for (int i = questBuffer.a() - 1; i >= 0; i--)
                {
                    Quest quest = questBuffer.a(i);

                    quest.g();
                    if (quest.j() == 4)
                    {
                        totalQuests++;
                    } else if (quest.j() == 6)
                    {
                        totalQuests--;
                        if (totalQuests < 0)
                        {
                            totalQuests = 0;
                        }
                    }
                }
            }
        } catch (Exception e)
        {}

        int score = 0;
        for (int i = 1; i <= totalQuests; i++)
        {
            score += getQuestReward(i);
        }

        if (score > 40000)
        {
            score = 40000;
        }
        if (score != questScore)
        {
            questScore = score;
            EngineSettings.setIntExpiring("GPGSQB", questScore, 672);
        }
        questsCompleted = totalQuests;
    }

    private void releaseQuestBuffer()
    {
        if (questBuffer != null)
        {
            questBuffer.c();
            questBuffer = null;
        }
    }

    /**
     * The Shares count rises at most once per day, but iXOnline.notifyValue(7, 1) is sent for
     * every share.
     */
    private void onShareSent()
    {
        long now = System.currentTimeMillis();
        if (AppUtils.isNewerDay(shareTimestamp, now))
        {
            PlayGamesManager.incrementAchievement("Shares");
            shareTimestamp = now;
            saveCloudState(false);
        }

        iXOnline.notifyValue(7, 1);
    }

    /**
     * The new count goes through reportAchievementValue as an absolute value, not as an increment.
     */
    private static void incrementConsecutiveDays()
    {
        consecutiveDays += 1;

        PlayGamesManager.reportAchievementValue("CDays", consecutiveDays);
    }

    private static void resetConsecutiveDays()
    {
        consecutiveDays = 0;
    }

    private static void showAboutSavedGames()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(tX.T("About Saved Games"));
        builder.setMessage(tX.T("Saved Games automatically keeps your progress safe "
                + "across all your supported devices.\n\n"
                + "You will need an active network connection and may need to wait a few minutes "
                + "for the data to be synchronised.\n\n"
                + "If there is a conflict, you'll be asked which data set you would like to keep."));

        builder.setIcon(R.drawable.games_savedgames_green);
        builder.setPositiveButton("Ok", new OnClickListener() {

            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        alert.show();
    }

    /**
     * areQuestsAvailable picks the five-item list. Failing that, isLoyaltyAvailable picks the list
     * with Video Recording, and the three-item list is the fallback. The click positions map, in
     * order, to screen 3, screen 2, the saved-games dialog, Challenges or screen 1000 at position
     * 3, and quests at position 4.
     */
    private static void showGamesMenu()
    {
        PlayGamesManager.activity.runOnUiThread(new Runnable() {
            public void run()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                // Both values are read once when the menu is built. The click handler uses the
                // same values to decide what position 3 means.
                final boolean cloudEnabled = areQuestsAvailable();
                final boolean loyaltyAvailable = isLoyaltyAvailable();

                DialogItem[] allItems = new DialogItem[] {
                        new DialogItem("Achievements", R.drawable.games_achievements_green),
                        new DialogItem("Leaderboards", R.drawable.games_leaderboards_green),
                        new DialogItem("Saved Games", R.drawable.games_savedgames_green),
                        new DialogItem("Challenges", R.drawable.games_matches_green),
                        new DialogItem("Quests", R.drawable.games_quests_green), };
                final DialogItem[] items1 = new DialogItem[] {
                        new DialogItem("Achievements", R.drawable.games_achievements_green),
                        new DialogItem("Leaderboards", R.drawable.games_leaderboards_green),
                        new DialogItem("Saved Games", R.drawable.games_savedgames_green) };
                final DialogItem[] items2 = new DialogItem[] {
                        new DialogItem("Achievements", R.drawable.games_achievements_green),
                        new DialogItem("Leaderboards", R.drawable.games_leaderboards_green),
                        new DialogItem("Saved Games", R.drawable.games_savedgames_green),
                        new DialogItem("Video Recording", R.drawable.games_video_green) };
                final DialogItem[] items3 = new DialogItem[]
                        { new DialogItem("Achievements", R.drawable.games_achievements_green),
                                new DialogItem("Leaderboards", R.drawable.games_leaderboards_green) };

                final DialogItem[] items = cloudEnabled ? allItems : (loyaltyAvailable ? items2 : items1);

                ArrayAdapter<DialogItem> adapter = new ArrayAdapter<DialogItem>(activity,
                        android.R.layout.select_dialog_item, android.R.id.text1, items) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent)
                    {
                        View view = super.getView(position, convertView, parent);

                        try
                        {
                            TextView textView = (TextView) view.findViewById(android.R.id.text1);
                            textView.setCompoundDrawablesWithIntrinsicBounds(items[position].iconRes, 0, 0, 0);
                            // Converts 5 dp to pixels and rounds, so a density of 2.0 gives
                            // (int)(10 + 0.5) = 10.
                            int pad = (int) (5 * activity.getResources().getDisplayMetrics().density + .5f);
                            textView.setCompoundDrawablePadding(pad);
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextColor(0xFFB1CC3A);
                        } catch (Exception e)
                        {}
                        return view;
                    }
                };

                builder.setTitle(tX.T("Google Play Games"));
                builder.setIcon(R.drawable.games_controller_green);

                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (which == 0)
                        {
                            instance.show(3, -1);
                        } else if (which == 1)
                        {
                            instance.show(2, -1);
                        } else if (which == 2)
                        {
                            showAboutSavedGames();
                        } else if (which == 3)
                        {
                            // Position 3 is Challenges in the full list and Video Recording in the
                            // loyalty list. The short list has no position 3.
                            if (cloudEnabled)
                            {
                                showChallengeInfo();
                            } else if (loyaltyAvailable)
                            {
                                instance.show(1000, -1);
                            }
                        } else if (which == 4)
                        {
                            instance.show(8, 0);
                        }
                    }
                });

                builder.setPositiveButton(tX.T("Back"), new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });

                // isClientActive counts a connection in progress, so the button offers Sign Out in
                // that case too.
                if (isClientActive())
                {
                    builder.setNegativeButton(tX.T("Sign Out"), new OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            signOut();
                        }
                    });
                } else
                {
                    builder.setNegativeButton(tX.T("Sign In"), new OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            try
                            {
                                setOnlineRejected(false);
                                dialog.dismiss();
                                if (gamesClient != null)
                                {
                                    gamesClient.beginUserInitiatedSignIn();
                                }
                            } catch (Exception e)
                            {}
                        }
                    });
                }

                AlertDialog alert = builder.create();
                alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                alert.show();

                AppUtils.centerDialogText(alert);
            }
        });

    }

    /**
     * Shifts the day marker by dailyBonusSeconds, so a bonus of 3600 s turns a marker M into M +
     * 3,600,000 ms. The marker is then kept no earlier than lastCloudTime plus the bonus. When
     * useNetworkTime is set and auto time is off, it is also kept no earlier than
     * EngineSettings.getLastTimestamp(). A bonus of 0 leaves the marker alone.
     */
    private static void extendNextDayTime()
    {
        if (dailyBonusSeconds != 0)
        {
            nextDayTime += dailyBonusSeconds * 1000;
            if (nextDayTime < lastCloudTime)
            {
                nextDayTime = lastCloudTime + dailyBonusSeconds * 1000;
            }
            if (useNetworkTime && !AppUtils.isAutoTimeEnabled() && nextDayTime < EngineSettings.getLastTimestamp())
            {
                nextDayTime = EngineSettings.getLastTimestamp();
            }
        }
    }

    /**
     * For each chain entry whose achievement has a k() of 0 and that has a following entry, it
     * reveals the next one if that one's k() is 2. Then, when the next entry's l() times its steps
     * is below the units this one holds, it passes b.g.c the matching count for the next entry.
     * For example, an l() of 10 at 10 units per step is 100 units, so a next entry at 100 units
     * per step with an l() of 0 gets 100 / 100 = 1.
     */
    private static void updateChainRewards()
    {
        // Nothing is done until a buffer has loaded, and nothing is done while its d() is true.
        if ((achievementBuffer == null) || (achievementBuffer.d()))
        {
            return;
        }

        for (int i = 0; i < achievementChain.length; i++)
        {
            if (achievementChain[i] == null)
                continue;

            Achievement achievement = findAchievement(achievementChain[i]);
            if ((achievement == null) || (achievement.k() != 0)
                    || ((i + 1 >= achievementChain.length) || (achievementChain[(i + 1)] == null)))
                continue;

            Achievement nextA = findAchievement(achievementChain[(i + 1)]);
            if (nextA != null)
            {
                if (nextA.k() == 2)
                {
                    revealAchievement(achievementChain[(i + 1)]);
                }

                int steps = getAchievementSteps(achievement.b());
                int nextSteps = getAchievementSteps(nextA.b());

                try
                {
                    if ((achievement.c() == 1) && (nextA.c() == 1))
                    {
                        if (nextA.l() * nextSteps < achievement.l() * steps)
                        {
                            com.google.android.gms.games.b.g.c(gamesClient.getApiClient(), nextA.b(),
                                    achievement.l() * steps / nextSteps);
                        }
                    } else if ((achievement.c() != 1) && (nextA.c() == 1))
                    {
                        // When this entry has a c() other than 1, it counts as holding steps units
                        // in all.
                        if (nextA.l() * nextSteps < steps)
                        {
                            com.google.android.gms.games.b.g.c(gamesClient.getApiClient(), nextA.b(),
                                    steps * 1 / nextSteps);
                        }
                    }
                } catch (Exception e)
                {}
            }
        }
    }

    /**
     * Each achievement adds its o() value, raised to at least 500. It adds the whole value when
     * c() is 0 and k() is 0. It adds the share l() of h() when c() is not 0 and k() is not 2, with
     * l() clamped into 0..h(). The sum is then divided by 10. Two whole ones at 500 plus one at
     * 1000 with l() 3 of h() 4 give 500 + 500 + 750 = 1750, stored as 175.
     */
    private static void updateAchievementPercent()
    {
        try
        {
            int sum = 0;

            if (achievementBuffer != null)
            {
                for (int i = 0; i < achievementBuffer.a(); i++)
                {
                    Achievement achievement = achievementBuffer.b(i);

                    if (achievement != null)
                    {
                        int xp = (int) achievement.o();

                        if (xp < 500)
                        {
                            xp = 500;
                        }
                        if (achievement.c() == 0)
                        {
                            if (achievement.k() == 0)
                            {
                                sum += xp;
                            }
                        } else if (achievement.k() != 2)
                        {
                            int steps1 = achievement.l();
                            int steps2 = achievement.h();
                            if (steps1 < 0)
                            {
                                steps1 = 0;
                            }
                            if (steps1 > steps2)
                            {
                                steps1 = steps2;
                            }
                            if ((steps2 != 0) && (steps1 > 0))
                            {
                                // Integer division truncates, so 1 step of 3 on a value of 500
                                // adds 166.
                                sum += (steps1 * xp / steps2);
                            }
                        }
                    }
                }
            }

            int maxVal = 100000;
            // Multiplying first keeps precision. The product stays within int range while the sum
            // is at most 214,748.
            sum = sum * 10000 / maxVal;

            if (sum != achievementPercent)
            {
                achievementPercent = sum;
                EngineSettings.setIntExpiring("GPGSPC", achievementPercent, 672);
            }
        } catch (Exception e)
        {}
        // This runs even if the loop threw, so the lifetime total is always recalculated from the
        // latest percentage.
        refreshScore();
    }

    /**
     * If the stored day marker is in the past, the stored counters are restored and the day check
     * runs. Otherwise the counters start fresh with 1 day played, and the day marker is set to
     * EngineSettings.getLastTimestamp.
     */
    private void loadSavedState()
    {
        // The marker is extended before it is compared with now, so any day shift is taken into
        // account.
        nextDayTime = EngineSettings.getTimedLong("OUGPGSLPT");

        extendNextDayTime();

        long now = System.currentTimeMillis();
        if ((nextDayTime > 0) && (nextDayTime < now))
        {
            dailyVideos = EngineSettings.getStoredInt("OUGPGSDVC");
            daysPlayed = EngineSettings.getStoredInt("OUGPGSTD");
            playSeconds = EngineSettings.getStoredInt("OUGPGST");
            consecutiveDays = EngineSettings.getStoredInt("OUGPGSCD");

            // scheduleDailyCheck(true) bypasses dailyScheduled, so the later
            // scheduleDailyCheck(false) from parseSaveData still runs. The delayed update posted
            // here applies only if slot 3 has not been read by then.
            scheduleDailyCheck(true);
            saveCloudState(false);
        } else
        {
            playSeconds = 0;
            dailyVideos = 0;
            consecutiveDays = 0;
            daysPlayed = 1;
            // A marker of 0, or one still in the future, lands here.
            nextDayTime = EngineSettings.getLastTimestamp();
            saveCloudState(false);
            scheduleDailyReset(now);
        }
    }

    /**
     * saveCloudState runs first so that slot 3 holds the latest daily record before
     * flushSnapshot(3) commits it. Game slots are flushed only when they are dirty and open.
     * Exceptions are dropped.
     */
    private void flushPendingSlots()
    {
        try
        {
            saveCloudState(false);
            flushSnapshot(3);
            for (int i = 0; i < saveSlots.length; i++)
            {
                int j = saveSlots[i];
                if ((snapshotDirty[j]) && (snapshots[j] != null))
                {
                    flushSnapshot(j);
                }
            }
        } catch (Exception e)
        {}
    }


    /**
     * Slot 3 is always requested again. Game slots are requested only after flushSnapshot has
     * released them, so an open snapshot is kept.
     */
    private void requestSaveSlots()
    {
        try
        {
            loadSnapshot(3);
            for (int i = 0; i < saveSlots.length; i++)
            {
                int j = saveSlots[i];
                if (snapshots[j] == null)
                {
                    loadSnapshot(j);
                }
            }
        } catch (Exception e)
        {}
    }

    /**
     * Counts CStarts at most once per day, as judged by AppUtils.isNewerDay, and saves the
     * timestamp in slot 3.
     */
    private void recordCStart()
    {
        long now = System.currentTimeMillis();
        if (AppUtils.isNewerDay(cStartsTimestamp, now))
        {
            PlayGamesManager.incrementAchievement("CStarts");
            cStartsTimestamp = now;
            saveCloudState(false);
        }
    }

    private void onChallengeWon()
    {
        PlayGamesManager.incrementAchievement("CWins");
    }

    private void onChallengeDrawn()
    {
        PlayGamesManager.incrementAchievement("CDraws");
    }

    private void releaseAchievementBuffer()
    {
        if (achievementBuffer != null)
        {
            achievementBuffer.c();
            achievementBuffer = null;
        }
    }

    /**
     * Starts both request loads. Their results arrive in giftLoadCallback and wishLoadCallback. It
     * needs a connected client because getApiClient is read directly.
     */
    private void requestGiftsAndWishes()
    {
        com.google.android.gms.games.b.r.a(gamesClient.getApiClient(), 0, 3, 0).a(giftLoadCallback);
        com.google.android.gms.games.b.r.a(gamesClient.getApiClient(), 1, 3, 0).a(wishLoadCallback);
    }

    /**
     * Builds the share intent with an optional image and a store page link made from the package
     * name. The blob from buildShareBlob goes in as both the call-to-action data and the deep-link
     * id. The intent is started with aResult so that dispatchResult can tell the kinds of share
     * apart. It returns 1 even when building fails, and the exception is only logged.
     */
    private int launchShareIntent(String aAction, String aTitle, String aText, String aImageName, String aExtra,
            int aScore, int aLevel, boolean aChallenge, int aResult)
    {
        try
        {
            ShareIntents.Builder builder = new ShareIntents.Builder(activity);

            if (aImageName != null)
            {
                try
                {
                    Uri bmpUri = null;
                    // The image is read by aImageName from the public Pictures directory and
                    // inserted into the media store. A null path or any exception simply leaves
                    // the share without an image.
                    String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/"
                                    + aImageName, null, null);
                    if (path != null)
                    {
                        bmpUri = Uri.parse(path);
                        builder.addStream(bmpUri);
                        builder.setType(activity.getContentResolver().getType(bmpUri));
                    }
                } catch (Exception e2)
                {}
            }

            String url = "http://play.google.com/store/apps/details?id=" + activity.getPackageName();
            Uri uri = Uri.parse(url);
            builder.setContentUrl(uri);

            String blob = buildShareBlob(aScore, aLevel, aChallenge);

            if ((aChallenge) && (shareOwner != null) && (challengerName != null))
            {
            }

            builder.addCallToAction(aAction, uri, blob);

            builder.setContentDeepLinkId(blob, null, null, null);
            builder.setText(aText);

            activity.startActivityForResult(builder.getIntent(), aResult);
        } catch (Exception e)
        {
            Log.i("iX", "Exception " + e);
        }
        return 1;
    }

    private static void scheduleDailyReset(long now)
    {
        AppUtils.scheduleDayChange(now);
        DaysPlayedBoost.formatRate();
    }

    /**
     * Writes at most pad characters followed by one zero byte, and null writes only the zero byte.
     * pad limits characters before encoding, so a multi-byte character can make the field longer
     * than pad bytes.
     */
    private static void writeCString(ByteBuffer destBuf, String dataStr, int pad)
    {
        if (dataStr != null)
        {
            if (dataStr.length() > pad)
            {
                destBuf.put(dataStr.substring(0, pad).getBytes());
            } else
            {
                destBuf.put(dataStr.getBytes());
            }
        }
        destBuf.put((byte) 0x00);
    }

    /**
     * Reads the slot 3 record written by saveCloudState. The first short is the record version. A
     * version of 2 or more adds daily videos, play time, the promo fields and the gift cooldown
     * list after the base fields. Fields read before an exception keep their new values.
     */
    private void parseSaveData(byte[] data)
    {
        try
        {
            byte[] gzipData = AppUtils.gzipDecompress(data);
            ByteBuffer buf = ByteBuffer.wrap(gzipData);

            short headerSize = buf.getShort();
            buf.getShort();

            daysPlayed = buf.getInt();
            consecutiveDays = buf.getInt();
            nextDayTime = buf.getLong();

            // The marker is extended as soon as it is read, before the daily check uses it.
            extendNextDayTime();

            cStartsTimestamp = buf.getLong();
            shareTimestamp = buf.getLong();

            if (headerSize >= 2)
            {
                dailyVideos = buf.getInt();
                playSeconds = buf.getInt();
                buf.getInt();
                promoValue = buf.getInt();
                promoExpiry = buf.getLong();
                // readFixedString always reads the full 8 bytes, matching writeFixedString, so the
                // fields after it stay aligned for promo codes of up to 8 bytes.
                promoCode = readFixedString(buf, 8);
                // A promo code whose expiry has passed is cleared on load. An expiry of 0 counts as
                // "no expiry" and is kept.
                if ((System.currentTimeMillis() >= promoExpiry) && (promoExpiry != 0))
                {
                    promoCode = null;
                    promoExpiry = 0;
                    promoValue = 0;
                }

                buf.getInt();
                buf.getInt();
                int cooldownCount = buf.getInt();

                giftCooldowns = new HashMap<String, Long>();

                // cooldownCount comes straight from the stored data. Each pass reads 8 + 4
                // bytes and then a zero-terminated name. A count larger than the entries present
                // runs off the buffer, and the catch below leaves the fields read so far in place.
                for (int i = 0; i < cooldownCount; i++)
                {
                    Long val = buf.getLong();
                    buf.getInt();
                    String name = readCString(buf);
                    // Only cooldowns that are still in the future and have a name are kept, so
                    // expired entries disappear on load.
                    if ((System.currentTimeMillis() < val) && (name != null))
                    {
                        giftCooldowns.put(name, val);
                    }
                }
            }
        } catch (Exception e)
        {}
        // These run even after a parse failure. saveCloudState can then write a fresh record over
        // an unreadable one, and the daily check still happens.
        stateLoaded = true;
        scheduleDailyCheck(false);
        updateRequestScore();
    }

    /**
     * Accepts either a name or an id and returns the id at the same index, or null when neither
     * matches. A null key throws NullPointerException.
     */
    protected static String mapAchievementKey(String aKey)
    {
        int result = -1;
        for (int i = 0; i < achievementNames.length; i++)
        {
            if (aKey.equals(achievementNames[i]) || aKey.equals(achievementIds[i]))
            {
                result = i;
                break;
            }
        }
        if ((result < 0) || (result >= achievementIds.length))
            return null;
        else
            return achievementIds[result];
    }

    /**
     * Looks the id up in achievementChain and returns the step value at that index. Ids not in a
     * chain, and the separator zeros, come back as 1, so the result is at least 1 and can be used
     * as a divisor.
     */
    protected static int getAchievementSteps(String aKey)
    {
        int result = -1;
        for (int i = 0; i < achievementChain.length; i++)
        {
            if ((achievementChain[i] != null) && (aKey.equals(achievementChain[i])))
            {
                result = achievementSteps[i];
                break;
            }
        }
        if (result < 1)
        {
            return 1;
        }
        return result;
    }

    /**
     * Blocking screens need an instance and, except for screen 999, a connected client. Screens 0,
     * 1 and 7 skip those checks.
     */
    private static int showScreen(int screen, int param)
    {
        if ((permissionRequested) && (false))
        {
            Log.i("iX", "DoShow screen=" + screen + " param=" + param);
        }
        if (!isNonBlockingScreen(screen))
        {
            if (instance == null)
                return 0;
            if ((!isGamesAvailable()) && (screen != 999))
            {
                return 0;
            }
            // A connected client is required to get past the availability check, so only screen
            // 999 reaches this line while games are unavailable. It starts a user sign-in, and
            // screen 999 then returns 1 without opening anything.
            if (!instance.isSignedIn())
            {
                activity.runOnUiThread(new Runnable() {
                    public void run()
                    {
                        gamesClient.beginUserInitiatedSignIn();
                    }
                });
            }
        }
        if (screen == 999)
            return 1;
        // inUi makes pause ignore the pause caused by the screen's own activity. resume
        // clears it when the game resumes.
        inUi = true;
        switch (screen)
        {
        case 0:
        case 1:
            try
            {
                {
                    showGamesMenu();
                }
            } catch (Exception e1a)
            {}
            break;
        case 3:
            try
            {
                {
                    AppIndexer.startDefaultView("Achievements", "achievements");
                    // Request code 9002 lies outside 8230..8239, so dispatchResult hands its
                    // result to gamesClient.onActivityResult.
                    activity.startActivityForResult(com.google.android.gms.games.b.g.a(gamesClient.getApiClient()),
                            9002);
                }
            } catch (Exception e1b)
            {}
            break;
        case 2:
            try
            {
                {
                    AppIndexer.startDefaultView("Leaderboards", "leaderboards");

                    // A param outside the board list, including the -1 the menu passes, opens all
                    // boards.
                    if ((param >= 0) && (param < leaderboardIds.length))
                    {
                        activity.startActivityForResult(com.google.android.gms.games.b.j.a(
                                gamesClient.getApiClient(), leaderboardIds[param]), 9002);
                    } else
                    {
                        activity.startActivityForResult(
                                com.google.android.gms.games.b.j.a(gamesClient.getApiClient()), 9002);
                    }
                }
            } catch (Exception e1c)
            {}
            break;
        case 7:
            try
            {
                if (boostManager != null)
                {
                    boostManager.showBoostList();
                }
            } catch (Exception e1d)
            {}
            break;
        case 8:
            try
            {
                AppIndexer.startDefaultView("Quests", "quests");
                // Request code 0 also falls through to gamesClient in dispatchResult.
                activity.startActivityForResult(
                        com.google.android.gms.games.b.q.a(gamesClient.getApiClient(), questTypes), 0);
            } catch (Exception e1e)
            {}
            break;
        case 9:
            try
            {
                AppIndexer.startDefaultView("Gifts", "gifts");
                // Request code 8236 comes back to dispatchResult, which passes the requests to
                // handleIncomingGifts when the reply is -1.
                activity.startActivityForResult(com.google.android.gms.games.b.r.a(gamesClient.getApiClient()),
                        8236);
            } catch (Exception e1f)
            {}
            break;
        case 1000:
            try
            {
                {
                    if (isLoyaltyAvailable())
                    {
                        activity.startActivityForResult(
                                com.google.android.gms.games.b.u.a(gamesClient.getApiClient()), 9002);
                    }
                }
            } catch (Exception e1g)
            {}
            break;
        }
        return 1;
    }

    /**
     * The lifetime total only ever goes up. A lower value is ignored and the current one returned.
     */
    public static int updateLifetimeTotal(int level)
    {
        if (level > lifetimeTotal)
        {
            lifetimeTotal = level;
            if ((totalLeaderboardId != null) && (instance != null))
            {
                instance.submitScore(totalLeaderboardId, lifetimeTotal);
            }
        }
        return lifetimeTotal;
    }

    /**
     * Boards listed in bigScoreIds get the score multiplied by 1,000,000 unless
     * scoreMultiplierDisabled is set. The same value is also reported as the achievement "Score"
     * plus the index, which only takes effect if that name exists in achievementNames.
     */
    private static void queueLeaderboardScore(final int index, final int score)
    {
        // instance must be set. When the player is not signed in, the score is dropped, not
        // queued.
        if (instance.isSignedIn())
        {
            activity.runOnUiThread(new Runnable() {
                public void run()
                {
                    if ((isGamesAvailable()) && (index >= 0) && (index < leaderboardIds.length)
                            && (gamesClient != null))
                    {
                        try
                        {
                            long factor = 1;
                            if (!scoreMultiplierDisabled)
                            {
                                for (int i = 0; i < bigScoreIds.length; i++)
                                {
                                    if ((bigScoreIds[i] != null) && (bigScoreIds[i].equals(leaderboardIds[index])))
                                    {
                                        factor = 1000000;
                                        break;
                                    }
                                }
                            }

                            // score * factor is computed as a long, so a factor of 1,000,000
                            // cannot overflow int scores.
                            com.google.android.gms.games.b.j.a(gamesClient.getApiClient(), leaderboardIds[index],
                                    score * factor);
                            PlayGamesManager.reportAchievementValue("Score" + index, score);
                        } catch (Exception e)
                        {}
                    }
                }
            });
        }
    }

    /**
     * Opens the send screen with the controller icon and an empty payload. Request code 8234
     * routes the result to onGiftSent or onGiftFailed in dispatchResult.
     */
    public static void sendGift(String aMessage)
    {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.games_controller_green);
        Intent intent = com.google.android.gms.games.b.r.a(gamesClient.getApiClient(), 1, "".getBytes(), 7, bitmap,
                aMessage);

        activity.startActivityForResult(intent, 8234);
    }

    /**
     * The reward for the n-th completed quest drops in bands, so the first eight quests sum to
     * 2500 + 2 × 1250 + 5 × 1000 = 10000, and every quest from the 889th on gives 0.
     */
    public static int getQuestReward(int questNum)
    {
        if (questNum == 1)
            return 2500;
        if ((questNum >= 2) && (questNum < 4))
            return 1250;
        if ((questNum >= 4) && (questNum < 9))
            return 1000;
        if ((questNum >= 9) && (questNum < 19))
            return 500;
        if ((questNum >= 19) && (questNum < 39))
            return 250;
        if ((questNum >= 39) && (questNum < 89))
            return 100;
        if ((questNum >= 89) && (questNum < 189))
            return 50;
        if ((questNum >= 189) && (questNum < 389))
            return 25;
        if ((questNum >= 389) && (questNum < 889))
            return 10;
        return 0;
    }

    /**
     * Request code 8235 routes the result to onWishSent or onWishFailed in dispatchResult.
     */
    public static void sendWish(String aMessage)
    {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.games_controller_green);
        Intent intent = com.google.android.gms.games.b.r.a(gamesClient.getApiClient(), 2, "".getBytes(), 7, bitmap,
                aMessage);
        activity.startActivityForResult(intent, 8235);
    }

    /**
     * show and showScreen let these screens through without the sign-in checks.
     */
    private static boolean isNonBlockingScreen(int screen)
    {
        return (screen == 1) || (screen == 0) || (screen == 7);
    }

    /**
     * Clean or unopened slots are skipped. The description is the formatted date, with the lifetime
     * total in front when it is non-zero, and the played time is playSeconds in milliseconds.
     */
    private static void flushSnapshot(int slot)
    {
        try
        {
            if ((!snapshotDirty[slot]) || (snapshots[slot] == null))
            {
                return;
            }

            String description = DateUtils.formatDateTime(activity, System.currentTimeMillis(), 151);
            if (lifetimeTotal != 0)
            {
                description = BoostManager.formatAmount(lifetimeTotal) + " - " + description;
            }

            com.google.android.gms.games.snapshot.d change = new com.google.android.gms.games.snapshot.d.a().a(description)
                    .a(playSeconds * 1000L).a();

            com.google.android.gms.common.api.g<com.google.android.gms.games.snapshot.g.a> callback = new com.google.android.gms.common.api.g<com.google.android.gms.games.snapshot.g.a>() {
                @Override
                public void a(com.google.android.gms.games.snapshot.g.a arg0)
                {
                    // The commit status is read but not acted on.
                    arg0.a().f();
                }
            };

            com.google.android.gms.games.b.s.a(gamesClient.getApiClient(), snapshots[slot], change).a(callback);
            // Cleared straight after the commit is requested. loadSnapshot must open the snapshot
            // again before more bytes can be written to this slot.
            snapshots[slot] = null;
            snapshotDirty[slot] = false;
        } catch (Exception localException)
        {
        }
    }

    /**
     * Forwards an absolute value through setAchievement, but only for names listed in
     * achievementNames.
     */
    private static void reportAchievementValue(String name, int value)
    {
        if ((instance != null) && (isKnownAchievement(name)))
        {
            instance.setAchievement(name, value);
        }
    }

    /**
     * Persists the flag. Clearing it also sets needsRefresh and calls startClient, which needs
     * instance. createClient ignores the call when a client was already made.
     */
    private static void setOnlineRejected(boolean val)
    {
        onlineRejected = val;
        EngineSettings.setBoolean("OnlineRejected", onlineRejected);
        if (!onlineRejected)
        {
            needsRefresh = true;
            startClient();
        }
    }

    /**
     * aForceReload is passed on to the achievement and quest loads. The gift and wish lists are
     * always requested again.
     */
    private void loadAchievementsAndQuests(boolean aForceReload)
    {
        com.google.android.gms.games.b.g.a(gamesClient.getApiClient(), aForceReload).a(achievementCallback);
        com.google.android.gms.games.b.q.a(gamesClient.getApiClient(), questTypes, 0, aForceReload)
                .a(questLoadCallback);
        requestGiftsAndWishes();
    }


    /**
     * Uses the same lookup as mapAchievementKey, over scoreKeys and scoreKeyIds, and returns null
     * for any other key.
     */
    private static String getScoreKeyId(String aKey)
    {
        int result = -1;
        for (int i = 0; i < scoreKeys.length; i++)
        {
            if (aKey.equals(scoreKeys[i]) || aKey.equals(scoreKeyIds[i]))
            {
                result = i;
                break;
            }
        }
        if ((result < 0) || (result >= scoreKeyIds.length))
        {
            return null;
        } else
        {
            return scoreKeyIds[result];
        }
    }

    /**
     * Mirrors refreshAchievements for quests, using loadQueued, which onQuestsLoaded clears. An
     * immediate load still runs while a delayed one is queued, but a delayed load is never queued
     * twice.
     */
    private void requestQuestLoad(boolean now)
    {
        if (now)
        {
            if (isSignedIn())
            {
                loadQueued = true;
                com.google.android.gms.games.b.q.a(gamesClient.getApiClient(), questTypes, 0, false)
                        .a(questLoadCallback);
            }
        } else if (!loadQueued)
        {
            Runnable loader = new Runnable() {
                public void run()
                {
                    if (isSignedIn())
                    {
                        com.google.android.gms.games.b.q.a(gamesClient.getApiClient(), questTypes, 0, false)
                                .a(questLoadCallback);
                    } else
                    {
                        loadQueued = false;
                    }
                }
            };
            new Handler().postDelayed(loader, 1000);
            loadQueued = true;
        }
    }

    public static int getBoostMode()
    {
        return 0;
    }

    /**
     * The check runs once per run unless aDelay is set. When a new day has begun, days played and
     * the daily counters are updated after 285,000 ms (4 min 45 s). A gap of exactly one day adds to
     * consecutiveDays, and two or more days reset it to 0.
     */
    private void scheduleDailyCheck(final boolean aDelay)
    {
        if (!aDelay)
        {
            if (dailyScheduled)
                return;
            dailyScheduled = true;
        }
        long now = System.currentTimeMillis();
        // The gap is computed now, at scheduling time, so the delayed update uses the gap as it
        // stood at this moment.
        final int daysDiff = AppUtils.daysBetween(nextDayTime, now);
        if (AppUtils.isNewerDay(nextDayTime, now))
        {
            // The video count resets at once, and the rest waits for the delayed update.
            dailyVideos = 0;
            Runnable dailyUpdate = new Runnable() {
                public void run()
                {
                    // With aDelay set, the update applies only if slot 3 has still not been read
                    // after the wait, which leaves counters restored from the cloud alone. Without
                    // aDelay it always applies.
                    if ((!aDelay) || (!stateLoaded))
                    {
                        // The marker moves to EngineSettings.getLastTimestamp(), so the next day
                        // is measured from there.
                        nextDayTime = EngineSettings.getLastTimestamp();
                        daysPlayed += 1;
                        if (daysAchieved == false)
                        {
                            daysAchieved = true;
                            incrementAchievement("Days");
                        }
                        // For example, a gap of 1 day adds to the streak, a gap of 3 days clears
                        // it, and a gap of 0 leaves it as it is.
                        if ((daysDiff > 0) && (daysDiff < 2))
                        {
                            incrementConsecutiveDays();
                        } else if (daysDiff >= 2)
                        {
                            resetConsecutiveDays();
                        }
                        saveCloudState(false);
                    }
                }
            };

            new Handler().postDelayed(dailyUpdate, 285000);
        } else
        {
            scheduleDailyReset(now);
        }
    }

    /**
     * Matches names only, unlike mapAchievementKey, which also accepts ids.
     */
    private static boolean isKnownAchievement(String aKey)
    {
        boolean known = false;
        for (int i = 0; i < achievementNames.length; i++)
        {
            if (aKey.equals(achievementNames[i]))
            {
                known = true;
                break;
            }
        }
        return known;
    }

    /**
     * Adds 1 through incAchievement, which also sends the increment to b.i.a when the name is a
     * score key. Names not in achievementNames are ignored.
     */
    private static void incrementAchievement(String aAchievement)
    {
        if ((instance != null) && (isKnownAchievement(aAchievement)))
        {
            instance.incAchievement(aAchievement, 1);
        }
    }

    public static boolean isActiveSession()
    {
        if (instance != null)
            return instance.isSignedIn();
        return false;
    }

    /**
     * Maps the key to an id and scans the buffer, comparing each b() with it and returning the
     * first match. It returns null until onAchievementsLoaded has stored a buffer.
     */
    private static Achievement findAchievement(String aId)
    {
        if (aId == null)
            return null;
        if ((achievementBuffer == null) || (achievementBuffer.d()))
        {
            return null;
        }
        String mappedId = mapAchievementKey(aId);
        if (mappedId != null)
        {
            for (int i = 0; i < achievementBuffer.a(); i++)
            {
                Achievement achievement = achievementBuffer.b(i);
                if (mappedId.equals(achievement.b()))
                {
                    return achievement;
                }
            }
        }
        return null;
    }

    /**
     * Every condition must hold: online use not refused, no status 7 seen, and a client that is
     * connected.
     */
    public static boolean isGamesAvailable()
    {
        return (!onlineRejected) && (!signInCancelled) && (gamesClient != null) && (gamesClient.isConnected());
    }

    /**
     * Reads the layout that buildShareBlob writes. The fifth string is read only when a challenge
     * is recognised, which needs a non-zero level and both owner and challenger names. That case
     * also marks the challenge for the CAccepts count and passes the score and level to
     * iXOnline.notifyValue.
     */
    private static void parseChallengeShare(String aIncoming)
    {
        if (aIncoming != null)
        {
            ByteBuffer buf = ByteBuffer.wrap(AppUtils.gzipDecompress(AppUtils.decodeBytes(aIncoming)));
            buf.getShort();
            buf.getShort();
            buf.getInt();

            long msb = buf.getLong();
            long lsb = buf.getLong();
            // The first UUID in the blob is kept as shareUuid, and it is the one buildShareBlob
            // reuses for a multi share.
            shareUuid = new UUID(msb, lsb);

            msb = buf.getLong();
            lsb = buf.getLong();
            shareUuid2 = new UUID(msb, lsb);

            shareScore = buf.getInt();
            shareLevel = buf.getInt();
            shareExtra = buf.getInt();
            buf.getInt();

            shareOwner = readCString(buf);
            challengerName = readCString(buf);
            shareTitle = readCString(buf);
            shareMessage = readCString(buf);

            if ((shareLevel != 0) && (shareOwner != null) && (challengerName != null))
            {
                readCString(buf);
                hasSavedChallenge = true;
                challengeAcceptedPending = true;

                iXOnline.notifyValue(3, shareScore);
                iXOnline.notifyValue(4, shareLevel);
            }
        }
    }

    public static boolean hasExtendedPrompt()
    {
        return true;
    }

    /**
     * When the achievement has a k() of 2 now, a toast with d() and e() is scheduled 5.5 s later.
     * It is shown only if the cached buffer still reports a k() of 2. b.g.a is called with the id
     * in every case, and each step swallows its own exceptions.
     */
    private static void revealAchievement(final String aId)
    {
        try
        {
            Achievement a = findAchievement(aId);
            if ((a != null) && (a.k() == 2))
            {
                Runnable makeVisible = new Runnable() {
                    public void run()
                    {
                        try
                        {
                            Achievement a = findAchievement(aId);
                            if (a.k() == 2)
                            {
                                toast("Well done! New Achievement Revealed - " + a.d() + " (" + a.e() + ")");
                            }
                        } catch (Exception e)
                        {}
                    }
                };
                new Handler().postDelayed(makeVisible, 5500);
            }
        } catch (Exception e)
        {}
        try
        {
            {
                com.google.android.gms.games.b.g.a(gamesClient.getApiClient(), aId);
            }
        } catch (Exception e2)
        {}
    }

    /**
     * Returns true only when saveKeys is non-null and the loop finishes.
     */
    public static boolean registerSaveKeys()
    {
        boolean ret = false;
        try
        {
            if (saveKeys != null)
            {
                for (int i = 0; i < saveKeys.length; i++)
                {
                    if (saveKeys[i] != null)
                        BillingManager.addSku(saveKeys[i]);
                }
                ret = true;
            }
        } catch (Exception e)
        {}
        return ret;
    }

    /**
     * Needs instance to be set. createClient decides whether anything is built.
     */
    protected static void startClient()
    {
        instance.createClient();
    }

    private static void toast(String aText)
    {
        Toaster.showOrQueue(aText, Toast.LENGTH_LONG, false);
    }

    public static void openAchievements()
    {
        if (instance != null)
        {
            instance.show(3, 0);
        }
    }

    /**
     * Screen 999 starts a user sign-in only when games are unavailable, as showScreen handles it.
     */
    protected static void openSignIn()
    {
        if (instance != null)
        {
            instance.show(999, 0);
        }
    }

    public static void openGifts()
    {
        if (instance != null)
        {
            instance.show(9, 0);
        }
    }

    /**
     * Recomputes the lifetime total from the achievement score plus the current boost and returns
     * it.
     */
    public static int refreshScore()
    {
        return updateLifetimeTotal(computeAchievementScore() + refreshBoostScore());
    }

    public static boolean isLeaderboardAvailable()
    {
        return totalLeaderboardId != null;
    }

    public static void showLeaderboard()
    {
        if ((totalLeaderboardId != null) && (instance != null))
        {
            instance.openLeaderboard(totalLeaderboardId);
        }
    }

    /**
     * A non-forced load. onAchievementsLoaded receives the result through achievementCallback and
     * clears achievementLoadQueued.
     */
    protected void loadAchievements()
    {
        com.google.android.gms.games.b.g.a(gamesClient.getApiClient(), false).a(this.achievementCallback);
    }

    protected boolean isCloudReady()
    {
        return true;
    }

    protected boolean isAvailable()
    {
        return true;
    }

    /**
     * Goes straight to showScreen when signed in, when a prompt is already pending, or for screens
     * 0, 1 and 7. Otherwise it raises a sign-in prompt whose Yes action opens the screen after
     * sign-in succeeds. It returns 1 either way.
     */
    @Override
    public int show(final int screen, final int param)
    {
        if (instance == null)
            return 0;
        try
        {
            if ((permissionRequested) && (false))
            {
                Log.i("iX", "iXOnlineGPGS Show - already in ask permission");
            }
            // && binds tighter than ||, so the client check applies only to the signed-in case.
            if ((gamesClient != null) && (isSignedIn()) || (permissionRequested) || (screen == 0)
                    || (isNonBlockingScreen(screen)))
            {
                return showScreen(screen, param);
            }
            if ((permissionRequested) && (false))
            {
                Log.i("iX", "Asking Permission");
            }
            // These flags make later calls skip the prompt and pause skip the pause. They are
            // cleared by whichever prompt action runs, or by onSignInFailed.
            permissionRequested = true;
            askingPermission = true;
            iXActivity.AnalyticsTrack("OnlinePermissionAsk", "Active", "Yes");
            Runnable grantAction = new Runnable() {
                public void run()
                {
                    iXActivity.AnalyticsTrack("OnlinePermissionAccept", "Active", "Yes");

                    if (gamesClient == null)
                    {
                        setOnlineRejected(false);
                    }

                    showScreen(screen, param);
                    askingPermission = false;
                    permissionRequested = false;
                }
            };
            Runnable denyAction = new Runnable() {
                public void run()
                {
                    iXActivity.AnalyticsTrack("OnlinePermissionReject", "Active", "Yes");

                    setOnlineRejected(true);
                    askingPermission = false;
                    permissionRequested = false;
                }
            };
            if (hasExtendedPrompt())
            {
                // hasExtendedPrompt returns true in this class, so this longer text is the one
                // used.
                showSignInPrompt("Sign in to Google Play Games to earn " + BoostManager.getUnitName()
                        + " from completing achievements and quests and use cloud save to keep your progress "
                        + "safe across all your devices.\n\nTo get you started, you'll receive a "
                        + BoostManager.formatAmount(GooglePlayGamesSignInBoost.awardAmount)
                        + " bonus once you are signed in.\n\n"
                        + "The game will not share any information without your permission and you maintain "
                        + "full control over what you do or don't share with your friends, and you can sign out at any time.",
                        grantAction, denyAction);
            } else
            {
                showSignInPrompt("Sign in to Google Play Games to track your achievements and share your scores "
                        + "with your friends and use cloud save to keep your progress safe across all your devices.",
                        grantAction, denyAction);
            }

            return 1;
        } catch (Exception e)
        {}
        return 1;
    }

    /**
     * In scope, the low 8 bits pick the time span and collection, and bit 8 picks the global or the
     * player-centred query. The request number is returned at once, and iXOnline.onScoresLoaded
     * later receives the same number. It is 0 when games are unavailable.
     */
    @Override
    public int getScores(final int board, final int scope, int offset, final int maxCount)
    {
        if (instance == null)
            return 0;

        if (isGamesAvailable())
        {
            // The id is taken before the work is posted, so the caller can match it against the
            // later iXOnline.onScoresLoaded call.
            requestCounter += 1;
            final int requestId = requestCounter;
            activity.runOnUiThread(new Runnable() {
                public void run()
                {
                    try
                    {
                        String id = leaderboardIds[board];
                        // The selector maps to (time_span, collection) as follows: 0 → (2, 0), 1 →
                        // (2, 1), 2 → (0, 0), 3 → (0, 1), 4 → (1, 0), 5 → (1, 1), and any other
                        // value → (0, 0). For example, scope 0x103 gives selector 3 with global
                        // set, so b.j.b is called with 0 and 1.
                        int selector = scope & 255;
                        boolean global = (scope >> 8 & 1) != 0 ? true : false;

                        int collection = 0;
                        int time_span = 2;
                        if (selector != 0)
                        {
                            if (selector == 1)
                            {
                                collection = 1;
                            } else if (selector == 2)
                            {
                                time_span = 0;
                            } else if (selector == 3)
                            {
                                time_span = 0;
                                collection = 1;
                            } else if (selector == 4)
                            {
                                time_span = 1;
                            } else if (selector == 5)
                            {
                                collection = 1;
                                time_span = 1;
                            } else
                            {
                                time_span = 0;
                            }
                        }
                        try
                        {
                            Thread.sleep(100);
                        } catch (Exception e)
                        {}
                        (global
                                ? com.google.android.gms.games.b.j.b(gamesClient.getApiClient(), id, time_span,
                                        collection, maxCount)
                                : com.google.android.gms.games.b.j.a(gamesClient.getApiClient(), id, time_span,
                                        collection, maxCount))
                                .a(new com.google.android.gms.common.api.g<LoadResult.ScoresResult>() {
                                    @Override
                                    public void a(LoadResult.ScoresResult aScores)
                                    {
                                        // Status 0, or status 3 with a page present, fills the
                                        // arrays. Any other result sends three nulls under the
                                        // same id. The raw score and the rank are narrowed to int.
                                        if ((aScores.a().f() == 0)
                                                || ((aScores.a().f() == 3) && (aScores.getScores() != null)))
                                        {
                                            LeaderboardPage page = aScores.getScores();
                                            int count = page.a();
                                            String[] playerNames = new String[count];
                                            int[] scoreVals = new int[count];
                                            int[] scoreRanks = new int[count];

                                            for (int i = 0; i < count; i++)
                                            {
                                                LeaderboardEntry entry = page.get(i);
                                                playerNames[i] = entry.getPlayerName();
                                                scoreVals[i] = ((int) entry.getRawScore());
                                                scoreRanks[i] = ((int) entry.getRank());
                                            }
                                            iXOnline.onScoresLoaded(requestId, scoreRanks, playerNames,
                                                    scoreVals);
                                        } else
                                        {
                                            iXOnline.onScoresLoaded(requestId, null, null, null);
                                        }
                                    }
                                });
                    } catch (Exception e)
                    {}
                }
            });
            return requestId;
        }
        return 0;
    }

    /**
     * Slots outside 0..3 are rejected. A normal write to a slot not yet read from the cloud
     * returns 0 and saves nothing, so local data cannot replace cloud data that has not arrived.
     * An aMode other than 0 writes anyway. A write wraps the data in the 64-byte header, gzips it
     * and hands it to saveSnapshotBytes, immediate when aMode is not 0. It returns 1 only when the
     * data reached saveSnapshotBytes.
     */
    @Override
    public int saveState(int aSlot, byte[] data, int aMode)
    {
        // These toasts appear only while EngineSettings.gpgsSignedIn is set, and never for slot 3.
        if ((EngineSettings.gpgsSignedIn) && (aSlot != 3))
        {
            String msg = "Updated State of " + data.length + " bytes [" + aSlot + "]";

            if (aMode != 0)
            {
                msg = msg + "immediately ";
            }

            toast(msg + "[" + aSlot + "]");
        }

        if ((aSlot < 0) || (aSlot > 3))
        {
            return 0;
        }

        if ((!cloudLoaded[aSlot]) && (aMode == 0))
        {
            if ((EngineSettings.gpgsSignedIn) && (aSlot != 3))
            {
                toast("Data not received from cloud yet. Sync delayed.[" + aSlot + "]");
            }
        } else
        {
            try
            {
                if (isSignedIn())
                {
                    byte[] gzipData = buildSaveHeader(data);
                    gzipData = AppUtils.gzipCompress(gzipData);
                    this.saveSnapshotBytes(aSlot, gzipData, aMode != 0);
                    return 1;
                }
            } catch (Exception e)
            {}
        }
        return 0;
    }

    /**
     * Returns 1 only when the achievement is in the loaded buffer with a k() of 0. It returns 0
     * when the achievement is missing or not yet loaded.
     */
    @Override
    public int isAchievementComplete(String achievement)
    {
        Achievement a = findAchievement(achievement);
        if ((a == null) || (a.k() != 0))
        {
            return 0;
        } else
        {
            return 1;
        }
    }

    /**
     * The absolute form of applyAchievementProgress.
     */
    @Override
    public int setAchievement(String achievement, int aValue)
    {
        return this.applyAchievementProgress(achievement, aValue, true);
    }

    /**
     * absolute chooses between two modes. When true, aValue is an absolute value and is set. When
     * false, aValue is a delta and is added. The work runs on the UI thread and the method always
     * returns aValue unchanged. Nothing happens when aValue is 0, when not signed in or when games are
     * unavailable.
     */
    protected int applyAchievementProgress(final String achievement, final int aValue, final boolean absolute)
    {
        if (instance == null)
            return aValue;
        if (!isGamesAvailable())
            return aValue;
        if ((aValue == 0) || (!isSignedIn()))
        {
            return aValue;
        }

        activity.runOnUiThread(new Runnable() {
            public void run()
            {
                try
                {
                    if (!isGamesAvailable())
                        return;

                    String mapped = mapAchievementKey(achievement);

                    Achievement a = findAchievement(achievement);
                    // An achievement with a c() of 0 is handled as a whole. When its k() is not 0,
                    // b.g.c is called with the id. The following chain entry, if its k() is not 0,
                    // is passed to b.g.c too and revealed when its k() is 2.
                    if ((a != null) && (a.c() == 0))
                    {
                        if (a.k() != 0)
                        {
                            com.google.android.gms.games.b.g.c(gamesClient.getApiClient(), mapped)
                                    .a(achievementUpdateCallback);

                            for (int i = 0; i < achievementChain.length; i++)
                            {
                                if ((mapped.equals(achievementChain[i])) && (achievementChain[i] != null))
                                {
                                    int k2 = i + 1;

                                    if ((k2 < achievementChain.length) && (achievementChain[k2] != null))
                                    {
                                        Achievement nextA = findAchievement(achievementChain[k2]);
                                        if (nextA.k() != 0)
                                        {
                                            int nextSteps2 = getAchievementSteps(nextA.b());
                                            com.google.android.gms.games.b.g.c(gamesClient.getApiClient(),
                                                    nextA.b(), 1 / nextSteps2);
                                            if (nextA.k() == 2)
                                            {
                                                revealAchievement(nextA.b());
                                            }
                                        }
                                    }
                                }
                            }

                            refreshAchievements(false);
                        }
                    } else
                    {
                        // Any other achievement needs an id, so a key that maps to nothing stops
                        // here.
                        if (mapped == null)
                            return;

                        if (a.k() != 0)
                        {
                            int steps = getAchievementSteps(a.b());
                            int e = aValue;
                            // Raw units become steps, with one added for a part step: 250 units at
                            // 100 per step give 250 / 100 + 1 = 3. At one unit per step the value
                            // is used as it is.
                            if (steps > 1)
                            {
                                e = e / steps + 1;
                            }
                            // An absolute value is compared with h() directly, while a delta is
                            // added to l() first.
                            boolean chainComplete = (absolute ? e : a.l() + e) >= a.h();

                            if (chainComplete)
                            {
                                if (absolute)
                                {
                                    com.google.android.gms.games.b.g.d(gamesClient.getApiClient(), mapped, e)
                                            .a(achievementUpdateCallback);
                                } else
                                {
                                    com.google.android.gms.games.b.g.b(gamesClient.getApiClient(), mapped, e)
                                            .a(achievementUpdateCallback);
                                }

                                for (int i = 0; i < achievementChain.length; i++)
                                {
                                    if ((mapped.equals(achievementChain[i])) && (achievementChain[i] != null))
                                    {
                                        int k2 = i + 1;

                                        if ((k2 < achievementChain.length) && (achievementChain
                                                [k2] != null))
                                        {
                                            Achievement nextA = findAchievement(achievementChain[k2]);
                                            if (nextA.k() != 0)
                                            {
                                                // The following entry gets units divided by its own
                                                // step size. Those units are the absolute value
                                                // itself, or l() × steps plus the delta. With an l()
                                                // of 8, steps of 100, a delta of 300 and 1000 per
                                                // step on the next entry, that is (800 + 300) / 1000
                                                // = 1.
                                                if (absolute)
                                                {
                                                    com.google.android.gms.games.b.g.c(gamesClient.getApiClient(),
                                                            nextA.b(), aValue / getAchievementSteps(nextA.b()));
                                                } else
                                                {
                                                    com.google.android.gms.games.b.g.c(gamesClient.getApiClient(),
                                                            nextA.b(), (a.l() * steps + aValue)
                                                                    / getAchievementSteps(nextA.b()));
                                                }

                                                if (nextA.k() == 2)
                                                {
                                                    revealAchievement(nextA.b());
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (absolute)
                            {
                                com.google.android.gms.games.b.g.c(gamesClient.getApiClient(), mapped, e);
                            } else if (e > 0)
                            {
                                com.google.android.gms.games.b.g.a(gamesClient.getApiClient(), mapped, e);
                            }

                            refreshAchievements(false);
                        } else
                        {
                            // When this achievement already has a k() of 0, the value moves along
                            // the chain to the first later entry whose k() is not 0. It is scaled
                            // by that entry's steps and applied there in the same way, with the
                            // same carry to the entry after it when the value completes it. The
                            // walk stops at the next null, and the array ends with null, so k2
                            // stays in range.
                            for (int i = 0; i < achievementChain.length; i++)
                            {
                                if ((!mapped.equals(achievementChain[i])) || (achievementChain[i] == null))
                                    continue;

                                int k2 = i + 1;

                                if (k2 >= achievementChain.length)
                                    break;

                                for (; achievementChain[k2] != null; k2++)
                                {
                                    Achievement thisA = findAchievement(achievementChain[k2]);

                                    if (thisA.k() != 0)
                                    {
                                        int thisSteps = getAchievementSteps(thisA.b());

                                        int f = aValue;
                                        if (thisSteps > 1)
                                        {
                                            f = f / thisSteps + 1;
                                        }
                                        int reached = absolute ? f : thisA.l() + f;
                                        int completed = reached >= thisA.h() ? 1 : 0;
                                        if (completed != 0)
                                        {
                                            // l() is read before the update, so the carry to the
                                            // entry after uses the units held before this change.
                                            int bv = thisA.l();
                                            if (absolute)
                                            {
                                                com.google.android.gms.games.b.g.d(gamesClient.getApiClient(),
                                                        thisA.b(), f).a(achievementUpdateCallback);
                                            } else
                                            {
                                                com.google.android.gms.games.b.g.b(gamesClient.getApiClient(),
                                                        thisA.b(), f).a(achievementUpdateCallback);
                                            }

                                            int k3 = k2 + 1;
                                            if ((k3 < achievementChain.length) && (achievementChain
                                                    [k3] != null))
                                            {
                                                Achievement nextA = findAchievement(achievementChain[k3]);
                                                if (nextA.k() != 0)
                                                {
                                                    getAchievementSteps(nextA.b());
                                                    if (absolute)
                                                    {
                                                        com.google.android.gms.games.b.g.c(
                                                                gamesClient.getApiClient(), nextA.b(),
                                                                aValue / getAchievementSteps(nextA.b()));
                                                    } else
                                                    {
                                                        com.google.android.gms.games.b.g.c(
                                                                gamesClient.getApiClient(), nextA.b(),
                                                                (bv * thisSteps + aValue)
                                                                        / getAchievementSteps(nextA.b()));
                                                    }
                                                    if (nextA.k() == 2)
                                                    {
                                                        revealAchievement(nextA.b());
                                                    }
                                                }
                                            }
                                            refreshAchievements(false);
                                            break;
                                        }
                                        if (absolute)
                                        {
                                            com.google.android.gms.games.b.g.c(gamesClient.getApiClient(),
                                                    thisA.b(), f);
                                        } else
                                        {
                                            com.google.android.gms.games.b.g.a(gamesClient.getApiClient(),
                                                    thisA.b(), f);
                                        }

                                        refreshAchievements(false);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e)
                {}
            }
        });
        return aValue;
    }

    @Override
    public int setChallengeParam(String aKey, String aValue)
    {
        return 0;
    }

    /**
     * A score of 0 is replaced by the top score for aLeaderboard, and by 1 when that is also 0. A
     * missing title or message gets default text. Request code 8231 makes dispatchResult call
     * recordCStart when the reply is not 0.
     */
    @Override
    public int startChallenge(String title, String message, String extra, int aLeaderboard, int score)
    {
        if (score == 0)
        {
            score = StatsBridge.instance.getTopScore(aLeaderboard);
            if (score == 0)
            {
                score = 1;
            }
        }
        return shareWithPermission("ACCEPT",
                title == null ? tX.T("I challenge YOU!") : title, message == null
                        ? (tX.T("I challenge YOU to beat my score of ") + score
                        + tX.T("! Are you game?"))
                        : message, null, extra, aLeaderboard,
                score, false, 8231);
    }

    /**
     * Type 5 returns 1 without sharing. Type 2 uses request code 8233, which onChallengeDrawn
     * counts. Any other type uses 8232, which onChallengeWon counts. The multi flag lets
     * buildShareBlob reuse a saved challenge.
     */
    @Override
    public int completeChallenge(String title, String message, String extra, int leaderboard, int score,
            int type)
    {
        if (type == 5)
        {
            return 1;
        } else
        {
            return shareWithPermission("CHALLENGE", title, message, null, extra, leaderboard, score, true,
                    type == 2 ? 8233 : 8232);
        }
    }

    /**
     * The title and message go through tX.T, and request code 8230 routes the reply to
     * onShareSent.
     */
    @Override
    public int share(String title, String message, String image, String extra, int leaderboard, int score)
    {
        return shareWithPermission("PLAY",
                tX.T(title), tX.T(message), image,
                extra, leaderboard, score,
                false, 8230);
    }

    /**
     * Drops the pending Yes action and clears both prompt flags, so the next call may prompt
     * again.
     */
    @Override
    public void onSignInFailed()
    {
        if (pendingSignInAction != null)
        {
            pendingSignInAction = null;
        }
        askingPermission = false;
        permissionRequested = false;
    }

    /**
     * The activity, session start, boostManager and deep-link challenge are refreshed on every
     * call. Only the client start further down is guarded by running and starting.
     */
    @Override
    public void initialize(int mode)
    {
        activity = iXActivity.m_Activity;

        sessionStart = System.currentTimeMillis();

        boostManager = new BoostManager();
        try
        {
            String challengeStr = ShareIntents.getDeepLinkId(activity.getIntent());
            if (challengeStr != null)
            {
                parseChallengeShare(challengeStr);
                // A challenge link also calls EngineSettings.enableDoNotInterrupt.
                EngineSettings.enableDoNotInterrupt();
            }
        } catch (Exception e)
        {}

        if ((running) || (starting))
            return;
        starting = true;

        onlineRejected = EngineSettings.getBoolean("OnlineRejected");
        gpgsSignedIn = EngineSettings.getBoolean("GPGSSignedIn");
        initMode = mode;

        // startClient runs before loadSavedState. running is set even if either one throws, so a
        // later initialize does not try again.
        activity.runOnUiThread(new Runnable() {
            public void run()
            {
                try
                {
                    startClient();
                    loadSavedState();
                } catch (Exception e)
                {}
                running = true;
                starting = false;
            }
        });
    }

    /**
     * Request codes 8230..8239 belong to this class, and a reply of 0 for them is ignored. The
     * codes are 8230 for a share, 8231 for a challenge start, 8232 and 8233 for challenge results,
     * 8234 and 8235 for gift and wish sends, and 8236 for the inbox with a reply of -1. Other
     * codes go to the client, except that a reply of 10001 signs out.
     */
    @Override
    public void dispatchResult(int request, int reply, Intent result)
    {
        try
        {
            if ((request >= 8230) && (request <= 8239))
            {
                if (reply == 0)
                {
                    return;
                }
                if ((request == 8230) && (reply != 0))
                {
                    onShareSent();
                } else if ((request == 8231) && (reply != 0))
                {
                    recordCStart();
                } else if ((request == 8232) && (reply != 0))
                {
                    onChallengeWon();
                } else if ((request == 8233) && (reply != 0))
                {
                    onChallengeDrawn();
                } else if (request == 8234)
                {
                    // Any reply other than 10007 counts as sent.
                    if (reply == 10007)
                    {
                        onGiftFailed();
                    } else
                    {
                        onGiftSent();
                    }
                } else if (request == 8235)
                {
                    if (reply == 10007)
                    {
                        onWishFailed();
                    } else
                    {
                        onWishSent();
                    }
                } else if ((request == 8236) && (reply == -1))
                {
                    // A reply of -1 equals Activity.RESULT_OK. The list handed to
                    // handleIncomingGifts comes from b.r.a(result).
                    if (result != null)
                    {
                        handleIncomingGifts(com.google.android.gms.games.b.r.a(result));
                    }
                }
            } else if (gamesClient != null)
            {
                if (reply == 10001)
                {
                    signOut();
                } else
                {
                    gamesClient.onActivityResult(request, reply, result);
                }
            }
        } catch (Exception e)
        {}
    }

    /**
     * Marks the slot as read first, even when the data is unusable, so saveState stops deferring
     * normal writes to it. Empty slot 3 data means no record exists yet, and it still counts as
     * loaded and starts the daily check.
     */
    protected void applyCloudBytes(int aResult, int aSlot, byte[] byteData)
    {
        try
        {
            if ((aSlot >= 0) && (aSlot <= 3))
            {
                cloudLoaded[aSlot] = true;
            }
            if ((byteData.length == 0) && (aSlot == 3))
            {
                stateLoaded = true;
                scheduleDailyCheck(false);
            } else if ((byteData != null) && (byteData.length > 0)
                    && ((aResult == 0) || ((cloudLoadEnabled) && (aResult == 3))))
            {
                // The data is used when the status is 0, or 3 while cloudLoadEnabled is set. Slot
                // 3 holds the daily record, and the other slots carry the 64-byte header from
                // buildSaveHeader.
                if (aSlot == 3)
                {
                    this.parseSaveData(byteData);
                } else
                {
                    byte[] gzipData = AppUtils.gzipDecompress(byteData);
                    UUID uuid = UUID.fromString(EngineSettings.getUserId());

                    ByteBuffer buf = ByteBuffer.wrap(gzipData);
                    short headerSize = buf.getShort();
                    buf.getShort();
                    buf.getInt();
                    long nowVal = buf.getLong();
                    UUID userUUID = null;
                    // The user id is read only when the header is longer than 48 bytes. Otherwise
                    // userUUID stays null, onCloudDataLoaded gets 0, and the toast below is
                    // skipped.
                    if (headerSize > 48)
                    {
                        long msb = buf.getLong();
                        long lsb = buf.getLong();
                        userUUID = new UUID(msb, lsb);
                    }
                    byte[] buffer = new byte[32];
                    buf.get(buffer, 0, 32);
                    String deviceID = new String(buffer, "US-ASCII").trim();

                    if ((EngineSettings.gpgsSignedIn) && (aSlot != 3))
                    {
                        String msg = "Loaded " + byteData.length + " bytes from the cloud ";
                        toast(msg + " [" + aSlot + "]");
                    }

                    // onCloudDataLoaded receives the whole decompressed buffer together with
                    // headerSize. The last argument is 1 only when the stored user id equals this
                    // install's id.
                    if (gzipData.length > 48)
                    {
                        iXOnline.onCloudDataLoaded(aSlot, gzipData, headerSize, (userUUID != null)
                                && (userUUID.compareTo(uuid) == 0) ? 1 : 0);
                    }

                    if (userUUID != null)
                    {
                        if (userUUID.compareTo(uuid) != 0)
                        {
                            // The device model joined with the save time identifies the source and
                            // is stored per slot under GPGSCSDID. The toast shows when this source
                            // differs from the last one stored for the slot and more than a minute
                            // has passed since the last toast. It also shows whenever
                            // EngineSettings.gpgsSignedIn is set.
                            String devId = deviceID + nowVal;
                            String lastDevId = EngineSettings.getString("GPGSCSDID" + aSlot);
                            if (((lastDevId == null) || (!devId.equals(lastDevId)))
                                    && (System.currentTimeMillis() - lastToastTime > DateUtils.MINUTE_IN_MILLIS)
                                    || (EngineSettings.gpgsSignedIn))
                            {
                                EngineSettings.setString("GPGSCSDID" + aSlot, devId);
                                Toast toast = Toast.makeText(activity,
                                        "Game State Loaded From Cloud (" + deviceID + " - "
                                                + DateUtils.formatDateTime(activity, nowVal, 151) + ")",
                                        Toast.LENGTH_LONG);
                                TextView v = (TextView) toast.getView().findViewById(
                                        android.R.id.message);
                                if (v != null)
                                {
                                    v.setGravity(Gravity.CENTER);
                                }

                                toast.show();
                                lastToastTime = System.currentTimeMillis();
                                if (gamesClient != null)
                                {
                                    // After another user's data loads, achievements and quests are
                                    // reloaded with force.
                                    loadAchievementsAndQuests(true);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e)
        {}
    }

    /**
     * achievementLoadQueued is cleared on every result, which allows the next refreshAchievements. Status 7
     * sets signInCancelled, and that makes isGamesAvailable false from then on.
     */
    public void onAchievementsLoaded(int aStatus, com.google.android.gms.games.achievement.a aBuffer)
    {
        achievementLoadQueued = false;
        if (aStatus == 0)
        {
            // The old buffer gets c() before the new one is stored, and the percent and chain
            // rewards are then recomputed from the new one.
            releaseAchievementBuffer();

            achievementBuffer = aBuffer;
            updateAchievementPercent();
            updateChainRewards();
            // An accepted challenge from a deep link counts CAccepts on the first good load only.
            if (challengeAcceptedPending && !challengeDone)
            {
                if (shareOwner != null)
                {
                }

                incrementAchievement("CAccepts");
                challengeAcceptedPending = false;
                challengeDone = true;
            }
            // Once per run, the values stored locally under OLA plus the name are sent again
            // through reportAchievementPercent, and then chain rewards run once more.
            if (!storedValuesSent)
            {
                storedValuesSent = true;

                activity.runOnUiThread(new Runnable() {
                    public void run()
                    {
                        try
                        {
                            if (isGamesAvailable())
                            {
                                for (int i = 0; i < achievementIds.length; i++)
                                {
                                    int v = EngineSettings.getInt("OLA" + achievementNames[i]);
                                    if (v > 0)
                                    {
                                        try
                                        {
                                            reportAchievementPercent(achievementIds[i], v);
                                        } catch (Exception e)
                                        {}
                                    }
                                }
                            }
                        } catch (Exception e0)
                        {}

                        updateChainRewards();
                    }
                });
            }
        } else if (aStatus == 7)
        {
            signInCancelled = true;
        }
    }

    /**
     * loadQueued is cleared on every result, which allows the next requestQuestLoad.
     */
    public void onQuestsLoaded(int aStatus, com.google.android.gms.games.quest.b aBuffer)
    {
        loadQueued = false;
        if (aStatus == 0)
        {
            releaseQuestBuffer();
            questBuffer = aBuffer;
            updateQuestScore();
        } else if (aStatus == 7)
        {
            signInCancelled = true;
        }
    }

    /**
     * Status 0 or 3003 forces an immediate reload so that the cached buffer reflects the change.
     */
    public void onAchievementUpdated(int aStatus, String aMessage)
    {
        if ((aStatus == 0) || (aStatus == 3003))
        {
            refreshAchievements(true);
        } else if (aStatus == 7)
        {
            signInCancelled = true;
        }
    }

    /**
     * Reads the header of both sides: size, type, time, the user id when the size is at least 48,
     * and the 32-byte device model. Nothing is committed when the player is not signed in. A
     * CSResolution of 1 commits the cloud side at once. A value of 2 always takes the cloud side,
     * and 3 takes the local side whenever the local header is valid.
     */
    public void resolveSnapshots(final int aSlot, final String aTitle, final Snapshot localSnapshot,
            final Snapshot cloudSnapshot,
            final com.google.android.gms.common.api.g<com.google.android.gms.games.snapshot.g.d> aCallback)
    {
        try
        {
            byte[] localBytes = localSnapshot.c().d();
            byte[] remoteBytes = cloudSnapshot.c().d();
            ByteBuffer buf = ByteBuffer.wrap(AppUtils.gzipDecompress(localBytes));
            short headerSize = buf.getShort();
            short chunkType = buf.getShort();
            buf.getInt();
            long nowA = buf.getLong();
            UUID userA = null;
            if (headerSize >= 48)
            {
                long msbA = buf.getLong();
                long lsbA = buf.getLong();
                userA = new UUID(msbA, lsbA);
            }
            byte[] dev_buf = new byte[32];
            buf.get(dev_buf, 0, 32);
            String devA = new String(dev_buf, "US-ASCII").trim();

            ByteBuffer buf1 = ByteBuffer.wrap(AppUtils.gzipDecompress(remoteBytes));
            short headerSizeB = buf1.getShort();
            short chunkTypeB = buf1.getShort();
            buf1.getInt();
            long nowB = buf1.getLong();
            UUID userB = null;
            if (headerSizeB >= 48)
            {
                long msbB = buf1.getLong();
                long lsbB = buf1.getLong();
                userB = new UUID(msbB, lsbB);
            }
            byte[] dev_bufB = new byte[32];
            buf1.get(dev_bufB, 0, 32);
            String devB = new String(dev_bufB, "US-ASCII").trim();

            if (isSignedIn())
            {
                int resolution = EngineSettings.getInt("CSResolution");

                if (resolution == 1)
                {
                    commitSnapshot(aTitle, cloudSnapshot, aCallback);
                }

                // A local header with a type below 1, or one shorter than 48 bytes, loses to the
                // cloud side. A cloud header like that loses to the local side.
                if ((resolution != 2) && (chunkType >= 1) && (headerSize >= 48))
                {
                    if ((resolution != 3) && (chunkTypeB >= 1) && (headerSizeB >= 48))
                    {
                        // When both sides have the same user, the newer time wins, and a tie keeps
                        // the local copy.
                        if ((userA != null) && (userA.compareTo(userB) == 0))
                        {
                            if (nowA >= nowB)
                            {
                                commitSnapshot(aTitle, localSnapshot, aCallback);
                            } else
                            {
                                commitSnapshot(aTitle, cloudSnapshot, aCallback);
                            }
                        } else
                        {
                            Runnable resolutionA = new Runnable() {
                                public void run()
                                {
                                    collisionChoice = 1;
                                    if (isSignedIn())
                                    {
                                        commitSnapshot(aTitle, localSnapshot, aCallback);
                                    }
                                }
                            };
                            Runnable resolutionB = new Runnable() {
                                public void run()
                                {
                                    collisionChoice = 2;
                                    if (isSignedIn())
                                    {
                                        commitSnapshot(aTitle, cloudSnapshot, aCallback);
                                    }
                                }
                            };

                            // A choice older than 15 s is forgotten. Within 15 s of the dialog
                            // being shown, a further conflict reuses the answer once one has been
                            // given, instead of asking again.
                            if (System.currentTimeMillis() - collisionTime > 15000)
                            {
                                collisionChoice = 0;
                            }
                            if (collisionChoice != 0)
                            {
                                if (collisionChoice == 1)
                                {
                                    iXActivity.m_Activity.runOnUiThread(resolutionA);
                                } else if (collisionChoice == 2)
                                {
                                    iXActivity.m_Activity.runOnUiThread(resolutionB);
                                }
                            } else
                            {
                                collisionTime = System.currentTimeMillis();
                                iXActivity.showYesNoDialog(tX.T("Saved Games Data Collision"),
                                        tX.T("A conflict has been detected between the data stored on your different devices. Would you like to keep the data saved on your ")
                                                + devA + tX.T(" from ")
                                                + DateUtils.formatDateTime(activity, nowA, 151)
                                                + tX.T(" or your ") + devB
                                                + tX.T(" from ")
                                                + DateUtils.formatDateTime(activity, nowB, 151) + "?",
                                        devA, devB, resolutionA, resolutionB);
                            }
                        }
                    } else
                    {
                        commitSnapshot(aTitle, localSnapshot, aCallback);
                    }
                } else
                {
                    commitSnapshot(aTitle, cloudSnapshot, aCallback);
                }
            }
        } catch (Exception e)
        {}
    }

    /**
     * Bytes are written only into a snapshot that is already open. Without one, the call does
     * nothing and the data is lost until the next saveState. An immediate write is committed and
     * then the slot is reopened, because committing releases the snapshot.
     */
    protected void saveSnapshotBytes(int slot, byte[] data, boolean immediate)
    {
        if ((EngineSettings.gpgsSignedIn) && (slot != 3))
        {
            String msg = "Saving " + data.length + " bytes to the cloud ";
            if (immediate)
            {
                msg = msg + "immediately ";
            }
            toast(msg + " [" + slot + " ]");
        }

        try
        {
            if (snapshots[slot] != null)
            {
                snapshots[slot].c().a(data);
                snapshotDirty[slot] = true;
                if (immediate)
                {
                    flushSnapshot(slot);
                    this.loadSnapshot(slot);
                }

            }
        } catch (Exception e)
        {}
    }

    /**
     * Called with a quest through the interface this class implements. It calls b.q.a with
     * quest.b() and quest.g().b() and counts one more completed quest. It toasts the reward that
     * getQuestReward gives for the new count, then reloads quests at once so updateQuestScore
     * recounts. With three quests done, the fourth shows a reward of 1000.
     */
    @Override
    public void a(Quest quest)
    {
        if (quest != null)
        {
            try
            {
                com.google.android.gms.games.b.q.a(gamesClient.getApiClient(), quest.b(), quest.g().b());
                new String(quest.g().g(), "UTF-8");
                questsCompleted += 1;
                int boost = getQuestReward(questsCompleted);
                toast("Well done! Quest Completed - " + quest.c() + " (" + quest.d()
                        + "). Your reward is a boost of " + BoostManager.formatAmount(boost) + "!");
                Analytics.trackEventWithLabel("GPGS", "Quest", "Completed");

                requestQuestLoad(true);
            } catch (Exception e)
            {}
        }
    }

    /**
     * Passes the chosen snapshot under aTitle to b.s.a, and aCallback receives the result.
     * loadSnapshot passes its own callback here, so any further status is handled in the same way.
     */
    protected void commitSnapshot(String aTitle, Snapshot crdata,
            com.google.android.gms.common.api.g<com.google.android.gms.games.snapshot.g.d> aCallback)
    {
        com.google.android.gms.games.b.s.a(gamesClient.getApiClient(), aTitle, crdata).a(aCallback);
    }

    /**
     * Only one load is in flight or scheduled at a time, through achievementLoadQueued. A non-immediate
     * request waits 1 s, so a burst of increments causes one reload.
     */
    protected void refreshAchievements(boolean now)
    {
        if (!achievementLoadQueued)
        {
            if (now)
            {
                if (isSignedIn())
                {
                    achievementLoadQueued = true;
                    this.loadAchievements();
                }
            } else if (!achievementLoadQueued)
            {
                Runnable refresher = new Runnable() {
                    public void run()
                    {
                        if (isSignedIn())
                        {
                            loadAchievements();
                        } else
                        {
                            // Clearing the flag here lets a later request try again when the
                            // player was signed out during the wait.
                            achievementLoadQueued = false;
                        }
                    }
                };
                new Handler().postDelayed(refresher, 1000);
                achievementLoadQueued = true;
            }
        }
    }

    @Override
    public int getRankFor(final int aBoard)
    {
        if (instance == null)
            return 0;
        if (!isGamesAvailable())
            return 0;

        activity.runOnUiThread(new Runnable() {
            public void run()
            {
            }
        });
        return 0;

    }

    /**
     * Prompts only on a full award when there is no client, no session, no pending prompt and no
     * refusal, and iXActivity.getUIHint() is not 2. The grant action then applies the percent
     * after sign-in. Otherwise the percent is applied now and comes back unchanged.
     */
    @Override
    public int reportAchievementPercent(final String aKey, int aPercent)
    {
        if ((gamesClient == null) && (!isSignedIn()) && (!permissionRequested) && (!onlineRejected)
                && (iXActivity.getUIHint() != 2) && (aPercent >= 100))
        {
            permissionRequested = true;
            askingPermission = true;
            iXActivity.AnalyticsTrack("OnlinePermissionAsk", "Active", "Yes");
            final int percent = aPercent;
            Runnable grantAction = new Runnable() {
                public void run()
                {
                    iXActivity.AnalyticsTrack("OnlinePermissionAccept", "Active", "Yes");

                    if (gamesClient == null)
                    {
                        setOnlineRejected(false);
                    }

                    instance.applyAchievementPercent(aKey, percent);
                    askingPermission = false;
                    permissionRequested = false;
                }
            };
            Runnable denyAction = new Runnable() {
                public void run()
                {
                    iXActivity.AnalyticsTrack("OnlinePermissionReject", "Active", "Yes");

                    setOnlineRejected(true);
                    askingPermission = false;
                    permissionRequested = false;
                }
            };
            if (hasExtendedPrompt())
            {
                showSignInPrompt("Congratulations - you've been awarded an achievement!\n\n"
                        + "Sign in to Google Play Games to earn " + BoostManager.getUnitName()
                        + " from completing achievements and quests and use cloud save to keep your progress "
                        + "safe across all your devices.\n\nTo get you started, you'll receive a "
                        + BoostManager.formatAmount(GooglePlayGamesSignInBoost.awardAmount)
                        + " bonus once you are signed in.\n\n"
                        + "The game will not share any information without your permission. You maintain "
                        + "full control over what you do or don't share with your friends, and you can sign out at any time.",
                        grantAction, denyAction);
            } else
            {
                showSignInPrompt("Congratulations - you've been awarded an achievement!\n\n"
                        + "Sign in to Google Play Games to share your achievements with your friends and use cloud "
                        + "save to keep your progress safe across all your devices.\n\n"
                        + "The game will not share any information without your permission. You maintain "
                        + "full control over what you do or don't share with your friends, and you can sign out at any time.",
                        grantAction, denyAction);
            }
        } else
        {
            aPercent = applyAchievementPercent(aKey, aPercent);
        }
        return aPercent;
    }

    /**
     * Only the key challenger, in any case, gives a value. It returns the challenger's first word
     * when the first space comes after index 1, and the whole name otherwise, so Player One gives
     * Player while P One stays whole. Any other key, or no challenger, gives an empty string.
     */
    @Override
    public String getChallengeParam(String aKey)
    {
        String name;
        if (aKey.toLowerCase(Locale.ENGLISH).equals("challenger") && (challengerName != null))
        {
            int space = challengerName.indexOf(" ");
            name = space > 1 ? challengerName.substring(0, space) : challengerName;
        } else
        {
            name = "";
        }
        return name;
    }

    /**
     * The order matters. This object is passed to b.q.a and pending gift requests are handled
     * first, then the first-ever sign-in is recorded and slot 3 and the game slots are opened.
     * Then either the pending Yes action or one deep-linked screen runs. Last, achievements,
     * quests and requests load, forced on a first sign-in.
     */
    @Override
    public void onSignInSucceeded()
    {
        com.google.android.gms.games.b.q.a(gamesClient.getApiClient(), this);
        if (gamesClient.getRequests() != null)
        {
            handleIncomingGifts(gamesClient.getRequests());
        }
        if (iXActivity.getPopupView() != null)
        {
            com.google.android.gms.games.b.a(gamesClient.getApiClient(), iXActivity.getPopupView());
        }
        if (!gpgsSignedIn)
        {
            firstSignIn = true;
            gpgsSignedIn = true;
            EngineSettings.setBoolean("GPGSSignedIn", true);
        }
        if (gamesClient != null)
        {
        }
        loadSnapshot(3);
        for (int i = 0; i < saveSlots.length; i++)
        {
            loadSnapshot(saveSlots[i]);
        }
        if (pendingSignInAction != null)
        {
            activity.runOnUiThread(pendingSignInAction);
            pendingSignInAction = null;
        } else if (AppIndexer.hasDeepLink())
        {
            // Only the first matching deep link is consumed, checked in the order achievements,
            // leaderboards, quests, gifts.
            if (AppIndexer.consumeDeepLink("achievements"))
            {
                instance.show(3, -1);
            } else if (AppIndexer.consumeDeepLink("leaderboards"))
            {
                instance.show(2, -1);
            } else if (AppIndexer.consumeDeepLink("quests"))
            {
                instance.show(8, -1);
            } else if (AppIndexer.consumeDeepLink("gifts"))
            {
                instance.show(9, -1);
            }
        }
        if (gamesClient != null)
        {
            loadAchievementsAndQuests(firstSignIn);
        }
    }

    /**
     * Does nothing once online use is refused. When not signed in and no prompt is pending, it
     * raises a prompt whose Yes action queues the score after sign-in. When signed in with no
     * prompt pending, it queues the score now. A score posted while a prompt is pending is
     * dropped.
     */
    @Override
    public void postScore(final int board, final int score)
    {
        boolean rejected = onlineRejected;
        if (!rejected)
        {
            if ((!isSignedIn()) && (!permissionRequested) && (!rejected))
            {
                permissionRequested = true;
                iXActivity.AnalyticsTrack("OnlinePermissionAsk", "Active", "No");
                Runnable grantAction = new Runnable() {
                    public void run()
                    {
                        iXActivity.AnalyticsTrack("OnlinePermissionAccept", "Active", "No");
                        askingPermission = false;
                        permissionRequested = false;
                        queueLeaderboardScore(board, score);
                    }
                };
                Runnable denyAction = new Runnable() {
                    public void run()
                    {
                        iXActivity.AnalyticsTrack("OnlinePermissionReject", "Active", "No");

                        setOnlineRejected(true);
                        askingPermission = false;
                        permissionRequested = false;
                    }
                };
                if (hasExtendedPrompt())
                {
                    showSignInPrompt("Sign in now to Google Play Games to upload this score, earn "
                            + BoostManager.getUnitName()
                            + " from completing achievements and quests and use cloud save to keep your progress "
                            + "safe across all your devices.\n\nTo get you started, you'll receive a "
                            + BoostManager.formatAmount(GooglePlayGamesSignInBoost.awardAmount)
                            + " bonus once you are signed in.\n\n"
                            + "The game will not share any information without your permission and you maintain "
                            + "full control over what you do or don't share with your friends, and you can sign out at any time.",
                            grantAction, denyAction);
                } else
                {
                    showSignInPrompt("Sign in now to Google Play Games to upload this score, save your achievements "
                            + "and share your progress with friends and across your devices.",
                            grantAction, denyAction);
                }
            } else if ((!rejected) && (!permissionRequested))
            {
                queueLeaderboardScore(board, score);
            }
        }
    }

    /**
     * The local copy under the OUGPGS keys is always written, on the UI thread. The slot 3 record
     * is built only when the player is signed in and slot 3 has been read. It is written into the
     * slot 3 snapshot only when that snapshot is open, and committed when the slot is flushed.
     * refreshScore runs last in every case.
     */
    protected void saveCloudState(boolean immediate)
    {
        try
        {
            activity.runOnUiThread(new Runnable() {
                public void run()
                {
                    try
                    {
                        EngineSettings.storeLong("OUGPGSLPT", nextDayTime);
                        EngineSettings.storeInt("OUGPGSDVC", dailyVideos);
                        EngineSettings.storeInt("OUGPGST", playSeconds);
                        EngineSettings.storeInt("OUGPGSTD", daysPlayed);
                        EngineSettings.storeInt("OUGPGSCD", consecutiveDays);
                    } catch (Exception e)
                    {}
                }
            });
            if (isSignedIn() && stateLoaded)
            {
                ByteBuffer buffer = ByteBuffer.allocate(1024);
                buffer.putShort((short) 2);
                buffer.putShort((short) 0);
                buffer.putInt(daysPlayed);
                buffer.putInt(consecutiveDays);
                buffer.putLong(nextDayTime);
                buffer.putLong(cStartsTimestamp);
                buffer.putLong(shareTimestamp);
                buffer.putInt(dailyVideos);
                buffer.putInt(playSeconds);
                buffer.putInt(0);
                buffer.putInt(promoValue);
                buffer.putLong(promoExpiry);
                writeFixedString(buffer, promoCode, 8);
                buffer.putInt(0);
                buffer.putInt(0);
                buffer.putInt(giftCooldowns.size());
                Iterator<Map.Entry<String, Long>> itr = giftCooldowns.entrySet().iterator();
                // 80 bytes of fixed fields precede the cooldown entries
                int length = 80;
                while (itr.hasNext())
                {
                    Map.Entry<String, Long> entry = itr.next();
                    String key = entry.getKey();
                    buffer.putLong(entry.getValue().longValue());
                    buffer.putInt(1000);
                    writeCString(buffer, key, 256);
                    // Each entry adds 8 + 4 bytes plus the name and its terminator, so a
                    // 5-character name adds 12 + 6 = 18.
                    length = length + 12 + (key.length() + 1);
                }
                buffer.limit(length);
                saveSnapshotBytes(3, AppUtils.gzipCompress(buffer.array()), immediate);
            }
        } catch (Exception e)
        {}
        refreshScore();
    }

    @Override
    public int getTopScore(final int aBoard)
    {
        if (instance == null)
            return 0;
        if (!isGamesAvailable())
            return 0;

        activity.runOnUiThread(new Runnable() {
            public void run()
            {
            }
        });
        return 0;

    }

    /**
     * A key found in scoreKeys is also passed to b.i.a with the increment when the client has an
     * API client. The achievement then gets the increment as a delta.
     */
    @Override
    public int incAchievement(String key, int aIncrement)
    {
        String pid = getScoreKeyId(key);
        if ((pid != null) && (gamesClient != null) && (gamesClient.getApiClient() != null))
        {
            com.google.android.gms.games.b.i.a(gamesClient.getApiClient(), pid, aIncrement);
        }
        return applyAchievementProgress(key, aIncrement, false);
    }

    /**
     * Skipped while already paused, while a sign-in prompt is open, or while a games screen is
     * showing. Otherwise play time is banked and open snapshots are flushed before paused is set.
     */
    @Override
    public void pause()
    {
        if (paused)
            return;
        if (askingPermission)
            return;
        if (inUi)
            return;
        accumulatePlayTime();

        flushPendingSlots();
        paused = true;
    }

    /**
     * Returns an empty string, not null, when the player is not signed in or the lookup throws.
     */
    @Override
    public String getUserName()
    {
        try
        {
            if (isSignedIn())
            {
                return com.google.android.gms.games.b.a(gamesClient.getApiClient()).b();
            }
        } catch (Exception e)
        {}
        return "";
    }

    /**
     * Only values from 1 to 99,999 are taken, so 0 or 100,000 leave the current value, which is
     * returned either way.
     */
    @Override
    public int setAchievementPercent(int aAchPercent)
    {
        if ((aAchPercent > 0) && (aAchPercent < 100000))
        {
            achievementPercent = aAchPercent;
        }
        return achievementPercent;
    }

    @Override
    public String getAchievement(String aKey, int aIndex)
    {
        if (instance == null)
            return null;
        return null;
    }

    @Override
    public int isInUse()
    {
        if (isSignedIn())
            return 1;
        else
            return 0;
    }

    @Override
    public int getAchievementPercent()
    {
        return achievementPercent;
    }

    /**
     * Restarts the session clock and opens again the slots that pause flushed. inUi is cleared on
     * every call, whether paused or not.
     */
    @Override
    public void resume()
    {
        inUi = false;
        if (paused)
        {
            paused = false;
            sessionStart = System.currentTimeMillis();

            requestSaveSlots();
        }
    }

    @Override
    public int getBalance()
    {
        return 0;
    }

    @Override
    public int loadState(final int aSlot)
    {
        return loadSnapshot(aSlot);
    }

    /**
     * Opens the snapshot named sk plus the slot number and returns 1 once the request is issued.
     * It returns 0 when the player is not signed in or issuing the request throws. The callback
     * below handles the result.
     */
    public int loadSnapshot(final int aSlot)
    {
        try
        {
            if (isSignedIn())
            {
                if ((EngineSettings.gpgsSignedIn) && (aSlot != 3))
                {
                    String msg = "Requesting data from the cloud ";
                    toast(msg + " [" + aSlot + "]");
                }
                com.google.android.gms.common.api.g<com.google.android.gms.games.snapshot.g.d> snapshotOpenCallback = new com.google.android.gms.common.api.g<com.google.android.gms.games.snapshot.g.d>() {
                    @Override
                    public void a(com.google.android.gms.games.snapshot.g.d arg0)
                    {
                        try
                        {
                            int aStatus = arg0.a().f();
                            Snapshot crdata = arg0.c();

                            // Status 4 retries after retryDelayMs and doubles the delay, so the
                            // retries wait 15 s, 30 s, 60 s and so on. Nothing in this class
                            // lowers the delay again.
                            if (aStatus == 4)
                            {
                                Runnable loader = new Runnable() {
                                    public void run()
                                    {
                                        try
                                        {
                                            PlayGamesManager.this.loadSnapshot(aSlot);
                                        } catch (Exception e)
                                        {}
                                    }
                                };
                                new Handler().postDelayed(loader, retryDelayMs);
                                retryDelayMs *= 2;
                            } else if ((crdata == null) || (aStatus != 0))
                            {
                                // Status 4004 with a title is settled here. Slot 3 commits e() as
                                // it is, and other slots go to resolveSnapshots with e() as the
                                // local side and c() as the cloud side. The callback is reused for
                                // the commit result.
                                if (aStatus == 4004)
                                {
                                    String title = arg0.d();
                                    if (title != null)
                                    {
                                        if (aSlot == 3)
                                        {
                                            commitSnapshot(title, arg0.e(), this);
                                        } else
                                        {
                                            resolveSnapshots(aSlot, title, arg0.e(), arg0.c(), this);
                                        }
                                    }
                                } else if (aStatus == 4002)
                                {
                                    // For status 4002, b.s.a is called with crdata.b(), and the
                                    // slot is opened again when that result's a().e() is true.
                                    com.google.android.gms.common.api.g<com.google.android.gms.games.snapshot.g.b> callback = new com.google.android.gms.common.api.g<com.google.android.gms.games.snapshot.g.b>() {
                                        @Override
                                        public void a(com.google.android.gms.games.snapshot.g.b arg0)
                                        {
                                            if (arg0.a().e())
                                            {
                                                PlayGamesManager.this.loadSnapshot(aSlot);
                                            }
                                        }
                                    };
                                    com.google.android.gms.games.b.s.a(gamesClient.getApiClient(), crdata.b())
                                            .a(callback);
                                }
                            } else
                            {
                                // A good open is kept for writing. It is applied at once for slot
                                // 3, or whenever firstSignIn is false. On a first sign-in, the
                                // game slots wait for a Use or Discard answer, which is asked only
                                // once; later slots are then applied unless Discard was chosen.
                                snapshots[aSlot] = crdata;
                                if ((!firstSignIn) || (aStatus != 0) || (aSlot == 3))
                                {
                                    applySnapshot(aStatus, aSlot, crdata);
                                } else
                                {
                                    final Runnable useAction = new Runnable() {
                                        public void run()
                                        {
                                            cloudDataDiscarded = false;
                                            applySnapshot(aStatus, aSlot, crdata);
                                        }
                                    };
                                    final Runnable discardAction = new Runnable() {
                                        public void run()
                                        {
                                            // Discard still marks the slot as read, so saveState
                                            // will write local data over it.
                                            cloudDataDiscarded = true;
                                            if ((aSlot >= 0) && (aSlot <= 3))
                                            {
                                                cloudLoaded[aSlot] = true;
                                            }
                                        }
                                    };
                                    Runnable show = new Runnable() {
                                        public void run()
                                        {
                                            if (!cloudDataPrompted)
                                            {
                                                cloudDataPrompted = true;
                                                iXActivity.showYesNoDialog("Cloud Save Data Found",
                                                        "Cloud data either from a previous use of this app or of a related app has been found. Would you like to use it or discard it?",
                                                        "Use", "Discard", useAction, discardAction);
                                            } else if (!cloudDataDiscarded)
                                            {
                                                applySnapshot(aStatus, aSlot, crdata);
                                            }
                                        }
                                    };
                                    activity.runOnUiThread(show);
                                }
                            }
                        } catch (Exception e)
                        {}
                    }
                };
                String lookupKey = "sk" + aSlot;
                com.google.android.gms.games.b.s.a(gamesClient.getApiClient(), lookupKey, true)
                        .a(snapshotOpenCallback);
            } else
            {
                return 0;
            }
        } catch (Exception e)
        {
            return 0;
        }
        return 1;
    }

    @Override
    public int getAchievementValue(String aKey, int aIndex)
    {
        if (instance == null)
            return 0;
        return 0;
    }

    /**
     * Runs once per start. Play time is banked and folded into whole seconds, with leftover
     * milliseconds dropped, so 5,999 ms adds 5 s. Game slots are flushed, and then saveCloudState
     * writes slot 3 before flushSnapshot(3) commits it. The buffers then get c(), and the client
     * is stopped and dropped on the UI thread.
     */
    @Override
    public void terminate()
    {
        try
        {
            if (!running)
                return;
            running = false;

            accumulatePlayTime();
            playSeconds += sessionMillis / 1000;
            sessionMillis = 0;
            for (int i = 0; i < saveSlots.length; i++)
            {
                flushSnapshot(saveSlots[i]);
            }
            saveCloudState(false);
            flushSnapshot(3);

            releaseQuestBuffer();
            releaseGiftRequests();
            releaseWishRequests();
            releaseAchievementBuffer();

            activity.runOnUiThread(new Runnable() {
                public void run()
                {
                    try
                    {
                        if (gamesClient != null)
                        {
                            gamesClient.onStop();
                            gamesClient = null;
                            clientCreated = false;
                        }
                    } catch (Exception e)
                    {}
                }
            });
        } catch (Exception e)
        {}
    }

    /**
     * A null id opens every board. Nothing opens when the player is not signed in.
     */
    protected void openLeaderboard(String aId)
    {
        if (isSignedIn())
        {
            if (aId != null)
            {
                activity.startActivityForResult(com.google.android.gms.games.b.j.a(gamesClient.getApiClient(), aId),
                        9002);
            } else
            {
                activity.startActivityForResult(com.google.android.gms.games.b.j.a(gamesClient.getApiClient()),
                        9002);
            }
        }
    }

    @Override
    public int getValueByKey(String aKey, int aIndex)
    {
        return 0;
    }

    @Override
    public boolean isReady()
    {
        return true;
    }

    /**
     * The basic session test that most methods use. Unlike isGamesAvailable, it does not check
     * onlineRejected or signInCancelled.
     */
    protected boolean isSignedIn()
    {
        return (gamesClient != null) && (gamesClient.isConnected());
    }

    /**
     * The client is created once per start, and never while the player has refused online use.
     */
    protected void createClient()
    {
        if ((onlineRejected) || (clientCreated))
            return;
        clientCreated = true;
        gamesClient = new GamesClient(activity, 1);
        gamesClient.setListener(instance);
        gamesClient.setup(activity);
        needsRefresh = false;
    }

    /**
     * Sends aScore as given, with no bigScoreIds factor, and does nothing when the player is not
     * signed in.
     */
    protected void submitScore(String aId, int aScore)
    {
        try
        {
            if (isSignedIn())
            {
                com.google.android.gms.games.b.j.a(gamesClient.getApiClient(), aId, aScore);
            }
        } catch (Exception e)
        {}
    }

    /**
     * A stretch longer than 12 hours (43,200,000 ms) counts as nothing, not as 12 hours.
     * sessionStart is set to zero, so a second call before resume adds nothing.
     */
    protected void accumulatePlayTime()
    {
        if (sessionStart > 0)
        {
            long delta = System.currentTimeMillis() - sessionStart;
            if (delta > 43200000L)
            {
                delta = 0;
            }
            sessionMillis += delta;
            sessionStart = 0;
        }
    }

    public int applyAchievementPercent(final String aKey, final int aPercent)
    {
        if (instance == null)
            return aPercent;
        // A whole achievement (c() of 0) unlocks at 100 or more and is revealed first if hidden.
        // An incremental one is set to aPercent per cent of h(), and only when that is above the current
        // l(). For example, h() of 50 with aPercent of 40 gives 20.
        if (!isGamesAvailable())
            return aPercent;
        if ((aPercent == 0) || (!isSignedIn()))
        {
            return aPercent;
        }

        activity.runOnUiThread(new Runnable() {
            public void run()
            {
                try
                {
                    if (!isGamesAvailable())
                        return;


                    String mapped = mapAchievementKey(aKey);

                    Achievement ach = findAchievement(aKey);
                    if (ach != null)
                    {
                        if (ach.c() == 0)
                        {
                            if (aPercent >= 100)
                            {
                                if (ach.k() == 2)
                                {
                                    revealAchievement(mapped);
                                }

                                if (ach.k() != 0)
                                {
                                    com.google.android.gms.games.b.g.c(gamesClient.getApiClient(), mapped)
                                            .a(achievementUpdateCallback);
                                    refreshAchievements(false);
                                }
                            }
                        } else
                        {
                            ach.h();
                            // Integer division truncates, so an h() of 7 at 50 per cent gives 3.
                            int ns = ach.h() * aPercent / 100;
                            if ((ach.k() != 0) && (ns > ach.l()))
                            {
                                com.google.android.gms.games.b.g.c(gamesClient.getApiClient(), mapped, ns);
                                refreshAchievements(false);
                            }
                        }
                    } else if (aPercent >= 100)
                    {
                        // An achievement missing from the cached buffer is passed to b.g.b, but
                        // only for 100 or more.
                        com.google.android.gms.games.b.g.b(gamesClient.getApiClient(), mapped);
                    }
                } catch (Exception e)
                {}
            }
        });
        return aPercent;
    }

    @Override
    public void resetAchievements()
    {
    }

}
