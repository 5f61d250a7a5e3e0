package io.rong.imlib.location;

/**
 * Stand-in for the IM SDK's live location-sharing constants.
 */
public class RealTimeLocationConstant {

    /**
     * State of the current user in one conversation's session: nobody sharing, someone else
     * sharing (the user may join), the user sharing alone, or sharing with others.
     */
    public enum RealTimeLocationStatus {
        RC_REAL_TIME_LOCATION_STATUS_IDLE,
        RC_REAL_TIME_LOCATION_STATUS_INCOMING,
        RC_REAL_TIME_LOCATION_STATUS_OUTGOING,
        RC_REAL_TIME_LOCATION_STATUS_CONNECTED
    }

    public enum RealTimeLocationErrorCode {
        RC_REAL_TIME_LOCATION_NOT_CONNECTED
    }
}
