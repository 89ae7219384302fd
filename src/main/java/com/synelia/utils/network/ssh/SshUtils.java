/*
 * Static helpers over the j2ssh SshClient: password authentication, connecting with a timeout, and
 * an SFTP download. connect runs the blocking SshClient.connect on a separate thread, waits for it
 * with join, then chooses between timeout, failure and success from the thread's state and
 * isConnected. Exceptions inside the connector thread are only logged there, so the caller sees
 * them as an SshConnectionException. authenticate and downloadOverSftp operate on the client that
 * connect returns.
 */
package com.synelia.utils.network.ssh;

import com.synelia.utils.network.ssh.exceptions.SshAuthenticationException;
import com.synelia.utils.network.ssh.exceptions.SshConnectionException;
import com.synelia.utils.network.ssh.exceptions.SshTimeoutException;
import com.sshtools.j2ssh.SftpClient;
import com.sshtools.j2ssh.SshClient;
import com.sshtools.j2ssh.authentication.PasswordAuthenticationClient;

import java.io.IOException;
import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SshUtils {

    private static final Logger logger = LoggerFactory.getLogger(SshUtils.class);

    private SshUtils() { }

    /**
     * Returns the library's result code unchanged; only a thrown error becomes
     * SshAuthenticationException, a non-success code does not.
     */
    public static int authenticate(final SshClient sshClient, String username, String password) throws SshAuthenticationException {
        PasswordAuthenticationClient authClient = new PasswordAuthenticationClient();
        authClient.setUsername(username);
        authClient.setPassword(password);

        // If authenticate throws, the assignment never happens and the log shows 0.
        int result = 0;
        try {
            result = sshClient.authenticate(authClient);
        } catch (Throwable e) {
            logger.error("SSH authentication failed! Username: {}. Result: {}",
                    new Object[]{username, result, e});
            throw new SshAuthenticationException(username, e);
        }

        return result;
    }

    public static SshClient connect(final String ipAddress, int port, long timeout) throws SshTimeoutException, SshConnectionException {
        final SshClient sshClient = new SshClient();
        // Any port outside 1..65535 falls back to 22, e.g. 0 or 70000 becomes 22.
        final int sshPort = (port > 0 && port <= 0xffff) ? port : 22;    // 16 bit port number
        final String addressAndPort = String.format("%s:%d", ipAddress, sshPort);

        logger.debug("Trying to establish SSH connection to {}", addressAndPort);

        // The blocking SshClient.connect must be called in a separate thread, so we can set a timeout.
        Thread connectorThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sshClient.connect(ipAddress, sshPort);
                } catch (Throwable e) {
                    // Only logged; the failure shows up later when isConnected returns false.
                    logger.error("SSH connection to {} failed!", addressAndPort, e);
                }
            }
        }, "SSH Connector");

        connectorThread.start();

        // Wait for connection or timeout
        long startTime = System.currentTimeMillis();
        long endTime;

        try {
            // join, unlike a bare wait, also returns for a thread that ended before the call.
            if (timeout <= 0) {
                connectorThread.join();
            } else {
                connectorThread.join(timeout);
            }

            endTime = System.currentTimeMillis();
        } catch (InterruptedException e) {
            // endTime is also set on interruption so elapsedTime is defined on both paths.
            endTime = System.currentTimeMillis();
            long elapsedTime = (endTime - startTime);

            // Record a warning message and go on with the error checking
            logger.warn("SSH connection thread interrupted after {} ms, timeout was {} ms", elapsedTime, timeout, e);
        }

        long elapsedTime = (endTime - startTime);

        // A thread still running after the join means the wait ran out (or was interrupted) before
        // connect returned.
        if (connectorThread.isAlive()) {
            // MessageFormat groups digits by locale, so a timeout of 10000 can appear as "10,000".
            String msg = MessageFormat.format("SSH connection timed out after {0} (~{1}) ms!", timeout, elapsedTime);
            logger.warn(msg);

            throw new SshTimeoutException(msg);
        }

        // The thread has ended without connecting, which covers the exceptions it logged.
        if (!sshClient.isConnected()) {
            // The doubled apostrophe is MessageFormat's escape for one literal quote.
            String msg = MessageFormat.format("SSH connection couldn''t established in {0} ms!", elapsedTime);
            logger.warn(msg);

            throw new SshConnectionException(msg);
        }

        logger.info("SSH connection established to {}:{} in {} ms", ipAddress, sshPort, elapsedTime);
        return sshClient;
    }

    public static void downloadOverSftp(final SshClient sshClient, final String remotePath, final String localPath) throws IOException {
        final SftpClient sftpClient = sshClient.openSftpClient();
        try {
            sftpClient.get(remotePath, localPath);
        } finally {
            // quit runs in finally, so the SFTP client is closed even when get throws.
            sftpClient.quit();
        }
    }
}
