/*
 * Hosts the game: onCreate loads the native libraries, makes a SurfaceView the whole content, sets
 * up EngineSettings and the license checker, then builds the helpers and shows queued dialogs.
 * Later lifecycle callbacks forward resume, pause, stop and destroy to those helpers and to mX.
 * Static fields let other classes reach the running instance, and the native methods carry values
 * back to the engine. A purchase goes IAPDoPurchase, then a confirmation dialog, then
 * PurchaseVerified or PurchaseCancelled.
 */
package com.jalmelia.achievements;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;

import com.jalmelia.ads.mX;
import com.jalmelia.juggleforfree.iXToolsService;

/**
 * The main game activity. It shows the engine's surface, loads the engine libraries, creates the
 * platform parts the engine relies on and forwards the activity's lifecycle to them. The engine
 * calls the upper-case statics and receives values through the native methods.
 */
public class iXActivity extends Activity {
    /**
     * Set at the start of onCreate and read by helpers such as AppUtils, NetworkState and Toaster;
     * null before that, which Toaster checks and the others absorb by catching the exception.
     */
    public static iXActivity m_Activity = null;
    public static iXOnline onlineService = null;
    /**
     * Created when the class loads, so it exists before any activity does.
     */
    public static BillingManager iapManager = new BillingManager();
    // Held for the engine, whose paths, backup and rotation calls go through it.
    public static StorageHelper storageHelper = null;

    /**
     * Static so that getPopupView works without an instance; each onCreate replaces it.
     */
    private static SurfaceView surfaceView = null;

    private EngineSettings settings;
    private DolbyVolumeController dolbyVolume;
    private BatteryMonitor batteryMonitor;
    private MultiWindowHelper multiWindow;
    private ImmersiveMode immersiveMode;

    public static native void NotifyOption(int option, int value);

    public static native void sendStringToNative(String s);

    public static native void __iX$__KDRkEeIxABFUQc0IgNConQ__(int code, String value);

    public static void AnalyticsTrack0(String event) {
        Analytics.trackEvent(event, "");
    }

    public static void AnalyticsTrack(String event, String key, String value) {
        Analytics.trackEventWithLabel(event, key, value);
    }

    public static void AnalyticsTrack2(String event, String key1, String value1, String key2, String value2) {
        // Joins each pair as key=value; for example ("Shop", "item", "coin", "qty", "3") logs
        // "event: Shop, item=coin, qty=3" unless analytics are blocked.
        Analytics.trackEventWithLabel(event, key1 + "=" + value1, key2 + "=" + value2);
    }

    public static void showYesNoDialog(String title, String message, String yes, String no, Runnable onYes, Runnable onNo) {
        DialogHelper.showAlertDialog(m_Activity, title, message, yes, no, onYes, onNo);
    }

    public static View getPopupView() {
        return surfaceView;
    }

    public static int getUIHint() {
        return 0;
    }

    public static void initService(long when, String category, String title, String message, String targetPackage) {
        // The time goes in twice, as the scheduled time and as the last argument.
        com.jalmelia.juggleforfree.iXNService.scheduleNotification(m_Activity, when, category, title, message, targetPackage, when);
    }

    public static boolean IAPIsSupported() {
        return !EngineSettings.isIapDisabled();
    }

    public static boolean IAPHasPurchased(String productId) {
        return BillingManager.isPurchased(productId);
    }

