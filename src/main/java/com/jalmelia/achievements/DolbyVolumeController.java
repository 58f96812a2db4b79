/*
 * Mutes the music stream when settings, ringer mode or headset state say game audio should be
 * silent, and later restores the saved level. A headset-plug receiver re-runs that decision. The
 * activity lifecycle calls (onSuspend, onResume, release) also re-check muting, and they suspend,
 * restart or release a Dolby processing session, but only while its client is connected. All state
 * is static and shared by every instance. The constructor must run first because it sets
 * audioManager, which shouldMuteVolume and muteVolume use without a null check.
 */
package com.jalmelia.achievements;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

import com.zalsalin.dap.DolbyAudioProcessing;
import com.zalsalin.dap.OnDolbyAudioProcessingEventListener;

public class DolbyVolumeController implements OnDolbyAudioProcessingEventListener {

    /**
     * Set by the constructor. isMusicActive and notifyMusicState check it for null; the mute paths
     * do not.
     */
    private static AudioManager audioManager = null;

    private static boolean headsetPlugged = false;
    private static boolean volumeMuted = false;
    private static boolean restoreSuppressed = false;
    private static boolean dolbyBlocked = false;
    /**
     * Holds the stream level taken just before muting, so restoreVolume can put it back.
     */
    private static int savedVolume = 0;
    private static DolbyAudioProcessing dolbyProcessing = null;
    private static boolean dolbyClientConnected = false;

    private BroadcastReceiver headsetReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                        // A nonzero "state" extra is treated as plugged in.
                        int iHeadsetState = intent.getIntExtra("state", 0);
                        if (iHeadsetState != 0) {
                            headsetPlugged = true;
                        } else {
                            headsetPlugged = false;
                        }
                        // Re-evaluates muting right away, so plugging or unplugging a headset can
                        // mute or restore the volume.
                        updateVolumeMute();
                    }
                }
            };

    public DolbyVolumeController() {
        audioManager = (AudioManager) iXActivity.m_Activity.getSystemService(Context.AUDIO_SERVICE);
        try {
            if (shouldMuteVolume()) {
                muteVolume();
            }
        } catch (Exception e) {
        }

        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        iXActivity.m_Activity.registerReceiver(headsetReceiver, filter);

        notifyMusicState();

        iXActivity.m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    EngineSettings.getBoolean("AudioDolbyDisabled");
                    EngineSettings.getBoolean("AudioDolbyUserDisabled");
                } catch (Throwable t) {
                }
            }
        });
    }

    public static boolean shouldMuteVolume() {
        // Mutes in three cases. First, the ringer is not normal while silent-mode audio is not
        // allowed, Dolby is not blocked and no other music is playing. Second, audio is muted in
        // settings. Third, no headset is plugged in and mute-on-no-headphones is set. For example,
        // ringer on vibrate, allow-in-silent off and no music playing gives true.
        return !EngineSettings.isAudioAllowInSilent() && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL && !dolbyBlocked && !isMusicActive()
                || EngineSettings.isAudioMuted()
                || !headsetPlugged && EngineSettings.isAudioMuteOnNoHeadphones();
    }

    public static boolean isMusicActive() {
        if (audioManager != null) {
            return audioManager.isMusicActive();
        }
        return false;
    }

    public static void suppressVolumeRestore() {
        restoreSuppressed = true;
    }

    public static boolean isDolbyAvailable() {
        return dolbyProcessing != null && !EngineSettings.getBoolean("AudioDolbyUserDisabled");
    }

    private static void notifyMusicState() {
        if (audioManager != null) {
            // Option 2000 is sent 1 when other music is already playing or music is disabled, and
            // 0 otherwise.
            iXActivity.NotifyOption(2000, audioManager.isMusicActive() || EngineSettings.isMusicDisabled() ? 1 : 0);
        }
    }

    private static void muteVolume() {
        // The volumeMuted guard keeps a second call from overwriting savedVolume with 0.
        if (!volumeMuted) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            volumeMuted = true;
        }
    }

    private static void restoreVolume() {
        if (volumeMuted) {
            volumeMuted = false;
            // Puts the old level back only if the stream is still at 0, so a level the user
            // changed while muted is kept.
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            }
        }
    }

    private static void updateVolumeMute() {
        if (volumeMuted) {
            if (!shouldMuteVolume()) {
                restoreVolume();
            }
        } else if (shouldMuteVolume()) {
            muteVolume();
        }
    }

    void onSuspend() {
        try {
            // Restores the volume after a 1000 ms delay unless suppressVolumeRestore was called.
            // The flag is cleared on every suspend, so one suppression covers only one suspend.
            if (volumeMuted && !restoreSuppressed) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        restoreVolume();
                    }
                };
                new Handler().postDelayed(runnable, 1000L);
            }
        } catch (Exception e) {
        }
        restoreSuppressed = false;
        try {
            if (dolbyProcessing != null && dolbyClientConnected) {
                dolbyProcessing.suspendSession();
            }
        } catch (Exception e) {
        }
    }

    void release() {
        try {
            if (volumeMuted) {
                restoreVolume();
            }
            if (dolbyProcessing != null) {
                dolbyProcessing.release();
                dolbyProcessing = null;
            }
        } catch (Exception e) {
        }
    }

    void onResume() {
        try {
            // The user may have changed ringer or settings while suspended, so muting is checked
            // again on resume.
            if (!volumeMuted && shouldMuteVolume()) {
                muteVolume();
            }
        } catch (Exception e) {
        }
        notifyMusicState();
        try {
            if (dolbyProcessing != null && dolbyClientConnected) {
                dolbyProcessing.restartSession();
            }
        } catch (Exception e) {
        }
    }

    void blockDolby() {
        // Takes the ringer-mode case out of shouldMuteVolume; the other two cases still apply.
        dolbyBlocked = true;
    }

    @Override
    public void onDolbyAudioProcessingClientDisconnected() {
        try {
            // This flag gates suspendSession and restartSession in the lifecycle methods.
            dolbyClientConnected = false;
        } catch (Exception e) {
        }
    }

    @Override
    public void onDolbyAudioProcessingClientConnected() {
        try {
            dolbyClientConnected = true;
        } catch (Exception e) {
        }
    }

    @Override
    public void onDolbyAudioProcessingEnabled(boolean t) {
    }

    @Override
    public void onDolbyAudioProcessingProfileSelected(com.zalsalin.dap.DolbyAudioProcessing.PROFILE p) {
    }
}
