/*
 * Picks a payment implementation by name: "googlePlay" and every other name give a GooglePlay
 * bound to the activity, player and world.
 */
package com.weltedor.khwnwars.payments;

import android.app.Activity;

public class Factory {
    public PaymentImplementation make(String type, Activity context, String playerId, String world_type, String world_id) {
        switch (type) {
            case "googlePlay":
            default:
                return new GooglePlay(context, playerId, world_type, world_id);
        }
    }
}
