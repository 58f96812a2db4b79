package com.jalmelia.achievements;

import android.view.InputDevice;

/**
 * Names of attached input devices, for the controller map and the no-touchscreen check.
 */
public class InputDevices {
    /** Name of the first attached joystick or gamepad, or null. */
    public static String getJoystickName() {
        return findName(InputDevice.SOURCE_JOYSTICK, InputDevice.SOURCE_GAMEPAD);
    }

    /** Name of the first attached mouse, or null. */
    public static String getMouseName() {
        // A mouse needs one source only, so it is passed twice.
        return findName(InputDevice.SOURCE_MOUSE, InputDevice.SOURCE_MOUSE);
    }

    private static String findName(int source1, int source2) {
        try {
            for (int id : InputDevice.getDeviceIds()) {
                InputDevice device = InputDevice.getDevice(id);
                // getDevice gives null for a device removed meanwhile. Virtual devices are
                // skipped.
                if (device == null || device.isVirtual()) {
                    continue;
                }
                int sources = device.getSources();
                // Whole masks are compared because source values share class bits. A touchscreen
                // shares the pointer bit with a mouse and would pass a non-zero test.
                if ((sources & source1) == source1 || (sources & source2) == source2) {
                    return device.getName();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
