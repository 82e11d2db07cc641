/*
 * The switch stand-in: a plain stand-in for the telephone switch that NCM administers, a device
 * that can't be had here. It is not the switch and copies nothing of it; it speaks only the
 * contract NCM is written against:
 * the login dialogue and the session over Telnet (plain TCP) and SSH, and the help pages over
 * HTTP, all on 127.0.0.1. Its stations and vectors are kept in memory while it runs.
 *
 *   java -cp "target/classes:target/lib/*" standin.SwitchStandIn [options]
 *     --telnet PORTS    comma list of Telnet ports (default 5023,5117,5118)
 *     --ssh PORT        SSH port (default 5022)
 *     --http PORT       HTTP port (default 80)
 *     --release STRING  the release it reports (default R016x.00.0.345.0)
 *     --tenant y|n      Tenant Partitioning (default n)
 *     --ask-alarms      the banner asks about suppressed alarms
 *     --host-key FILE   SSH host key, generated when missing (default target/standin-hostkey.ser)
 *   Port 0 takes a free port.
 *
 * From Java (tests): SwitchStandIn s = SwitchStandIn.start("--telnet", "0", "--ssh", "0",
 * "--http", "0"); then s.telnetPort(), s.sshPort(), s.httpPort(), and s.stop().
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.apache.sshd.common.BaseBuilder;
import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.cipher.BuiltinCiphers;
import org.apache.sshd.common.cipher.Cipher;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

public final class SwitchStandIn {

    private static final String HOST = "127.0.0.1";

    private final SwitchData data;
    private final List<ServerSocket> telnetServers = new ArrayList<>();
    private final Set<Closeable> connections = ConcurrentHashMap.newKeySet();
    private final CountDownLatch stopped = new CountDownLatch(1);
    private SshServer ssh;
    private HttpServer http;

    private SwitchStandIn(SwitchData data) {
        this.data = data;
    }

    public static void main(String[] args) throws Exception {
        SwitchStandIn s;
        try {
            s = start(args);
        } catch (IllegalArgumentException | IOException e) {
            System.err.println("Switch stand-in: " + (e instanceof IOException ? e.toString() : e.getMessage()));
            System.exit(2);
            return;
        }
        StringBuilder ports = new StringBuilder();
        for (ServerSocket server : s.telnetServers) {
            ports.append(ports.length() == 0 ? "" : ",").append(server.getLocalPort());
        }
        System.out.println("Switch stand-in on " + HOST + ": telnet " + ports + ", ssh " + s.sshPort()
                + ", http " + s.httpPort() + "; release " + s.data.release
                + ", tenant partitioning " + (s.data.tenant ? "y" : "n")
                + (s.data.askAlarms ? ", asks about alarms" : ""));
        s.stopped.await();
    }

    /**
     * Starts the stand-in with the options of main and returns it running.
     *
     * @throws IllegalArgumentException for an unknown or malformed option
     * @throws IOException when a port cannot be bound
     */
    public static SwitchStandIn start(String... args) throws IOException {
        String telnet = "5023,5117,5118";
        int sshPort = 5022;
        int httpPort = 80;
        String release = "R016x.00.0.345.0";
        boolean tenant = false;
        boolean askAlarms = false;
        String hostKey = "target/standin-hostkey.ser";
        try {
            for (int i = 0; i < args.length; i++) {
                switch (args[i]) {
                    case "--telnet": telnet = args[++i]; break;
                    case "--ssh": sshPort = Integer.parseInt(args[++i]); break;
                    case "--http": httpPort = Integer.parseInt(args[++i]); break;
                    case "--release": release = args[++i]; break;
                    case "--tenant":
                        String yn = args[++i];
                        if (!yn.equals("y") && !yn.equals("n")) {
                            throw new IllegalArgumentException("--tenant takes y or n");
                        }
                        tenant = yn.equals("y");
                        break;
                    case "--ask-alarms": askAlarms = true; break;
                    case "--host-key": hostKey = args[++i]; break;
                    default: throw new IllegalArgumentException("Unknown option " + args[i]);
                }
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            throw new IllegalArgumentException("Usage: [--telnet PORTS] [--ssh PORT] [--http PORT]"
                    + " [--release STRING] [--tenant y|n] [--ask-alarms] [--host-key FILE]");
        }

        SwitchStandIn s = new SwitchStandIn(new SwitchData(release, tenant, askAlarms));
        try {
            for (String port : telnet.split(",")) {
                s.startTelnet(Integer.parseInt(port.trim()));
            }
            s.startSsh(sshPort, Paths.get(hostKey));
            s.startHttp(httpPort);
        } catch (IOException | RuntimeException e) {
            s.stop();
            throw e;
        }
        return s;
    }

    /** The first Telnet port. */
    public int telnetPort() {
        return telnetServers.get(0).getLocalPort();
    }

    public int sshPort() {
        return ssh.getPort();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    /** Closes the servers and every open session. */
    public void stop() {
        for (ServerSocket server : telnetServers) {
            closeQuietly(server);
        }
        for (Closeable c : connections) {
            closeQuietly(c);
        }
        if (ssh != null) {
            try {
                ssh.stop(true);
            } catch (IOException e) {
                // stopping anyway
            }
        }
        if (http != null) {
            http.stop(0);
        }
        stopped.countDown();
    }

    private void startTelnet(int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(HOST));
        telnetServers.add(server);
        daemon("standin-telnet-" + server.getLocalPort(), () -> {
            while (!server.isClosed()) {
                Socket socket;
                try {
                    socket = server.accept();
                } catch (IOException e) {
                    return;
                }
                connections.add(socket);
                daemon("standin-telnet-session", () -> {
                    try (socket) {
                        new Session(data, socket.getInputStream(), socket.getOutputStream(), null).run();
                    } catch (IOException e) {
                        // the connection is gone
                    } finally {
                        connections.remove(socket);
                    }
                });
            }
        });
    }

    private void startSsh(int port, Path hostKey) throws IOException {
        if (hostKey.toAbsolutePath().getParent() != null) {
            java.nio.file.Files.createDirectories(hostKey.toAbsolutePath().getParent());
        }
        ssh = SshServer.setUpDefaultServer();
        ssh.setHost(HOST);
        ssh.setPort(port);
        ssh.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(hostKey));
        // NCM asks for aes128-cbc, which is not among the default ciphers.
        List<NamedFactory<Cipher>> ciphers = new ArrayList<>();
        for (BuiltinCiphers c : BaseBuilder.DEFAULT_CIPHERS_PREFERENCE) {
            if (c.isSupported()) {
                ciphers.add(c);
            }
        }
        if (!ciphers.contains(BuiltinCiphers.aes128cbc)) {
            ciphers.add(BuiltinCiphers.aes128cbc);
        }
        ssh.setCipherFactories(ciphers);
        ssh.setPasswordAuthenticator((user, password, session) -> data.passwordOk(user, password));
        ssh.setShellFactory(channel -> new Shell());
        ssh.start();
    }

    /** The SSH shell: the session, after the password is asked once more, on the channel's streams. */
    private final class Shell implements Command {
        private InputStream in;
        private OutputStream out;
        private ExitCallback exit;

        public void setInputStream(InputStream in) {
            this.in = in;
        }

        public void setOutputStream(OutputStream out) {
            this.out = out;
        }

        public void setErrorStream(OutputStream err) {
        }

        public void setExitCallback(ExitCallback exit) {
            this.exit = exit;
        }

        public void start(ChannelSession channel, Environment env) {
            String user = channel.getSession().getUsername();
            daemon("standin-ssh-session", () -> {
                try {
                    new Session(data, in, out, user).run();
                } finally {
                    exit.onExit(0);
                }
            });
        }

        public void destroy(ChannelSession channel) {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private void startHttp(int port) throws IOException {
        Map<String, String> pages = Map.of(
                "/ncmhelp/ncm/Default.htm", page("Administration help",
                        "<p>Help for the switch's administration commands. Type a command in NCM"
                        + " and use Help &gt; Admin Help for help on it.</p>"),
                "/ncmhelp/ncm/Default_CSH.htm", page("Administration help topics",
                        topic("station", "Stations: list, display, change, add and remove station.")
                        + topic("vector", "Call vectors: change vector, with its steps and variables.")
                        + topic("system_parameters_customer_options",
                                "Customer options: the optional features of the switch.")
                        + topic("configuration_software_versions", "The software release of the switch.")
                        + topic("usage_extension", "Where an extension is used.")));
        http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        http.createContext("/", exchange -> {
            String body = pages.get(exchange.getRequestURI().getPath());
            int code = body == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK;
            byte[] bytes = (body == null ? page("Not found", "<p>Not found.</p>") : body)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            boolean head = exchange.getRequestMethod().equals("HEAD");
            exchange.sendResponseHeaders(code, head ? -1 : bytes.length);
            if (!head) {
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
        });
        http.start();
    }

    private static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + body + "</body></html>\n";
    }

    private static String topic(String name, String text) {
        return "<h2><a name=\"" + name + ".htm\">" + name + "</a></h2><p>" + text + "</p>\n";
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
