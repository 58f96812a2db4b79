package com.zalsalin.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stand-in for the Dolby audio SDK (renamed com.zalsalin), a device SDK that cannot be had here:
// an in-memory Dolby Surround client. Registering connects at once; the access right is granted on
// request; state, profile, each profile's changed parameters and the IEQ preset are kept.
public class DsFocus {
    private static final int PROFILE_COUNT = 6;

    private IDsAccessEvents accessEvents;
    private IDsEvents dsEvents;
    private boolean rightHeld;
    private int state;
    private int profile;
    private int ieqPreset;
    private final List<Map<Integer, int[]>> changed = new ArrayList<Map<Integer, int[]>>();

    public DsFocus() {
        for (int i = 0; i < PROFILE_COUNT; i++) {
            changed.add(new HashMap<Integer, int[]>());
        }
    }

    public void registerClient(Context context, IDsAccessEvents events) {
        accessEvents = events;
        events.onClientConnected();
    }

    public void unregisterClient() {
        IDsAccessEvents events = accessEvents;
        accessEvents = null;
        rightHeld = false;
        if (events != null) {
            events.onClientDisconnected();
        }
    }

    public void registerDsEvents(IDsEvents events) {
        dsEvents = events;
    }

    public void unregisterDsEvents() {
        dsEvents = null;
    }

    /** 1 while this client holds the access right, else 0. */
    public int checkAccessRight() {
        return rightHeld ? 1 : 0;
    }

    /** 0 when granted: only a connected client gets it. */
    public int requestAccessRight() {
        rightHeld = accessEvents != null;
        return rightHeld ? 0 : 1;
    }

    public void abandonAccessRight() {
        rightHeld = false;
    }

    public int getState() {
        return state;
    }

    public int setState(boolean on) {
        state = on ? 1 : 0;
        if (dsEvents != null) {
            dsEvents.onDsOn(on);
        }
        return 0;
    }

    public int getProfileCount() {
        return PROFILE_COUNT;
    }

    public int getProfile() {
        return profile;
    }

    public int setProfile(int profile) {
        if (profile < 0 || profile >= PROFILE_COUNT) {
            throw new IllegalArgumentException("profile " + profile);
        }
        this.profile = profile;
        if (dsEvents != null) {
            dsEvents.onProfileSelected(profile);
        }
        return 0;
    }

    /** A copy of the current profile's value; a parameter never changed holds one 0. */
    public int[] getParameter(int id) {
        int[] value = changed.get(profile).get(id);
        return value == null ? new int[1] : value.clone();
    }

    public int setParameter(int id, int[] value) {
        changed.get(profile).put(id, value.clone());
        if (dsEvents != null) {
            dsEvents.onProfileSettingsChanged(profile);
        }
        return 0;
    }

    public boolean isProfileSettingsModified(int profile) {
        return !changed.get(profile).isEmpty();
    }

    public void resetProfile(int profile) {
        changed.get(profile).clear();
    }

    public int getIeqPreset() {
        return ieqPreset;
    }

    public void setIeqPreset(int preset) {
        ieqPreset = preset;
    }

    public String getDsVersion() {
        return "stand-in";
    }
}
