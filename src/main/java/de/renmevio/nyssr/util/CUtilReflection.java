/*
 * Looks up a public field of a class by name and returns its static value, falling back to
 * aDefault.
 */
package de.renmevio.nyssr.util;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import java.lang.reflect.Field;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CUtilReflection {
    private static final ILogger LOG = CLoggerFactory.getLogger(CUtilReflection.class);

    private CUtilReflection() {

    }

    public static @Nullable Object getValueOfConstant(final @NotNull Class<?> aClass, @NotNull String aConstantName, Object aDefault, boolean aOnlyAccessible, boolean aIgnoreCase, String aPrefix) {
        try {
            // getFields yields public fields, inherited ones included. The first field whose name
            // passes the aPrefix filter and matches, case-insensitively when aIgnoreCase is set,
            // wins.
            Field[] fields = aClass.getFields();
            for (Field f : fields) {
                if (!aOnlyAccessible) {
                    f.setAccessible(true);
                }
                String name = f.getName();

                if (aPrefix == null || name.startsWith(aPrefix)) {
                    if (aIgnoreCase && name.equalsIgnoreCase(aConstantName)) {
                        // get(null) reads a static value. For an instance field it throws, and the
                        // catch logs the error and returns aDefault.
                        return f.get(null);
                    }
                    if (name.equals(aConstantName)) {
                        return f.get(null);
                    }
                }
            }
            return aDefault;
        } catch (Exception e) {
            LOG.error(e, "Exception on getting the constants of Class {}", aClass.getName());
            return aDefault;
        }
    }
}
