/*
 * Adapts a DsFocus client to the IDsClient interface, turning its calls into integer, boolean or
 * array results and passing its events on to a DsClientEventListener. The constructor creates the
 * client by reflection and builds per-profile tables of named parameter values. init() registers
 * with the service. Once onClientConnected() arrives, the class registers for events and asks for
 * the access right. Changes to the on state and the profile go through a shared gate that acts
 * only while the right is held and no suspension is in force, and the access and event callbacks
 * keep the flags for that gate up to date. release() gives back the right, the audio focus and the
 * service registration.
 */
package com.zalsalin.dap;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.zalsalin.api.DsFocus;
import com.zalsalin.api.DsParams;
import com.zalsalin.api.IDsAccessEvents;
import com.zalsalin.api.IDsEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Three flags are shared between caller methods and service callbacks. The connected flag is set
 * only by onClientConnected and cleared by a disconnect or release. The right flag follows
 * requestAccessRight and the access callbacks. The suspended flag is changed only by
 * onDsSuspended.
 */
class DsClient20Wrapper implements AudioManager.OnAudioFocusChangeListener, IDsAccessEvents, IDsEvents, IDsClient {
    private final static String TAG = "DsClient20Wrapper";
    
    /**
     * Six fixed names, returned as they are by getProfileNames; the service's own count comes from
     * getProfileCount and is never compared with this array.
     */
    private final static String[] PROFILE_NAMES = new String[] { "Movie", "Music", "Game", "Voice", "Custom 1", "Custom 2" };
    /**
     * This is the same object as mClientInstance, cast to DsFocus. It stays null if creating it
     * failed, in which case the getters' catch blocks return their default values.
     */
    private DsFocus mDsClient = null;
    private Class<?> mClientClass = null;
    private Object mClientInstance = null;
    private boolean mDsClientConnected = false;
    private boolean mRightGranted = false;
    private boolean mSuspended = false;
    private Context mContext = null;
    private DsClientEventListener mListener = null;
    private AudioManager mAudioManager = null;
    /**
     * Holds one table for each profile number from 0 to 3, each mapping a parameter name passed to
     * DsParams.FromString to the single value that setSelectedDolbyProfile writes for that
     * profile.
     */
    private ArrayList<HashMap<String, Integer>> mDsApParams  = new ArrayList<HashMap<String, Integer>>();


