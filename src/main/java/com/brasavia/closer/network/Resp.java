/*
 * Plain mutable holder with no logic: the request code fills it in and the caller only reads it.
 */
package com.brasavia.closer.network;

/**
 * Result of a synchronous request.
 * <p>
 * From HttpRestClient: success means the server answered errorCode "0", obj then holds the
 * response's "data" and resCode the errorCode of a failed call; tokenValid turns false on
 * errorCode 51008. From SocketHttpRequest: success means the upload got an answer, and obj holds
 * the whole response JSONObject, whose errorCode and data the caller reads itself.
 */
public class Resp {

    private boolean success;
    /**
     * SocketHttpRequest never sets it, so after an upload it stays null.
     */
    private String resCode;
    private String resMessage;
    /**
     * Typed as Object: callers cast it to what they expect from the request they made.
     */
    private Object obj;
    /**
     * Starts true, so it turns false only after a setTokenValid(false) call.
     */
    private boolean tokenValid = true;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    public void setResMessage(String resMessage) {
        this.resMessage = resMessage;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public void setTokenValid(boolean tokenValid) {
        this.tokenValid = tokenValid;
    }
}
