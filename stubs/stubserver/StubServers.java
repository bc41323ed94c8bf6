/*
 * Stands in for the app's two servers together: starts the HTTP backend (HttpBackend) and the trading
 * socket server (TradingServer) on loopback, both fed from stubserver/data.json.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class StubServers {
    public static final int DEFAULT_HTTP_PORT = 8080;
    public static final int DEFAULT_SOCKET_PORT = 6000;

    public final HttpBackend http;
    public final TradingServer trading;

    private StubServers(HttpBackend http, TradingServer trading) {
        this.http = http;
        this.trading = trading;
    }

    /** Starts both on 127.0.0.1 with the data file; a port of 0 takes a free one. */
    public static StubServers start(int httpPort, int socketPort) throws IOException {
        return start(httpPort, socketPort, loadData());
    }

    /** Same, with data in the form of data.json (e.g. loadData() with changes). */
    public static StubServers start(int httpPort, int socketPort, JsonObject data) throws IOException {
        HttpBackend http = new HttpBackend(httpPort, data);
        try {
            return new StubServers(http, new TradingServer(socketPort, data));
        } catch (IOException e) {
            http.stop();
            throw e;
        }
    }

    /** A fresh copy of stubserver/data.json from the class path. */
    public static JsonObject loadData() throws IOException {
        try (InputStream in = StubServers.class.getResourceAsStream("data.json")) {
            if (in == null) throw new IOException("stubserver/data.json not on the class path");
            Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
            return new Gson().fromJson(r, JsonObject.class);
        }
    }

    public int getHttpPort() {
        return http.getPort();
    }

    public int getSocketPort() {
        return trading.getPort();
    }

    /** Both servers back as the data file has them. */
    public void reset() {
        http.reset();
        trading.reset();
    }

    public void stop() {
        trading.stop();
        http.stop();
    }

    /** Arguments: [httpPort [socketPort]]; defaults 8080 and 6000. */
    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_HTTP_PORT;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_SOCKET_PORT;
        StubServers s = start(httpPort, socketPort);
        System.out.println("HTTP backend: http://127.0.0.1:" + s.getHttpPort() + "/");
        System.out.println("Trading socket: 127.0.0.1:" + s.getSocketPort());
    }
}
