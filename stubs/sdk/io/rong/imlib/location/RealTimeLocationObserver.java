package io.rong.imlib.location;

/**
 * Stand-in for the IM SDK's listener of one conversation's live location-sharing session. Called
 * on the main thread.
 */
public interface RealTimeLocationObserver {

    void onStatusChange(RealTimeLocationConstant.RealTimeLocationStatus status);

    void onReceiveLocation(double latitude, double longitude, String userId);

    void onParticipantsJoin(String userId);

    void onParticipantsQuit(String userId);

    void onError(RealTimeLocationConstant.RealTimeLocationErrorCode errorCode);
}
