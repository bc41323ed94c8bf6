/*
 * Stands in for the app's trading socket server (Api.IpHost:Api.Port): a plain stand-in on
 * java.net.ServerSocket speaking the app's frames (8-byte little-endian header, then the body). It keeps
 * accounts, positions, orders, trades and condition orders in memory and makes prices and K-line bars by
 * a deterministic walk from the product table of stubserver/data.json. Nothing is sent to an exchange.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Accepts loopback connections and gives each its own daemon thread, which reads frames (length
 * and type as little-endian 16-bit values in the 8-byte header, then the body) and passes each to
 * handle, which holds the server's lock and picks a handler by message type; replies are built
 * with Out at fixed field widths. All handlers share the accounts map, which reset rebuilds from
 * the data's accounts, and many requests act on the account that a successful login stored on the
 * connection. Closing orders need a position already held, keyed by instrument plus "|L" or "|S".
 * Once a second, a ticker takes the same lock, fills any resting order that the current price has
 * crossed, and pushes the bar in progress of every cycle for each instrument a connection has
 * subscribed to. Each price is a pure function of the product's seed and the time in seconds:
 * three sine waves plus hashed noise, rounded to the tick size, so the same second always gives
 * the same price and bar.
 */
public class TradingServer {
    // message types (the app's Api codes)
    static final int HEART_BEAT = 20000, LOGIN = 10001, LOGOUT = 10002, ACCOUNT = 10003, POS = 10004,
            ORDER = 10005, TRADE = 10006, QUICK_ORDER = 10008, QUICK_RESULT = 10009, QUICK_NUM = 10010,
            CANCEL = 10014, CHANGE_PRICE = 10015, OPPO_FOLLOW = 10016, RISK = 10017,
            SYMBOLS = 11001, INS_PRICE = 11003, SUBSCRIBE = 11004, KLINE = 11005, KHISTORY = 11006,
            ADD_CON = 12002, DEL_CON = 12003, MOD_CON = 12004, PUSH_CON = 12005, ADD_RESULT = 12008, MOD_RESULT = 12009;
    static final int[] CYCLES = {1, 5, 15, 30, 60, 100};
    static final int MAX_BARS = 2000, BARS_PER_FRAME = 500;
    static final double MARGIN_RATE = 0.1;

    static class Product {
        String exchange, target;
        int unit;
        double tick, base;
        long seed;
    }

    static class Position {
        String instrument;
        boolean isLong;
        int volume;
        double price;
    }

    static class Order {
        long ref;
        String sysId, instrument, time;
        char status, buySell, offset, dir;
        int volume, traded;
        double price;
    }

    static class Trade {
        String instrument, time;
        char buySell, offset;
        double price;
        int volume;
    }

    static class Cond {
        String name, localId, systemId, instrument, localChain, systemChain;
        char direction, type;
        int volume, size, status;
        byte[] records;
    }

    static class Account {
        String id, broker, password, deviceInfo;
        double balance, closeProfit;
        Map<String, Position> positions = new LinkedHashMap<>();
        List<Order> orders = new ArrayList<>();
        List<Trade> trades = new ArrayList<>();
        List<Cond> conds = new ArrayList<>();
    }

    static class Conn {
        Socket socket;
        OutputStream out;
        volatile String account;
        Set<String> subs = new LinkedHashSet<>();
    }

    private final Map<String, Product> products = new LinkedHashMap<>();   // by instrument code
    private final Map<String, Account> accounts = new HashMap<>();
    private final JsonObject data;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final ServerSocket server;
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
    private long nextRef = 1, nextSysId = 1001;
    private volatile boolean running = true;
    private volatile int heartbeats;

