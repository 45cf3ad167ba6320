/*
 * Serves bundled resource files through the page server. create drops the first path segment of
 * the URI and passes the rest to serveFile. serveFile strips any query string, picks a MIME type
 * from the extension, loads the whole resource into memory and skips to the start offset of a
 * Range header. It returns the remaining bytes with Content-length and Content-range headers; a
 * missing resource gives 404 and a read failure 403.
 */
package com.lanladex.obfuscated;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

public class StaticFileHandler extends AbstractPageHandler implements ProxyFactory {

    /**
     * Lower-case extension to MIME type, filled once in the static block and only read afterwards.
     */
    private static final Map MIME_TYPES = new Hashtable();
    private String rootPath;

    static {
        MIME_TYPES.put("css", "text/css");
        MIME_TYPES.put("html", "text/html");
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("js", "application/javascript");
    }

    public StaticFileHandler(String rootPath) {
        this.rootPath = rootPath;
    }

    /**
     * @return MIME type of the file given by its filename extension, or application/octet-stream
     */
    private String mimeTypeOf(String uri) {
        String mimeType = null;
        // Uses the last dot in the whole URI, so /css/site.CSS gives css and text/css; no dot or
        // an unknown extension gives application/octet-stream.
        int pos = uri.lastIndexOf('.');
        if (pos >= 0) {
            mimeType = (String) MIME_TYPES.get(uri.substring(pos + 1).toLowerCase());
        }
        if (mimeType == null) {
            mimeType = "application/octet-stream";
        }
        return mimeType;
    }

    /**
     * Returns the start of a bytes= range, e.g. bytes=100-199 gives 100, and ignores the end
     * value; a missing header, another unit or a non-number gives 0.
     */
    private long parseRangeStart(Properties header) {
        long range = 0;
        String s = header.getProperty("range");
        if (s != null) {
            if (s.startsWith("bytes=")) {
                s = s.substring("bytes=".length());
                int c = s.indexOf('-');
                if (c > 0) s = s.substring(0, c);
                try {
                    range = Long.parseLong(s);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return range;
    }

    /**
     * Serves a resource file, using the MIME_TYPES map to determine the
     * MIME type from the file extension and honouring the start of a Range header.
     */
    private ProxyConfig serveFile(String uri, Properties header) {
        // Make sure we don't include the query part in the file path
        if (uri.indexOf('?') >= 0) {
            uri = uri.substring(0, uri.indexOf('?'));
        }

        try {

            // Serve the requested file
            String mimeType = mimeTypeOf(uri);
            long range = parseRangeStart(header);

            InputStream fileIn = LocaleUtils.getResourceStream(uri);
            if (fileIn == null) {
                return new ProxyConfig("404 Not Found", "text/plain",
                        "Error 404, file not found.");
            }
            ByteArrayInputStream fin = IoUtils.toByteArrayInputStream(fileIn);
            // Read before skip, so on this in-memory stream it is the full resource length.
            long maxPos = fin.available();
            fin.skip(range);
            ProxyConfig ir;
            ir = new ProxyConfig("200 OK", mimeType, fin);
            ir.addHeader("Content-length", "" + (maxPos - range));
            // Example: a 1000-byte file from offset 100 gives Content-length 900 and Content-range
            // 100-999/1000.
            ir.addHeader("Content-range", "" + range + "-" + (maxPos - 1) + "/" + maxPos);

            return ir;

        } catch (IOException ioe) {
            return new ProxyConfig("403 Forbidden", "text/plain", "FORBIDDEN: Reading file failed.");
        }
    }


    public String getLabel() {
        return rootPath;
    }

    public ProxyConfig create(String uri, String method, Properties parms, Properties header) {
        // Finds the second slash, so /static/img/a.png serves /img/a.png; a URI without a second
        // slash, or ending right after it, gets a 404.
        int pos = uri.indexOf('/', 1);
        if (pos == -1 || pos == uri.length() - 1) {
            return new ProxyConfig("404 Not Found", "text/plain", "Error 404, file not found.");
        }
        return serveFile(uri.substring(pos), header);
    }
}
