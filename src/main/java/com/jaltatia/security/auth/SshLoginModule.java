package com.jaltatia.security.auth;

import com.jaltatia.security.auth.callback.SshConnectionCallback;
import com.jaltatia.security.auth.callback.SshStreamsCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.logging.Logger;

import javax.security.auth.login.LoginException;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.auth.password.UserAuthPasswordFactory;
import org.apache.sshd.client.channel.ChannelShell;
import org.apache.sshd.client.future.AuthFuture;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.SshConstants;
import org.apache.sshd.common.SshException;
import org.apache.sshd.core.CoreModuleProperties;

/**
 * Logs in to the switch over SSH: connects with the cipher and host key check of
 * SshConnectionCallback, authenticates with the password (three tries in all), opens a shell
 * channel without a PTY, hands its streams to the handler (SshStreamsCallback) and holds the rest
 * of the dialogue (the password once more, the challenge, "Login OK") through the reader and
 * writer the handler hands back, which the session then goes on using.
 */
public class SshLoginModule extends SwitchLoginModule {
    /** Logger */
    private static final Logger log = Logger.getLogger(SshLoginModule.class.getName());

    /** How long connecting, authenticating and opening the shell may each take. */
    private static final Duration TIMEOUT = Duration.ofSeconds(30);

    private SshClient client;
    private ClientSession session;
    private BufferedReader reader;
    private BufferedWriter writer;

    public boolean login() throws LoginException {
        SshConnectionCallback connection = new SshConnectionCallback();
        ask(connection);
        if (connection.getHostKeyVerifier() == null) {
            throw new LoginException("The host key of the switch cannot be checked");
        }
        client = SshClient.setUpDefaultClient();
        client.setCipherFactoriesNames(connection.getCipher());
        client.setServerKeyVerifier(connection.getHostKeyVerifier());
        client.setUserAuthFactories(Collections.singletonList(UserAuthPasswordFactory.INSTANCE));
        // The session may stay idle as long as the user leaves it so.
        CoreModuleProperties.IDLE_TIMEOUT.set(client, Duration.ZERO);
        client.start();
        try {
            authenticate(connection.getHostIp(), connection.getPort());
            ChannelShell shell = session.createShellChannel();
            // The switch reads plain lines; a PTY would only add a terminal's line handling.
            shell.setUsePty(false);
            shell.open().verify(TIMEOUT);
            SshStreamsCallback streams = new SshStreamsCallback(shell.getInvertedIn(), shell.getInvertedOut());
            ask(streams);
            reader = streams.getInputStreamReader();
            writer = streams.getOutputStreamWriter();
            converse();
        } catch (IOException e) {
            log.warning("SSH login failed: " + e);
            throw loginException(e);
        }
        return true;
    }

    /**
     * Asks name and password and authenticates a new session with them, until one is accepted or
     * the tries are used up.
     */
    private void authenticate(String host, int port) throws LoginException, IOException {
        while (true) {
            String name = askName();
            char[] password = askPassword();
            session = client.connect(name, host, port).verify(TIMEOUT).getSession();
            session.addPasswordIdentity(new String(password));
            AuthFuture auth = session.auth();
            auth.await(TIMEOUT);
            if (auth.isSuccess()) {
                return;
            }
            // The server refusing the password ends the authentication with this code; anything
            // else (a refused host key, a lost connection, no answer) fails the login at once.
            Throwable e = auth.getException();
            if (!(e instanceof SshException)
                    || ((SshException) e).getDisconnectCode() != SshConstants.SSH2_DISCONNECT_NO_MORE_AUTH_METHODS_AVAILABLE) {
                throw new IOException(e == null ? "No answer to the authentication" : e.getMessage(), e);
            }
            session.close(true);
            failed();
        }
    }

    protected int read() throws IOException {
        return reader.read();
    }

    protected void send(String answer) throws IOException {
        writer.write(answer + "\r");
        writer.flush();
    }

    /**
     * Closes the session and the client.
     */
    protected void close() {
        if (session != null) {
            session.close(true);
        }
        if (client != null) {
            client.stop();
        }
    }
}
