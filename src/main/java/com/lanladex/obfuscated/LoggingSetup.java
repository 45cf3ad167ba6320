/*
 * Sets up java.util.logging from a classpath properties resource. loadConfig picks the resource,
 * with the java.util.logging.config.file property overriding the given one, then fixes the
 * lanladex.logDir system property, expands ${name} placeholders from system properties and loads
 * the result into LogManager. Afterwards, root handlers using SimpleFormatter get
 * CompactLogFormatter, and each extra handler class is instantiated and added to the root logger.
 */
package com.lanladex.obfuscated;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.SimpleFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility to setup logging configuration. The configuration file can be overriden by the system property
 * "java.util.logging.config.file", pointing to a resource.
 */
public class LoggingSetup
{
	public static void initLogging(File directory, Class ... logHandlerClasses)
	{
		initLoggingWithConfig("/logging.properties", directory, logHandlerClasses);
	}

	public static void initLoggingWithConfig(String configResource, File directory, Class ... logHandlerClasses)
	{
		// Config must load first: readConfiguration resets LogManager and replaces the root
		// handlers, so formatter swaps or handlers added earlier would be lost.
		loadConfig(directory, configResource);
		Handler[] handlers = LogManager.getLogManager().getLogger("").getHandlers();

		for (Handler handler : handlers)
		{
			if (handler.getFormatter() instanceof SimpleFormatter)
			{
				handler.setFormatter(new CompactLogFormatter());
			}
		}

		for (Class logHandlerClass : logHandlerClasses)
		{
			try
			{
				// Each class needs an accessible no-argument constructor; a failure is reported on
				// stderr and skipped, so the remaining handlers are still added.
				LogManager.getLogManager().getLogger("").addHandler((Handler) logHandlerClass.newInstance());
			}
			catch (Exception e)
			{
				System.err.println("Handler " + logHandlerClass.getName() + " could not be initialized");
				e.printStackTrace();
			}
		}
	}

	private static void loadConfig(File dir, String configResource)
	{
		InputStream inputStream = null;
		String logConfig = System.getProperty("java.util.logging.config.file");

		if(logConfig != null)
		{
			// A leading slash makes getResourceAsStream resolve the name from the classpath root
			// rather than this class's package.
			if(!logConfig.startsWith("/"))
			{
				logConfig = "/" + logConfig;
			}

			inputStream = LoggingSetup.class.getResourceAsStream(logConfig);

			if (inputStream == null)
			{
				// A missing override resource silently leaves logging unconfigured; it does not
				// fall back to the default resource.
				return;
			}
		}
		else
		{
			inputStream = LoggingSetup.class.getResourceAsStream(configResource);

			if (inputStream == null)
			{
				System.err.println("default logging configuration not found");
				return;
			}
		}

		// lanladex.logDir must be set before the configuration is read so ${lanladex.logDir} can expand;
		// backslashes become slashes for use in patterns.
		String logDirectory = System.getProperty("lanladex.logDir");

		// Log directory precedence: the lanladex.logDir property, then the directory argument,
		// then the working directory; missing directories are created.
		if (logDirectory != null)
		{
			File logDir = new File(logDirectory);

			if (!logDir.exists())
			{
				logDir.mkdirs();
			}
			System.setProperty("lanladex.logDir", logDir.getAbsolutePath().replace('\\', '/'));
		}
		else if (dir != null)
		{
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			System.setProperty("lanladex.logDir", dir.getAbsolutePath().replace('\\', '/'));
		}
		else
		{
			System.setProperty("lanladex.logDir", new File(".").getAbsolutePath().replace('\\', '/'));
		}

		try
		{
			StringBuffer buf = new StringBuffer(1024);
			// ISO-8859-1 on both sides matches the encoding LogManager uses to read properties, so
			// bytes pass through unchanged.
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "ISO-8859-1");
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String line = reader.readLine();

			while (line != null)
			{
				buf.append(expandProperties(line));
				buf.append("\n");
				line = reader.readLine();
			}
			LogManager.getLogManager().readConfiguration(
					new ByteArrayInputStream(buf.toString().getBytes("ISO-8859-1")));
		}
		catch (SecurityException e)
		{
			System.err.println("Logging could not be initialized");
			e.printStackTrace();
		}
		catch (IOException e)
		{
			System.err.println("Logging could not be initialized");
			e.printStackTrace();

		}
	}

	private static String expandProperties(String line)
	{
		Pattern patern = Pattern.compile("\\$\\{([\\w\\.]+)\\}");
		Properties props = System.getProperties();
		StringBuffer buf = new StringBuffer(line);
		Matcher m = patern.matcher(line);
		int pos = 0;

		// After a replacement the scan resumes at the match start, so a value that itself contains
		// a placeholder is expanded too; unknown names stay as written and are skipped. Example:
		// with lanladex.logDir=/logs, ${lanladex.logDir}/x.log becomes /logs/x.log.
		while (m.find(pos))
		{
			String propName = m.group(1);
			String value = props.getProperty(propName);

			if (value != null)
			{
				buf.replace(m.start(), m.end(), value);
				pos = m.start();
			}
			else
			{
				pos = m.end();
			}
			// The matcher is rebuilt on the edited text because a replacement shifts later
			// positions.
			m = patern.matcher(buf.toString());
		}
		return buf.toString();
	}
}
