/*
 * Startup request that fills its type, session key and app version through field initializers and
 * needs no constructor arguments. Its accept hands it to the visitor.
 */
package com.bramebex.android.api.request.misc;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;
import com.bramebex.android.singletons.PersistenceManager;

public class StartupRequest extends RestRequest {
    public StartupRequest() {
        super();
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }

    public String type = "ANDROID";
    /**
     * Field initializers run inside the constructor right after super(), so the session key and
     * version are read once, when the object is created, not when accept runs.
     */
    public String sessionKey = PersistenceManager.getInstance().getSessionKey();
    public String version = String.valueOf(TinglingApp.getAppVersion());

    @Override
    public String toString() {
        return "StartupRequest [type=" + type + ", sessionKey=" + sessionKey + ", version=" + version + "]";
    }
}
