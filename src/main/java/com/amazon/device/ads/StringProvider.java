package com.amazon.device.ads;

import android.content.Context;

/**
 * Interface used to allow callbacks to provide a String value.
 */
interface StringProvider {
    /**
     * A default provider which returns a null string value.
     */
    class DefaultStringProvider implements StringProvider {
        @Override
        public String resolve(Context context) {
            // Ignores the context and always yields null, so callers using this default must
            // accept a null result.
            return null;
        }
    }

    /**
     * Method invoked to allow implementations to receive the provided
     * string value.
     * @param context the context to use when resolving values.
     * @return the resolved string value.
     */
    String resolve(final Context context);
}
