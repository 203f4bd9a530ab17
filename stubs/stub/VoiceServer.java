// Stand-in for the game's voice server, in memory on 127.0.0.1: VoiceApi's four paths, and /file/ where a
// recording is sent and fetched. A voice id is the token that its file was sent under.
package stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class VoiceServer {
  private final HttpServer mServer;
  private final AtomicInteger mTokens = new AtomicInteger();
  private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();

  public VoiceServer() throws IOException {
    mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    mServer.createContext("/gsdk/media/voice_msg_token", exchange -> {
      String token = "voice" + mTokens.incrementAndGet();
      send(exchange, Map.of("token", token, "uploadUrl", getUrl() + "/file/" + token));
    });
    mServer.createContext("/file/", exchange -> {
      String token = exchange.getRequestURI().getPath().substring("/file/".length());
      if ("POST".equals(exchange.getRequestMethod())) {
        mFiles.put(token, exchange.getRequestBody().readAllBytes());
      }
      send(exchange, mFiles.get(token));
    });
    mServer.createContext("/gsdk/media/voice_msg_info", exchange -> {
      String token = param(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
      send(exchange, mFiles.containsKey(token) ? Map.of("voiceId", token) : null);
    });
    mServer.createContext("/gsdk/media/voice_msg_url", exchange -> {
      String voiceId = param(exchange.getRequestURI().getRawQuery());
      send(exchange, mFiles.containsKey(voiceId) ? Map.of("url", getUrl() + "/file/" + voiceId) : null);
    });
    mServer.start();
  }

  public String getUrl() {
    return "http://127.0.0.1:" + mServer.getAddress().getPort();
  }

  /** The value of the one parameter that each path takes. */
  private static String param(String encoded) {
    return URLDecoder.decode(String.valueOf(encoded).replaceFirst("^[a-z_]+=", ""), UTF_8);
  }

  /** Sends bytes, a map as JSON, or 404 for null. */
  private static void send(HttpExchange exchange, Object body) throws IOException {
    byte[] bytes = body instanceof byte[] ? (byte[]) body
        : new Gson().toJson(body).getBytes(UTF_8);
    exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
    exchange.getResponseBody().write(bytes);
    exchange.close();
  }
}
