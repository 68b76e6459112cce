/*
 * Callback that an Emitter invokes with the string map given to emit.
 */
package com.weltedor.khwnwars.appevents;

import java.util.Map;

public interface Listener {
    void onEvent(Map<String, String> message);
}
