// Stand-in for the game's ranking server, which is not part of this app and is not rebuilt here.
// It keeps each game's scores in memory and answers ranks from them, as plain text:
//   GET /upload?game=G&score=S  stores S (seconds) for game G, answers its rank
//   GET /update?game=G&score=S  answers the rank S would have, storing nothing
// The rank is 1 + the number of stored scores lower than S.
// Start: java stubs/RankServer.java [port]   (default 8765, Config.RANK_SERVER)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankServer {
    private static final Map<String, List<Double>> scores = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/upload", exchange -> answer(exchange, true));
        server.createContext("/update", exchange -> answer(exchange, false));
        server.start();
        System.out.println("RankServer listening on " + port);
    }

    private static synchronized void answer(HttpExchange exchange, boolean store) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String game = query.get("game");
        double score;
        try {
            score = Double.parseDouble(query.get("score"));
        } catch (RuntimeException e) {
            reply(exchange, 400, "bad score");
            return;
        }
        if (game == null) {
            reply(exchange, 400, "no game");
            return;
        }
        List<Double> times = scores.computeIfAbsent(game, g -> new ArrayList<>());
        int rank = 1;
        for (double time : times) {
            if (time < score) {
                rank++;
            }
        }
        if (store) {
            times.add(score);
        }
        reply(exchange, 200, String.valueOf(rank));
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = (body + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