    public DsClient20Wrapper(Context context, DsClientEventListener listener) {
        mDsClientConnected = false;
        mContext = context;
        mListener = listener;

        try {
            // Class.forName followed by newInstance needs a public no-argument constructor. Any
            // failure here or below skips the rest of the constructor, so the tables may be only
            // partly filled and mAudioManager stays null.
            mClientClass = Class.forName("com.zalsalin.api.DsFocus");
            mClientInstance = mClientClass.newInstance();
            mDsClient = (DsFocus) mClientInstance;

            HashMap<String, Integer> map = null;

            // This is the table for profile 0. All four tables use the same 22 keys and differ
            // only in their values.
            map = new HashMap<String, Integer>();
            map.put("aoon",2);
            map.put("dea",5);
            map.put("ded",0);
            map.put("deon",1);
            map.put("dhrg",0);
            map.put("dhsb",96);
            map.put("dssa",10);
            map.put("dssb",96);
            map.put("dssf",200);
            map.put("dvla",7);
            map.put("dvle",1);
            map.put("dvme",0);
            map.put("geon",0);
            map.put("iea",10);
            map.put("ieon",0);
            map.put("ngon",2);
            map.put("plb",0);
            map.put("plmd",4);
            map.put("vdhe",2);
            map.put("vmb",144);
            map.put("vmon",2);
            map.put("vspe",2);
            mDsApParams.add(map);

            // Table for profile 1, stored at index 1 because tables are added in profile order.
            map = new HashMap<String, Integer>();
            map.put("aoon",2);
            map.put("dea",7);
            map.put("ded",0);
            map.put("deon",0);
            map.put("dhrg",0);
            map.put("dhsb",48);
            map.put("dssa",10);
            map.put("dssb",0);
            map.put("dssf",200);
            map.put("dvla",4);
            map.put("dvle",1);
            map.put("dvme",0);
            map.put("geon",0);
            map.put("iea",10);
            map.put("ieon",1);
            map.put("ngon",2);
            map.put("plb",0);
            map.put("plmd",4);
            map.put("vdhe",2);
            map.put("vmb",144);
            map.put("vmon",2);
            map.put("vspe",2);
            mDsApParams.add(map);

            map = new HashMap<String, Integer>();
            map.put("aoon",2);
            map.put("dea",7);
            map.put("ded",0);
            map.put("deon",0);
            map.put("dhrg",0);
            map.put("dhsb",0);
            map.put("dssa",10);
            map.put("dssb",0);
            map.put("dssf",200);
            map.put("dvla",0);
            map.put("dvle",1);
            map.put("dvme",0);
            map.put("geon",0);
            map.put("iea",10);
            map.put("ieon",0);
            map.put("ngon",2);
            map.put("plb",0);
            map.put("plmd",4);
            map.put("vdhe",2);
            map.put("vmb",144);
            map.put("vmon",2);
            map.put("vspe",2);
            mDsApParams.add(map);

            map = new HashMap<String, Integer>();
            map.put("aoon",2);
            map.put("dea",10);
            map.put("ded",0);
            map.put("deon",1);
            map.put("dhrg",0);
            map.put("dhsb",0);
            map.put("dssa",10);
            map.put("dssb",0);
            map.put("dssf",200);
            map.put("dvla",0);
            map.put("dvle",0);
            map.put("dvme",0);
            map.put("geon",0);
            map.put("iea",10);
            map.put("ieon",0);
            map.put("ngon",2);
            map.put("plb",0);
            map.put("plmd",4);
            map.put("vdhe",0);
            map.put("vmb",144);
            map.put("vmon",0);
            map.put("vspe",0);
            mDsApParams.add(map);

            // Fetched last, so it stays null if anything above threw; requestAudioFocus and
            // release both check it for null before use.
            mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {
            Log.e(TAG, "Exception creating DS client: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Every gated write refuses to act when this is true. For example, if the right is granted and
     * then onDsSuspended(true) arrives, this returns true until onDsSuspended(false) is received.
     */
    private boolean isUncontrollable() {
        return mSuspended || !mRightGranted;
    }

    /**
     * Returns 0 only when the state read back after setState matches the request, and 1 otherwise,
     * including when the gate refuses. A failure from the client is turned into an
     * IllegalStateException instead of a return code.
     */
    public int setDsOn(boolean on) {
        int ret = 1;

        if (isUncontrollable()) {
            Log.i(TAG, "setDsOn failed. Invalid internal state.");
        } else {
            try {
                boolean dsOn;
                DLog.d(TAG, "->setDsOn on/off:" + mDsClient.getState() + " changed to:" + on);
                // setState is called inside the log string, so this line makes the actual change;
                // dropping the log line would drop the write.
                DLog.d(TAG, "setDsOn:" + on + " returned:" + mDsClient.setState(on));
                // Any nonzero state counts as on. For example, asking for true and reading back 0
                // leaves ret at 1.
                dsOn = mDsClient.getState() == 0 ? false : true;
                if (dsOn == on) ret = 0;
            } catch (Exception e) {
                Log.e(TAG, "Exception setting DS client " + (on ? "on" : "off") + " : " + e.getMessage());
                throw new IllegalStateException("setDsOn failed. Invalid internal state.");
            }
        }
        return ret;
    }

    /**
     * Reads without the gate, so it works without the access right. On failure it returns false,
     * which looks the same as off.
     */
    public boolean getDsOn() {
        boolean ret = false;
        try {
            ret = mDsClient.getState() == 0 ? false : true;
            DLog.d(TAG, "->getDsOn: " + ret);
        } catch (Exception e) {
            Log.e(TAG, "Exception getting DS client on state : " + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns 0 when the client call fails.
     */
    public int getProfileCount() {
        int ret = 0;
        try {
            ret = mDsClient.getProfileCount();
            DLog.d(TAG, "->getProfileCount: " + ret);
        } catch (Exception e) {
            Log.e(TAG, "Exception getting number of DS profiles : " + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }

    public String[] getProfileNames() {
        return PROFILE_NAMES;
    }

    public int getSelectedProfile() {
        int ret = 0;
        try {
            ret = mDsClient.getProfile();
            DLog.d(TAG, "->getSelectedProfile : " + ret);
        } catch (Exception e) {
            Log.e(TAG, "Exception getting DS profile : " + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Selects the profile and then, for profile numbers 0 to 3, brings each parameter in that
     * profile's table to the table's value. It returns true once setProfile has run, and any
     * client failure becomes an IllegalStateException.
     */
    public boolean setSelectedDolbyProfile(int profileNumber) {
        boolean ret = false;
        if (isUncontrollable()) {
            Log.i(TAG, "setProfile failed. Invalid internal state.");
        } else {
            try {
                // As in setDsOn, setProfile runs inside the log argument.
                DLog.d(TAG, "setProfile:" + profileNumber + " returned:" + mDsClient.setProfile(profileNumber));
                ret = true;

                // Profile numbers 4 and 5, or any number outside the table range, get only the
                // setProfile call.
                if ((profileNumber >=0) && (profileNumber < mDsApParams.size()) ) {
                    HashMap<String, Integer> map = mDsApParams.get(profileNumber);
                    for (Map.Entry<String, Integer> entry : map.entrySet()) {
                        String key = entry.getKey();
                        int value = entry.getValue();

                        // The current value is read first so that only differing values are
                        // written back. For example, for profile 1 the key "dhsb" has the table
                        // value 48: a read of {0} becomes {48} and is written, while a read of
                        // {48} writes nothing. Values whose array length is not 1 are left alone.
                        int[] ds = mDsClient.getParameter(DsParams.FromString(key).toInt());
                        if (ds.length == 1) {
                            DLog.d(TAG, "ak params, profile: " + profileNumber + " key: " + key + " OEM setting:" + ds[0] + " Dolby setting:" + value);
                            if (value != ds[0]) {
                                ds[0] = value;
                                mDsClient.setParameter(DsParams.FromString(key).toInt(), ds);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception selecting Dolby Default DS profile '" + profileNumber + "' : " + e.getMessage());
                throw new IllegalStateException("SetProfile() failed. Invalid internal state.");
            }
        }
        return ret;
    }

    /**
     * Uses the same gate and selection as setSelectedDolbyProfile but skips the table pass, and a
     * client failure is logged and reported as false instead of being thrown.
     */
    public boolean setSelectedProfile(int profileNumber) {
        boolean ret = false;
        if (isUncontrollable()) {
            Log.i(TAG, "setProfile failed. Invalid internal state.");
        } else {
            try {
                DLog.d(TAG, "setProfile:" + profileNumber + " returned:" + mDsClient.setProfile(profileNumber));
                ret = true;
            } catch (Exception e) {
                Log.e(TAG, "Exception selecting DS profile '" + profileNumber + "' : " + e.getMessage());
            }
        }
        return ret;
    }

    /**
     * Not gated; returns false when the check fails.
     */
    public boolean isProfileModified(int profileNumber) {
        boolean ret = false;
        try {
            ret = mDsClient.isProfileSettingsModified(profileNumber);
        } catch (Exception e) {
            Log.e(TAG, "Exception checking DS profile '" + profileNumber + "' is modified: " + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Not gated, so a reset goes through even without the access right.
     */
    public void resetProfile(int profileNumber) {
        try {
            mDsClient.resetProfile(profileNumber);
        } catch (Exception e) {
            Log.e(TAG, "Exception resetting DS profile '" + profileNumber + "' : " + e.getMessage());
            e.printStackTrace();
        }
    }

    public Object getProfileSettings(int profileNumber) {
        return null;
    }

    public void setProfileSettings(int profileNumber, Object settings) {
    }

    /**
     * eqType and channelMode are not used. Each band gain read as an int becomes a float in the
     * same position, so {-3, 0, 5} becomes {-3.0, 0.0, 5.0}. Returns null on failure.
     */
    public float[] getGeq(int eqType, int channelMode) {
        float[] ret = null;
        try {
            int[] result = mDsClient.getParameter(DsParams.GraphicEqualizerBandGains.toInt());
            ret = new float[result.length];
            for (int i = 0; i < result.length; i++) {
                ret[i] = result[i];
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception getting DS GEQ: " + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The cast truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2. The array length is
     * whatever the caller passes, and the write is not gated.
     */
    public void setGeq(int eqType, int channelMode, float[] gains) {
        try {
            int[] g = new int[gains.length];
            for (int i = 0; i < gains.length; i++) {
                g[i] = (int) gains[i];
            }
            mDsClient.setParameter(DsParams.GraphicEqualizerBandGains.toInt(), g);
        } catch (Exception e) {
            Log.e(TAG, "Exception setting DS GEQ: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A fixed count that is not read from the service.
     */
    public int getBandCount() {
        return 20;
    }

    public int[] getBandFrequencies() {
        return null;
    }

    /**
     * channelMode is not used; returns 0 on failure.
     */
    public int getIeqPreset(int channelMode) {
        int ret = 0;
        try {
            ret = mDsClient.getIeqPreset();
        } catch (Exception e) {
            Log.e(TAG, "Exception getting DS IEQ preset : " + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }

    public void setIeqPreset(int channelMode, int iequalizerPreset) {
        try {
            mDsClient.setIeqPreset(iequalizerPreset);
        } catch (Exception e) {
            Log.e(TAG, "Exception setting DS IEQ preset '" + iequalizerPreset + "' : " + e.getMessage());
            e.printStackTrace();
        }
    }

    public String getDsApVersion() {
        return null;
    }

    public String getDsVersion() {
        String ret = null;
        try {
            ret = mDsClient.getDsVersion();
        } catch (Exception e) {
            Log.e(TAG, "Exception getting DS version : " + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Any failure, including in the name lookup, is logged and null is returned.
     */
    public int[] getDsApParam(String paramName) {
        int[] ret = null;
        try {
            ret = mDsClient.getParameter(DsParams.FromString(paramName).toInt());
        } catch (Exception e) {
            Log.e(TAG, "Exception getting DS internal parameteres: " + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Not gated, unlike the on-state and profile writes.
     */
    public void setDsApParam(String paramName, int[] value) {
        try {
            mDsClient.setParameter(DsParams.FromString(paramName).toInt(), value);
        } catch (Exception e) {
            Log.e(TAG, "Exception setting DS internal parameteres: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until onClientConnected has run, or when checkAccessRight reports a positive
     * value. Otherwise the right flag follows requestAccessRight's result: 0 sets it and anything
     * else clears it. If focus is wanted but refused, the flag keeps its value.
     */
    public void requestAccessRight(boolean audioFocusRequested) {
        DLog.d(TAG, "Requesting the AccessRight.");
        if (!mDsClientConnected) return;

        if (mDsClient.checkAccessRight() > 0) {
            DLog.d(TAG, "checkAccessRight > 0");
            return;
        }

        // When audio focus is wanted, the access right is only requested once focus is granted.
        if (!audioFocusRequested || requestAudioFocus()) {
            if (mDsClient.requestAccessRight() == 0) {
                mRightGranted = true;
                DLog.d(TAG, "requestAccessRight success.");
            } else {
                mRightGranted = false;
                DLog.d(TAG, "requestAccessRight fail.");
            }
        } // else keep right
    }

    /**
     * Asks for transient, duckable focus on the music stream, with this object as the change
     * listener. Returns false when focus is refused or when no AudioManager was obtained.
     */
    public boolean requestAudioFocus() {
        boolean ret = false;
        if (mAudioManager != null) {
            int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
                ret = true;
                DLog.d(TAG, "AudioFocus is requested.");
            }
            else {
                Log.i(TAG, "Failed to request AudioFocus.");
            }
        }
        return ret;
    }

    /**
     * Calls the service and clears the flag only while connected; otherwise it changes nothing.
     */
    public void abandonAccessRight() {
        if (mDsClientConnected) {
            Log.i(TAG, "Abandoning the AccessRight.");
            mDsClient.abandonAccessRight();
            mRightGranted = false;
        }
    }

    /**
     * Must run after the constructor and before any gated write. The connection arrives later
     * through onClientConnected, and requestAccessRight returns early until then. The focus result
     * here is ignored; focus is asked for again inside requestAccessRight(true).
     */
    public void init() {
        try {
            Log.i(TAG, "Binding DsFocus Service");
            mDsClient.registerClient(mContext, this);

            requestAudioFocus();
        } catch (Exception e) {
            Log.e(TAG, "Exception initializing DS client: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void release() {
        if (mDsClient != null) {
            DLog.d(TAG, "Unbinding DS1.3+ client");
            // The right is abandoned while still connected, then the flag is cleared; the client
            // and the audio focus that init() asked for are released even if the service
            // disconnected or never connected.
            abandonAccessRight();
            mDsClientConnected = false;
            if (mAudioManager != null) {
                mAudioManager.abandonAudioFocus(this);
                mAudioManager = null;
            }
            
            // Event registration is removed before the client itself is unregistered.
            mDsClient.unregisterDsEvents();
            mDsClient.unregisterClient();
        }
    }

    /*
     * Dolby Media Effect listener implementation
     * - onProfileSelected() indicates another profile has been selected.
     * - onDsOn() indicates the DS on state has changed.
     * - onDsSuspended() indicates DS has been suspended or the suspension has been lifted.
     * - onProfileSettingsChanged() indicates a DS internal parameter of a profile has changed.
     */
    public void onProfileSelected(int profileNumber) {
        // Profile, on-state and settings events are passed straight to the listener; only the
        // suspension event is kept here.
        DLog.d(TAG, "-> onProfileSelected");
        mListener.onProfileSelected(profileNumber);
    }

    public void onDsOn(boolean on) {
        DLog.d(TAG, "-> onDolbySurroundOn");
        mListener.onDolbySurroundOn(on);
    }

    public void onDsSuspended(boolean isSuspended) {
        // This is the only place the suspension flag changes. While it is true, every gated write
        // is refused whatever the access right.
        mSuspended = isSuspended;
    }

    public void onProfileSettingsChanged(int changedProfile) {
        DLog.d(TAG, "-> onProfileSettingsChanged");
        mListener.onProfileSettingsChanged(changedProfile);
    }

    /*
     * Dolby Media Effect listener implementation 
     * - onAccessRequested() is called when another client requests control
     * - onAccessForceReleased() is called when control has been leased to another client
     * - onAccessAvailable() is called when control of Dolby Media Effect parameters
     *   becomes available
     */
    public boolean onAccessRequested(String client, int code) {
        Log.i(TAG, client + " is requesting the access right." + client);

        // Every incoming request is answered with true, so the right passes to the other client.
        mRightGranted = false;
        return true;
    }

    @Override
    public void onAccessForceReleased(String client, int code) {
        // The right has already passed to another client, so only the flag is updated and nothing
        // is returned.
        Log.i(TAG, "Access right is granted to " + client);

        mRightGranted = false;
    }

    @Override
    public void onAccessAvailable() {
        Log.i(TAG, "Access right is available now.");

        // Asks again with audio focus, so the right is taken back only if focus is granted as
        // well.
        requestAccessRight(true);
    }

    @Override
    public void onClientConnected() {
        Log.i(TAG, "onClientConnected " + Thread.currentThread().getName() + " id:" + Thread.currentThread().getId());
        // Set before requestAccessRight, which returns at once while this flag is false.
        mDsClientConnected = true;
        try {
            // If registering for events throws, the right request is skipped, but the listener is
            // still told the client connected.
            mDsClient.registerDsEvents(this);
            requestAccessRight(true);
        } catch (Exception e) {
            Log.e(TAG, "Exception of requesting access right: " + e.getMessage());
            e.printStackTrace();
        }

        mListener.onClientConnected();
        DLog.d(TAG, "<- onClientConnected:" + mDsClientConnected);
    }

    @Override
    public void onClientDisconnected() {
        Log.i(TAG, "onClientDisconnected");
        // Only the connection flag is cleared; the right and suspension flags keep their values
        // until later callbacks or calls change them.
        mDsClientConnected = false;
        mListener.onClientDisconnected();
        DLog.d(TAG, "<- onClientDisconnected:" + mDsClientConnected);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus changes are only logged. Gains and losses do not affect the access right or the
        // gate, and other change values fall through the switch with no effect.
        switch (focusChange) {
        case (AudioManager.AUDIOFOCUS_GAIN):
            Log.d(TAG, "AudioFocus is gained.");
            break;
        case (AudioManager.AUDIOFOCUS_LOSS):
            Log.d(TAG, "AudioFocus is lost.");
            break;
        }
    }
}
