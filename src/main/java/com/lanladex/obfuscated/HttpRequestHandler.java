/*
 * Serves one HTTP connection on a daemon thread that the constructor starts. run reads the request
 * line and splits the URI into a percent-decoded path and query parameters. It then reads the
 * headers and, for POST, a form body, passes everything to the server's handleRequest, and writes
 * the returned status, type, headers and data. Errors go through sendError, which writes a plain
 * text reply and then throws InterruptedException to leave run early; run catches that and
 * restores the interrupt flag.
 */
package com.lanladex.obfuscated;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

class HttpRequestHandler implements Runnable {

	private final StatusHttpServer server;

	private final Socket socket;

	/**
	 * Both fields are assigned before start, so the new thread sees them; run may begin before the
	 * constructor returns.
	 */
	public HttpRequestHandler(final StatusHttpServer server, final Socket socket) {
		this.server = server;
		this.socket = socket;
		final Thread t = new Thread(this);
		t.setDaemon(true);
		t.start();
	}

	@Override
	public void run() {
		try {
			final InputStream is = this.socket.getInputStream();
			if (is == null) {
				return;
			}
			final BufferedReader in = new BufferedReader(new InputStreamReader(is));

			String inputline = in.readLine();
			StringTokenizer st = inputline == null ? null : new StringTokenizer(inputline);
			// sendError throws, so nextToken below is reached only when a token is present.
			if ((st == null) || !st.hasMoreTokens()) {
				this.sendError("400 Bad Request", "BAD REQUEST: Syntax error. Usage: GET /example/file.html");
			}

			final String method = st.nextToken();

			if (!st.hasMoreTokens()) {
				this.sendError("400 Bad Request", "BAD REQUEST: Missing URI. Usage: GET /example/file.html");
			}

			final String uri = st.nextToken();

			final Properties parms = new Properties();
			final int qmi = uri.indexOf('?');
			String requestResource = null;
			if (qmi >= 0) {
				this.decodeParameters(uri.substring(qmi + 1), parms);
				requestResource = this.decodePercent(uri.substring(0, qmi));
			} else {
				requestResource = this.decodePercent(uri);
			}
			final Properties headers = new Properties();
			// Headers are read only when the request line has a third token. Names are trimmed and
			// lower-cased, values are trimmed, lines without a colon are skipped, and reading
			// stops at the first blank line or at end of stream.
			if (st.hasMoreTokens()) {
				inputline = in.readLine();
				while ((inputline != null) && (inputline.trim().length() > 0)) {
					final int p = inputline.indexOf(':');
					if (p >= 0) {
						headers.put(inputline.substring(0, p).trim().toLowerCase(), inputline.substring(p + 1).trim());
					}
					inputline = in.readLine();
				}
			}

			if (method.equalsIgnoreCase("POST")) {
				// If Content-Length is missing or cannot be parsed, size stays at Long.MAX_VALUE,
				// and reading stops only at end of stream or once the text ends with CRLF.
				long size = 0x7FFFFFFFFFFFFFFFL;
				final String contentLength = headers.getProperty("content-length");
				if (contentLength != null) {
					try {
						size = Integer.parseInt(contentLength);
					} catch (final NumberFormatException ex) {
					}
				}

				String postLine = "";
				final char buf[] = new char[512];
				int read = in.read(buf);
				// Each chunk lowers size by the number of characters read. With Content-Length 10
				// and a 10-character body, size reaches 0 after one read and no further blocking
				// read is made.
				while ((read >= 0) && (size > 0) && !postLine.endsWith("\r\n")) {
					size -= read;
					postLine = postLine + String.valueOf(buf, 0, read);
					if (size > 0) {
						read = in.read(buf);
					}
				}

				this.decodeParameters(postLine.trim(), parms);
			}

			final ProxyConfig r = this.server.handleRequest(requestResource, method, headers, parms);

			if (r == null) {
				this.sendError("500 Internal Server Error", "SERVER INTERNAL ERROR: Serve() returned a null response.");
			} else {
				this.sendResponse(r.status, r.mimeType, r.header, r.data);
			}

			in.close();
		} catch (final IOException ioe) {
			// Anything thrown while reporting the failure is swallowed, including the
			// InterruptedException that sendError always throws.
			try {
				this.sendError("500 Internal Server Error", "SERVER INTERNAL ERROR: IOException: " + ioe.getMessage());
			} catch (final Throwable t) {
			}
		} catch (final InterruptedException ie) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Replaces each plus with a space and each %XY with the character whose hex value is XY,
	 * skipping the two digits; for example "a%41+b" becomes "aA b". A truncated or non-hex escape
	 * sends a 400 reply, and sendError's exception ends the request.
	 */
	private String decodePercent(final String str) throws InterruptedException {
		try {
			final StringBuffer sb = new StringBuffer();
			for (int i = 0; i < str.length(); i++) {
				final char c = str.charAt(i);
				switch (c) {
				case '+':
					sb.append(' ');
					break;
				case '%':
					sb.append((char) Integer.parseInt(str.substring(i + 1, i + 3), 16));
					i += 2;
					break;
				default:
					sb.append(c);
					break;
				}
			}
			return new String(sb.toString().getBytes("UTF-8"));
		} catch (final Exception e) {
			this.sendError("400 Bad Request", "BAD REQUEST: Bad percent-encoding.");
			return null;
		}
	}

	/**
	 * Splits on ampersands and decodes each name=value pair into p, with the name trimmed. Pairs
	 * without '=' are dropped, a repeated name keeps its last value, and a null string adds
	 * nothing.
	 */
	private void decodeParameters(final String params, final Properties p) throws InterruptedException {
		if (params == null) {
			return;
		}

		final StringTokenizer st = new StringTokenizer(params, "&");
		while (st.hasMoreTokens()) {
			final String e = st.nextToken();
			final int sep = e.indexOf('=');
			if (sep >= 0) {
				p.put(this.decodePercent(e.substring(0, sep)).trim(), this.decodePercent(e.substring(sep + 1)));
			}
		}
	}

	// Sends a plain text response, then aborts request handling by throwing InterruptedException.
	private void sendError(final String status, final String msg) throws InterruptedException {
		try {
			this.sendResponse(status, "text/plain", null, new ByteArrayInputStream(msg.getBytes("UTF-8")));
			throw new InterruptedException();
		} catch (final UnsupportedEncodingException e) {
			throw new Error(e);
		}
	}

	/**
	 * Writes the status line as HTTP/1.1 or 1.0, as the server chooses. Then come Content-Type
	 * when mime is given, a Date header unless the caller supplied one, each caller header and a
	 * blank line, followed by data copied in 2048-byte chunks. Closing the socket's output stream
	 * also closes the socket; after an I/O failure the socket is closed directly.
	 */
	private void sendResponse(final String status, final String mime, final Properties header, final InputStream data) {
		try {
			if (status == null) {
				throw new Error("sendResponse(): Status can't be null.");
			}

			final OutputStream out = this.socket.getOutputStream();
			final PrintWriter pw = new PrintWriter(out);
			if (this.server.useHttp11()) {
				pw.print("HTTP/1.1 " + status + " \r\n");
			} else {
				pw.print("HTTP/1.0 " + status + " \r\n");
			}

			if (mime != null) {
				pw.print("Content-Type: " + mime + "\r\n");
			}

			if ((header == null) || (header.getProperty("Date") == null)) {
				pw.print("Date: " + StatusHttpServer.httpDateFormat.format(new Date()) + "\r\n");
			}

			if (header != null) {
				final Enumeration e = header.keys();
				while (e.hasMoreElements()) {
					final String key = (String) e.nextElement();
					final String value = header.getProperty(key);
					pw.print(key + ": " + value + "\r\n");
				}
			}

			pw.print("\r\n");
			// The header text is flushed through the PrintWriter before body bytes go straight to
			// the underlying stream, so the headers come first on the wire.
			pw.flush();

			if (data != null) {
				final int BUFF_SIZE = 2048;
				final byte[] buff = new byte[BUFF_SIZE];
				while (true) {
					final int read = data.read(buff, 0, BUFF_SIZE);
					if (read <= 0) {
						break;
					}
					out.write(buff, 0, read);
				}
			}
			out.flush();
			out.close();
			if (data != null) {
				data.close();
			}
		} catch (final IOException ioe) {

			try {
				this.socket.close();
			} catch (final Throwable t) {
			}
		}
	}
}
