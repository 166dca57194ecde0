/*
 * Stand-in for the quiz's game server (a game's server is not rebuilt): a small HTTP server on
 * localhost:8470 that serves the remote config file beside it and answers the app's web service
 * methods from what it was sent and what it keeps in memory.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps players and duels in static maps for the life of the JVM, and answers each request under
 * /service/<method> by reading its body as one JSON object. service() sends userLogin to login(),
 * which finds or creates the player; every other method goes to call(), which first looks up the
 * caller by UserId. An unknown user, method or duel yields null and then a 404. All work on the
 * maps runs while holding the GameServer class lock, the same lock that start() and player() take,
 * so a test thread reading a player sees a complete state.
 */
public class GameServer {
    public static final int PORT = 8470;
    private static HttpServer server;
    private static final Gson gson = new Gson();
    /**
     * LinkedHashMap keeps insertion order, so duel() scans the oldest duels first, and the stable
     * sort in rating() keeps join order among equal totals.
     */
    private static final Map<String, Player> players = new LinkedHashMap<>();
    private static final Map<String, Duel> duels = new LinkedHashMap<>();
    /**
     * login() pre-increments this and players is never cleared, so ids run "1", "2", … without
     * repeats.
     */
    private static int lastId;

    static class Duel {
        String id;
        Player creator, opponent;
        /**
         * -1 means the creator has sent no result yet; duel() offers a duel to others only after
         * this is 0 or more.
         */
        int creatorLevel = -1;
        /**
         * Holds a raw List as Gson parses it, so JSON numbers in it are held as Double.
         */
        List<?> questionIds;
    }

    public static class Player {
        public String id, name, deviceId, googleId, city, lat, lon;
        /**
         * These are BigInteger so sums never overflow; the day figures cover only the date held in
         * day.
         */
        public BigInteger total = BigInteger.ZERO, best = BigInteger.ZERO, dayScore = BigInteger.ZERO, dayBest = BigInteger.ZERO;
        public int bestCount;
        LocalDate day = LocalDate.now();
    }

    /** Starts the server once; later calls leave it running. */
    public static synchronized void start() throws IOException {
        if (server != null)
            return;
        // A backlog of 0 lets the system pick its default.
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        // The file is read again on each request, relative to the working directory, so the
        // process must run from the folder that holds stubs/.
        server.createContext("/config.txt", exchange -> answer(exchange, 200,
                new String(Files.readAllBytes(Paths.get("stubs/server/config.txt")), StandardCharsets.UTF_8)));
        server.createContext("/service/", GameServer::service);
        // No executor is set, so exchanges run one at a time on the server's own thread; the lock
        // still matters for test threads.
        server.start();
    }

    /** What the server keeps of a player, for tests to read. */
    public static synchronized Player player(String id) {
        return players.get(id);
    }

    private static void service(HttpExchange exchange) throws IOException {
        // For example, /service/addScore gives "addScore".
        String method = exchange.getRequestURI().getPath().substring("/service/".length());
        JsonObject request = gson.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        Object response;
        synchronized (GameServer.class) {
            // The lock covers only the state work; reading the body and writing the answer happen
            // outside it.
            response = method.equals("userLogin") ? login(request) : call(method, request, players.get(text(request, "UserId")));
        }
        if (response == null)
            answer(exchange, 404, "{\"Message\":\"unknown user or method\"}");
        else
            answer(exchange, 200, gson.toJson(response));
    }

    private static Object call(String method, JsonObject request, Player player) {
        // A missing UserId reads as "", which never matches a numeric id, so the request gets a
        // 404.
        if (player == null)
            return null;
        switch (method) {
            case "addScore":
                // Points is read as an int; subScore negates it, so Points 50 becomes -50.
                return addPoints(player, BigInteger.valueOf(request.get("Points").getAsInt()));
            case "subScore":
                return addPoints(player, BigInteger.valueOf(-request.get("Points").getAsInt()));
            case "updateCity":
                player.city = text(request, "CityName");
                return status("OK");
            case "updateLocation":
                player.lat = text(request, "LocationLat");
                player.lon = text(request, "LocationLon");
                return status("OK");
            case "getDuel":
                return duel(player);
            case "sendDuelResult":
                return duelResult(player, request);
            case "getRating":
                return rating(player, text(request, "FilterType"), text(request, "FilterValue"));
            default:
                return null;
        }
    }

    /** An open duel that another player has played, else a new one of this player's. */
    private static Map<String, Object> duel(Player player) {
        Duel duel = null;
        // The duel == null test makes the first match win: an open duel whose creator has played
        // and who is not the caller.
        for (Duel d : duels.values())
            if (duel == null && d.opponent == null && d.creatorLevel >= 0 && d.creator != player)
                duel = d;
        Map<String, Object> response = new HashMap<>();
        // A new duel answers only its DuelId; the caller plays it and reports through
        // sendDuelResult.
        if (duel == null) {
            duel = new Duel();
            // Duels are never removed, so ids run 1, 2, 3, … in creation order.
            duel.id = String.valueOf(duels.size() + 1);
            duel.creator = player;
            duels.put(duel.id, duel);
        } else {
            // Once an opponent is set, the duel is no longer offered to anyone else.
            duel.opponent = player;
            response.put("OpponentName", duel.creator.name);
            response.put("OpponentLevel", duel.creatorLevel);
            response.put("QuestionIds", duel.questionIds);
        }
        response.put("DuelId", duel.id);
        return response;
    }

