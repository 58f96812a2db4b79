package com.amazon.device.ads;

import java.util.HashMap;

/**
 * Represents a message from the advertising bridge.
 * Contains a type and a set of arguments.
 */
class BridgeMessage {
    /**
     * Defines messages which may be received from the bridge.
     */
    public static enum MessageType {
        RENDERED,
        VISIBLE,
        HIDDEN,
        DESTROYED,
        CLOSED,
        READY,
        RESIZED,
        BRIDGE_ADDED,
        BACK_BUTTON_PRESSED
    }

    private final MessageType type;
    /**
     * Arguments are string-valued. Putting an existing key replaces its value, and a missing key
     * reads back as null.
     */
    private final HashMap<String, String> arguments;

    public BridgeMessage(final MessageType type) {
        this.arguments = new HashMap<String, String>();
        this.type = type;
    }

    /**
     * Gets the type of this bridge message.
     * @return Message type.
     */
    public MessageType getType() {
        return type;
    }

    /**
     * Defines an argument's value for the message.
     * @param key The argument name.
     * @param value The argument value.
     * @return The current message object.
     */
    public BridgeMessage putArgument(final String key, final String value) {
        // Returns this so several arguments can be chained onto one message.
        arguments.put(key, value);
        return this;
    }

    /**
     * Retrieves an argument's value.
     * @param key The argument name.
     * @return The argument value.
     */
    public String getArgument(final String key) {
        return arguments.get(key);
    }
}
