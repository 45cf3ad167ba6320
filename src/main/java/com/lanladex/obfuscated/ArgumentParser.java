package com.lanladex.obfuscated;

/**
 * Utility to simplify access to command-line arguments
 */
public class ArgumentParser {

    private String[] arguments;

    public ArgumentParser(String[] args) {
        arguments = args;
    }

    private int indexOfOption(String option) {
        String name = "-" + option;
        for (int i = 0; i < arguments.length; i++) {
            if (arguments[i].equals(name)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * A "-key" option on the command line wins. Its value is the next argument, or "" if it is
     * last. Otherwise the "lanladex.key" system property is used.
     */
    public String getProperty(String key) {
        int optIndex = indexOfOption(key);
        if (optIndex >= 0) {
            return (optIndex + 1 < arguments.length) ? arguments[optIndex + 1] : "";
        }
        return System.getProperty("lanladex." + key);
    }

    public static String getPageValue(String[] arguments) {
        // Returns null when "-page" is missing or is the last argument.
        int index = ArrayUtils.indexOf(arguments, "-page");
        if (index >= 0 && arguments.length > index + 1) {
            return arguments[index + 1];
        }
        return null;
    }

}
