package com.zalsalin.dap;

// Stand-in for the Dolby audio SDK (renamed com.zalsalin), a device SDK that cannot be had here: what a client wrapper reports to its owner.
interface DsClientEventListener {
    void onProfileSelected(int profile);

    void onDolbySurroundOn(boolean on);

    void onProfileSettingsChanged(int profile);

    void onClientConnected();

    void onClientDisconnected();
}
