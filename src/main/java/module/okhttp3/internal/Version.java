/*
 * Builds a user agent string from the http.agent system property, or from "Java" plus the running
 * Java version, then URL-encodes it as UTF-8.
 */
package module.okhttp3.internal;

import java.net.URLEncoder;

public final class Version {
    public static String userAgent() {
        String agent = System.getProperty("http.agent");
        if (agent == null) {
            // No separator is added, so version 1.8.0 gives "Java1.8.0".
            agent = "Java" + System.getProperty("java.version");
        }
        try {
            // If encoding throws, the stack trace is printed and the unencoded agent is returned.
            agent = URLEncoder.encode(agent, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return agent;
    }
}
