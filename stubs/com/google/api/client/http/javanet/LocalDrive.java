// Stand-in for the Google Drive v3 REST service that NetHttpTransport would reach over the network (see the
// NetHttpTransport stand-in beside this file). It answers only the calls the app's DriveHelper makes, from a folder on
// this machine: files.list (q of "'id' in parents", "mimeType = '...'", "name = '...'" and "trashed = false" joined by
// "and"; orderBy modifiedTime [desc]; fields), files.create of metadata (a folder), files.create with a resumable
// upload (its chunks gathered until Content-Range says the last one came), and files.get with alt=media (whole, as a
// server may answer a Range request). Each account's files are kept in <drive.dir>/<account>/ (the system property
// drive.dir, else <java.io.tmpdir>/drive): <id>.json holds a file's metadata, <id> its bytes. The account is the
// bearer token that the GoogleAuthUtil stand-in gives. Any host other than Drive's is unknown here.
package com.google.api.client.http.javanet;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.client.util.DateTime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LocalDrive extends LowLevelHttpRequest {
    /**
     * Only these four clause forms, joined by and, are understood; Drive's or, not, !=, contains
     * and tests on other fields make list() answer 400 here, though Drive accepts them.
     */
    private static final Pattern CLAUSE = Pattern.compile(
            "\\s*(?:'([^']*)' in parents|(mimeType|name) = '([^']*)'|trashed = (true|false))\\s*(?:and\\b|$)");

    private final String method;
    private final GenericUrl url;
    private final Map<String, String> headers = new HashMap<>();

    LocalDrive(String method, String url) {
        this.method = method;
        this.url = new GenericUrl(url);
    }

    @Override
    public void addHeader(String name, String value) {
        headers.put(name.toLowerCase(Locale.ROOT), value);
    }

    @Override
    public LowLevelHttpResponse execute() throws IOException {
        if (!"www.googleapis.com".equals(url.getHost())) {
            throw new UnknownHostException(url.getHost());
        }
        String auth = headers.get("authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            return error(401, "Login Required.");
        }
        // Any bearer token is accepted and its text names the account's folder, so each distinct
        // token string is its own account; Drive checks the token and answers 401 for one it did
        // not issue.
        File account = new File(new File(System.getProperty("drive.dir",
                new File(System.getProperty("java.io.tmpdir"), "drive").getPath())), auth.substring(7));
        account.mkdirs();
        String path = url.getRawPath();
        try {
            if (path.equals("/drive/v3/files") && method.equals("GET")) {
                return list(account);
            } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
                return json(200, fields(store(account, newId(), new JSONObject(text(body())), null), (String) url.getFirst("fields")));
            } else if (path.equals("/upload/drive/v3/files") && method.equals("POST")
                    && "resumable".equals(url.getFirst("uploadType"))) {
                String id = newId();
                JSONObject metadata = new JSONObject(text(body()));
                if (!metadata.has("mimeType") && headers.containsKey("x-upload-content-type")) {
                    metadata.put("mimeType", headers.get("x-upload-content-type"));
                }
                Files.write(new File(account, id + ".upload").toPath(), metadata.toString().getBytes(StandardCharsets.UTF_8));
                GenericUrl session = url.clone();
                session.set("upload_id", id);
                return new Response(200, "application/json; charset=UTF-8", new byte[0], "Location", session.build());
            } else if (path.equals("/upload/drive/v3/files") && method.equals("PUT") && url.getFirst("upload_id") != null) {
                String id = (String) url.getFirst("upload_id");
                File session = new File(account, id + ".upload");
                if (!session.isFile()) {
                    return error(404, "Upload session not found: " + id + ".");
                }
                File part = new File(account, id + ".part");
                try (OutputStream out = new FileOutputStream(part, true)) {
                    out.write(body());
                }
                Matcher range = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+|\\*)").matcher(String.valueOf(headers.get("content-range")));
                if (range.matches() && (range.group(3).equals("*") || Long.parseLong(range.group(2)) + 1 < Long.parseLong(range.group(3)))) {
                    return new Response(308, "text/plain", new byte[0], "Range", "bytes=0-" + (part.length() - 1));
                }
                JSONObject metadata = new JSONObject(text(Files.readAllBytes(session.toPath())));
                JSONObject file = store(account, id, metadata, Files.readAllBytes(part.toPath()));
                session.delete();
                part.delete();
                return json(200, fields(file, (String) url.getFirst("fields")));
            } else if (path.startsWith("/drive/v3/files/") && method.equals("GET")) {
                String id = path.substring("/drive/v3/files/".length());
                File metadata = new File(account, id + ".json");
                if (!metadata.isFile()) {
                    return error(404, "File not found: " + id + ".");
                }
                if ("media".equals(url.getFirst("alt"))) {
                    JSONObject file = new JSONObject(text(Files.readAllBytes(metadata.toPath())));
                    return new Response(200, file.getString("mimeType"), Files.readAllBytes(new File(account, id).toPath()));
                }
                return json(200, fields(read(account, metadata), (String) url.getFirst("fields")));
            }
            return error(400, "Not a Drive v3 call that this server answers: " + method + " " + path + ".");
        } catch (JSONException e) {
            return error(400, "Invalid JSON: " + e.getMessage());
        }
    }

    /** files.list: the files matching q, in orderBy order, each with the fields asked for. */
    private LowLevelHttpResponse list(File account) throws IOException, JSONException {
        String q = (String) url.getFirst("q");
        List<JSONObject> files = new ArrayList<>();
        File[] entries = account.listFiles((dir, name) -> name.endsWith(".json"));
        for (File entry : entries == null ? new File[0] : entries) {
            JSONObject file = read(account, entry);
            Boolean matches = q == null || matches(file, q);
            if (matches == null) {
                return error(400, "Invalid Value: q");
            } else if (matches) {
                files.add(file);
            }
        }
        String orderBy = (String) url.getFirst("orderBy");
        if (orderBy != null) {
            // Only modifiedTime is a sort key here; Drive also sorts by name, createdTime and
            // other keys, and takes several keys joined by commas.
            if (!orderBy.matches("modifiedTime( desc)?")) {
                return error(400, "Invalid Value: orderBy");
            }
            Comparator<JSONObject> byTime = Comparator.comparingLong(file -> file.optLong("modified"));
            files.sort(orderBy.endsWith(" desc") ? byTime.reversed() : byTime);
        }
        String fields = (String) url.getFirst("fields");
        if (fields != null) {
            // Only a mask that is exactly files(...) is unwrapped: "nextPageToken, files(id)" is
            // left as it stands, splits into nextPageToken and files(id), and so selects no field
            // of any file.
            fields = fields.replaceFirst("^\\s*files\\((.*)\\)\\s*$", "$1");
        }
        JSONArray out = new JSONArray();
        for (JSONObject file : files) {
            out.put(fields(file, fields));
        }
        // Every match comes back in one answer with no nextPageToken, and pageSize is ignored;
        // Drive pages its list.
        return json(200, new JSONObject().put("files", out));
    }

    /** Whether the file meets every clause of q; null when q has a clause this server does not know. */
    private static Boolean matches(JSONObject file, String q) throws JSONException {
        Matcher clause = CLAUSE.matcher(q);
        boolean all = true;
        int at = 0;
        while (at < q.length()) {
            if (!clause.find(at) || clause.start() != at) {
                return null;
            }
            if (clause.group(1) != null) {
                JSONArray parents = file.optJSONArray("parents");
                boolean in = false;
                for (int i = 0; parents != null && i < parents.length(); i++) {
                    in |= clause.group(1).equals(parents.getString(i));
                }
                all &= in;
            } else if (clause.group(2) != null) {
                all &= clause.group(3).equals(file.optString(clause.group(2)));
            } else {
                all &= clause.group(4).equals("false"); // nothing is ever trashed here
            }
            at = clause.end();
        }
        return all;
    }

    /** Writes a new file (its bytes first, then its metadata) and returns its metadata. */
    private static JSONObject store(File account, String id, JSONObject metadata, byte[] bytes)
            throws IOException, JSONException {
        JSONObject file = new JSONObject()
                .put("id", id)
                .put("name", metadata.optString("name", "Untitled"))
                .put("mimeType", metadata.optString("mimeType", "application/octet-stream"))
                .put("parents", metadata.has("parents") ? metadata.getJSONArray("parents") : new JSONArray().put("root"))
                .put("modified", System.currentTimeMillis());
        if (bytes != null) {
            Files.write(new File(account, id).toPath(), bytes);
        }
        Files.write(new File(account, id + ".json").toPath(), file.toString().getBytes(StandardCharsets.UTF_8));
        return read(account, new File(account, id + ".json"));
    }

    /** A file's metadata as Drive gives it: modifiedTime in RFC 3339, size (of files with bytes) as a string. */
    private static JSONObject read(File account, File metadata) throws IOException, JSONException {
        JSONObject file = new JSONObject(text(Files.readAllBytes(metadata.toPath())));
        file.put("modifiedTime", new DateTime(false, file.getLong("modified"), 0).toStringRfc3339());
        File bytes = new File(account, file.getString("id"));
        if (bytes.isFile()) {
            file.put("size", String.valueOf(bytes.length()));
        }
        return file;
    }

    /** The fields asked for ("id, name, size"), or Drive's default id, name and mimeType. */
    private static JSONObject fields(JSONObject file, String fields) throws JSONException {
        JSONObject out = new JSONObject();
        for (String field : (fields == null ? "id, name, mimeType" : fields).split(",")) {
            if (file.has(field.trim()) && !field.trim().equals("modified")) {
                out.put(field.trim(), file.get(field.trim()));
            }
        }
        return out;
    }

    private byte[] body() throws IOException {
        if (getStreamingContent() == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        getStreamingContent().writeTo(out);
        if ("gzip".equals(getContentEncoding())) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(out.toByteArray()))) {
                return in.readAllBytes();
            }
        }
        return out.toByteArray();
    }

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static LowLevelHttpResponse json(int code, JSONObject body) {
        return new Response(code, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static LowLevelHttpResponse error(int code, String message) {
        try {
            return json(code, new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Response extends LowLevelHttpResponse {
        private final int code;
        private final String type;
        private final byte[] body;
        private final String[] header;

        Response(int code, String type, byte[] body, String... header) {
            this.code = code;
            this.type = type;
            this.body = body;
            this.header = header;
        }

        @Override
        public InputStream getContent() {
            return new ByteArrayInputStream(body);
        }

        @Override
        public String getContentEncoding() {
            return null;
        }

        @Override
        public long getContentLength() {
            return body.length;
        }

        @Override
        public String getContentType() {
            return type;
        }

        @Override
        public String getStatusLine() {
            return "HTTP/1.1 " + code + " " + getReasonPhrase();
        }

        @Override
        public int getStatusCode() {
            return code;
        }

        @Override
        public String getReasonPhrase() {
            return code == 200 ? "OK" : code == 308 ? "Resume Incomplete" : code == 400 ? "Bad Request" : code == 401 ? "Unauthorized" : "Not Found";
        }

        @Override
        public int getHeaderCount() {
            return header.length / 2;
        }

        @Override
        public String getHeaderName(int index) {
            return header[2 * index];
        }

        @Override
        public String getHeaderValue(int index) {
            return header[2 * index + 1];
        }
    }
}
