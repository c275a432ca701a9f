// The stand-in for the app's server, started in-process (Main.start()/Main.stop()) or from
// stubs/server/run.sh. REST and /static on port 80 (the same over HTTPS on 443), the game websocket on 8080 (/chat), chat
// Socket.IO and chat REST on the chat port the splash answer gives (8001), all on loopback; the hosts
// file stubs/hosts points the app's host names there.
package stubserver;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Main {

    public static final int REST_PORT = 80, TLS_PORT = 443, GAME_PORT = 8080, CHAT_PORT = 8001;
    /** The HTTPS hosts the app calls (FCM send, aparat, the connectivity check). */
    private static final String[] TLS_HOSTS = {"fcm.googleapis.com", "googleapis.com", "www.aparat.com", "game-server.example"};
    private static final String STORE_PASS = "stubserver";
    /** How long a lone player waits before the bot player joins. */
    public static final long BOT_DELAY_MS = 3000;

    private static HttpServer http;
    private static HttpsServer https;
    private static GameSocket game;
    private static Rest rest;
    private static Chat chat;

    /**
     * Starts everything on the address the hosts file gives game-server.example (loopback) with the default
     * ports and stubs/server/words.json, and HTTPS on 443 with a certificate made now (see startTls).
     */
    public static synchronized void start() throws Exception {
        String host = InetAddress.getByName("game-server.example").getHostAddress();
        start(host, REST_PORT, GAME_PORT, CHAT_PORT, BOT_DELAY_MS,
                Paths.get(System.getProperty("stubserver.data", "stubs/server/words.json")));
        startTls(host, TLS_PORT, Paths.get(System.getProperty("stubserver.tls.dir", "target/stubserver-tls")));
    }

    public static synchronized void start(String host, int restPort, int gamePort, int chatPort, long botDelayMs,
                                          Path dataFile) throws Exception {
        if (http != null) return;
        Db db = new Db(dataFile);
        rest = new Rest(db, chatPort);
        http = HttpServer.create(new InetSocketAddress(host, restPort), 50);
        http.createContext("/", rest::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        game = new GameSocket(db, host, gamePort, botDelayMs);
        game.start();
        game.awaitStart();
        chat = new Chat(db, host, chatPort);
        chat.start();
    }

    /**
     * Serves the same answers over HTTPS. The certificate for TLS_HOSTS is made at run time with the JDK's
     * keytool into dir/server.p12 (once; kept for later starts), its copy to trust into dir/truststore.p12; this JVM trusts it through
     * javax.net.ssl.trustStore (unless set already), another JVM gets -Djavax.net.ssl.trustStore=that file
     * -Djavax.net.ssl.trustStorePassword=stubserver.
     */
    public static synchronized void startTls(String host, int port, Path dir) throws Exception {
        if (http == null || https != null) return;
        Files.createDirectories(dir);
        Path keys = dir.resolve("server.p12"), trust = dir.resolve("truststore.p12"), cert = dir.resolve("server.cer");
        // Made once per folder and kept, so a JVM that already trusts it keeps trusting it.
        if (!Files.exists(keys) || !Files.exists(trust)) {
            for (Path f : new Path[]{keys, trust, cert}) Files.deleteIfExists(f);
            StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
            for (String h : TLS_HOSTS) san.append(",dns:").append(h);
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            keytool(keytool, "-genkeypair", "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + TLS_HOSTS[0], "-ext", san.toString(), "-keystore", keys.toString(), "-storetype", "PKCS12",
                    "-storepass", STORE_PASS, "-keypass", STORE_PASS);
            keytool(keytool, "-exportcert", "-alias", "stubserver", "-keystore", keys.toString(), "-storepass", STORE_PASS,
                    "-file", cert.toString());
            keytool(keytool, "-importcert", "-noprompt", "-alias", "stubserver", "-file", cert.toString(), "-keystore", trust.toString(),
                    "-storetype", "PKCS12", "-storepass", STORE_PASS);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys.toFile())) {
            ks.load(in, STORE_PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(host, port), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        https.createContext("/", rest::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", trust.toAbsolutePath().toString());
            System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASS);
        }
    }

    private static void keytool(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = p.getInputStream().read(buf)) > 0; ) out.write(buf, 0, n);
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
    }

    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        if (https != null) https.stop(0);
        https = null;
        try {
            game.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        game.timer.shutdownNow();
        chat.stop();
        http = null;
        game = null;
        chat = null;
        rest = null;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server: REST :" + REST_PORT + ", HTTPS :" + TLS_PORT + ", game websocket :" + GAME_PORT
                + "/chat, chat :" + CHAT_PORT);
        Runtime.getRuntime().addShutdownHook(new Thread(Main::stop));
        Thread.currentThread().join();
    }
}
