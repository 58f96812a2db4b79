// Stand-in for Google Tag Manager: only the members the game calls; a container is read from the default container
// raw resource the game names (a JSON object of key/value pairs); nothing is fetched, and the result (status 0, or 1
// with an empty container when the resource cannot be read) comes through the main looper.
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.io.InputStream;

public final class TagManager {
    private static TagManager instance = null;

    private final Context context;
    private final DataLayer dataLayer = new DataLayer();

    private TagManager(Context context) {
        this.context = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context.getApplicationContext());
        }
        return instance;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    /**
     * containerId is ignored and only the resource is read; Tag Manager loads the container of
     * that id and uses the resource only as its default.
     */
    public PendingResult<ContainerHolder> a(String containerId, int defaultContainerResId) {
        JSONObject values = new JSONObject();
        Status status = new Status(0);
        try {
            InputStream in = context.getResources().openRawResource(defaultContainerResId);
            try {
                values = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            status = new Status(1);
        }
        return new PendingResult<ContainerHolder>(new ContainerHolder(status, new Container(values)));
    }
}
