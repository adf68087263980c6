/*
 * Callbacks for a font download: onSuccess receives the request's FontTO, and onError receives a
 * message.
 */
package org.zendanex.xuancaiziti.engine;

public interface TtfResponseListener {

    void onSuccess(FontTO font);

    void onError(String message);
}
