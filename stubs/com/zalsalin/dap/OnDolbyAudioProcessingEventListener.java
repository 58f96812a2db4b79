package com.zalsalin.dap;

// Stand-in for the Dolby audio SDK (renamed com.zalsalin), a device SDK that cannot be had here: events of a Dolby audio processing session.
public interface OnDolbyAudioProcessingEventListener {
    void onDolbyAudioProcessingClientConnected();

    void onDolbyAudioProcessingClientDisconnected();

    void onDolbyAudioProcessingEnabled(boolean enabled);

    void onDolbyAudioProcessingProfileSelected(DolbyAudioProcessing.PROFILE profile);
}
