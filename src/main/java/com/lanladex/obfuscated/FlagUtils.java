/*
 * Tests bit masks, and renders an int as the names of a class's public int constants whose values
 * it contains or equals.
 */
package com.lanladex.obfuscated;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlagUtils {
    private static final Logger log = LoggerFactory.getLogger(FlagUtils.class);

    public static boolean hasFlags(int self, int other) {
        // True when every bit of other is set in self: self 6 with other 4 gives true, and other 0
        // always gives true.
        if ((self & other) == other) {
            return true;
        }
        return false;
    }

    public static String renderFlags(int flags, Class cls) {
        return renderFlags(flags, cls, true);
    }

    public static String renderExactFlags(int flags, Class cls) {
        return renderFlags(flags, cls, false);
    }

    public static String renderFlags(int flags, Class cls, boolean considerInheritance) {
        StringBuffer sb = new StringBuffer();
        try {
            Field[] fields = cls.getFields();
            for (Field field : fields) {
                int curFlag = field.getInt(null);
                boolean write = false;
                if (considerInheritance && (flags & curFlag) == curFlag) {
                    write = true;
                } else if (!considerInheritance && flags == curFlag) {
                    write = true;
                }
                if (write) {
                    if (sb.length() > 0) {
                        sb.append(" | ");
                    }

                    sb.append(field.getName());
                }
            }
        } catch (IllegalArgumentException e) {
            log.error("couldn't render", e);
        } catch (IllegalAccessException e) {
            log.error("couldn't render", e);
        }
        if (sb.length() == 0) {
            return "<none>";
        }
        return sb.toString();
    }

}