    public TradingServer(int port, JsonObject data) throws IOException {
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            int k = 0;
            for (JsonElement i : p.getAsJsonArray("instruments")) {
                // each later month a little dearer than the one before
                Product pr = new Product();
                pr.exchange = p.get("exchange").getAsString();
                pr.target = p.get("target").getAsString();
                pr.unit = p.get("value").getAsInt();
                pr.tick = Double.parseDouble(p.get("minsale").getAsString());
                pr.base = p.get("base").getAsDouble() * (1 + 0.004 * k);
                pr.seed = pr.target.hashCode() * 2654435761L + k++;
                products.put(i.getAsString(), pr);
            }
        }
        this.data = data;
        reset();
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "trading-accept");
        accept.setDaemon(true);
        accept.start();
        ticker.scheduleAtFixedRate(this::tick, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        running = false;
        ticker.shutdownNow();
        try {
            server.close();
        } catch (IOException ignored) {
        }
        dropConnections();
    }

    /** Heartbeat frames received so far, from every connection. */
    public int heartbeats() {
        return heartbeats;
    }

    /** Closes every client connection (the app then reconnects by itself). */
    public void dropConnections() {
        for (Conn c : conns) close(c);
    }

    /** Sends riskTriggered (10017, body account_id[64]) to the connections logged in as accountId, or to all when null. */
    public void sendRiskTriggered(String accountId) {
        for (Conn c : conns) {
            String id = c.account == null ? "" : c.account;
            if (accountId == null || accountId.equals(id)) send(c, RISK, new Out(64).str(id, 64).bytes());
        }
    }

    /** The device info (as text) that the account's last accepted login carried, or null. */
    public synchronized String deviceInfo(String accountId) {
        Account a = accounts.get(accountId);
        return a == null ? null : a.deviceInfo;
    }

    // ---- connections and frames ----

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                Conn c = new Conn();
                c.socket = s;
                c.out = s.getOutputStream();
                conns.add(c);
                Thread t = new Thread(() -> readLoop(c), "trading-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    private void readLoop(Conn c) {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            byte[] head = new byte[8];
            while (true) {
                in.readFully(head);
                int len = (head[0] & 0xff) | (head[1] & 0xff) << 8;
                int type = (head[2] & 0xff) | (head[3] & 0xff) << 8;
                byte[] body = new byte[Math.max(0, len - 8)];
                in.readFully(body);
                handle(c, type, body);
            }
        } catch (IOException e) {
            close(c);
        } catch (RuntimeException e) {
            e.printStackTrace();
            close(c);
        }
    }

    private void close(Conn c) {
        conns.remove(c);
        try {
            c.socket.close();
        } catch (IOException ignored) {
        }
    }

    /** One frame: total length and type as int16 LE, 4 zero bytes, body (never empty, frame never over 32767). */
    private void send(Conn c, int type, byte[] body) {
        if (body.length == 0 || body.length + 8 > 32767) throw new IllegalArgumentException("frame size " + body.length);
        byte[] f = new byte[body.length + 8];
        int len = f.length;
        f[0] = (byte) len;
        f[1] = (byte) (len >> 8);
        f[2] = (byte) type;
        f[3] = (byte) (type >> 8);
        System.arraycopy(body, 0, f, 8, body.length);
        synchronized (c) {
            try {
                c.out.write(f);
                c.out.flush();
            } catch (IOException e) {
                close(c);
            }
        }
    }

    private void sendToAccount(String accountId, int type, byte[] body) {
        for (Conn c : conns) if (accountId.equals(c.account)) send(c, type, body);
    }

    private synchronized void handle(Conn c, int type, byte[] b) {
        switch (type) {
            case HEART_BEAT: heartbeats++; break;
            case LOGIN: login(c, b); break;
            case LOGOUT: {
                String id = str(b, 0, 64);
                if (id.equals(c.account)) c.account = null;
                send(c, LOGOUT, new Out(4).i32(accounts.containsKey(id) ? 1 : 0).bytes());
                break;
            }
            case ACCOUNT: send(c, ACCOUNT, accountBean(c.account)); break;
            case POS: sendPositions(c); break;
            case ORDER: {
                Account a = accounts.get(c.account == null ? "" : c.account);
                if (a != null) for (Order o : a.orders) send(c, ORDER, orderBean(a, o));
                break;
            }
            case TRADE: {
                Account a = accounts.get(c.account == null ? "" : c.account);
                if (a != null) for (Trade t : a.trades) send(c, TRADE, tradeBean(a, t));
                break;
            }
            case QUICK_ORDER: quickOrder(c, b); break;
            case QUICK_NUM: {
                Account a = accounts.get(str(b, 0, 64));
                String ins = str(b, 64, 32);
                send(c, QUICK_NUM, new Out(40).str(str(b, 0, 64), 32)
                        .i32(held(a, ins, true)).i32(held(a, ins, false)).bytes());
                break;
            }
            case CANCEL: case CHANGE_PRICE: case OPPO_FOLLOW: orderAction(c, type, b); break;
            case SYMBOLS: symbols(c, str(b, 0, 1)); break;
            case INS_PRICE: insPrice(c, b); break;
            case SUBSCRIBE: {
                String ins = str(b, 33, 32);
                if (products.containsKey(ins)) {
                    c.subs.add(ins);
                    pushBars(c, ins, System.currentTimeMillis() / 1000);
                }
                break;
            }
            case KHISTORY: history(c, b); break;
            case ADD_CON: addCon(c, b); break;
            case DEL_CON: delCon(c, str(b, 0, 64)); break;
            case MOD_CON: modCon(c, b); break;
            case PUSH_CON: pushCon(c); break;
            default: break;
        }
    }

    // ---- account, login, positions ----

    private void login(Conn c, byte[] b) {
        String broker = str(b, 0, 16), id = str(b, 16, 64), pwd = str(b, 80, 64);
        Account a = accounts.get(id);
        int code;
        if (a == null || !a.password.equals(pwd)) code = 102;
        else if (!a.broker.equals(broker)) code = 103;
        else code = 101;
        if (code == 101) {
            c.account = id;
            a.deviceInfo = b.length < 148 ? "" : new String(b, 148, Math.min(i32(b, 144), b.length - 148), StandardCharsets.UTF_8);
            send(c, ACCOUNT, accountBean(id));
            sendPositions(c);
        }
        send(c, LOGIN, new Out(68).i32(code).str(id, 64).bytes());
    }

    private byte[] accountBean(String id) {
        Account a = id == null ? null : accounts.get(id);
        Out o = new Out(96).str(id == null ? "" : id, 64);
        if (a == null) return o.f64(0).f64(0).f64(0).f64(0).bytes();
        double margin = 0;
        for (Position p : a.positions.values()) margin += p.volume * p.price * products.get(p.instrument).unit * MARGIN_RATE;
        double balance = a.balance + a.closeProfit;
        return o.f64(balance).f64(balance - margin).f64(margin).f64(a.closeProfit).bytes();
    }

    /**
     * 10004 records, isEnd '1' on the last: positions closed out first, with volume 0 (the app drops its rows on
     * such a record), then the open ones; an account that never held any gets one empty volume-0 record.
     */
    private void sendPositions(Conn c) {
        Account a = c.account == null ? null : accounts.get(c.account);
        List<Position> list = new ArrayList<>();
        if (a != null) {
            for (Position p : a.positions.values()) if (p.volume == 0) list.add(p);
            for (Position p : a.positions.values()) if (p.volume != 0) list.add(p);
        }
        if (list.isEmpty()) {
            send(c, POS, new Out(143).str(c.account == null ? "" : c.account, 64).str("", 1).str("", 32).str("", 32)
                    .i32(0).ch('0').f64(0).ch('1').bytes());
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            Position p = list.get(i);
            Product pr = products.get(p.instrument);
            send(c, POS, new Out(143).str(a.id, 64).str(pr.exchange, 1).str(pr.target, 32).str(p.instrument, 32)
                    .i32(p.volume).ch(p.isLong ? '0' : '1').f64(p.price).ch(i == list.size() - 1 ? '1' : '0').bytes());
        }
    }

    private int held(Account a, String instrument, boolean isLong) {
        if (a == null) return 0;
        Position p = a.positions.get(instrument + (isLong ? "|L" : "|S"));
        return p == null ? 0 : p.volume;
    }

    // ---- orders ----

    private void quickOrder(Conn c, byte[] b) {
        String accId = str(b, 0, 64), ins = str(b, 64, 32);
        int num = i32(b, 96);
        double price = f64(b, 100);
        char dir = (char) b[108], type = (char) b[109];
        Account a = accounts.get(accId);
        Product pr = products.get(ins);
        int code = 101;
        if (a == null || !accId.equals(c.account) || pr == null || num <= 0 || dir < '1' || dir > '4') code = 102;
        else if (dir == '3' || dir == '4') {
            int h = held(a, ins, dir == '3');
            if (h == 0) code = 102;
            else num = Math.min(num, h);
        }
        Order o = null;
        Double fillPx = null;
        if (code == 101) {
            o = new Order();
            o.ref = nextRef++;
            o.sysId = String.valueOf(100000 + o.ref);
            o.instrument = ins;
            o.time = clock();
            o.dir = dir;
            o.buySell = (dir == '1' || dir == '4') ? '0' : '1';
            o.offset = (dir == '1' || dir == '2') ? '0' : '1';
            o.volume = num;
            o.status = '3';
            double market = price(pr, System.currentTimeMillis() / 1000);
            boolean limit = type == '4' && price > 0;
            o.price = limit ? price : market;
            if (!limit || marketable(o, market)) fillPx = market;
            a.orders.add(o);
        }
        // a limit order that does not cross rests (status '3'); every other order fills at once
        send(c, QUICK_RESULT, new Out(50).i32(code).str(ins, 32).i32(num)
                .f64(o == null ? price : fillPx != null ? fillPx : o.price).ch(dir).ch(type).bytes());
        if (o != null && fillPx != null) fill(a, o, fillPx);
        else if (o != null) sendToAccount(a.id, ORDER, orderBean(a, o));
    }

    private static boolean marketable(Order o, double market) {
        return o.buySell == '0' ? o.price >= market : o.price <= market;
    }

    /** Fills a whole order at px: trade record, position change, then 10005/10006/10003 to the account. */
    private void fill(Account a, Order o, double px) {
        Product pr = products.get(o.instrument);
        int n = o.volume - o.traded;
        if (o.offset != '0') {
            int h = held(a, o.instrument, o.dir == '3');
            n = Math.min(n, h);
        }
        o.status = n > 0 ? '0' : '4';
        o.traded += Math.max(n, 0);
        o.price = px;
        if (n > 0) {
            boolean isLong = o.dir == '1' || o.dir == '3';
            String key = o.instrument + (isLong ? "|L" : "|S");
            Position p = a.positions.get(key);
            if (o.offset == '0') {
                if (p == null) {
                    p = new Position();
                    p.instrument = o.instrument;
                    p.isLong = isLong;
                    a.positions.put(key, p);
                }
                p.price = (p.price * p.volume + px * n) / (p.volume + n);
                p.volume += n;
            } else {
                a.closeProfit += (px - p.price) * n * pr.unit * (isLong ? 1 : -1);
                p.volume -= n;
            }
            Trade t = new Trade();
            t.instrument = o.instrument;
            t.time = clock();
            t.buySell = o.buySell;
            t.offset = o.offset;
            t.price = px;
            t.volume = n;
            a.trades.add(t);
            sendToAccount(a.id, ORDER, orderBean(a, o));
            sendToAccount(a.id, TRADE, tradeBean(a, t));
            sendToAccount(a.id, ACCOUNT, accountBean(a.id));
        } else {
            sendToAccount(a.id, ORDER, orderBean(a, o));
        }
    }

    private void orderAction(Conn c, int type, byte[] b) {
        long ref = i64(b, 0);
        String sysId = str(b, 8, 64);
        Account a = c.account == null ? null : accounts.get(c.account);
        if (a == null) return;
        Order o = null;
        for (Order x : a.orders) if (x.ref == ref && x.sysId.equals(sysId)) o = x;
        if (o == null) return;
        boolean resting = o.status == '3' || o.status == '1';
        double market = price(products.get(o.instrument), System.currentTimeMillis() / 1000);
        if (resting && type == CANCEL) {
            o.status = '4';
        } else if (resting && type == CHANGE_PRICE) {
            o.price = f64(b, 72);
            if (marketable(o, market)) {
                fill(a, o, market);
                return;
            }
        } else if (resting && type == OPPO_FOLLOW) {
            fill(a, o, market);
            return;
        }
        sendToAccount(a.id, ORDER, orderBean(a, o));
        if (!a.id.equals(c.account)) send(c, ORDER, orderBean(a, o));
    }

    private byte[] orderBean(Account a, Order o) {
        return new Out(203).str(a.id, 64).str(o.instrument, 32).str(o.time, 16).ch(o.status).ch(o.buySell).ch(o.offset)
                .i32(o.volume).i32(o.traded).f64(o.price).i64(o.ref).str(o.sysId, 64).bytes();
    }

    private byte[] tradeBean(Account a, Trade t) {
        return new Out(126).str(a.id, 64).str(t.instrument, 32).ch(t.buySell).ch(t.offset).f64(t.price).i32(t.volume)
                .str(t.time, 16).bytes();
    }

    // ---- market data ----

    private void symbols(Conn c, String exchange) {
        List<String> targets = new ArrayList<>();
        for (Product p : products.values()) if (p.exchange.equals(exchange) && !targets.contains(p.target)) targets.add(p.target);
        Out o = new Out(5 + 32 * targets.size()).str(exchange, 1).i32(targets.size());
        for (String t : targets) o.str(t, 32);
        send(c, SYMBOLS, o.bytes());
    }

    /** 65 bytes: that instrument; 33 bytes: every instrument of the target. */
    private void insPrice(Conn c, byte[] b) {
        String exchange = str(b, 0, 1), target = str(b, 1, 32);
        List<String> list = new ArrayList<>();
        if (b.length >= 65) list.add(str(b, 33, 32));
        else for (Map.Entry<String, Product> e : products.entrySet()) if (e.getValue().target.equals(target)) list.add(e.getKey());
        if (list.isEmpty()) list.add("");
        long now = System.currentTimeMillis() / 1000;
        Out o = new Out(37 + 48 * list.size()).str(exchange, 1).str(target, 32).i32(list.size());
        for (String ins : list) {
            Product p = products.get(ins);
            double px = p == null ? 0 : price(p, now);
            double pre = p == null ? 0 : price(p, dayStart(now) - 1);
            o.str(ins, 32).f64(px).f64(pre == 0 ? 0 : (px - pre) / pre);
        }
        send(c, INS_PRICE, o.bytes());
    }

    private void history(Conn c, byte[] b) {
        String exchange = str(b, 0, 1), target = str(b, 1, 32), ins = str(b, 33, 32);
        int cycle = i32(b, 65);
        long begin = i32(b, 69) & 0xffffffffL, end = i32(b, 73) & 0xffffffffL;
        Product p = products.get(ins);
        long now = System.currentTimeMillis() / 1000;
        List<double[]> bars = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        long len = barSeconds(cycle);
        if (p != null && len > 0) {
            long last = Math.min(end, now);
            long first = barStart(Math.max(begin, last - len * MAX_BARS), len);
            if (first < begin) first = barStart(first + len, len);
            for (long t = first; t <= last; t = barStart(t + len + len / 2, len)) {
                times.add(t);
                bars.add(bar(p, t, len, now));
            }
        }
        int frames = Math.max(1, (bars.size() + BARS_PER_FRAME - 1) / BARS_PER_FRAME);
        int per = (bars.size() + frames - 1) / frames, from = 0;
        for (int f = 0; f < frames; f++) {
            int n = Math.min(per, bars.size() - from);
            Out o = new Out(74 + 64 * n).str(exchange, 1).str(target, 32).str(ins, 32).i32(cycle)
                    .ch(f == frames - 1 ? '1' : '0').i32(n);
            for (int i = from; i < from + n; i++) {
                double[] v = bars.get(i);
                o.str(format(times.get(i)), 32).f64(v[0]).f64(v[1]).f64(v[2]).f64(v[3]);
            }
            from += n;
            send(c, KHISTORY, o.bytes());
        }
    }

    /** 11005 for the bar in progress of every cycle. */
    private void pushBars(Conn c, String ins, long now) {
        Product p = products.get(ins);
        for (int cycle : CYCLES) {
            long len = barSeconds(cycle), start = barStart(now, len);
            double[] v = bar(p, start, len, now);
            send(c, KLINE, new Out(133).str(p.exchange, 1).str(p.target, 32).str(ins, 32).i32(cycle)
                    .str(format(start), 32).f64(v[0]).f64(v[1]).f64(v[2]).f64(v[3]).bytes());
        }
    }

    private void tick() {
        try {
            long now = System.currentTimeMillis() / 1000;
            synchronized (this) {
                for (Account a : accounts.values()) {
                    for (Order o : new ArrayList<>(a.orders)) {
                        if (o.status != '3' && o.status != '1') continue;
                        double market = price(products.get(o.instrument), now);
                        if (marketable(o, market)) fill(a, o, o.price);
                    }
                }
                for (Conn c : conns) for (String ins : c.subs) pushBars(c, ins, now);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    // ---- prices: a deterministic walk of time, one per product ----

    static long barSeconds(int cycle) {
        return cycle == 100 ? 86400 : cycle > 0 ? cycle * 60L : 0;
    }

    /** Bar start in local time (days start at local midnight). */
    static long barStart(long t, long len) {
        long off = TimeZone.getDefault().getOffset(t * 1000) / 1000;
        return (t + off) / len * len - off;
    }

    static long dayStart(long t) {
        return barStart(t, 86400);
    }

    static String format(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t * 1000));
    }

    static String clock() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    static double price(Product p, long t) {
        double h = (p.seed & 0xffff) / 65536.0 * 2 * Math.PI;
        double x = 0.02 * Math.sin(2 * Math.PI * t / 259200.0 + h)
                + 0.008 * Math.sin(2 * Math.PI * t / 18000.0 + 2 * h)
                + 0.003 * Math.sin(2 * Math.PI * t / 1380.0 + 3 * h)
                + 0.0015 * noise(p.seed, t / 10);
        long ticks = Math.round(p.base * (1 + x) / p.tick);
        return Math.round(ticks * p.tick * 1e6) / 1e6;
    }

    static double noise(long seed, long k) {
        long z = k * 0x9E3779B97F4A7C15L + seed;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        z ^= z >>> 31;
        return (z >>> 11) / (double) (1L << 53) * 2 - 1;
    }

    /** open, high, low, close of the bar [start, start+len), cut at now. */
    static double[] bar(Product p, long start, long len, long now) {
        long end = Math.min(start + len - 1, now);
        long step = len <= 60 ? 10 : 60;
        double open = price(p, start), close = price(p, end), hi = Math.max(open, close), lo = Math.min(open, close);
        for (long t = start + step; t < end; t += step) {
            double v = price(p, t);
            hi = Math.max(hi, v);
            lo = Math.min(lo, v);
        }
        return new double[]{open, hi, lo, close};
    }

    // ---- condition orders ----

    static int recordSize(char type) {
        switch (type) {
            case '0': return 10;
            case '1': return 7;
            case '2': return 14;
            case '3': return 10;
            default: return 0;
        }
    }

    private Cond findCond(Account a, String systemId) {
        if (a == null) return null;
        for (Cond x : a.conds) if (x.systemId.equals(systemId)) return x;
        return null;
    }

    private static byte[] records(byte[] b, int off, char type, int size) {
        int n = Math.max(0, Math.min(size * recordSize(type), b.length - off));
        byte[] r = new byte[n];
        System.arraycopy(b, off, r, 0, n);
        return r;
    }

    /** A close order (3/4) at the top of a chain needs that many lots held. */
    private boolean tooFew(Account a, Cond x) {
        if (!"0".equals(x.systemChain) || (x.direction != '3' && x.direction != '4')) return false;
        return held(a, x.instrument, x.direction == '3') < x.volume;
    }

    private void addCon(Conn c, byte[] b) {
        Account a = accounts.get(str(b, 0, 64));
        Cond x = readOrder(b, 192);
        x.localId = str(b, 64, 64);
        if (x.systemChain.isEmpty()) x.systemChain = "0";
        Cond parent = "0".equals(x.systemChain) ? null : findCond(a, x.systemChain);
        int code;
        // 102 also for a body that is not the header and condition_size records
        if (a == null || !products.containsKey(x.instrument) || recordSize(x.type) == 0 || (!"0".equals(x.systemChain) && parent == null)
                || b.length != 366 + x.size * recordSize(x.type)) code = 102;
        else if (tooFew(a, x)) code = 103;
        else {
            code = 101;
            x.systemId = String.valueOf(nextSysId++);
            x.name = "CON" + x.systemId;
            while (nameTaken(a, x.name, null)) x.name = x.name + "_";
            if (parent != null && parent.status != 2 && x.status == 0) x.status = 3;
            a.conds.add(x);
        }
        send(c, ADD_RESULT, new Out(4).i32(code).bytes());
    }

    /** The fields addCon and modCon share, from instrument on (at 192 in addCon, 256 in modCon). */
    private Cond readOrder(byte[] b, int at) {
        Cond x = new Cond();
        x.instrument = str(b, at, 32);
        x.volume = i32(b, at + 32);
        x.direction = (char) b[at + 36];
        x.localChain = str(b, at + 37, 64);
        x.systemChain = str(b, at + 101, 64);
        x.type = (char) b[at + 165];
        x.size = i32(b, at + 166);
        x.status = i32(b, at + 170);
        x.records = records(b, at + 174, x.type, x.size);
        return x;
    }

    private boolean nameTaken(Account a, String name, Cond except) {
        for (Cond x : a.conds) if (x != except && x.name.equals(name)) return true;
        return false;
    }

    private void delCon(Conn c, String systemId) {
        Account a = c.account == null ? null : accounts.get(c.account);
        Cond x = findCond(a, systemId);
        int code;
        if (x == null) code = 102;
        else {
            boolean chained = false;
            for (Cond y : a.conds) if (systemId.equals(y.systemChain)) chained = true;
            if (chained) code = 103;
            else {
                a.conds.remove(x);
                code = 101;
            }
        }
        send(c, DEL_CON, new Out(4).i32(code).bytes());
    }

    private void modCon(Conn c, byte[] b) {
        Account a = accounts.get(str(b, 0, 64));
        Cond x = findCond(a, str(b, 192, 64));
        String name = str(b, 64, 64);
        Cond n = readOrder(b, 256);
        int code;
        if (x == null || !products.containsKey(n.instrument) || recordSize(n.type) == 0
                || b.length != 430 + n.size * recordSize(n.type)) code = 102;
        else if (name.trim().isEmpty()) code = 105;
        else if (nameTaken(a, name, x)) code = 103;
        else {
            n.systemChain = x.systemChain;
            if (tooFew(a, n)) code = 104;
            else {
                code = 101;
                x.name = name;
                x.instrument = n.instrument;
                x.volume = n.volume;
                x.direction = n.direction;
                x.type = n.type;
                x.size = n.size;
                x.records = n.records;
                Cond parent = findCond(a, x.systemChain);
                x.status = (n.status == 0 && parent != null && parent.status != 2) ? 3 : n.status;
            }
        }
        send(c, MOD_RESULT, new Out(4).i32(code).bytes());
        if (code == 101) send(c, MOD_CON, condRecord(a, x, null));
    }

    /** Every account back as the data file has it: no positions, orders, trades or condition orders (a test's fresh start). */
    public synchronized void reset() {
        accounts.clear();
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            Account acc = new Account();
            acc.id = a.get("accountId").getAsString();
            acc.broker = a.get("brokerId").getAsString();
            acc.password = a.get("password").getAsString();
            acc.balance = a.get("balance").getAsDouble();
            accounts.put(acc.id, acc);
        }
    }

    /** 12005 round: one frame per order in ascending local_id, isEnd '1' on the last; none: one empty record. */
    private void pushCon(Conn c) {
        Account a = c.account == null ? null : accounts.get(c.account);
        List<Cond> list = a == null ? new ArrayList<>() : new ArrayList<>(a.conds);
        list.sort((p, q) -> Long.compare(number(p.localId), number(q.localId)));
        if (list.isEmpty()) {
            Cond e = new Cond();
            e.name = "";
            e.localId = "0";
            e.systemId = "0";
            e.instrument = "";
            e.localChain = "0";
            e.systemChain = "0";
            e.direction = '0';
            e.type = '0';
            e.records = new byte[0];
            send(c, PUSH_CON, condRecord(a, e, '1'));
            return;
        }
        for (int i = 0; i < list.size(); i++) send(c, PUSH_CON, condRecord(a, list.get(i), i == list.size() - 1 ? '1' : '0'));
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    /** The 528-byte order header (527 without isEnd, as the modCon echo) and its records. */
    private byte[] condRecord(Account a, Cond x, Character isEnd) {
        Product p = products.get(x.instrument);
        Cond parent = findCond(a, x.systemChain);
        Out o = new Out((isEnd == null ? 527 : 528) + x.records.length)
                .str(a == null ? "" : a.id, 64).str(x.name, 64).str(x.localId, 64).str(x.systemId, 64)
                .str(x.instrument, 32).str(p == null ? "" : p.target, 32).str(p == null ? "" : p.exchange, 1)
                .i32(x.volume).ch(x.direction).str(x.localChain, 64).str(x.systemChain, 64)
                .str(parent == null ? "" : parent.name, 64).ch(x.type).i32(x.size).i32(x.status);
        if (isEnd != null) o.ch(isEnd);
        return o.raw(x.records).bytes();
    }

    // ---- little-endian helpers ----

    static String str(byte[] b, int off, int n) {
        if (off >= b.length) return "";
        int end = off;
        while (end < Math.min(b.length, off + n) && b[end] != 0) end++;
        return new String(b, off, end - off, StandardCharsets.UTF_8).trim();
    }

    static int i32(byte[] b, int off) {
        return off + 4 <= b.length ? ByteBuffer.wrap(b, off, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() : 0;
    }

    static long i64(byte[] b, int off) {
        return off + 8 <= b.length ? ByteBuffer.wrap(b, off, 8).order(ByteOrder.LITTLE_ENDIAN).getLong() : 0;
    }

    static double f64(byte[] b, int off) {
        return off + 8 <= b.length ? ByteBuffer.wrap(b, off, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble() : 0;
    }

    /** Body builder: fixed-width NUL-padded strings, LE ints, longs and doubles, one-byte codes. */
    static class Out {
        final ByteBuffer buf;

        Out(int size) {
            buf = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        }

        Out str(String s, int n) {
            byte[] v = s.getBytes(StandardCharsets.UTF_8);
            byte[] f = new byte[n];
            System.arraycopy(v, 0, f, 0, Math.min(n, v.length));
            buf.put(f);
            return this;
        }

        Out ch(char c) {
            buf.put((byte) c);
            return this;
        }

        Out i32(int v) {
            buf.putInt(v);
            return this;
        }

        Out i64(long v) {
            buf.putLong(v);
            return this;
        }

        Out f64(double v) {
            buf.putDouble(v);
            return this;
        }

        Out raw(byte[] v) {
            buf.put(v);
            return this;
        }

        byte[] bytes() {
            return buf.array();
        }
    }
}
