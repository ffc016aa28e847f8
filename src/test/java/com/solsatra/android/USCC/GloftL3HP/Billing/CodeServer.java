/*
 * Serves HTTP on a free local port and answers every request with the current code, recording the
 * body; while it is open, the xplayer.url property points XPlayer at it.
 */
package com.solsatra.android.USCC.GloftL3HP.Billing;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

// The test's validation server, which XPlayer is pointed at while it runs: it answers `code`.
class CodeServer implements AutoCloseable
{
  static final String NO_SERVER = "http://localhost:1/";
  volatile int code;
  volatile String lastBody;
  private final HttpServer server;

  CodeServer(int code) throws IOException
  {
    this.code = code;
    server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/", exchange -> {
      lastBody = new String(exchange.getRequestBody().readAllBytes());
      // code is read on each request, so a test can change the answer between calls.
      byte[] answer = (this.code + "\n").getBytes();
      exchange.sendResponseHeaders(200, answer.length);
      exchange.getResponseBody().write(answer);
      exchange.close();
    });
    server.start();
    System.setProperty("xplayer.url", "http://localhost:" + server.getAddress().getPort() + "/");
  }

  @Override
  public void close()
  {
    server.stop(0);
    // Restores the no-server address rather than clearing the property.
    System.setProperty("xplayer.url", NO_SERVER);
  }
}
