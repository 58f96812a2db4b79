package com.jalmelia.achievements;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.b;
import com.google.android.gms.games.request.GameRequest;

import java.util.ArrayList;

/**
 * Sign-in helper for Play Games. It owns the GoogleApiClient, signs in again at setup when the
 * player signed in before (PlayGamesManager keeps that flag as "GPGSSignedIn"), and tells its
 * listener how a sign-in ended, on the main thread.
 */
public class GamesClient
{
    public interface GamesClientListener
    {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private Activity activity;
    private final GoogleApiClient apiClient;
    private GamesClientListener listener = null;
    private boolean connecting = false;
    private ArrayList<GameRequest> requests = null;

    /**
     * clients is a bit mask of the services to use; 1 is Play Games.
     */
    public GamesClient(Activity activity, int clients)
    {
        this.activity = activity;
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity);
        // Only bit 0 is read; other bits add nothing.
        if ((clients & 1) != 0)
        {
            builder.addApi(b.API);
        }
        // The client is built once and is final; every sign-in and sign-out reuses it.
        apiClient = builder.build();
    }

    public void setListener(GamesClientListener listener)
    {
        this.listener = listener;
    }

    public void setup(Activity activity)
    {
        // The current activity is kept so requests are read from its launch Intent.
        this.activity = activity;
        // This signs in without asking only when an earlier sign-in set the flag. A first sign-in
        // needs beginUserInitiatedSignIn.
        if (EngineSettings.getBoolean("GPGSSignedIn"))
        {
            connect();
        }
    }

    public boolean isConnected()
    {
        // This stays false until onConnectionResult has run, even if the client is already
        // connected.
        return (!connecting) && apiClient.isConnected();
    }

    public boolean isConnecting()
    {
        return connecting;
    }

    public GoogleApiClient getApiClient()
    {
        return apiClient;
    }

    /**
     * Requests the game was started with (the String[] extra "requests" of its launch Intent), read
     * when a sign-in succeeds; null before that.
     */
    public ArrayList<GameRequest> getRequests()
    {
        return requests;
    }

    /**
     * An already signed-in player is reported as signed in again.
     */
    public void beginUserInitiatedSignIn()
    {
        // While an attempt is pending, a call does nothing and gets no callback of its own.
        if (isConnected())
        {
            if (listener != null)
            {
                listener.onSignInSucceeded();
            }
        } else if (!connecting)
        {
            connect();
        }
    }

    public void signOut()
    {
        disconnect();
    }

    /**
     * Only the result of a sign-in resolution screen would matter here, and signing in never needs
     * one, so results are ignored.
     */
    public void onActivityResult(int request, int reply, Intent data)
    {
    }

    public void onStop()
    {
        disconnect();
    }

    private void connect()
    {
        connecting = true;
        apiClient.connect();
        // The result is read once, when this runs on the main thread, so listener calls always
        // happen there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run()
            {
                onConnectionResult();
            }
        });
    }

    private void disconnect()
    {
        // This clears requests, so getRequests gives null after a sign-out or stop.
        connecting = false;
        requests = null;
        apiClient.disconnect();
    }

    /**
     * A sign-out or stop before this runs turns the attempt into a failure.
     */
    private void onConnectionResult()
    {
        connecting = false;
        if (apiClient.isConnected())
        {
            Intent launch = (activity != null) ? activity.getIntent() : null;
            // With no activity or launch Intent, requests stay null.
            requests = (launch != null) ? b.r.a(launch) : null;
            if (listener != null)
            {
                listener.onSignInSucceeded();
            }
        } else if (listener != null)
        {
            listener.onSignInFailed();
        }
    }
}
