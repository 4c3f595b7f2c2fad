package com.cyvolio.cloud.notification.pushmessage;

    public final class ServerAddressResponse {
        /**
         * Result code.
         */
        public int resultCode;

        /**
         * Result message describes the result code.
         */
        public String message;

        /**
         * Mqtt server address.
         */
        public String serverAddress;

        /**
         * Keep alive time interval for mqtt connection.
         */
        public int keepAliveSeconds;
    }
