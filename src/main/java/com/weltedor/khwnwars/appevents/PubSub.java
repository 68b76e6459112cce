/*
 * Lazily creates one shared instance wrapping a single Emitter, so code anywhere can publish
 * events to listeners subscribed elsewhere. No unsubscribe is exposed here.
 */
package com.weltedor.khwnwars.appevents;

import java.util.Map;

public class PubSub {
    private static PubSub instance;
    private Emitter emitter = new Emitter();

    public static PubSub getInstance() {
        if(PubSub.instance == null) {
            PubSub.instance = new PubSub();
        }

        return instance;
    }

    public void publish(String event, Map<String, String> message) {
        emitter.emit(event, message);
    }

    public void subscribe(String event, Listener listener) {
        emitter.on(event, listener);
    }

    public void PubSub() {
    }
}
