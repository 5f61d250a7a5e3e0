package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;

/**
 * Stand-in for the afinal library's HTTP client: form posts (multipart when a file is included)
 * and file downloads over HttpURLConnection, each on a background thread with its callbacks on
 * the main thread. A reply outside 2xx is a failure carrying the HTTP status.
 */
public class FinalHttp {
    private int timeout = 30000;

    /**
     * @param timeout connect and read timeout in milliseconds
     */
    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** Posts the params; onSuccess gets the reply body. */
    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        new HttpHandler<>(url, params, null, false, timeout, callBack).start();
    }

    /**
     * Downloads to the target path; with isResume, an existing partial file is continued (when
     * the server honours the range).
     */
    public HttpHandler<File> download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<>(url, null, new File(target), isResume, timeout, callBack);
        handler.start();
        return handler;
    }
}
