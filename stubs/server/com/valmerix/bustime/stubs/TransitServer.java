// Stand-in for the TfL countdown server and LTA's DataMall, which cannot be reached here. A small
// HTTP server on 127.0.0.1 that the JVM's http.proxyHost and http.proxyPort settings send the
// app's requests to, so the app's own URLs stay as written. Each answer is worked out from the
// request, the clock and the tab-separated files of the data folder: the system property
// "stubs.data", or stubs/data. Each file's first line names its columns.
package com.valmerix.bustime.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class TransitServer {
    static final int PAGE_SIZE = 500;
    private static HttpServer server;

    /** Starts the server once and points the JVM's HTTP proxy settings at it. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", TransitServer::handle);
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body;
        int status = 200;
        try {
            if (path.equals("/interfaces/ura/instant_V1")) {
                body = query.containsKey("StopCode1") ? tflArrivals(query.get("StopCode1")) : tflStops();
            } else if (path.equals("/ltaodataservice/BusArrivalv2")) {
                body = ltaArrivals(query.get("BusStopCode"), query.get("ServiceNo"));
            } else if (path.startsWith("/ltaodataservice/")) {
                String skip = query.get("$skip");
                body = ltaPage(path.substring("/ltaodataservice/".length()), skip == null ? 0 : Integer.parseInt(skip));
            } else {
                status = 404;
                body = "Not found";
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return query;
    }

    /** The rows of a data file, each keyed by the names of the file's first line. */
    static List<Map<String, String>> rows(String file) throws IOException {
        String folder = System.getProperty("stubs.data", "stubs/data");
        List<String> lines = Files.readAllLines(Paths.get(folder, file), StandardCharsets.UTF_8);
        String[] names = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isEmpty()) continue;
            String[] values = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < names.length; i++) row.put(names[i], i < values.length ? values[i] : "");
            rows.add(row);
        }
        return rows;
    }

    private static String tflLine(Object... values) {
        return new JSONArray(Arrays.asList(values)).toString() + "\n";
    }

    /** The URA version line, then one line a stop: name, code, type, towards, indicator, latitude, longitude. */
    private static String tflStops() throws IOException {
        StringBuilder sb = new StringBuilder(tflLine(4, "1.0", System.currentTimeMillis()));
        for (Map<String, String> s : rows("tfl-stops.tsv")) {
            sb.append(tflLine(0, s.get("name"), s.get("code"), s.get("type"), s.get("towards"), s.get("indicator"),
                    Double.parseDouble(s.get("lat")), Double.parseDouble(s.get("lon"))));
        }
        return sb.toString();
    }

    /** One line a bus due at the stop, its estimated time in epoch milliseconds from the clock. */
    private static String tflArrivals(String stopCode) throws IOException {
        long now = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder(tflLine(4, "1.0", now));
        for (Map<String, String> b : rows("tfl-buses.tsv")) {
            if (!b.get("stop").equals(stopCode)) continue;
            long due = now + Long.parseLong(b.get("minutes")) * 60000L + 30000L;
            sb.append(tflLine(1, Double.parseDouble(b.get("lat")), Double.parseDouble(b.get("lon")), b.get("visit"),
                    b.get("line"), b.get("direction"), b.get("destination"), b.get("vehicle"), due, due + 120000L));
        }
        return sb.toString();
    }

    /** Rows skip to skip + PAGE_SIZE of lta-NAME.tsv, as {"value": [...]}. */
    private static String ltaPage(String name, int skip) throws IOException {
        List<Map<String, String>> all = rows("lta-" + name + ".tsv");
        JSONArray value = new JSONArray();
        for (Map<String, String> row : all.subList(Math.min(skip, all.size()), Math.min(skip + PAGE_SIZE, all.size()))) {
            value.put(new JSONObject(row));
        }
        return new JSONObject(Map.of("value", value)).toString();
    }

    private static final String[] BUS_FIELDS = {"OriginCode", "DestinationCode", "EstimatedArrival", "Latitude",
            "Longitude", "VisitNumber", "Load", "Feature", "Type"};

    /**
     * The next three buses of each service at the stop, soonest first, with EstimatedArrival as
     * Singapore local time worked out from the clock; a bus that is not coming has empty fields.
     */
    private static String ltaArrivals(String stopCode, String serviceNo) throws IOException, JSONException {
        Map<String, List<Map<String, String>>> byService = new LinkedHashMap<>();
        for (Map<String, String> b : rows("lta-buses.tsv")) {
            if (b.get("BusStopCode").equals(stopCode) && (serviceNo == null || b.get("ServiceNo").equals(serviceNo))) {
                byService.computeIfAbsent(b.get("ServiceNo"), k -> new ArrayList<>()).add(b);
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Singapore"));
        long now = System.currentTimeMillis();
        JSONArray services = new JSONArray();
        for (Map.Entry<String, List<Map<String, String>>> e : byService.entrySet()) {
            List<Map<String, String>> buses = e.getValue();
            buses.sort(Comparator.comparingInt(b -> Integer.parseInt(b.get("Minutes"))));
            JSONObject service = new JSONObject().put("ServiceNo", e.getKey());
            for (int i = 0; i < 3; i++) {
                JSONObject next = new JSONObject();
                for (String field : BUS_FIELDS) {
                    String v = "";
                    if (i < buses.size()) {
                        v = field.equals("EstimatedArrival")
                                ? format.format(new Date(now + Long.parseLong(buses.get(i).get("Minutes")) * 60000L + 30000L))
                                : buses.get(i).get(field);
                    }
                    next.put(field, v);
                }
                service.put(i == 0 ? "NextBus" : "NextBus" + (i + 1), next);
            }
            services.put(service);
        }
        return new JSONObject().put("BusStopCode", stopCode).put("Services", services).toString();
    }
}
