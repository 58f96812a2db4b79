/*
 * Reports whether a class with the given name can be loaded, returning false only when
 * Class.forName throws ClassNotFoundException.
 */
package com.amazon.device.ads;

class ClassChecker {
    public boolean isClassAvailable(final String className) {
        boolean result;
        try {
            Class.forName(className);
            result = true;
        } catch (final ClassNotFoundException e) {
            result = false;
        }

        return result;
    }
}
