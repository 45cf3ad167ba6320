package com.lanladex.obfuscated;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Every image that the GUI loads by a fixed name is on the class path, where ImageLoader2 reads it. */
public class ArtResourcesTest {

	private static final Pattern LOAD = Pattern.compile(
			"(?:ImageLoader3|ImageLoader2\\.load|loadImage)\\(\\s*\"([\\w/.-]+\\.(png|gif))\"");

	@Test
	public void everyNamedImageIsOnTheClassPathAndReadable() throws IOException {
		List<String> missing = new ArrayList<String>();
		int found = 0;
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
				Matcher m = LOAD.matcher(new String(Files.readAllBytes(file), "UTF-8"));
				while (m.find()) {
					found++;
					try (InputStream in = ImageLoader2.class.getResourceAsStream("/" + m.group(1))) {
						if (in == null || ImageIO.read(in) == null) {
							missing.add(m.group(1));
						}
					}
				}
			}
		}
		assertTrue("found " + found, found > 100);
		assertTrue("missing: " + missing, missing.isEmpty());
	}
}
