package hras.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request to the HR backend stand-in (for tests and local runs): the path parameters of the
 * matched route, the query string, the multipart/form-data parts (text and files) and the JSON
 * body. Names are looked up case-insensitively, as the app spells the same name in several cases
 * (employeeId, employeeID, employeeid).
 */
final class Request {

    /** A file part of a multipart body; stored uploads are served back as these. */
    static final class Upload {
        final String mFileName;
        final String mContentType;
        final byte[] mBytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            mFileName = fileName;
            mContentType = contentType;
            mBytes = bytes;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    final String mMethod;
    final String mPath;
    private final Map<String, String> mValues = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Upload> mFiles = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final byte[] mBody;
    private final Headers mHeaders;
    /** The signed-in employee's row; null on open routes. */
    JsonObject mUser;

    Request(HttpExchange exchange) throws IOException {
        mMethod = exchange.getRequestMethod().toUpperCase();
        mPath = exchange.getRequestURI().getPath();
        mHeaders = exchange.getRequestHeaders();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty()) continue;
                mValues.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        mBody = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (boundary.find()) parseMultipart(boundary.group(1));
        }
    }

    /** Path parameter, query parameter or multipart text part of that name; null when absent. */
    String value(String name) {
        return mValues.get(name);
    }

    /** The first value of a request header; null when absent. */
    String header(String name) {
        return mHeaders.getFirst(name);
    }

    /** The {id} path parameter as a number. */
    long id() {
        try {
            return Long.parseLong(mValues.get("id"));
        } catch (NumberFormatException e) {
            throw new Backend.Failure(404, "Data tidak ditemukan");
        }
    }

    /** The file part of that name; null when the app sent none. */
    Upload file(String name) {
        return mFiles.get(name);
    }

    /** The JSON body as an object; an empty object when the body is empty or not an object. */
    JsonObject json() {
        try {
            JsonObject body = Backend.GSON.fromJson(new String(mBody, StandardCharsets.UTF_8), JsonObject.class);
            return body != null ? body : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** The signed-in employee's id. */
    long employeeID() {
        return Backend.num(mUser, "employeeID");
    }

    void putPathValue(String name, String value) {
        mValues.put(name, value);
    }

    private void parseMultipart(String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(mBody, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(mBody, delimiter, headersStart);
            if (next < 0) break;
            int headersEnd = indexOf(mBody, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd >= 0 && headersEnd < next) {
                String headers = new String(mBody, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                byte[] content = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
                System.arraycopy(mBody, headersEnd + 4, content, 0, content.length);
                addPart(headers, content);
            }
            start = next;
        }
    }

    private void addPart(String headers, byte[] content) {
        String disposition = "";
        String contentType = "application/octet-stream";
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) disposition = line.substring(20).trim();
            if (lower.startsWith("content-type:")) contentType = line.substring(13).trim();
        }
        Matcher name = NAME.matcher(disposition);
        if (!name.find()) return;
        Matcher fileName = FILE_NAME.matcher(disposition);
        if (fileName.find()) {
            mFiles.put(name.group(1), new Upload(fileName.group(1), contentType, content));
        } else {
            mValues.put(name.group(1), new String(content, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
