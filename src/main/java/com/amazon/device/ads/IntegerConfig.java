package com.amazon.device.ads;

/**
 * This class provides functionality to parse a string value as an integer.
 */
class IntegerConfig {
    /**
     * Builder for creating an IntegerConfig. Not thread-safe.
     */
    public static class Builder {
        /**
         * Stays 0 unless setDefaultValue is called, so an unparsable string then yields 0.
         */
        private int defaultValue;
        private String errorMessage;
        private String name;
        private final MobileAdsLogger logger;

        /**
         * Create a new Builder with the default MobileAdsLoggerFactory.
         */
        public Builder() {
            this(new MobileAdsLoggerFactory());
        }

        /**
         * Create a new Builder with a custom MobileAdsLoggerFactory.
         *
         * @param logFactory
         *            The MobileAdsLoggerFactory to use.
         */
        Builder(final MobileAdsLoggerFactory logFactory) {
            // The tag starts empty, and setName replaces it with the config name.
            logger = logFactory.createMobileAdsLogger("");
        }

        /**
         * Sets the default value to use.
         *
         * @param defaultValue
         *            - The default value.
         * @return this, so that additional calls can be chained.
         */
        public Builder setDefaultValue(final int defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        /**
         * Sets the error message, which is written to the given Logger, when
         * the string does not represent an integer.
         * <p>
         * Note, that this message is only logged, if it is not null, and the
         * name of this IntegerConfig is not null.
         *
         * @param errorMessage
         *            - The message.
         * @return this, so that additional calls can be chained.
         */
        public Builder setErrorMessage(final String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        /**
         * Sets the name of this IntegerConfig, which is only used for logging.
         *
         * @param name
         *            - The name.
         * @return this, so that additional calls can be chained.
         */
        public Builder setName(final String name) {
            this.name = name;
            // Every call retags the same logger, so the last name set wins.
            logger.withLogTag(this.name);

            return this;
        }

        /**
         * Parses a string and converts it to an integer value.
         *
         * @param integerString
         *            The token string.
         * @return Configuration value.
         */
        public int parse(final String integerString) {
            // Null or empty input returns the default without logging. Only non-numeric text
            // reaches the catch, such as " 5", "12a", or "2147483648" (beyond int range).
            int result = this.defaultValue;
            if (!StringUtils.isNullOrEmpty(integerString)) {
                try {
                    result = Integer.parseInt(integerString);
                } catch (final NumberFormatException e) {
                    // Logging needs both a name and a message. Without either, a parse failure
                    // silently returns the default.
                    if ((this.name != null) && (this.errorMessage != null)) {
                        logger.e(this.errorMessage);
                    }
                }
            }

            return result;
        }
    }
}