    /** The creator's result opens the duel; the opponent's decides it by the level reached. */
    private static Map<String, Object> duelResult(Player player, JsonObject request) {
        Duel duel = duels.get(text(request, "DuelId"));
        int level = request.get("Level").getAsInt();
        if (duel == null)
            return null;
        // A repeated result from the creator overwrites both the level and the questions.
        if (duel.creator == player) {
            duel.creatorLevel = level;
            duel.questionIds = gson.fromJson(request.get("QuestionIds"), List.class);
            return status("waiting");
        }
        // Any caller other than the creator is compared with the creator's level: creator 7 and
        // caller 9 gives "won", 7 gives "draw", 5 gives "lost".
        return status(level > duel.creatorLevel ? "won" : level < duel.creatorLevel ? "lost" : "draw");
    }

    /** Players by total: all, those of a city ("999": those with a location), or only the caller. */
    private static Map<String, Object> rating(Player caller, String filterType, String filterValue) {
        List<Player> list = new ArrayList<>();
        // Any other filter type matches nobody and returns an empty Items list.
        for (Player p : players.values())
            if (filterType.equals("All")
                    || filterType.equals("City") && (filterValue.equals("999") ? p.lat != null : filterValue.equals(p.city))
                    || filterType.equals("Friend") && p == caller)
                list.add(p);
        // Sorts by total, highest first.
        list.sort((a, b) -> b.total.compareTo(a.total));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Player p : list) {
            Map<String, Object> item = new HashMap<>();
            // Positions run 1..n with no shared ranks, so equal totals still get different
            // positions.
            item.put("Position", items.size() + 1);
            item.put("UserName", p.name);
            item.put("TotalScore", p.total);
            items.add(item);
        }
        Map<String, Object> response = new HashMap<>();
        response.put("Items", items);
        return response;
    }

    private static Map<String, Object> login(JsonObject request) {
        Player player = players.get(text(request, "UserId"));
        String googleId = text(request, "GoogleId");
        // Falls back to GoogleId only when UserId is unknown; an empty GoogleId never matches, so
        // such a login creates a new player.
        for (Player p : players.values())
            if (player == null && !googleId.isEmpty() && googleId.equals(p.googleId))
                player = p;
        if (player == null) {
            player = new Player();
            player.id = String.valueOf(++lastId);
            players.put(player.id, player);
        }
        // Both ids are overwritten on every login, so logging in without a GoogleId stores "".
        player.deviceId = text(request, "DeviceId");
        player.googleId = googleId;
        String name = text(request, "UserName");
        // An empty name keeps the stored one; a new player with no name gets "User" plus the id,
        // such as "User3".
        if (!name.isEmpty())
            player.name = name;
        else if (player.name == null)
            player.name = "User" + player.id;
        Map<String, Object> response = new HashMap<>();
        response.put("UserId", player.id);
        response.put("UserName", player.name);
        return response;
    }

    /** A game's prize, a bonus (positive) or a game's price (negative); 0 only reads the figures. */
    private static Map<String, Object> addPoints(Player player, BigInteger points) {
        // On the first call of a new date, the day figures restart from zero before the points are
        // added.
        if (!player.day.equals(LocalDate.now())) {
            player.day = LocalDate.now();
            player.dayScore = BigInteger.ZERO;
            player.dayBest = BigInteger.ZERO;
        }
        player.total = player.total.add(points);
        // Only positive points count toward the day figures and the record; zero or negative
        // points change just the total.
        if (points.signum() > 0) {
            player.dayScore = player.dayScore.add(points);
            player.dayBest = player.dayBest.max(points);
            // With best 1000 and count 1, another 1000 makes count 2, while 2000 makes best 2000
            // and count 1.
            int compare = points.compareTo(player.best);
            if (compare > 0) {
                player.best = points;
                player.bestCount = 1;
            } else if (compare == 0) {
                player.bestCount++;
            }
        }
        Map<String, Object> response = new HashMap<>();
        response.put("TotalScore", player.total);
        response.put("TotalRecord", player.best);
        response.put("TotalRecordCounter", player.bestCount);
        response.put("DayScore", player.dayScore);
        response.put("DayRecord", player.dayBest);
        return response;
    }

    private static Map<String, Object> status(String message) {
        Map<String, Object> response = new HashMap<>();
        response.put("Message", message);
        return response;
    }

    private static String text(JsonObject request, String name) {
        // An absent or JSON-null field gives "", so callers can call equals and isEmpty on the
        // result; a number such as 5 gives "5".
        return request.has(name) && !request.get(name).isJsonNull() ? request.get(name).getAsString() : "";
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The length is the UTF-8 byte count, not the character count.
        exchange.sendResponseHeaders(code, bytes.length);
        // Closing the body stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
