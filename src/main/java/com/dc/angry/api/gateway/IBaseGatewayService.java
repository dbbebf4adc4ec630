/*
 * Nested types used by the gateway transmitter. BaseTcpTransmitter sends a GatewayRequestInfo,
 * turns a code-0 answer into a GatewayRespondInfo, and turns any other answer, or a transport
 * error, into a GatewayEx.
 */
package com.dc.angry.api.gateway;

/** The types a gateway's requests and answers are made of. */
public interface IBaseGatewayService {

    class GatewayRequestInfo {
        public String servicePath;
        public String httpPath;
        /**
         * May be null; BaseTcpTransmitter sends a null body as an empty string.
         */
        private String body;

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }
    }

    class GatewayRespondInfo {
        public final String body;

        public GatewayRespondInfo(String body) {
            this.body = body;
        }
    }

    class RequesterInfo {
    }

    class RegionInfo {
        public String regionName;
        public int regionId;

        /**
         * Leaves the name null and the id 0.
         */
        public RegionInfo() {
        }

        public RegionInfo(String regionName, int regionId) {
            this.regionName = regionName;
            this.regionId = regionId;
        }
    }

    /** A failed request: the gateway's code, and the code of the service behind it. */
    class GatewayEx extends RuntimeException {
        /**
         * For transport errors BaseTcpTransmitter puts -1 in pluginCode, and in code too unless
         * the error carried one.
         */
        public final int code;
        public final int pluginCode;

        public GatewayEx(int code, int pluginCode, String message) {
            super(message);
            this.code = code;
            this.pluginCode = pluginCode;
        }
    }
}
