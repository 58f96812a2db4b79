package com.zalsalin.api;

// Stand-in for the Dolby audio SDK (renamed com.zalsalin), a device SDK that cannot be had here: effect events of a Dolby Surround client.
public interface IDsEvents {
    void onProfileSelected(int profile);

    void onDsOn(boolean on);

    void onDsSuspended(boolean suspended);

    void onProfileSettingsChanged(int profile);
}
