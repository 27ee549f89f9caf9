// Stand-in for the radio API server and its streams (domain_1 = /api/, domain_2 = /backup/) on
// localhost:8765; answers are computed from stubs/server/radio-data.json and the request.
package in.live.radiofm.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RadioServer {

    public static final int PORT = 8765;
    private static final String BASE = "http://localhost:" + PORT;
    private static final int SAMPLE_RATE = 8000;
    private static final int ICY_METAINT = 8000;
    private static final Pattern STREAM_PATH = Pattern.compile("/stream/([^/.]+)\\.(wav|pls)");

    private static RadioServer sInstance;

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final JSONObject mData;
    private final Map<String, Integer> mPlays = new ConcurrentHashMap<>();
    private volatile boolean mPrimaryEmpty;
    private volatile boolean mTruncated;
    private volatile boolean mWithoutData;
    private boolean mStopped;

    private RadioServer() throws IOException, JSONException {
        mData = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/radio-data.json")),
                StandardCharsets.UTF_8));
        mServer = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        mServer.createContext("/", this::handle);
        mExecutor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "radio-server");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    /** Starts the server once per JVM (again after stop()) and returns the running one. */
    public static synchronized RadioServer start() {
        if (sInstance == null || sInstance.mStopped) {
            try {
                sInstance = new RadioServer();
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("radio server did not start", e);
            }
        }
        return sInstance;
    }

    public synchronized void stop() {
        mStopped = true;
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** While set, the primary domain (/api/) answers 200 with an empty body. */
    public void setPrimaryEmpty(boolean primaryEmpty) {
        mPrimaryEmpty = primaryEmpty;
    }

    /** While set, API answers break off halfway, as a dropped connection leaves them. */
    public void setTruncated(boolean truncated) {
        mTruncated = truncated;
    }

    /** While set, API answers keep "success" and leave out their "data" list. */
    public void setWithoutData(boolean withoutData) {
        mWithoutData = withoutData;
    }

    public int getPlays(String stationId) {
        return mPlays.getOrDefault(stationId, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher stream = STREAM_PATH.matcher(path);
            if (stream.matches()) {
                serveStream(exchange, stream.group(1), stream.group(2));
            } else if (path.startsWith("/api/") || path.startsWith("/backup/")) {
                if (mPrimaryEmpty && path.startsWith("/api/")) {
                    send(exchange, 200, "application/json", new byte[0]);
                    return;
                }
                JSONObject request;
                try {
                    request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                            StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    send(exchange, 400, "text/plain", "bad JSON body".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JSONObject answer = answer(path.substring(path.indexOf('/', 1) + 1), request);
                if (answer == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    if (mWithoutData) {
                        answer.remove("data");
                    }
                    String text = answer.toString();
                    send(exchange, 200, "application/json; charset=utf-8",
                            (mTruncated ? text.substring(0, text.length() / 2) : text).getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The API answer for one request, or null for an unknown API path. */
    private JSONObject answer(String api, JSONObject request) throws JSONException {
        JSONObject answer = new JSONObject().put("success", 1);
        switch (api) {
            case "home":
                return answer.put("country", countries(request.optString("cc")))
                        .put("genre", mData.getJSONArray("genres"))
                        .put("language_data", mData.getJSONArray("languages"))
                        .put("data", stations("recommended", ""));
            case "search":
                return answer.put("data", stations("search", request.optString("search")));
            case "trending_searches":
                JSONArray tags = new JSONArray();
                JSONArray trending = mData.getJSONArray("trending");
                for (int i = 0; i < trending.length(); i++) {
                    tags.put(new JSONObject().put("search_text", trending.getString(i)));
                }
                return answer.put("data", tags);
            case "startup":
                String anonymousId = request.optString("a_id");
                JSONObject splash = stations("recommended", "").getJSONObject(0);
                splash.put("id", splash.remove("st_id"));
                return answer.put("a_id", anonymousId.isEmpty() ? UUID.randomUUID().toString() : anonymousId)
                        .put("splash_data", splash);
            case "station_log":
                String id = request.optString("st_id");
                if (station(id) == null) {
                    return new JSONObject().put("success", 0).put("message", "unknown station");
                }
                return answer.put("st_id", id).put("plays", mPlays.merge(id, 1, Integer::sum));
            case "list_data":
                String type = request.optString("type");
                if (type.equals("countries")) {
                    return answer.put("data", countries(""));
                }
                if (!type.matches("country|genre|language|festive|recommended")) {
                    return new JSONObject().put("success", 0).put("data", new JSONArray());
                }
                return answer.put("data", stations(type, request.optString("value")));
            default:
                return null;
        }
    }

    /** Every country with its station count; the caller's own country first. */
    private JSONArray countries(String ownCode) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray countries = mData.getJSONArray("countries");
        for (int i = 0; i < countries.length(); i++) {
            JSONObject c = countries.getJSONObject(i);
            JSONObject country = new JSONObject().put("cc", c.getString("cc"))
                    .put("image", c.optString("image"))
                    .put("total_radio_stations", String.valueOf(stations("country", c.getString("cc")).length()))
                    .put("c_name", c.getString("c_name"));
            if (c.getString("cc").equalsIgnoreCase(ownCode)) {
                list = prepend(country, list);
            } else {
                list.put(country);
            }
        }
        return list;
    }

    private static JSONArray prepend(JSONObject first, JSONArray rest) throws JSONException {
        JSONArray list = new JSONArray().put(first);
        for (int i = 0; i < rest.length(); i++) {
            list.put(rest.get(i));
        }
        return list;
    }

    /** The stations that match the filter, in the station object form of the API. */
    private JSONArray stations(String filter, String value) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray stations = mData.getJSONArray("stations");
        String text = value.toLowerCase(Locale.ROOT);
        for (int i = 0; i < stations.length(); i++) {
            JSONObject s = stations.getJSONObject(i);
            String countryName = countryName(s.getString("cc"));
            boolean match;
            switch (filter) {
                case "search":
                    match = (s.getString("name") + "\n" + s.getString("genre") + "\n" + countryName)
                            .toLowerCase(Locale.ROOT).contains(text);
                    break;
                case "country":
                    match = s.getString("cc").equalsIgnoreCase(value);
                    break;
                case "genre":
                    match = s.getString("genre").equalsIgnoreCase(value);
                    break;
                case "language":
                    match = s.getString("language").equalsIgnoreCase(value);
                    break;
                default: // "festive" or "recommended": a flag of the station
                    match = s.getBoolean(filter);
            }
            if (match) {
                String stationId = s.getString("st_id");
                list.put(new JSONObject().put("st_id", stationId)
                        .put("name", s.getString("name"))
                        .put("image", s.optString("image"))
                        .put("genre", s.getString("genre"))
                        .put("region", s.getString("region"))
                        .put("st_link", BASE + "/stream/" + stationId + (s.getString("stream").equals("pls") ? ".pls" : ".wav"))
                        .put("country_name", countryName)
                        .put("paid_station", s.optString("paid_station", "0"))
                        .put("subscribe_type", s.optString("subscribe_type", "0")));
            }
        }
        return list;
    }

    private String countryName(String code) throws JSONException {
        JSONArray countries = mData.getJSONArray("countries");
        for (int i = 0; i < countries.length(); i++) {
            if (countries.getJSONObject(i).getString("cc").equals(code)) {
                return countries.getJSONObject(i).getString("c_name");
            }
        }
        return "";
    }

    private JSONObject station(String id) throws JSONException {
        JSONArray stations = mData.getJSONArray("stations");
        for (int i = 0; i < stations.length(); i++) {
            if (stations.getJSONObject(i).getString("st_id").equals(id)) {
                return stations.getJSONObject(i);
            }
        }
        return null;
    }

    /** .pls: a playlist naming the station's .wav; .wav: a sine tone, with ICY titles when asked. */
    private void serveStream(HttpExchange exchange, String id, String kind) throws IOException, JSONException {
        JSONObject station = station(id);
        if (station == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else if (kind.equals("pls")) {
            String playlist = "[playlist]\nNumberOfEntries=1\nFile1=" + BASE + "/stream/" + id + ".wav\nTitle1="
                    + station.getString("name") + "\nLength1=-1\nVersion=2\n";
            send(exchange, 200, "audio/x-scpls", playlist.getBytes(StandardCharsets.UTF_8));
        } else if (station.getString("stream").equals("icy")) {
            // Here the stream ends after four seconds of a 330 Hz tone, while a live station's
            // stream keeps going until the client closes it. With SAMPLE_RATE 8000 the data is 4 ×
            // 8000 × 2 = 64000 bytes, plus the 44-byte header, so 64044 bytes. withIcyTitles then
            // adds a title after each of the 8 full 8000-byte chunks, and the last 44 bytes get no
            // title block.
            byte[] audio = wav(4, 330);
            if ("1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"))) {
                exchange.getResponseHeaders().set("icy-metaint", String.valueOf(ICY_METAINT));
                send(exchange, 200, "audio/wav", withIcyTitles(audio, station.getString("name")));
            } else {
                send(exchange, 200, "audio/wav", audio);
            }
        } else {
            // Other stations also send a finite file: a two-second 440 Hz tone of 32044 bytes,
            // after which the connection closes, unlike a live broadcast, which has no end.
            send(exchange, 200, "audio/wav", wav(2, 440));
        }
    }

    /** After every ICY_METAINT audio bytes a block: length byte L, then StreamTitle in 16*L bytes. */
    private static byte[] withIcyTitles(byte[] audio, String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int song = 0;
        for (int offset = 0; offset < audio.length; offset += ICY_METAINT) {
            int count = Math.min(ICY_METAINT, audio.length - offset);
            out.write(audio, offset, count);
            if (count == ICY_METAINT) {
                byte[] text = ("StreamTitle='" + name + " - Song " + (++song) + "';").getBytes(StandardCharsets.UTF_8);
                int blocks = (text.length + 15) / 16;
                out.write(blocks);
                out.write(text, 0, text.length);
                out.write(new byte[blocks * 16 - text.length], 0, blocks * 16 - text.length);
            }
        }
        return out.toByteArray();
    }

    /** A WAV file: 16-bit PCM mono at SAMPLE_RATE, a sine tone of the given length. */
    private static byte[] wav(int seconds, int frequency) {
        int dataSize = seconds * SAMPLE_RATE * 2;
        byte[] wav = new byte[44 + dataSize];
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        for (int i = 0; i < seconds * SAMPLE_RATE; i++) {
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE)));
        }
        return wav;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
