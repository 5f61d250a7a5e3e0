package net.tsz.afinal.http;

/**
 * Stand-in for the afinal library's request callback. {@link net.tsz.afinal.FinalHttp} calls it on
 * the main thread: onStart, onLoading while a download runs, then onSuccess or onFailure.
 */
public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    /**
     * @param count   total bytes, or -1 when unknown
     * @param current bytes done
     */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /**
     * @param errorNo the HTTP status of a non-2xx reply, or 0 when no reply came
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
