/*
 * Keeps, per event name, an ordered list of listeners and calls each one with a payload when that
 * event is emitted. Listeners run in the order they registered, and a listener added twice is
 * called twice.
 */
package com.weltedor.khwnwars.appevents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Emitter {
    private Map<String, ArrayList<Listener>> events = new HashMap<>();

    public void emit(String event, Map<String, String> payload) {
        ArrayList<Listener> allListeners = this.events.get(event);
        if(allListeners != null) {
            // Listeners must not register or remove listeners for this same event while it is
            // being emitted, because the list's iterator would throw
            // ConcurrentModificationException.
            for(Listener listener : allListeners) {
                listener.onEvent(payload);
            }
        }
    }

    public void on(String event, Listener listener) {
        if(this.events.get(event) == null) {
            this.events.put(event, new ArrayList<>());
        }

        this.events.get(event).add(listener);
    }

    public void off(String event) {
        // Drops every listener for the event at once.
        this.events.remove(event);
    }

    public void off(String event, Listener listener) {
        ArrayList<Listener> allListeners = this.events.get(event);
        if(allListeners != null) {
            Iterator<Listener> iterator = allListeners.iterator();
            while(iterator.hasNext()) {
                Listener l = iterator.next();
                // Matches by identity rather than equals, and removes every copy of the listener.
                if(l == listener) {
                    iterator.remove();
                }
            }
        }
    }
}
