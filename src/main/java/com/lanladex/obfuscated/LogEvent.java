/*
 * Builds a problem report with a title, a body, a severity and a text header describing the
 * running environment, and serializes it as tagged entries. Every constructor except the
 * no-argument one ends in the (title, body, severity) constructor. That constructor adds the
 * environment report, the body and the current stack trace, stamps the time and derives
 * highPriority from the severity. readBody and writeBody encode each field as an entry with a
 * length and an integer tag, so entries may arrive in any order and unknown tags are passed to
 * addEntry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.loader2.service.IApplicationInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.text.DateFormat;
import java.util.Locale;

public class LogEvent extends SerializableMessage {

	private long timeStamp;
	private String title;
	private String message;
	private boolean highPriority;
	/**
	 * The constructors here use 30 for normal and 50 for high severity. A value of 0 means unset,
	 * and getSeverity then falls back to highPriority.
	 */
	private byte severity;

	private String compilationName;
	private int version;

	/**
	 * This value is shared by all events. Each event copies it into parent when constructed, so
	 * later changes affect only later events.
	 */
	public static SerializableMessage defaultParent;
	private SerializableMessage parent;

	private String recipient;
	private String notifyUser;

	public LogEvent(Throwable t, byte severity) {
		// When the throwable has no message, the title falls back to getDisplayableMessage. The
		// body is the formatted report of the throwable.
		this(t.getMessage() == null ? getDisplayableMessage(t) : t.getMessage(), ExceptionFormatter.buildReport(t), severity);
	}

	private static String getDisplayableMessage(Throwable t) {
		if (t instanceof ApplicationRuntimeException) {
			// Unwraps ApplicationRuntimeException causes recursively. For example, one wrapping an
			// IOException yields "IOException", while one with no cause yields its own simple
			// class name.
			Throwable cause = t.getCause();

			if (cause != null)
				return getDisplayableMessage(cause);
		}

		return t.getClass().getSimpleName();
	}

	public LogEvent(String title, Throwable[] throwables, byte severity) {
		this(title, ExceptionFormatter.buildReport(throwables), severity);
	}

	public LogEvent(String titleA, String titleB, Throwable t) {
		this(getFirstNotNullAndNotEmpty(titleA, t), titleB + '\n' + ExceptionFormatter.buildReport(t));
	}

	public LogEvent(String title, String body) {
		// If either text contains the @HIGHPRIO marker, the severity becomes 50, otherwise 30, and
		// the marker is removed from both. For example, "Disk full @HIGHPRIO" gives the title
		// "Disk full " and severity 50.
		this(stripHighPrioFlag(title), stripHighPrioFlag(body), !highPriorityIn(title) && !highPriorityIn(body) ? (byte) 30 : (byte) 50);
	}

	private static String getFirstNotNullAndNotEmpty(String titleA, Throwable t) {
		// Tries titleA, then the throwable's message, then its toString. If titleA is empty and t
		// is null, titleA is returned as is, and the main constructor then replaces it with
		// "Untitled".
		if (titleA == null || titleA.length() == 0) {
			if (t != null) {
				if (t.getMessage() != null && t.getMessage().length() != 0)
					return t.getMessage();
				return t.toString();
			}
		}
		return titleA;
	}

	private static String stripHighPrioFlag(String str) {
		if (str == null) {
			return null;
		}
		return str.replace("@HIGHPRIO", "");
	}

	private static boolean highPriorityIn(String str) {
		if (str != null && str.contains("@HIGHPRIO")) {
			return true;
		}

		return false;
	}

	public LogEvent(String title, String body, byte severity) {
		if (title == null || title.length() == 0) {
			title = "Untitled";
		}

		this.title = title;
		// parent must be set before buildEnvironmentReport, which adds a Server line only when
		// parent is non-null.
		parent = defaultParent;
		String message = buildEnvironmentReport();
		if (body != null)
			message = message + "\r\n" + "\r\n" + body;

		// The message ends up as the environment report, a blank line, the body, and then the
		// separator with the stack of this call.
		message = message + buildStackTrace();
		this.message = message;

		timeStamp = System.currentTimeMillis();

		// severity is assigned before computeHighPriority reads it through getSeverity. A severity
		// of 0 gives false, since highPriority is still false at this point.
		this.severity = severity;
		highPriority = computeHighPriority();

		IApplicationInfo ai = AppState.applicationInfo;
		if (ai != null) {
			compilationName = ai.getCompilationName();
			version = ai.getVersion();
		}

	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public void setNotifyUser(String notifyEmailAddress) {
		this.notifyUser = notifyEmailAddress;
	}

	public void setMessage(String message) {
		this.message = message;

	}

	/**
	 * Each line is prepended in turn, so when both are given the message starts with "Notify me:"
	 * followed by "User Message:".
	 */
	public void prependUserInfo(String userMsg, String notifyMeAt) {
		if (userMsg != null && userMsg.length() > 0)
			message = "User Message: " + userMsg + "\n" + message;
		if (notifyMeAt != null && notifyMeAt.length() > 0)
			message = "Notify me: " + notifyMeAt + "\n" + message;
	}

	public byte getSeverity() {
		// An unset severity is derived from the flag: 50 when high priority, otherwise 30.
		if (severity == 0)
			return highPriority ? (byte) 50 : (byte) 30;
		return severity;
	}

	public boolean computeHighPriority() {
		if (getSeverity() >= 50) {
			return true;
		}
		return false;
	}

	/**
	 * True for an event raised in a server, which names the server as its parent.
	 */
	public boolean isServerError() {
		return parent != null;
	}

	public String getMessage() {
		return message;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public short getType() {
		return 2701;
	}

	@Override
	public String toString() {
		return "Problem: " + getTitle();
	}

	private String buildEnvironmentReport() {
		String appInfo = buildAppInfo();
		String parent = "";
		if (this.parent != null)
			parent = "Server:\t" + this.parent.toString() + "\r\n";

		// The date comes from the server clock and is formatted with the German locale in medium
		// style.
		String solarTime = "Date:\t" + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.GERMAN).format(new Date(ServerClock.currentServerMillis()));
		String os = "OS:\t" + System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch");
		// Uses the more detailed runtime version when it is present, otherwise java.version.
		String javaVersion = System.getProperty("java.runtime.version");
		if (javaVersion == null)
			javaVersion = System.getProperty("java.version");
		String java = "Java: " + javaVersion + "\t" + System.getProperty("java.vendor");
		Runtime rt = Runtime.getRuntime();
		String memory = "Memory:\t" + ByteFormat.formatByteSize(rt.maxMemory()) + " max\t" + ByteFormat.formatByteSize(rt.freeMemory()) + " free\t" + ByteFormat.formatByteSize(rt.totalMemory()) + " total";
		String assertionsOn = "Assertions active: ";
		try {
			// "assert false" throws only when assertions are enabled, so reaching the next line
			// means they are off.
			assert false;
			assertionsOn += "no";
		} catch (AssertionError e) {
			assertionsOn += "yes";
		}

		String defaultLocale = "Default Locale: " + Locale.getDefault();

		String localHost = "Local Host:\t";
		try {
			localHost += InetAddress.getLocalHost();
		} catch (UnknownHostException ex) {
			// If the host cannot be resolved, the exception message is recorded instead of an
			// address.
			localHost += ex.getMessage();
		}

		String running = "Running for: " + ByteFormat.formatDurationParts(Clock.getRunningTime());

		// Each part ends with CRLF. appInfo starts with its own line break, and the Server line
		// appears only when there is a parent.
		return appInfo + ", " + "Oberstrass" + "\r\n" + parent + solarTime + "\r\n" + os + "\r\n" + java + "\r\n" + memory + "\r\n" + assertionsOn + "\r\n" + defaultLocale + "\r\n" + localHost + "\r\n" + running + "\r\n";
	}

	private String buildStackTrace() {
		StringBuilder sb = new StringBuilder();
		sb.append("\r\n");
		sb.append("\r\n");
		// Writes a separator of 50 '=' characters between the body and the stack trace.
		for (int i = 0; i < 50; i++) {
			sb.append('=');
		}
		sb.append("\r\n");
		sb.append("\r\n");
		// The exception is created here but never thrown; it only captures the current call stack
		// for the report.
		sb.append(ExceptionFormatter.stackTraceOf(new Exception("stack where this report was generated")));
		return sb.toString();
	}

	private String buildAppInfo() {
		StringBuilder sb = new StringBuilder();
		IApplicationInfo ai = AppState.applicationInfo;
		// The Build line appears only when application info is available, but the App line is
		// always added.
		if (ai != null) {
			sb.append("\r\n");
			sb.append("Build: ").append(ai.getCompilationName()).append(' ').append(ai.getVersion());
		}

		String app;

		if (AppState.hasApplication())
			app = "App:\t" + AppState.getApplication();
		else
			app = "No Application";

		sb.append("\r\n");
		sb.append(app);
		return sb.toString();
	}

	/**
	 * Leaves every field at its Java default. With severity 0, getSeverity derives the level from
	 * highPriority.
	 */
	public LogEvent() {

	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int start = super.readBody(buffer);
		// The count is read as a single byte. Each entry then holds an encoded short length, an
		// int tag and the value.
		int count = buffer.get();
		for (int i = 0; i < count; i++) {
			int len = BinaryCodec.readEncodedShort(buffer);
			int field = buffer.getInt();
			// The position just after the tag is passed, with the declared length, to
			// checkReadLength once the entry has been handled.
			int check = buffer.position();
			switch (field) {
				case 954925063:
					message = BinaryCodec.readUtf16String(buffer);
					break;
				case -2076770877:
					compilationName = BinaryCodec.readUtf16String(buffer);
					break;
				case -1826247023:
					parent = (SerializableMessage) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
					break;
				case -1165461084:
					severity = BinaryCodec.readByte(buffer);
					break;
				case 1094519557:
					notifyUser = BinaryCodec.readUtf16String(buffer);
					break;
				case 351608024:
					version = BinaryCodec.readIntPlain(buffer);
					break;
				case 25573622:
					timeStamp = BinaryCodec.readLong(buffer);
					break;
				case 110371416:
					title = BinaryCodec.readUtf16String(buffer);
					break;
				case 653058492:
					highPriority = BinaryCodec.readBoolean(buffer);
					break;
				case 820081177:
					recipient = BinaryCodec.readUtf16String(buffer);
					break;
				default:
					// Entries with unrecognized tags are handed to addEntry together with their
					// length and tag, instead of being dropped.
					addEntry(buffer, len, field, start);
			}
			checkReadLength(buffer, check, len, field);
		}
		// Adds one for the count byte read here, matching writeBody.
		return start + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int start = super.writeBody(buffer);
		int writeCount = 0;
		// Reserves room for the entry count, which is known only after all entries have been
		// written.
		int countPos = reserveByte(buffer);
		byte _count;
		// Optional fields are written only when they are non-null. Severity, the timestamp,
		// highPriority and version are always written.
		if (compilationName != null) {
			++writeCount;
			int pos = reserveLength(buffer, -2076770877);
			BinaryCodec.writeUtf16String(compilationName, buffer);
			patchLength(buffer, pos);
		}
		if (message != null) {
			++writeCount;
			int pos = reserveLength(buffer, 954925063);
			BinaryCodec.writeUtf16String(message, buffer);
			patchLength(buffer, pos);
		}
		// Each fixed field adds one through _count. For example, with only message and title set,
		// the count is 2 optional entries plus 4 fixed ones, which is 6.
		_count = (byte) (writeCount + 1);
		int pos = reserveLength(buffer, -1165461084);
		BinaryCodec.writeByte(severity, buffer);
		patchLength(buffer, pos);
		writeCount = _count;
		if (recipient != null) {
			++writeCount;
			pos = reserveLength(buffer, 820081177);
			BinaryCodec.writeUtf16String(recipient, buffer);
			patchLength(buffer, pos);
		}
		if (notifyUser != null) {
			++writeCount;
			pos = reserveLength(buffer, 1094519557);
			BinaryCodec.writeUtf16String(notifyUser, buffer);
			patchLength(buffer, pos);
		}
		if (parent != null) {
			++writeCount;
			pos = reserveLength(buffer, -1826247023);
			parent.toBytes(buffer);
			patchLength(buffer, pos);
		}
		_count = (byte) (writeCount + 1);
		pos = reserveLength(buffer, 25573622);
		BinaryCodec.writeLong(timeStamp, buffer);
		patchLength(buffer, pos);
		writeCount = _count;
		if (title != null) {
			++writeCount;
			pos = reserveLength(buffer, 110371416);
			BinaryCodec.writeUtf16String(title, buffer);
			patchLength(buffer, pos);
		}
		_count = (byte) (writeCount + 1);
		pos = reserveLength(buffer, 653058492);
		BinaryCodec.writeBoolean(highPriority, buffer);
		patchLength(buffer, pos);
		_count = (byte) (_count + 1);
		pos = reserveLength(buffer, 351608024);
		BinaryCodec.writeInt(version, buffer);
		patchLength(buffer, pos);
		// Passes the final count and the reserved count position on to writeEntries.
		writeEntries(buffer, _count, countPos, start);
		return start + 1;
	}

}
