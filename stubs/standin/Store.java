/* Stand-in, not a billing service: the shop behind the Google Play, Huawei IAP and Samsung IAP stand-ins. */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers product queries from catalogue.csv (id, title, price, currency), takes no payment unless
 * test code sets {@link #paid}, and keeps each paid purchase as owned until it is consumed.
 */
public final class Store {
    /** Only test code sets this. While it is false every purchase answers unpaid. */
    public static boolean paid;

    private static final Map<String, Map<String, String[]>> OWNED = new HashMap<>();
    private static int purchases;

    private Store() {
    }

    /** The catalogue rows of the ids asked for, in that order; unknown ids are left out. */
    public static List<String[]> products(Collection<String> ids) {
        Map<String, String[]> catalogue = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Store.class.getResourceAsStream("/catalogue.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] row = line.split(",");
                catalogue.put(row[0], row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<String[]> rows = new ArrayList<>();
        for (String id : ids) {
            if (catalogue.containsKey(id)) {
                rows.add(catalogue.get(id));
            }
        }
        return rows;
    }

    public static String price(String[] row) {
        return row[2] + " " + row[3];
    }

    /**
     * Buys one product in the given store. Answers null when unpaid or unknown, else the purchase:
     * id, title, price, currency, order id and token, which the store then holds as owned.
     */
    public static synchronized String[] buy(String store, String productId) {
        List<String[]> rows = products(List.of(productId));
        if (!paid || rows.isEmpty()) {
            return null;
        }
        int n = ++purchases;
        String[] row = rows.get(0);
        String[] purchase = {row[0], row[1], row[2], row[3], "order-" + n, store + "-token-" + n};
        OWNED.computeIfAbsent(store, s -> new LinkedHashMap<>()).put(purchase[5], purchase);
        return purchase;
    }

    public static synchronized List<String[]> owned(String store) {
        return new ArrayList<>(OWNED.getOrDefault(store, Map.of()).values());
    }

    /** Answers false when the store holds no owned purchase with this token. */
    public static synchronized boolean consume(String store, String token) {
        return OWNED.getOrDefault(store, new HashMap<>()).remove(token) != null;
    }

    /** A digest of the purchase data, so that each purchase has its own signature. */
    public static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
