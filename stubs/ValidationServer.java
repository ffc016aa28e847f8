// Stand-in for the game's validation and billing server, which can't be had here.
// Run: java stubs/ValidationServer.java [port]   (default 8438, the address in GLUtils.Config)
// It prints each request it gets and answers every one with the refusal code 2.

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public class ValidationServer
{
  public static void main(String[] args) throws Exception
  {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8438;
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", exchange -> {
      System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes()));
      byte[] answer = "2\n".getBytes();
      exchange.sendResponseHeaders(200, answer.length);
      exchange.getResponseBody().write(answer);
      exchange.close();
    });
    server.start();
    System.out.println("Validation stand-in on http://localhost:" + port + "/");
  }
}
