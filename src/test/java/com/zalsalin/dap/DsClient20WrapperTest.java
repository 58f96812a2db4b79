/*
 * Drives DsClient20Wrapper under Robolectric: a helper gets a client connected and in control,
 * then the tests check when control is lost and that audio focus is given back. A setDsOn result
 * of 0 marks success and 1 marks no control.
 */
package com.zalsalin.dap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DsClient20WrapperTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The listener ignores every event, so these tests judge only by return values and the
     * AudioManager shadow.
     */
    private DsClient20Wrapper connectedClient() {
        DsClient20Wrapper client = new DsClient20Wrapper(app, new DsClientEventListener() {
            public void onProfileSelected(int profile) {}
            public void onDolbySurroundOn(boolean on) {}
            public void onProfileSettingsChanged(int profile) {}
            public void onClientConnected() {}
            public void onClientDisconnected() {}
        });
        client.init();
        assertEquals(0, client.setDsOn(true));
        return client;
    }

    @Test
    public void controlEndsWhenAnotherClientTakesTheRightOrOnRelease() {
        DsClient20Wrapper client = connectedClient();
        // Answering true lets another client take the right, after which setDsOn fails with 1.
        assertTrue(client.onAccessRequested("other", 0));
        assertEquals(1, client.setDsOn(false));

        client = connectedClient();
        client.release();
        assertEquals(1, client.setDsOn(false));
    }

    @Test
    public void releaseAfterTheServiceDisconnectedStillGivesUpTheAudioFocus() {
        DsClient20Wrapper client = connectedClient();
        client.onClientDisconnected();
        client.release();
        // The client itself is the audio focus listener, and release abandons focus even after the
        // service has disconnected.
        assertSame(client, shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getLastAbandonedAudioFocusListener());
    }
}
