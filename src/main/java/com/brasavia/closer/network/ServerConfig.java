/*
 * A single static lookup. url reads the property on every call, so setting or clearing it takes
 * effect for the next address built, and no state is cached.
 */
package com.brasavia.closer.network;

/**
 * Where the app's server addresses point. The Java system property "closer.server" (a base URL
 * such as "http://127.0.0.1:8080") replaces the scheme and host of every server address the app
 * names; without it each address stays as written in the code.
 */
public final class ServerConfig {

    public static final String PROPERTY = "closer.server";

    private ServerConfig() {
    }

    /**
     * The fixed URL with its "http://host" part replaced by the configured base, e.g.
     * "http://www.appserver.example/personal/rest/x" gives "http://127.0.0.1:8080/personal/rest/x".
     */
    public static String url(String fixed) {
        String base = System.getProperty(PROPERTY);
        // If the property is unset or all blanks, the address is used unchanged.
        if (base == null || base.trim().length() == 0) {
            return fixed;
        }
        base = base.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        int scheme = fixed.indexOf("://");
        int path = fixed.indexOf('/', scheme < 0 ? 0 : scheme + 3);
        return base + (path < 0 ? "" : fixed.substring(path));
    }
}
