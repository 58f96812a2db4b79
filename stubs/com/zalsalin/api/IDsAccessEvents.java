package com.zalsalin.api;

// Stand-in for the Dolby audio SDK (renamed com.zalsalin), a device SDK that cannot be had here: connection and access-right events of a Dolby Surround client.
public interface IDsAccessEvents {
    void onClientConnected();

    void onClientDisconnected();

    boolean onAccessRequested(String client, int code);

    void onAccessForceReleased(String client, int code);

    void onAccessAvailable();
}
