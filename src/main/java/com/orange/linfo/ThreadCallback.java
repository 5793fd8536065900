/*
 * Callback taking an integer call id; implementations must be Serializable.
 */
package com.orange.linfo;

import java.io.Serializable;

public interface ThreadCallback extends Serializable {
    public void onCallbackFromThread(int callid);
}