    // The player confirms the purchase first; PurchaseVerified then hands it to the store and
    // PurchaseCancelled tells the engine it was cancelled.
    public static void IAPDoPurchase(String productId) {
        DialogHelper.showPurchaseVerification(m_Activity, null, new PurchaseVerified(productId), new PurchaseCancelled(productId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored first, because the static helpers of this package read the activity from this
        // field.
        m_Activity = this;

        // Loaded here too, because a notification opens this activity without the launcher.
        try {
            // If the system loader fails, NativeLibLoader gets a second try; a failure there is
            // swallowed, so the activity still starts.
            System.loadLibrary("OpenAL");
            System.loadLibrary("Juggle");
        } catch (Throwable e) {
            try {
                NativeLibLoader.load(this, "OpenAL");
                NativeLibLoader.load(this, "Juggle");
            } catch (Throwable ignored) {
            }
        }

        surfaceView = new SurfaceView(this);
        setContentView(surfaceView);

        // Set before the settings instance is made and initSession runs; initSession rolls the
        // random index that the license checker reads below, so this order must stay.
        EngineSettings.activity = this;
        settings = new EngineSettings();
        settings.initSession();
        String androidId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
        settings.attachLicenseChecker(new com.android.vending.licensing.a(iXToolsService.licenseSalt, getPackageName(),
                androidId + EngineSettings.getUserId(), EngineSettings.getRandomIndex()));
        // Counts each creation of this activity in the stored value StatsRC.
        EngineSettings.incrementLong("StatsRC");

        dolbyVolume = new DolbyVolumeController();
        batteryMonitor = new BatteryMonitor();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        multiWindow = new MultiWindowHelper(this, metrics.widthPixels, metrics.heightPixels);
        immersiveMode = new ImmersiveMode();
        storageHelper = new StorageHelper();
        new TagManagerLoader();
        AppShortcuts.addShortcuts(this);
        new iXOnline();
        new iXPlayTyme();

        try {
            // A failure here skips only the release notes, not the rest of onCreate.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            ReleaseNotes.showReleaseNotes(version, versionCode);
        } catch (Exception e) {
        }
        // Shows only what is queued by this point, one dialog after another; messages queued later
        // wait for the next call.
        PendingAction.showPending(this);

        startService(new Intent(this, iXToolsService.class).putExtra("command", "nc"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppIndexer.connect(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls, such as the one GamesClient
        // makes after a sign-in, see the newest launch intent.
        setIntent(intent);
        AppIndexer.connect(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dolbyVolume.onResume();
        batteryMonitor.resume();
        mX.Resume();
        iXOnline.resumeAll();
        View decor = getWindow().getDecorView();
        // enable runs on each resume; on KitKat and later, unless EngineSettings marks the device
        // as lacking immersive mode, the sticky immersive flags are also set again each time.
        immersiveMode.enable(decor);
        // ImmersiveMode only covers devices without immersive mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !EngineSettings.isDeviceNoImmersiveMode()) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dolbyVolume.onSuspend();
        batteryMonitor.pause();
        mX.Pause();
        iXOnline.pauseAll();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppIndexer.disconnect();
        CrossPromoManager.scheduleGiftNotification();
    }

    @Override
    protected void onDestroy() {
        batteryMonitor.stop();
        dolbyVolume.release();
        multiWindow.detach();
        // Terminates mX only when the activity is really closing, not when it is destroyed and
        // recreated for a configuration change.
        if (isFinishing()) {
            mX.Terminate();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        iXOnline.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // mX gets the back key first; the default handling runs only when mX returns false.
        if (!mX.onBackPressed()) {
            super.onBackPressed();
        }
    }

    static final class PurchaseVerified implements Runnable {
        final String value;

        PurchaseVerified(String str) {
            this.value = str;
        }

        @Override
        public void run() {
            iXActivity.AnalyticsTrack0("IAPVerifyOK");
            // IAPIP is saved before the purchase goes on to iapManager.
            EngineSettings.setBoolean("IAPIP", true);
            iXActivity.iapManager.onPurchaseVerified(this.value);
        }
    }

    static final class PurchaseCancelled implements Runnable {
        final String value;

        PurchaseCancelled(String str) {
            this.value = str;
        }

        @Override
        public void run() {
            iXActivity.AnalyticsTrack0("IAPVerifyC");
            // Reports code 2 with the product id to the engine, after the cancel event is tracked.
            iXActivity.__iX$__KDRkEeIxABFUQc0IgNConQ__(2, this.value);
        }
    }
}
