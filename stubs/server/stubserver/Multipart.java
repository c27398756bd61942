/*
 * Stand-in for the EvdaNix app's backend: a minimal reader for the multipart/form-data bodies that
 * Retrofit's MultipartTypedOutput writes (one part per @Part, text parts and files alike).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");
    private static final Pattern CONTENT_TYPE = Pattern.compile("(?im)^content-type:\\s*(.+?)\\s*$");

    private Multipart() {
    }

    /** Parts by name, in body order; empty when the body is not multipart. */
    static Map<String, Part> parse(String contentType, byte[] body) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String boundary = group(BOUNDARY, contentType == null ? "" : contentType);
        if (boundary == null) {
            return parts;
        }
        // ISO-8859-1 maps each byte to one char, so string offsets are byte offsets.
        String all = new String(body, StandardCharsets.ISO_8859_1), delimiter = "--" + boundary;
        int at = all.indexOf(delimiter);
        while (at >= 0 && !all.startsWith("--", at + delimiter.length())) {
            int next = all.indexOf(delimiter, at + delimiter.length());
            int headersEnd = all.indexOf("\r\n\r\n", at);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, at, headersEnd - at, StandardCharsets.UTF_8);
            Part part = new Part();
            part.name = group(NAME, headers);
            part.filename = group(FILENAME, headers);
            part.contentType = group(CONTENT_TYPE, headers);
            // The data ends with the CRLF that comes before the next delimiter.
            part.data = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            if (part.name != null) {
                parts.put(part.name, part);
            }
            at = next;
        }
        return parts;
    }

    private static String group(Pattern p, String s) {
        Matcher m = p.matcher(s);
        return m.find() ? m.group(1) : null;
    }
}
