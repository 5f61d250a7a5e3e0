package cn.smssdk;

/**
 * Stand-in for the SMS verification SDK's event callback. afterEvent runs on the SDK's own worker
 * thread, not the main thread.
 */
public class EventHandler {

    /**
     * @param event  one of SMSSDK's EVENT_* values
     * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
     * @param data   the event's result, or a Throwable on error
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
