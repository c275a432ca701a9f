/*
 * Manages one external server process per test JVM. start launches it with the given system
 * properties and blocks until its ports accept connections; stop kills it and waits for it to
 * exit. The state is static and both methods are synchronized, so test classes share one process
 * and their calls never interleave.
 */
package ir.talbetro.boom;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Runs the stand-in server (stubs/server) for the tests, in a JVM of its own on loopback, and
 * stops it again for the tests of what the app does when its server is gone.
 */
public final class StandInServer {
    /**
     * The child this class launched; null when there is none.
     */
    private static Process process;
    private static List<String> settings = Collections.emptyList();

    private StandInServer() {
    }

    /**
     * Starts the stand-in with the given -D settings unless it already answers with them; waits
     * until its ports listen.
     */
    public static synchronized void start(String... with) throws Exception {
        // Settings that differ stop the process this class started, so it is launched again with
        // the new ones.
        if (!Arrays.asList(with).equals(settings)) {
            stop();
        }
        // Three ports answering counts as already running, whoever started the process.
        if (listening(80) && listening(8080) && listening(8001)) {
            return;
        }
        settings = Arrays.asList(with);
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // The child loads stubserver.Main from the test class path and resolves host names through
        // stubs/hosts via the JDK's hosts-file property.
        List<String> command = new ArrayList<>(Arrays.asList(javaCommand(), "-Djdk.net.hosts.file=stubs/hosts", "-cp", classPath));
        command.addAll(settings);
        command.add("stubserver.Main");
        process = new ProcessBuilder(command)
                .directory(projectDir())
                .redirectErrorStream(true)
                .redirectOutput(new File(projectDir(), "target/stubserver.log"))
                .start();
        // One hook is added per start; stop returns at once when no process is left, so the extra
        // hooks do nothing.
        Runtime.getRuntime().addShutdownHook(new Thread(StandInServer::stop));
        long end = System.currentTimeMillis() + 60_000;
        // Waits up to 60 seconds for four ports, 443 included, and fails early if the child exits;
        // its combined output goes to target/stubserver.log.
        while (!(listening(80) && listening(8080) && listening(8001) && listening(443))) {
            if (System.currentTimeMillis() > end || !process.isAlive()) {
                throw new IllegalStateException("the stand-in server did not start; see target/stubserver.log");
            }
            Thread.sleep(200);
        }
        // The app reaches the stand-in's HTTPS hosts (aparat, FCM) with the certificate it made: trust it.
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", new File(projectDir(), "target/stubserver-tls/truststore.p12").getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
        }
    }

    /** Stops the stand-in that start() began, and waits until it no longer answers. */
    public static synchronized void stop() {
        if (process == null) {
            return;
        }
        process.destroy();
        settings = Collections.emptyList();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        process = null;
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            // Connects to the server's host name with a 200 ms timeout; any failure, a refused
            // connection or an unresolvable name included, counts as not listening.
            socket.connect(new InetSocketAddress(InetAddress.getByName("game-server.example"), port), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static String javaCommand() {
        return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    }

    private static File projectDir() {
        // Walks up from the working directory to the first folder holding stubs/hosts, where the
        // child runs and its log goes; null if no folder has it.
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null && !new File(dir, "stubs/hosts").exists()) {
            dir = dir.getParentFile();
        }
        return dir;
    }
}
