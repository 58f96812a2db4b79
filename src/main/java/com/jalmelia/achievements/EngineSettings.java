/*
 * Holds the engine's persistent settings in static fields backed by a private SharedPreferences
 * file, and pushes them to the native side through iXActivity.NotifyOption. The constructor opens
 * the file, registers itself as the change listener and runs loadSettings. loadSettings copies the
 * stored preferences into the fields, derives device class, controller map and television status
 * when they are unset, and notifies each value; needsReload stops it running again until
 * requestReload or a preference change. Writers share one editor through beginEdit/commitEdit, and
 * a second layer (storeSecure/getSecureString) keeps values under prefixed keys passed through
 * licenseChecker, which must be attached before that layer reads or writes anything.
 */
package com.jalmelia.achievements;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Build.VERSION;
import android.provider.Settings.Secure;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class EngineSettings implements OnSharedPreferenceChangeListener {
    /**
     * Null until the constructor runs; the getters check it and return 0, false or "" meanwhile.
     */
    private static SharedPreferences prefs;
    private static Editor prefsEditor;
    /**
     * True while an editor is open. beginEdit refuses to open a second one, and
     * onSharedPreferenceChanged skips reloading while it is set.
     */
    private static boolean editing;
    public static Activity activity;
    /**
     * Created once by the first constructor on API 9+. It stays null if that fails, and each use
     * checks for null.
     */
    private static DeviceInfo deviceProbe;
    private static boolean audioMute;
    private static boolean audioMuteNoHeadphones;
    private static boolean audioAllowInSilent;
    private static boolean analyticsNoBasic;
    private static boolean analyticsNoAdvanced;
    private static boolean backupRestoreDisable;
    private static boolean iapDisable;
    private static boolean licenseOnlyWhenExpired;
    private static String surfaceOrientation;
    private static boolean surfacePillarbox;
    private static boolean deviceNoLowProfile;
    private static boolean deviceNoImmersive;
    private static int deviceFormFactor;
    private static int deviceClass;
    private static String userLanguage;
    private static boolean controllerFakeDpad;
    private static boolean controllerFakeTriggers;
    private static boolean controllerFakeStick2;
    private static int controllerMap;
    private static int graphicsMaxFps;
    private static boolean deviceCpuAggressive;
    private static int graphicsDpiScale;
    private static int graphicsScale;
    private static boolean graphicsDisableHd;
    private static boolean graphicsNoAlphaMask;
    private static boolean graphicsOptimiseAlpha;
    private static boolean graphicsInvertFb;
    private static boolean graphicsLogFps;
    private static boolean graphicsRequest565;
    private static boolean secondaryDniFlag;
    private static boolean dniEnabled;
    private static boolean musicNoNative;
    private static boolean musicDisable;
    private static int powerSm;
    private static int powerFs;
    private static int powerAl;
    private static boolean stylusNoHover;
    private static boolean stylusTapToHover;
    private static boolean hasTelevisionFeature;
    private static String androidId;
    /**
     * Generated by initSession when no JUID is stored, then persisted, so later sessions reuse it.
     */
    private static String juid;
    /**
     * 1024 marks "not drawn yet". initSession replaces it with a value in 0..1023 and stores it,
     * so the draw happens only while JRI is absent.
     */
    private static int jri;
    private static String sessionUuid;
    /**
     * High-water mark of wall-clock time, restored from THWMK by attachLicenseChecker and only
     * ever raised by getLastTimestamp.
     */
    private static long lastTimestamp;
    /**
     * Holds the value stored under STOLB by the previous attachLicenseChecker call; it is read
     * before the new one is written.
     */
    private static long stolbTime;
    /**
     * Gate for loadSettings. It starts true so the first call loads, and it is cleared only after
     * a complete pass, so an exception midway leaves it set for the next attempt.
     */
    private static boolean needsReload;
    /**
     * Cached copy of the StatsRC preference, filled by the constructor and kept in step by
     * incrementLong.
     */
    private static long statsRc;
    private static com.android.vending.licensing.a licenseChecker;
    public static boolean gpgsSignedIn;

    static {
        prefs = null;
        prefsEditor = null;
        editing = false;
        activity = null;
        deviceProbe = null;
        audioMute = false;
        audioMuteNoHeadphones = false;
        audioAllowInSilent = false;
        analyticsNoBasic = false;
        analyticsNoAdvanced = false;
        backupRestoreDisable = false;
        iapDisable = false;
        licenseOnlyWhenExpired = false;
        surfaceOrientation = "";
        surfacePillarbox = false;
        deviceNoLowProfile = false;
        deviceNoImmersive = false;
        deviceFormFactor = 0;
        deviceClass = 0;
        userLanguage = Locale.getDefault().getLanguage();
        controllerFakeDpad = false;
        controllerFakeTriggers = false;
        controllerFakeStick2 = false;
        controllerMap = 0;
        graphicsMaxFps = 0;
        deviceCpuAggressive = false;
        graphicsDpiScale = 1000;
        graphicsScale = 0;
        graphicsDisableHd = false;
        graphicsNoAlphaMask = false;
        graphicsOptimiseAlpha = false;
        graphicsInvertFb = false;
        graphicsLogFps = false;
        graphicsRequest565 = false;
        secondaryDniFlag = false;
        dniEnabled = false;
        musicNoNative = false;
        musicDisable = false;
        powerSm = 0;
        powerFs = 0;
        powerAl = 20;
        stylusNoHover = false;
        stylusTapToHover = false;
        hasTelevisionFeature = false;
        androidId = null;
        juid = null;
        jri = 1024;
        sessionUuid = null;
        lastTimestamp = 0;
        stolbTime = 0;
        needsReload = true;
        statsRc = 0;
        licenseChecker = null;
        gpgsSignedIn = false;
    }

    /**
     * Order matters here. iXActivity.m_Activity must already be set, because it supplies the
     * preferences file and the content resolver, and inside loadSettings the package manager and
     * window manager; prefs must also be assigned before loadSettings runs.
     */
    public EngineSettings() {
        try {
            if (VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                if (deviceProbe == null) {
                    deviceProbe = new DeviceInfo();
                }
            }
        } catch (Exception e) {
        }
        prefs = iXActivity.m_Activity.getSharedPreferences("iX", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
        androidId = Secure.getString(iXActivity.m_Activity.getContentResolver(), Secure.ANDROID_ID);
        loadSettings();
        statsRc = getLong("StatsRC");
        // These four values are sent only here and never by loadSettings, so later changes to them
        // are not pushed until a new instance is constructed.
        iXActivity.NotifyOption(3, deviceFormFactor);
        iXActivity.NotifyOption(6, graphicsDisableHd ? 1 : 0);
        iXActivity.NotifyOption(21, graphicsScale);
        iXActivity.NotifyOption(26, musicNoNative ? 1 : 0);
    }

    public static boolean isMusicDisabled() {
        return musicDisable;
    }

    private static void loadSettings() {
        int televisionOption = 1;
        // Returns at once unless a reload was requested and prefs exists.
        if (needsReload && prefs != null) {
            boolean musicNoNativeDefault;
            audioMute = prefs.getBoolean("AudioMute", false);
            audioMuteNoHeadphones = prefs.getBoolean("AudioMuteOnNoHeadphones", false);
            audioAllowInSilent = prefs.getBoolean("AudioAllowInSilent", false);
            analyticsNoBasic = prefs.getBoolean("AnalyticsNoBasic", false);
            analyticsNoAdvanced = prefs.getBoolean("AnalyticsNoAdvanced", false);
            backupRestoreDisable = prefs.getBoolean("BackupRestoreDisable", false);
            iapDisable = prefs.getBoolean("IAPDisable", false);
            licenseOnlyWhenExpired = prefs.getBoolean("LicenseOnlyWhenExpired", false);
            surfaceOrientation = prefs.getString("SurfaceOrientation", "").toLowerCase(Locale.ENGLISH);
            surfacePillarbox = prefs.getBoolean("SurfacePillarbox", false);
            String saveLang = prefs.getString("UserLang", "").toLowerCase(Locale.ENGLISH);
            deviceNoLowProfile = prefs.getBoolean("DeviceNoLowProfileMode", false);
            deviceNoImmersive = prefs.getBoolean("DeviceNoImmersiveMode", false);
            // readIntPref parses string-valued entries; an absent or non-numeric entry gives 0,
            // e.g. "" gives 0 and "60" gives 60.
            deviceFormFactor = readIntPref("DeviceFormFactor");
            graphicsMaxFps = readIntPref("GraphicsMaxFPS");
            deviceCpuAggressive = prefs.getBoolean("DeviceCPUAggressive", false);
            graphicsDisableHd = prefs.getBoolean("GraphicsDisableHD", false);
            graphicsNoAlphaMask = prefs.getBoolean("GraphicsNoAlphaMask", false);
            graphicsOptimiseAlpha = prefs.getBoolean("GraphicsOptimiseAlpha", false);
            try {
                // The default is true only for a Nexus 4 on API 21; elsewhere the stored value
                // wins. A Nexus 4 above API 21 is forced to false whatever is stored.
                graphicsInvertFb = prefs.getBoolean("GraphicsInvFB", Build.MODEL.toLowerCase(Locale.ENGLISH).equals("nexus 4") && VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP);
                if (Build.MODEL.toLowerCase(Locale.ENGLISH).equals("nexus 4") && VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    graphicsInvertFb = false;
                }
            } catch (Exception e) {
            }
            graphicsRequest565 = prefs.getBoolean("GraphicsRequest565", false);
            secondaryDniFlag = prefs.getBoolean("III", false);
            dniEnabled = prefs.getBoolean("DNI", false);
            // DNI takes precedence: once DNI is true, III is read as false. This matches
            // enableDoNotInterrupt, which clears III when it sets DNI.
            if (dniEnabled) {
                secondaryDniFlag = false;
            }
            graphicsLogFps = prefs.getBoolean("GraphicsLogFPS", false);
            deviceClass = readIntPref("DeviceClass");
            stylusNoHover = prefs.getBoolean("StylusNoHover", false);
            stylusTapToHover = prefs.getBoolean("StylusTapToHover", false);
            powerSm = readIntPref("PowerSM");
            powerFs = readIntPref("PowerFS");
            powerAl = readIntPref("PowerAL");
            try {
                // The default is true only for model gt-i9070 on API 9+; if that check throws, the
                // default becomes false.
                musicNoNativeDefault = Build.MODEL.toLowerCase(Locale.ENGLISH).equals("gt-i9070") && VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
                musicNoNative = prefs.getBoolean("MusicNoNative", musicNoNativeDefault);
            } catch (Exception e2) {
                musicNoNative = prefs.getBoolean("MusicNoNative", false);
            }
            musicDisable = prefs.getBoolean("MusicDisable", false);
            gpgsSignedIn = prefs.getBoolean("GPGSTS", false);
            graphicsDpiScale = readIntPref("GraphicsDPIScale");
            // Out-of-range or missing values fall back to 1000. A stored "5000" and an absent
            // entry (readIntPref gives 0) both become 1000, while "750" is kept.
            if (graphicsDpiScale < 250 || graphicsDpiScale > 4000) {
                graphicsDpiScale = 1000;
            }
            graphicsScale = readIntPref("GraphicsScale");
            // The allowed range is 0..16; e.g. "20" or "-1" become 0.
            if (graphicsScale < 0 || graphicsScale > 16) {
                graphicsScale = 0;
            }
            controllerFakeDpad = prefs.getBoolean("ControllerFakeDPad", false);
            controllerFakeTriggers = prefs.getBoolean("ControllerFakeTriggers", false);
            controllerFakeStick2 = prefs.getBoolean("ControllerFakeStick2", false);
            controllerMap = readIntPref("ControllerMap");
            juid = prefs.getString("JUID", "");
            // Passing the current jri as the default keeps 1024 when JRI is absent, which
            // initSession reads as the not-yet-drawn marker.
            jri = prefs.getInt("JRI", jri);
            // A CohortStats.computeAdLevel result of 192 or more raises the frame cap to at least
            // 40: a stored 30 or 0 becomes 40, while 60 is kept.
            if (CohortStats.computeAdLevel() >= 192 && graphicsMaxFps < 40) {
                graphicsMaxFps = 40;
            }
            // 0 means unset, so detection runs; an explicitly stored nonzero class skips it.
            if (deviceClass == 0) {
                deviceClass = detectDeviceClass();
            }
            // detectControllerMap sets the three controllerFake flags to true. When it runs here,
            // the values notified just below are therefore 1 whatever was stored.
            if (controllerMap == 0) {
                controllerMap = detectControllerMap();
            }
            // Values are pushed only after all the adjustments above, so the notified class, frame
            // cap and map are the derived ones.
            iXActivity.NotifyOption(9, deviceClass);
            iXActivity.NotifyOption(1, surfacePillarbox ? 1 : 0);
            iXActivity.NotifyOption(4, graphicsMaxFps);
            iXActivity.NotifyOption(5, deviceCpuAggressive ? 1 : 0);
            iXActivity.NotifyOption(7, graphicsLogFps ? 1 : 0);
            iXActivity.NotifyOption(10, controllerFakeDpad ? 1 : 0);
            iXActivity.NotifyOption(11, controllerFakeTriggers ? 1 : 0);
            iXActivity.NotifyOption(12, controllerFakeStick2 ? 1 : 0);
            iXActivity.NotifyOption(13, controllerMap);
            iXActivity.NotifyOption(15, graphicsNoAlphaMask ? 1 : 0);
            iXActivity.NotifyOption(16, graphicsOptimiseAlpha ? 1 : 0);
            iXActivity.NotifyOption(17, graphicsDpiScale);
            iXActivity.NotifyOption(18, graphicsRequest565 ? 1 : 0);
            iXActivity.NotifyOption(19, secondaryDniFlag ? 1 : 0);
            iXActivity.NotifyOption(22, stylusNoHover ? 1 : 0);
            iXActivity.NotifyOption(23, stylusTapToHover ? 1 : 0);
            iXActivity.NotifyOption(24, graphicsInvertFb ? 1 : 0);
            iXActivity.NotifyOption(28, powerSm);
            iXActivity.NotifyOption(29, powerFs);
            iXActivity.NotifyOption(31, powerAl);
            // The saved language, or the system one when none is saved, is compared with the
            // current value, and only a difference is pushed. E.g. system "en" with saved "" gives
            // no change. Saving "de" switches to "de". Clearing it later compares "de" with "en",
            // and the fallback below restores "en".
            if (!userLanguage.equals(TextUtils.isEmpty(saveLang) ? Locale.getDefault().getLanguage() : saveLang)) {
                userLanguage = saveLang;
                if (userLanguage == null || TextUtils.isEmpty(userLanguage)) {
                    userLanguage = Locale.getDefault().getLanguage();
                }
                iXActivity.NotifyOption(87654, 1);
                iXActivity.sendStringToNative(userLanguage);
            }
            // Starts from the touchscreen feature; the television checks below can override it.
            boolean withoutTouchScreen = !iXActivity.m_Activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN) ? true : false;
            boolean isTelevision = false;
            if (VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                isTelevision = iXActivity.m_Activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION);
            }
            if (deviceProbe != null && deviceProbe.isTelevision()) {
                isTelevision = true;
            }
            // The model-prefix and manufacturer check adds one more television match beside the
            // system feature and the probe.
            if (Build.MODEL.startsWith("AFT") && Build.MANUFACTURER.equals("Amazon")) {
                isTelevision = true;
            }
            // A television always counts as having no touchscreen. Otherwise, a device without a
            // touchscreen but with a mouse reported by InputDevices.getMouseName is treated as
            // touch-capable.
            if (isTelevision) {
                withoutTouchScreen = true;
            } else if (withoutTouchScreen && InputDevices.getMouseName() != null) {
                withoutTouchScreen = false;
            }
            iXActivity.NotifyOption(20, withoutTouchScreen ? 1 : 0);
            if (!isTelevision) {
                televisionOption = 0;
            }
            iXActivity.NotifyOption(25, televisionOption);
            hasTelevisionFeature = isTelevision;
            // Cleared last, so this block runs at most once per requestReload.
            needsReload = false;
        }
    }

    /**
     * Returns true only to the caller that opened the editor, and that caller must call
     * commitEdit. When an edit is already open, or prefs is null, it returns false. Writers then
     * add to the open editor, or drop the value when no editor exists.
     */
    @SuppressLint({"CommitPrefEdits"})
    private static boolean beginEdit() {
        boolean didBegin = false;
        if (!(editing || prefs == null)) {
            didBegin = true;
            editing = true;
            prefsEditor = prefs.edit();
        }
        return didBegin;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background. The
     * editor is then dropped and the flag cleared, so the next write opens a fresh one.
     */
    private static void commitEdit() {
        if (editing) {
            if (prefsEditor != null) {
                prefsEditor.apply();
                prefsEditor = null;
            }
            editing = false;
        }
    }

    /**
     * Shared writer pattern: join an open edit if there is one, otherwise open, write and apply
     * alone. The return value is always 1.
     */
    public static int setInt(String key, int value) {
        boolean weBegan = beginEdit();
        if (prefsEditor != null) {
            prefsEditor.putInt(key, value);
        }
        if (weBegan) {
            commitEdit();
        }
        return 1;
    }

    public static int setIntExpiring(String key, int value, int expiryHours) {
        // The expiry is stored as a deadline through storeLong("V"+key), i.e. under secure key
        // "LV"+key. For 2 hours it is now + 2*60*60000 = now + 7,200,000 ms, and getTimedInt reads
        // it back through getTimedLong("V"+key).
        storeLong("V" + key, System.currentTimeMillis() + ((long) expiryHours * 60 * 60000));
        return storeInt(key, value);
    }

    public static int setLong(String key, long value) {
        boolean weBegan = beginEdit();
        if (prefsEditor != null) {
            prefsEditor.putLong(key, value);
        }
        if (weBegan) {
            commitEdit();
        }
        return 1;
    }

    public static int setString(String key, String value) {
        boolean weBegan = beginEdit();
        if (prefsEditor != null) {
            prefsEditor.putString(key, value);
        }
        if (weBegan) {
            commitEdit();
        }
        return 1;
    }

    public static int setStringExpiring(String key, String value, int expiryHours) {
        // Same deadline scheme as setIntExpiring, but the value goes to storeSecure under the bare
        // key, which is where getTimedString reads it.
        storeLong("V" + key, System.currentTimeMillis() + ((long) expiryHours * 60 * 60000));
        return storeSecure(key, value);
    }

    public static int setBoolean(String key, boolean value) {
        boolean weBegan = beginEdit();
        if (prefsEditor != null) {
            prefsEditor.putBoolean(key, value);
        }
        if (weBegan) {
            commitEdit();
        }
        return 1;
    }

    /**
     * Only option 1 is persisted: value 0 gives false, anything else gives true. Every option
     * forces a reload, so the fields and the native side are refreshed immediately.
     */
    public static void applySurfaceSetting(int option, int value) {
        boolean pillarbox = true;
        if (option == 1) {
            if (value == 0) {
                pillarbox = false;
            }
            setBoolean("SurfacePillarbox", pillarbox);
        }
        requestReload();
        loadSettings();
    }

    /**
     * The forced reload here picks up the new language at once; the change listener also finishes
     * activity when it is set.
     */
    public static void setUserLanguage(String value) {
        setString("UserLang", value);
        requestReload();
        loadSettings();
    }

    /**
     * Sets the flag directly, without opening or committing an editor. While it is true, beginEdit
     * refuses and change notifications do not reload.
     */
    public static void setEditing(boolean value) {
        editing = value;
    }

    /**
     * The prefix "I" keeps ints apart from longs ("L") and bare strings that share storeSecure.
     * E.g. storeInt("X", 5) stores the text "5" under secure key "IX", and getStoredInt("X") reads
     * it back.
     */
    public static int storeInt(String key, int value) {
        return storeSecure("I" + key, Integer.valueOf(value).toString());
    }

    public static int storeLong(String key, long value) {
        return storeSecure("L" + key, Long.valueOf(value).toString());
    }

    // Both the key and the key-prefixed value are stored obfuscated.
    public static int storeSecure(String key, String value) {
        // Nothing is written until licenseChecker is attached, although an edit is still opened
        // and applied. getSecureString depends on the key being repeated at the start of the
        // stored text.
        boolean weBegan = beginEdit();
        if (!(prefsEditor == null || licenseChecker == null)) {
            prefsEditor.putString(licenseChecker.a(key), licenseChecker.a(key + value));
        }
        if (weBegan) {
            commitEdit();
        }
        return 1;
    }

    /**
     * For StatsRC it also refreshes the cached statsRc, so getStatsCount sees the new count
     * without a reload; e.g. a stored 4 is written back and returned as 5.
     */
    static long incrementLong(String key) {
        long result = getLong(key) + 1;
        setLong(key, result);
        if (key.equals("StatsRC")) {
            statsRc = result;
        }
        return result;
    }

    /**
     * Checks run in order and the first match wins: manufacturer or named models, then model
     * prefixes, then device-code prefixes, and finally display size. An unmatched device with a
     * 1280x720 display returns 5 (1280 > 800), 800x480 returns 4 (800 > 480 but not > 800), and
     * 480x320 returns 0. Any exception also gives 0.
     */
    public static int detectDeviceClass() {
        try {
            String lowercase = Build.MODEL.toLowerCase(Locale.ENGLISH);
            if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("amazon") || lowercase.equals("nexus 7") || lowercase.equals("nexus 4") || lowercase.equals("nexus 10") || lowercase.equals("nexus 5")) {
                return 5;
            }
            if (lowercase.startsWith("r800")) {
                return 4;
            }
            if (lowercase.equals("lg-p920")) {
                return 4;
            }
            if (lowercase.startsWith("gt-i910")) {
                return 4;
            }
            if (Build.DEVICE.startsWith("d2") || Build.DEVICE.startsWith("m0") || Build.DEVICE.startsWith("jflte") || Build.DEVICE.startsWith("jalte") || Build.DEVICE.startsWith("ja3g")) {
                return 5;
            }
            if (lowercase.equals("galaxy nexus")) {
                return 4;
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            iXActivity.m_Activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            if (displayMetrics.widthPixels > 800 || displayMetrics.heightPixels > 800) {
                return 5;
            }
            if (displayMetrics.widthPixels > 480 || displayMetrics.heightPixels > 480) {
                return 4;
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getLong(String key) {
        return prefs != null ? prefs.getLong(key, 0) : 0;
    }

    /**
     * Stores a plain deadline under "T_"+key. It returns false while that deadline is ahead,
     * otherwise it sets a new one and returns true. With guardHours 24, the next success comes
     * only after now + 86,400,000 ms, and a missing entry reads as 0, so the first call succeeds.
     */
    public static boolean tryAcquireCooldown(String key, int guardHours) {
        long now = System.currentTimeMillis();
        if (now < getLong("T_" + key)) {
            return false;
        }
        setLong("T_" + key, ((long) guardHours * 60 * 60000) + now);
        return true;
    }

    /**
     * A joystick name decides first and is remembered under ControllerMapLast. Without one, the
     * default input method id is checked, and failing both the last remembered map is reused. The
     * map is stored as a string because readIntPref parses strings.
     */
    public static int detectControllerMap() {
        int map = 0;
        try {
            // This side effect happens before detection and stays even when detection fails.
            controllerFakeDpad = true;
            controllerFakeTriggers = true;
            controllerFakeStick2 = true;
            String joystickName = InputDevices.getJoystickName();
            if (joystickName != null) {
                if (joystickName.equals("Microsoft X-Box 360 pad")) {
                    map = 1;
                } else if (joystickName.equals("Sony Playstation(R)3 Controller")) {
                    map = 2;
                } else if (joystickName.equals("Logitech Logitech Dual Action")) {
                    map = 5;
                } else if (joystickName.equals("Generic X-Box pad")) {
                    map = 6;
                } else if (joystickName.equals("Gametel")) {
                    map = 9;
                } else if (joystickName.contains("NYKO PLAYPAD")) {
                    map = 10;
                } else if (joystickName.equals("Broadcom Bluetooth HID") || joystickName.contains(" HID")) {
                    map = 11;
                } else if (joystickName.contains("GameStick")) {
                    map = 12;
                } else if (joystickName.contains("nvidia_joypad") || joystickName.contains("NVIDIA")) {
                    map = 13;
                } else {
                    // Any other joystick name maps to 14, so a connected joystick never yields 0.
                    map = 14;
                }
                setString("ControllerMapLast", Integer.toString(map));
            } else {
                String sysId = Secure.getString(iXActivity.m_Activity.getContentResolver(), Secure.DEFAULT_INPUT_METHOD);
                if (sysId != null) {
                    sysId = sysId.toLowerCase(Locale.ENGLISH);
                    if (sysId.contains("bluezime")) {
                        map = 3;
                    } else if (sysId.contains("mogaime")) {
                        map = 7;
                    } else if (sysId.contains("axt9")) {
                        map = 8;
                    }
                    if (map > 0) {
                        setString("ControllerMapLast", Integer.toString(map));
                        return map;
                    }
                }
                // Falls back to the remembered map, or 0 when none is stored.
                map = readIntPref("ControllerMapLast");
            }
        } catch (Exception e) {
            map = 0;
        }
        return map;
    }

    public static int getInt(String key) {
        return prefs != null ? prefs.getInt(key, 0) : 0;
    }

    /**
     * Returns the value before the increment: a stored 3 returns 3 and leaves 4. With prefs null
     * nothing is stored and 0 comes back.
     */
    static int getAndIncrementInt(String key) {
        int result = 0;
        if (prefs != null) {
            result = prefs.getInt(key, 0);
            setInt(key, result + 1);
        }
        return result;
    }

    public static void requestReload() {
        needsReload = true;
    }

    public static boolean isAudioMuted() {
        return audioMute;
    }

    public static boolean getBoolean(String key) {
        return prefs != null ? prefs.getBoolean(key, false) : false;
    }

    public static String getString(String key) {
        return prefs != null ? prefs.getString(key, "") : "";
    }

    public static boolean isAudioMuteOnNoHeadphones() {
        return audioMuteNoHeadphones;
    }

    /**
     * Returns null when no licenseChecker is attached, no entry exists, licenseChecker.b throws,
     * or its result does not start with key. Otherwise the key prefix is stripped: for key "IX"
     * and a result of "IX5", it returns "5".
     */
    public static String getSecureString(String key) {
        String str = null;
        if (licenseChecker == null) {
            return str;
        }
        String keyLabel = licenseChecker.a(key);
        String secureBody = prefs != null ? prefs.getString(keyLabel, null) : null;
        if (secureBody == null) {
            return str;
        }
        try {
            String reconstructed = licenseChecker.b(secureBody);
            if (reconstructed.startsWith(key)) {
                return reconstructed.substring(key.length());
            }
            return null;
        } catch (Exception e) {
            return str;
        }
    }

    public static boolean isAudioAllowInSilent() {
        return audioAllowInSilent;
    }

    /**
     * The deadline comes from secure key "LV"+key. Once it has passed, or when none is stored (0),
     * the entry is overwritten and null is returned.
     */
    public static String getTimedString(String key) {
        String str = null;
        if (System.currentTimeMillis() < getTimedLong("V" + key)) {
            str = getSecureString(key);
        } else {
            storeSecure(key, null);
        }
        return str;
    }

    public static boolean isDeviceNoLowProfileMode() {
        return deviceNoLowProfile;
    }

    /**
     * Missing or unparsable text gives 0.
     */
    public static int getStoredInt(String key) {
        int parsed = 0;
        String stored = getSecureString("I" + key);
        if (stored != null) {
            try {
                parsed = Integer.parseInt(stored);
            } catch (Exception e) {
            }
        }
        return parsed;
    }

    public static boolean isDeviceNoImmersiveMode() {
        return deviceNoImmersive;
    }

    /**
     * An expired or missing deadline resets the stored value to 0 and returns 0. E.g. after
     * setIntExpiring(k, 7, 1), it returns 7 for one hour and 0 afterwards.
     */
    public static int getTimedInt(String key) {
        int parsed = 0;
        if (System.currentTimeMillis() < getTimedLong("V" + key)) {
            parsed = getStoredInt(key);
        } else {
            storeInt(key, 0);
        }
        return parsed;
    }

    /**
     * The basic opt-out alone is enough; otherwise the result depends on
     * CohortStats.passesCohortCheck.
     */
    public static boolean isAnalyticsBlocked() {
        return analyticsNoBasic || CohortStats.passesCohortCheck();
    }

    /**
     * Reads a secure long under "L"+key. Callers pass "V"+key for expiry deadlines and "THWMK" or
     * "STOLB" for stored timestamps.
     */
    public static long getTimedLong(String key) {
        long parsed = 0;
        String stored = getSecureString("L" + key);
        if (stored != null) {
            try {
                parsed = Long.parseLong(stored);
            } catch (Exception e) {
            }
        }
        return parsed;
    }

    /**
     * Blocked whenever basic analytics are, and also by the advanced-only opt-out.
     */
    public static boolean isAdvancedAnalyticsBlocked() {
        return analyticsNoAdvanced || analyticsNoBasic || CohortStats.passesCohortCheck();
    }

    /**
     * Only NumberFormatException is caught, so absent or non-numeric text yields 0.
     */
    static int readIntPref(String key) {
        int parsed = 0;
        if (prefs != null) {
            try {
                parsed = Integer.parseInt(prefs.getString(key, ""));
            } catch (NumberFormatException e) {
            }
        }
        return parsed;
    }

    public static boolean isBackupRestoreDisabled() {
        return backupRestoreDisable;
    }

    public static boolean isIapDisabled() {
        return iapDisable;
    }

    public static String getUserLanguage() {
        return userLanguage;
    }

    public static String getSurfaceOrientation() {
        return surfaceOrientation;
    }

    public static long getStatsCount() {
        return statsRc;
    }

    public static String getUserId() {
        return juid;
    }

    public static String getSessionUuid() {
        return sessionUuid;
    }

    public static int getRandomIndex() {
        return jri;
    }

    /**
     * Never moves backwards. The clock value is taken only when it is later than the mark, which
     * is then persisted under THWMK; after the clock is set back, the earlier, larger mark is
     * returned.
     */
    public static long getLastTimestamp() {
        long now = System.currentTimeMillis();
        if (now > lastTimestamp) {
            lastTimestamp = now;
            storeLong("THWMK", lastTimestamp);
        }
        return lastTimestamp;
    }

    // Uses the earlier of the stored first-install time and the probe's time, when the latter is known.
    public static long getTimeSinceInstall() {
        // Example: stored 1000 and probe 800 give baseline 800, and a probe value of 0 keeps the
        // stored one. If FirstInstall is still 0 and the probe reports 0, the result is the whole
        // current epoch time; a baseline in the future gives 0.
        long baseline = getLong("FirstInstall");
        long installTime = 0;
        if (deviceProbe != null) {
            installTime = deviceProbe.getInstallTime();
        }
        if (!(installTime == 0 || installTime >= baseline)) {
            baseline = installTime;
        }
        if (System.currentTimeMillis() > baseline) {
            return System.currentTimeMillis() - baseline;
        }
        return 0;
    }

    public static String getInstallerName() {
        return queryInstallerPackage();
    }

    /**
     * Returns the literal "NULL" when the package manager reports no installer or the lookup
     * throws.
     */
    public static String queryInstallerPackage() {
        String installer;
        try {
            String pkgName = iXActivity.m_Activity.getPackageName();
            installer = iXActivity.m_Activity.getPackageManager().getInstallerPackageName(pkgName);
        } catch (Exception e) {
            installer = null;
        }
        return installer == null ? "NULL" : installer;
    }

    /**
     * Runs only when DNI is unset or III is still set, so repeated calls do nothing once both are
     * final. Option 19 is sent as 0 to match the cleared III, as loadSettings would send.
     */
    public static void enableDoNotInterrupt() {
        if (!dniEnabled || secondaryDniFlag) {
            dniEnabled = true;
            setBoolean("DNI", dniEnabled);
            secondaryDniFlag = false;
            setBoolean("III", false);
            iXActivity.NotifyOption(19, 0);
        }
    }

    public static boolean isTelevision() {
        return hasTelevisionFeature;
    }

    /**
     * Must follow the constructor, since juid and jri come from loadSettings. The session id is
     * new on every call, while juid, jri and FirstInstall are created only when absent and then
     * persisted.
     */
    public void initSession() {
        sessionUuid = UUID.randomUUID().toString();
        if (TextUtils.isEmpty(juid)) {
            juid = UUID.randomUUID().toString();
            setString("JUID", juid);
        }
        // nextInt(1024) yields 0..1023, never the 1024 marker, so this branch runs only until JRI
        // is stored.
        if (jri == 1024) {
            jri = new Random().nextInt(1024) + 0;
            setInt("JRI", jri);
            setInt("JRI", jri);
        }
        if (statsRc == 0) {
            onStart();
        }
        if (getLong("FirstInstall") == 0) {
            setLong("FirstInstall", System.currentTimeMillis());
        }
        CohortStats.loadStats();
    }

    /**
     * The secure layer works only once a checker is attached, so the timestamps are restored here.
     * The persisted THWMK mark is compared with the clock, and the larger becomes lastTimestamp,
     * which keeps it monotonic across restarts. The previous STOLB value is read into stolbTime
     * before AppUtils.getBootTimeMillis() replaces it.
     */
    public void attachLicenseChecker(com.android.vending.licensing.a lc) {
        licenseChecker = lc;
        if (licenseChecker != null) {
            long now = System.currentTimeMillis();
            long storedOwned = getTimedLong("THWMK");
            if (now > storedOwned) {
                storeLong("THWMK", now);
            } else {
                now = storedOwned;
            }
            lastTimestamp = now;
            now = AppUtils.getBootTimeMillis();
            stolbTime = getTimedLong("STOLB");
            storeLong("STOLB", now);
        }
    }

    public void onStart() {
    }

    /**
     * While not editing, any change forces a full reload. A UserLang change also finishes
     * activity, when it is set, even if the reload threw.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        try {
            if (!editing) {
                needsReload = true;
                loadSettings();
            }
        } catch (Exception e) {
        }
        if (activity != null && "UserLang".equals(key)) {
            activity.finish();
        }
    }
}
