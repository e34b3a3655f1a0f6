/*
 * Serves one fixed body over HTTP from a loopback socket. An accept thread hands each connection
 * to its own thread, which reads the request head, counts the request and blocks on a shared
 * latch. After release, every waiting and later request is answered at once with the same body.
 * close stops new connections. The body, latch and counter are shared by all connection threads.
 */
package com.norvenor.revenger.wallpaper;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A local HTTP server on a free port that holds each answer until the test releases it: a load or a
 * download that is still running. It counts the requests it got.
 */
public final class HoldingServer implements Closeable {

    /**
     * Port 0 lets the system pick a free port, which url reads back. Up to 50 pending connections
     * may queue, and the socket listens on loopback only.
     */
    private final ServerSocket mSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    /**
     * A single count: once released, it stays open for the server's life and cannot hold answers
     * again.
     */
    private final CountDownLatch mRelease = new CountDownLatch(1);
    private final AtomicInteger mRequests = new AtomicInteger();
    private final byte[] mBody;

    public HoldingServer(byte[] body) throws IOException {
        mBody = body;
        // The accept loop ends only when close makes accept throw.
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = mSocket.accept();
                    new Thread(() -> answer(socket)).start();
                }
            } catch (IOException closed) {
                // close() ends the server
            }
        });
        // As a daemon, the accept thread does not keep the JVM alive if a test never calls close.
        thread.setDaemon(true);
        thread.start();
    }

    public String url(String name) {
        return "http://127.0.0.1:" + mSocket.getLocalPort() + "/" + name;
    }

    public int requests() {
        return mRequests.get();
    }

    public void release() {
        mRelease.countDown();
    }

    @Override
    public void close() throws IOException {
        // Stops new connections only. Requests already waiting stay held until release.
        mSocket.close();
    }

    private void answer(Socket socket) {
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String line;
            // Reads up to the blank line that ends the headers; a request body is not read.
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                // the request's headers
            }
            // Counted before waiting, so requests includes requests still being held.
            mRequests.incrementAndGet();
            mRelease.await();
            OutputStream out = s.getOutputStream();
            // Content-Length and Connection: close let the client read the whole body and know
            // that the reply ends with the socket.
            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + mBody.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(mBody);
            out.flush();
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }
}
