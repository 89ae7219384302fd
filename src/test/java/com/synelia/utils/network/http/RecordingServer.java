/*
 * Keeps the latest request in public volatile fields that tests read after their call returns. As
 * a JUnit rule, before() binds and starts the server before each test, which url() needs because
 * it reads the bound port. after() stops the server with no delay.
 */
package com.synelia.utils.network.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.rules.ExternalResource;

/**
 * Test rule: the JDK's HTTP server on 127.0.0.1 at a free port. It records the last request and
 * answers 200 with "METHOD PATH BODY-LENGTH", 500 on /fail, or 204 with no body on /empty.
 */
public class RecordingServer extends ExternalResource implements HttpHandler {

    private HttpServer server;
    /**
     * These are volatile because handle runs on the server's threads while the test thread reads
     * them. Every request overwrites all five fields, so only the latest request is visible.
     */
    public volatile String method;
    public volatile String path;
    public volatile String contentType;
    public volatile String soapAction;
    public volatile String body;

    @Override
    protected void before() throws IOException {
        // Port 0 lets the system choose a free port, and a backlog of 0 asks for the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            // Reading stops when read returns -1 at end of stream. The echoed length counts bytes,
            // so non-ASCII text counts its UTF-8 bytes.
            for (int n; (n = in.read(buffer)) > 0;) {
                bytes.write(buffer, 0, n);
            }
        }
        body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        byte[] answer = (method + " " + path + " " + bytes.size()).getBytes(StandardCharsets.UTF_8);
        int status = path.equals("/fail") ? 500 : path.equals("/empty") ? 204 : 200;
        // HEAD and 204 answers must declare length -1, which means no response body follows.
        if (method.equals("HEAD") || status == 204) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        // Closing the exchange ends it even in the -1 case, where no response stream was opened or
        // closed.
        exchange.close();
    }

    @Override
    protected void after() {
        server.stop(0);
    }
}
