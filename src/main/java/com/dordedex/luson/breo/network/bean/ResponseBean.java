/*
 * Holds the envelope fields of a backend reply and keeps the body as text, so each caller can
 * parse it into its own type.
 */
package com.dordedex.luson.breo.network.bean;

/**
 * The reply envelope of every backend call: errcode (1 = success), errmsg, and the body kept as
 * its JSON text, which the caller parses into its own type.
 */
public class ResponseBean extends BaseBean {

    /**
     * errcode :
     * errmsg :
     * body :
     */

    private int errcode;
    private String errmsg;
    private String body;

    public String getBody() {
        return body;
    }

    /**
     * errcode is an int, so if it is never set it stays 0, which is not the success value 1.
     */
    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
