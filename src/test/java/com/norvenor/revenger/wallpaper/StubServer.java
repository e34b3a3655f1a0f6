/*
 * Makes sure a config server is listening on the local port 443 before network tests run. A quick
 * connect decides; otherwise a script is started and its output is read until it prints ready.
 * start is synchronized, so concurrent callers start at most one process.
 */
package com.norvenor.revenger.wallpaper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * Starts the stand-in config server of stubs/server (its own process, 127.0.0.1:443) once per JVM, for the
 * tests and the start that reach the network. The JVM's settings point the app at it (pom.xml, stub.jvm).
 */
public final class StubServer {

    private StubServer() {
    }

    public static synchronized void start() throws Exception {
        if (isListening()) {
            return;
        }
        final Process process = new ProcessBuilder("bash", "stubs/server/start-server.sh", "target/stub-server", "443", "stub-token")
                .redirectErrorStream(true).start();
        // The hook destroys the process when the JVM exits, so the server lives as long as the
        // test run.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        // Blocks until the script prints ready, echoing the lines before it. If the script ends
        // first, readLine gives null.
        while ((line = reader.readLine()) != null && !line.equals("ready")) {
            System.out.println("stub server: " + line);
        }
        if (line == null) {
            throw new IllegalStateException("stub server did not start");
        }
    }

    private static boolean isListening() {
        // Any failure to connect, not only a refusal, counts as not listening.
        try (Socket socket = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
