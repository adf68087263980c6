/*
 * Checked exception that Request.execute throws to report a failed request; it can carry a
 * message, a cause, or both.
 */
package org.zendanex.xuancaiziti.engine;

/**
 * 自定义网络请求异常
 * 
 */
public class RequestError extends Exception {

    private static final long serialVersionUID = 1L;

    public RequestError(String detailMessage) {
        super(detailMessage);
    }

    public RequestError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public RequestError(Throwable throwable) {
        super(throwable);
    }

}
