/*
 * Stand-in for the app's web service (index.php/services/absen/, portal/, quiz/, visite/) and for
 * OpenCellID's cell/get, for runs and tests on this machine. It answers from the JSON files in
 * stubs/server/data (users, rooms, quiz questions, patients, cells, app versions; the system
 * property standin.data names another folder) and keeps what it is sent in memory.
 * Run: java -cp <classes>:<gson jar> standin.StandInServer [port]   (from the project's root)
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** A QR's TIMESTAMP (epoch seconds) is accepted this many seconds either side of now. */
    public static final long QR_MAX_AGE_SECONDS = 300;
    /** The text the app compares to log the user out. */
    public static final String UNKNOWN_USER = "User tidak terdaftar";

    private static final String ABSEN = "/index.php/services/absen/";
    private static final String[] HARI = {"Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu"};
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonArray users, rooms, patients, cells;
    private final JsonObject quizzes, versi;
    private final List<JsonObject> attendances = new ArrayList<>();
    private final List<JsonObject> visits = new ArrayList<>();
    private final List<JsonObject> quizAnswers = new ArrayList<>();
    private int nextTrans = 1;
    private boolean verbose;

    private StandInServer(int port, Path data) throws IOException {
        users = read(data, "users.json").getAsJsonArray();
        rooms = read(data, "rooms.json").getAsJsonArray();
        patients = read(data, "patients.json").getAsJsonArray();
        cells = read(data, "cells.json").getAsJsonArray();
        quizzes = read(data, "quiz.json").getAsJsonObject();
        versi = read(data, "versi.json").getAsJsonObject();
        for (JsonElement u : users) {
            int length = text(u.getAsJsonObject(), "KEY_AES").getBytes(StandardCharsets.UTF_8).length;
            if (length != 16 && length != 24 && length != 32) {
                throw new IllegalStateException("KEY_AES must be 16, 24 or 32 bytes: " + u);
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts on 127.0.0.1 at port (0 = a free one), with the data folder stubs/server/data or -Dstandin.data. */
    public static StandInServer start(int port) {
        try {
            StandInServer server = new StandInServer(port, Paths.get(System.getProperty("standin.data", "stubs/server/data")));
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.verbose = true;
        System.out.println(server.url());
    }

    /** Attendance records: ID_TRANS, nip, l_code, r_no, room, type_in, jenis_absensi, timestamp, date, time, qrcode, proof and the proof fields. */
    public synchronized List<JsonObject> attendances() {
        return copies(attendances);
    }

    /** Visits: nip, no_rm, timestamp_visit, date (yyyy-MM-dd) and the RiwayatVisiteModel fields. */
    public synchronized List<JsonObject> visits() {
        return copies(visits);
    }

    /** Saved questionnaires: nip, code_quiz, answer_data (the array sent). */
    public synchronized List<JsonObject> quizAnswers() {
        return copies(quizAnswers);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            int code = 200;
            String text;
            try {
                Map<String, String> p = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), p);
                form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
                boolean post = "POST".equals(ex.getRequestMethod());
                JsonObject answer;
                synchronized (this) {
                    answer = "/cell/get".equals(path) ? cell(p) : post ? route(path, p) : null;
                }
                if (answer == null) {
                    code = 404;
                }
                text = answer == null ? "{\"message\":\"Not Found\"}" : answer.toString();
            } catch (RuntimeException e) {
                code = 400;
                text = reply(0, "Permintaan tidak valid: " + e.getMessage()).toString();
            }
            if (verbose) {
                System.out.println(ex.getRequestMethod() + " " + path + " -> " + code + " " + text.substring(0, Math.min(text.length(), 120)));
            }
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private JsonObject route(String path, Map<String, String> p) {
        switch (path) {
            case ABSEN + "signin": return signin(p);
            case ABSEN + "get_key": return getKey(p);
            case ABSEN + "presensi": return presensi(p);
            case ABSEN + "upload_bukti": return uploadBukti(p);
            case ABSEN + "history": return history(p);
            case "/index.php/services/portal/versi_eprens": return versiEprens();
            case "/index.php/services/quiz/load_map_quiz": return loadQuiz(p);
            case "/index.php/services/quiz/save_quiz": return saveQuiz(p);
            case "/index.php/services/visite/save": return saveVisite(p);
            case "/index.php/services/visite/list": return listVisite(p);
            default: return null;
        }
    }

    private JsonObject signin(Map<String, String> p) {
        JsonObject u = user(p);
        if (u == null) {
            return reply(0, "NIP atau handkey salah");
        }
        JsonObject data = new JsonObject();
        data.add("MPG_CODE", u.get("MPG_CODE"));
        data.add("MPG_NAME", u.get("MPG_NAME"));
        JsonObject r = reply(1, "Login berhasil");
        r.add("data", data);
        return r;
    }

    private JsonObject getKey(Map<String, String> p) {
        JsonObject u = user(p);
        if (u == null) {
            return reply("0", UNKNOWN_USER);
        }
        JsonObject data = new JsonObject();
        for (String k : new String[]{"KEY_AES", "jarak_max", "selfie", "visite"}) {
            data.add(k, u.get(k));
        }
        JsonObject r = reply("1", "Berhasil");
        r.add("data", data);
        return r;
    }

    private JsonObject presensi(Map<String, String> p) {
        JsonObject u = user(p);
        if (u == null) {
            return reply("0", UNKNOWN_USER);
        }
        JsonObject room = null;
        for (JsonElement e : rooms) {
            JsonObject r = e.getAsJsonObject();
            if (text(r, "L_CODE").equals(p.get("l_code")) && text(r, "R_NO").equals(p.get("r_no"))) {
                room = r;
            }
        }
        if (room == null) {
            return reply("0", "QR Code tidak dikenali: ruang tidak terdaftar");
        }
        Long qrTime = epochSeconds(p.get("timestamp"));
        if (qrTime == null) {
            return reply("0", "QR Code tidak valid");
        }
        if (Math.abs(Instant.now().getEpochSecond() - qrTime) > QR_MAX_AGE_SECONDS) {
            return reply("0", "QR Code sudah kedaluwarsa, silakan scan QR Code yang terbaru");
        }
        String type = p.get("type_in");
        if (!"1".equals(type) && !"2".equals(type)) {
            return reply("0", "Jenis presensi tidak dikenal");
        }
        String jenis = p.getOrDefault("jenis_absensi", "").trim();
        LocalDateTime now = LocalDateTime.now();
        String id = now.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%05d", nextTrans++);

        JsonObject rec = new JsonObject();
        rec.addProperty("ID_TRANS", id);
        rec.addProperty("nip", text(u, "nip"));
        rec.addProperty("l_code", p.get("l_code"));
        rec.addProperty("r_no", p.get("r_no"));
        rec.addProperty("room", text(room, "name"));
        rec.addProperty("type_in", type);
        rec.addProperty("jenis_absensi", jenis.isEmpty() ? "REGULER" : jenis);
        rec.addProperty("timestamp", p.get("timestamp"));
        rec.addProperty("time_absen", p.get("time_absen"));
        rec.addProperty("device_id", p.get("device_id"));
        rec.addProperty("qrcode", p.get("qrcode"));
        rec.addProperty("date", now.toLocalDate().toString());
        rec.addProperty("time", now.format(TIME));
        rec.addProperty("proof", false);
        putProof(rec, p);
        attendances.add(rec);

        JsonObject data = new JsonObject();
        data.add("MPG_CODE", u.get("MPG_CODE"));
        data.add("MPG_NAME", u.get("MPG_NAME"));
        data.addProperty("TGL_PRESENSI", now.format(DATE));
        data.addProperty("JAM_PRESENSI", now.format(TIME));
        data.addProperty("WAKTU_PRESENSI", now.format(DATE_TIME));
        data.addProperty("ID_TRANS", id);
        JsonObject r = reply("1", "Presensi " + kode(rec) + " berhasil di " + text(room, "name"));
        r.add("data", data);
        return r;
    }

    private JsonObject uploadBukti(Map<String, String> p) {
        JsonObject u = user(p);
        if (u == null) {
            return reply("0", UNKNOWN_USER);
        }
        for (JsonObject rec : attendances) {
            if (text(rec, "ID_TRANS").equals(p.get("id_trans")) && text(rec, "nip").equals(text(u, "nip"))) {
                putProof(rec, p);
                rec.addProperty("proof", true);
                return reply("1", "Bukti presensi berhasil disimpan");
            }
        }
        return reply("0", "ID transaksi tidak ditemukan");
    }

    private JsonObject history(Map<String, String> p) {
        JsonObject u = user(p);
        if (u == null) {
            return reply(0, UNKNOWN_USER);
        }
        JsonArray rows = new JsonArray();
        for (int i = attendances.size() - 1; i >= 0; i--) {
            JsonObject rec = attendances.get(i);
            if (!text(rec, "nip").equals(text(u, "nip"))) {
                continue;
            }
            LocalDate date = LocalDate.parse(text(rec, "date"));
            JsonObject row = new JsonObject();
            row.addProperty("HARI", HARI[date.getDayOfWeek().getValue() - 1]);
            row.addProperty("TANGGAL", date.format(DATE));
            row.addProperty("JAM", text(rec, "time"));
            row.addProperty("KODE_ABSEN", kode(rec));
            row.addProperty("SUMBER", "QR Code (" + text(rec, "l_code") + "/" + text(rec, "r_no") + ")");
            row.addProperty("LOKASI_BTS", place(rec, "provider", "latitude", "longitude"));
            row.addProperty("LOKASI_GPS", place(rec, "gps_information", "gps_latitude", "gps_longitude"));
            row.addProperty("LOKASI", text(rec, "room"));
            rows.add(row);
        }
        JsonObject r = reply(1, rows.size() == 0 ? "Belum ada data presensi" : "Berhasil");
        r.add("data", rows);
        return r;
    }

    private JsonObject versiEprens() {
        JsonObject v = new JsonObject();
        v.add("android", versi.get("android"));
        v.add("ios", versi.get("ios"));
        JsonObject r = new JsonObject();
        r.addProperty("status", true);
        r.add("versi", v);
        r.add("handkey", versi.get("handkey"));
        return r;
    }

    private JsonObject loadQuiz(Map<String, String> p) {
        JsonObject u = user(p);
        if (u == null) {
            return reply(0, UNKNOWN_USER);
        }
        JsonElement questions = quizzes.get(p.getOrDefault("code_quiz", ""));
        if (questions == null) {
            return reply(0, "Kuisioner tidak ditemukan");
        }
        JsonObject r = reply(1, "Berhasil");
        // only the selfie modes that ask for the questionnaire (1, 2, 3) get its questions
        boolean asked = Arrays.asList("1", "2", "3").contains(u.get("selfie").getAsString());
        r.add("data", asked ? questions.deepCopy() : new JsonArray());
        return r;
    }

    private JsonObject saveQuiz(Map<String, String> p) {
        JsonObject u = user(p);
        if (u == null) {
            return reply(0, UNKNOWN_USER);
        }
        JsonElement questions = quizzes.get(p.getOrDefault("code_quiz", ""));
        if (questions == null) {
            return reply(0, "Kuisioner tidak ditemukan");
        }
        JsonArray answers;
        try {
            answers = JsonParser.parseString(p.getOrDefault("answer_data", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            answers = new JsonArray();
        }
        if (answers.size() == 0) {
            return reply(0, "Jawaban kuisioner kosong");
        }
        for (JsonElement q : questions.getAsJsonArray()) {
            JsonObject question = q.getAsJsonObject();
            if ("1".equals(text(question, "is_required")) && !answered(question, answers)) {
                return reply(0, "Jawaban kuisioner belum lengkap: " + text(question, "question"));
            }
        }
        JsonObject saved = new JsonObject();
        saved.addProperty("nip", text(u, "nip"));
        saved.addProperty("code_quiz", p.get("code_quiz"));
        saved.add("answer_data", answers);
        quizAnswers.add(saved);
        return reply(1, "Jawaban kuisioner tersimpan");
    }

    private JsonObject saveVisite(Map<String, String> p) {
        JsonObject u = user(p);
        if (u == null) {
            return reply(0, UNKNOWN_USER);
        }
        if (!"1".equals(text(u, "visite"))) {
            return reply(0, "User tidak terdaftar sebagai dokter visite");
        }
        String noRm = p.getOrDefault("no_rm", "").trim();
        JsonObject patient = null;
        for (JsonElement e : patients) {
            if (text(e.getAsJsonObject(), "NO_RM").equals(noRm)) {
                patient = e.getAsJsonObject();
            }
        }
        if (patient == null) {
            return reply(0, "No RM " + noRm + " tidak ditemukan");
        }
        Long at = epochSeconds(p.get("timestamp_visit"));
        if (at == null) {
            return reply(0, "Waktu visite tidak valid");
        }
        LocalDateTime when = LocalDateTime.ofInstant(Instant.ofEpochSecond(at), ZoneId.systemDefault());
        String date = when.toLocalDate().toString();
        for (JsonObject v : visits) {
            if (text(v, "nip").equals(text(u, "nip")) && text(v, "no_rm").equals(noRm) && text(v, "date").equals(date)) {
                return reply(0, "Visite pasien No RM " + noRm + " sudah tercatat pada tanggal " + date);
            }
        }
        JsonObject v = patient.deepCopy();
        v.addProperty("nip", text(u, "nip"));
        v.addProperty("no_rm", noRm);
        v.addProperty("timestamp_visit", p.get("timestamp_visit"));
        v.addProperty("date", date);
        v.addProperty("TGL_VISIT", when.format(DATE_TIME));
        v.addProperty("NAMA_TINDAKAN", "Visite Dokter");
        visits.add(v);
        return reply(1, "Presensi visite No RM " + noRm + " berhasil disimpan");
    }

    private JsonObject listVisite(Map<String, String> p) {
        JsonObject u = user(p);
        if (u == null) {
            return reply(0, UNKNOWN_USER);
        }
        String date = p.getOrDefault("date_visit", "");
        try {
            LocalDate.parse(date);
        } catch (DateTimeParseException e) {
            return reply(0, "Format tanggal harus yyyy-MM-dd");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject v : visits) {
            if (text(v, "nip").equals(text(u, "nip")) && text(v, "date").equals(date)) {
                JsonObject row = new JsonObject();
                for (String k : new String[]{"NO_RM", "NAMA_PASIEN", "TGL_VISIT", "NAMA_TINDAKAN", "RUANG_RAWAT"}) {
                    row.add(k, v.get(k));
                }
                rows.add(row);
            }
        }
        JsonObject r = reply(1, rows.size() == 0 ? "Tidak ada data visite pada tanggal " + date : "Berhasil");
        r.add("data", rows);
        return r;
    }

    /** OpenCellID cell/get: the cell's position, or an "error" member as OpenCellID answers. */
    private JsonObject cell(Map<String, String> p) {
        JsonObject r = new JsonObject();
        // Only a missing or blank key is refused here, and any other key gets an answer from the
        // cells file; OpenCellID itself answers only for API keys it has issued and refuses keys
        // it does not know.
        if (p.getOrDefault("key", "").trim().isEmpty()) {
            r.addProperty("error", "Invalid token");
            r.addProperty("message", "An API key is required");
            return r;
        }
        try {
            for (JsonElement e : cells) {
                JsonObject c = e.getAsJsonObject();
                boolean match = true;
                for (String k : new String[]{"mcc", "mnc", "cellid", "lac"}) {
                    match &= c.get(k).getAsLong() == Long.parseLong(p.getOrDefault(k, "").trim());
                }
                if (match) {
                    return c.deepCopy();
                }
            }
        } catch (NumberFormatException e) {
            r.addProperty("error", "Invalid input");
            r.addProperty("message", "mcc, mnc, cellid and lac must be numbers");
            return r;
        }
        r.addProperty("error", "Cell not found");
        r.addProperty("message", "No cell mcc=" + p.get("mcc") + " mnc=" + p.get("mnc") + " cellid=" + p.get("cellid") + " lac=" + p.get("lac"));
        return r;
    }

    private JsonObject user(Map<String, String> p) {
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (text(u, "nip").equals(p.get("nip")) && text(u, "handkey").equals(p.get("handkey"))) {
                return u;
            }
        }
        return null;
    }

    private static boolean answered(JsonObject question, JsonArray answers) {
        for (JsonElement a : answers) {
            if (a.isJsonObject() && text(a.getAsJsonObject(), "code").equals(text(question, "code"))) {
                for (JsonElement c : question.getAsJsonArray("choices")) {
                    if (text(c.getAsJsonObject(), "c_code").equals(text(a.getAsJsonObject(), "answer_code"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void putProof(JsonObject rec, Map<String, String> p) {
        for (String k : new String[]{"capture_qr_code", "photo_selfie", "gps_information", "provider"}) {
            String v = p.get(k);
            if (v != null && !v.isEmpty()) {
                rec.addProperty(k, v);
            }
        }
    }

    /** "MASUK" or "KELUAR", with " WFH" for a work-from-home record. */
    private static String kode(JsonObject rec) {
        String kode = "1".equals(text(rec, "type_in")) ? "MASUK" : "KELUAR";
        return "WFH".equalsIgnoreCase(text(rec, "jenis_absensi")) ? kode + " WFH" : kode;
    }

    /** The address in the record's JSON field, else its coordinates, else "-". */
    private static String place(JsonObject rec, String field, String lat, String lon) {
        try {
            JsonObject info = JsonParser.parseString(text(rec, field)).getAsJsonObject();
            if (info.has("address")) {
                return text(info, "address");
            }
            if (info.has(lat) && info.has(lon)) {
                return text(info, lat) + ", " + text(info, lon);
            }
        } catch (RuntimeException e) {
            // not JSON: nothing to show
        }
        return "-";
    }

    /** Epoch seconds from a text of seconds (or of milliseconds, 13 digits and more); null when not a number. */
    private static Long epochSeconds(String s) {
        try {
            long t = Long.parseLong(s == null ? "" : s.trim());
            return t >= 100_000_000_000L ? t / 1000 : t;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject reply(Object status, String message) {
        JsonObject r = new JsonObject();
        r.add("status", status instanceof String ? new JsonPrimitive((String) status) : new JsonPrimitive((Integer) status));
        r.addProperty("message", message);
        return r;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static JsonElement read(Path dir, String name) throws IOException {
        return JsonParser.parseString(Files.readString(dir.resolve(name), StandardCharsets.UTF_8));
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            out.add(o.deepCopy());
        }
        return out;
    }
}
