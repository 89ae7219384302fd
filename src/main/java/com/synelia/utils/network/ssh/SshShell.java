/*
 * Opens an interactive shell on a remote host over a password-authenticated ch.ethz.ssh2
 * connection and runs commands through it line by line. openShell connects, tries to log in,
 * checks that authentication completed, then opens a session with a PTY, starts the shell and
 * wraps its stdin, stdout and stderr in buffered streams; any failure on that path closes the
 * connection. Each command is written to stdin as one line, after which stdout and then stderr are
 * read with a per-line timeout. close releases the session before the connection, so instances fit
 * try-with-resources.
 */
package com.synelia.utils.network.ssh;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.Session;

import com.synelia.utils.concurrency.ThreadUtils;
import com.synelia.utils.general.StringUtils;
import com.synelia.utils.io.StreamUtils;
import com.synelia.utils.network.ssh.exceptions.SshAuthenticationException;
import com.synelia.utils.network.ssh.exceptions.SshIOException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SshShell implements AutoCloseable {

    /**
     * Pause in ms after each failed login attempt; with the default of one attempt, a failed login
     * still waits 5000 ms once before login returns.
     */
    private static final long LOGIN_RETRY_DELAY = 5000L;

    private static final Logger logger = LoggerFactory.getLogger(SshShell.class);

    private static final int DEFAULT_MAX_LOGIN_ATTEMPTS = 1;

    /**
     * Used by skipWelcomeLines and executeCommand; the public executeCommands overloads take their
     * own timeout instead.
     */
    private static final long DEFAULT_READLINE_TIMEOUT = 5000L;

    private static final int DEFAULT_CONNECTION_TIMEOUT = 10000;    // timeout in ms

    private final Connection connection;

    /**
     * The three streams and the session stay null until openSession and obtainStreams have run
     * inside openShell.
     */
    private BufferedWriter stdin;

    private BufferedReader stdout;

    private BufferedReader stderr;

    private Session session;

    /**
     * Private so that a shell only exists after openShell has set up its session and streams.
     */
    private SshShell(Connection connection) {
        this.connection = connection;
    }

    public static SshShell openShell(String hostname, String username, String password) throws SshAuthenticationException, SshIOException {
        return openShell(hostname, username, password, DEFAULT_CONNECTION_TIMEOUT);
    }

    public static SshShell openShell(String hostname, String username, String password, int connectionTimeout)
            throws SshIOException, SshAuthenticationException {
        Connection connection = connect(hostname, connectionTimeout);
        try {
            // login returns normally even when every attempt fails, which is why the check below
            // is needed.
            login(connection, username, password, DEFAULT_MAX_LOGIN_ATTEMPTS);

            if (!connection.isAuthenticationComplete()) {
                // No library exception exists here, so the cause is null.
                throw new SshAuthenticationException(username, null);
            }

            return openShell(connection);
        } catch (Throwable e) {
            // A failed login or shell leaves no connection open.
            connection.close();
            // Rethrowing a caught Throwable compiles because the try block can only throw
            // SshIOException, SshAuthenticationException or unchecked types.
            throw e;
        }
    }

    private static Connection connect(String hostname, int connectionTimeout) throws SshIOException {
        try {
            logger.debug("Connecting to: {}", hostname);
            Connection connection = new Connection(hostname);
            // The second argument is the TCP connect timeout in ms; 0 for the key exchange timeout
            // sets no limit on it.
            connection.connect(null, connectionTimeout, 0);
            return connection;
        } catch (IOException e) {
            throw new SshIOException(e);
        }
    }

    private static void login(Connection connection, String username, String password, int maxLoginAttempts)
            throws SshIOException {
        try {
            logger.debug("Logging in with user: {}", username);
            int attempt = 0;

            // attempt is incremented before the body runs, so the log shows 1-based counts such as
            // "Attempt 1/1".
            while (attempt++ < maxLoginAttempts) {
                // When the server does not offer password authentication, the pass counts as a
                // failed attempt and still sleeps.
                if (connection.isAuthMethodAvailable(username, "password")) {
                    if (connection.authenticateWithPassword(username, password)) {
                        // Success leaves the loop before the sleep, so a good login never waits.
                        break;
                    }
                }

                logger.debug("Attempt {}/{}: Retrying to login after {} ms", attempt, maxLoginAttempts,
                        LOGIN_RETRY_DELAY);
                ThreadUtils.sleep(LOGIN_RETRY_DELAY);
            }
        } catch (IOException e) {
            throw new SshIOException(e);
        }
    }

    private static SshShell openShell(Connection connection) throws SshIOException {
        SshShell shell = new SshShell(connection);
        // The session must exist before obtainStreams, which reads its streams.
        shell.openSession();
        shell.obtainStreams();
        return shell;
    }

    private Session openSession() throws SshIOException {
        try {
            session = connection.openSession();
            // Requests a "dumb" terminal of 90 columns by 30 rows, with no pixel size and no
            // terminal modes, before the shell starts.
            session.requestPTY("dumb", 90, 30, 0, 0, null);
            session.startShell();
            return session;
        } catch (IOException e) {
            throw new SshIOException(e);
        }
    }

    private void obtainStreams() {
        stdin = StreamUtils.createWriter(session.getStdin());
        stdout = StreamUtils.createReader(session.getStdout());
        stderr = StreamUtils.createReader(session.getStderr());
    }

    public static List<String>[] executeCommands(String hostname, String username, String password,
                                                 long readlineTimeout, String... commands)
            throws SshAuthenticationException, SshIOException {
        try (SshShell sshShell = SshShell.openShell(hostname, username, password)) {
            // Draining the login banner first keeps it out of the first command's output.
            sshShell.skipWelcomeLines();
            return sshShell.executeCommands(readlineTimeout, commands);
        }
    }

    public List<String> skipWelcomeLines() {
        // Always uses the default timeout, even when the caller passed another one to
        // executeCommands.
        List<String> welcomeStr = StreamUtils.readLinesToEnd(stdout, DEFAULT_READLINE_TIMEOUT);
        logger.debug("Welcome message:\n\t{}", StringUtils.joinLines(welcomeStr));
        return welcomeStr;
    }

    public List<String> executeCommand(String command) throws SshIOException {
        // A single command yields a one-element array, so index 0 is its stdout.
        return executeCommands(DEFAULT_READLINE_TIMEOUT, command)[0];
    }

    public List<String>[] executeCommands(long readlineTimeout, String... commands) throws SshIOException {
        try {
            List<String>[] outputs = new List[commands.length];
            // stderr is read and logged per command, but only the stdout lists are returned.
            List<String>[] errors = new List[commands.length];

            for (int i = 0; i < commands.length; i++) {
                String command = commands[i];
                sendCommand(command);
                outputs[i] = read(stdout, command, "Output for `{}`:\n\t{}\n", readlineTimeout);
                errors[i] = read(stderr, command, "Errors for `{}`:\n\t{}\n", readlineTimeout);
            }

            return outputs;
        } catch (IOException e) {
            throw new SshIOException(e);
        }
    }

    private void sendCommand(String command) throws IOException {
        logger.debug("Sending command: {}", command);
        stdin.write(command);
        stdin.newLine();
        // Flushing sends the command before the reads below start waiting for its output.
        stdin.flush();
    }

    private List<String> read(BufferedReader in, String command, String format, long readlineTimeout) {
        List<String> output = StreamUtils.readLinesToEnd(in, readlineTimeout);
        String outputCombined = StringUtils.joinLines(output);

        // Blank output is not logged, which keeps empty stderr reads out of the log.
        if (!StringUtils.isBlank(outputCombined)) {
            logger.debug(format, command, outputCombined);
        }

        return output;
    }

    @Override
    public void close() {
        // session is null when openSession never assigned it.
        if (session != null) {
            logger.debug("Closing SSH session");
            session.close();
        }

        if (connection != null) {
            logger.debug("Closing SSH connection");
            connection.close();
        }
    }
}
