// Stand-in for the Tag Manager ContainerHolder: only the members the game calls; holds the loaded container and its
// status. No newer container is ever fetched, so the availability listener is kept but never called.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Status;

public final class ContainerHolder {
    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder holder, String containerVersion);
    }

    private final Status status;
    private final Container container;
    private ContainerAvailableListener listener = null;

    ContainerHolder(Status status, Container container) {
        this.status = status;
        this.container = container;
    }

    public Status getStatus() {
        return status;
    }

    public Container getContainer() {
        return container;
    }

    public void setContainerAvailableListener(ContainerAvailableListener listener) {
        this.listener = listener;
    }
}
