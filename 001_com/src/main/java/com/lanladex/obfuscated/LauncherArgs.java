package com.lanladex.obfuscated;

import java.util.Properties;

/**
 * The start properties given on the command line. An argument "key=value" sets key to value; any
 * other argument, with its leading dashes dropped, sets a property of that name to the empty
 * string, so that it reads as present.
 */
public class LauncherArgs extends Properties {

    public LauncherArgs(String... args) {
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq > 0) {
                setProperty(arg.substring(0, eq), arg.substring(eq + 1));
            } else {
                String key = arg;
                while (key.startsWith("-")) {
                    key = key.substring(1);
                }
                if (key.length() > 0) {
                    setProperty(key, "");
                }
            }
        }
    }
}
