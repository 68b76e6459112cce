/*
 * Checks two event dispatchers against one call log. The shared PubSub hands a published map to
 * each subscriber in subscription order and drops events nobody subscribed to. An Emitter's off
 * removes every registration of one listener, or clears the event when given no listener.
 */
package com.weltedor.khwnwars.appevents;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AppEventsTest {
    private final List<String> calls = new ArrayList<>();

    private Listener recorder(String name) {
        // Logs e.g. "first:100" for coins 100, or just the name for a null message.
        return message -> calls.add(name + (message == null ? "" : message.get("coins")));
    }

    @Test
    public void pubSubDeliversToEachSubscriberInOrderAndIgnoresUnknownEvents() {
        PubSub.getInstance().subscribe("purchase", recorder("first:"));
        PubSub.getInstance().subscribe("purchase", recorder("second:"));

        PubSub.getInstance().publish("purchase", Map.of("coins", "100"));
        PubSub.getInstance().publish("nobody-listens", Map.of("coins", "5"));

        assertEquals(List.of("first:100", "second:100"), calls);
    }

    @Test
    public void offRemovesEveryCopyOfOneListenerOrAllOfThem() {
        Emitter emitter = new Emitter();
        Listener twice = recorder("twice");
        emitter.on("event", twice);
        emitter.on("event", recorder("other"));
        emitter.on("event", twice);

        emitter.off("event", twice);
        emitter.emit("event", null);
        emitter.off("event");
        emitter.emit("event", null);

        assertEquals(List.of("other"), calls);
    }
}
