package com.amazon.device.ads;

/**
 * Interface for classes which handle bridge messages.
 */
interface MessageHandler {
    /**
     * Handles a bridge message.
     * @param message The bridge message which should be handled.
     * @param adContainer The ad container which this handler runs in
     *   the context of.
     */
    void handle(final BridgeMessage message, final AdContainer adContainer);
}
