/*
 * Starts two embedded SSH servers that share one RSA host key and one password login. It points
 * user.home and vfs.sftp.sshdir at a temporary .ssh folder whose known_hosts trusts that key.
 * Tests then cover SshShell, SshUtils (j2ssh connect, authenticate, SFTP download, refused and
 * silent ports) and VfsUtils over sftp URLs. The servers and properties are class-wide:
 * startServers runs before any test, and stopServers restores user.home even if stopping a server
 * fails. Binding port 22 requires that port to be free and bindable by this process.
 */
package com.synelia.utils.network.ssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.synelia.utils.io.FileUtils;
import com.synelia.utils.io.VfsUtils;
import com.synelia.utils.network.ssh.exceptions.SshAuthenticationException;
import com.synelia.utils.network.ssh.exceptions.SshConnectionException;
import com.synelia.utils.network.ssh.exceptions.SshTimeoutException;
import com.sshtools.j2ssh.SshClient;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.cipher.BuiltinCiphers;
import org.apache.sshd.common.cipher.Cipher;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.kex.KeyExchangeFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.common.signature.Signature;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs an embedded Apache MINA SSHD on 127.0.0.1: one server at a free port for j2ssh and
 * SFTP, and one at port 22, the only port that SshShell's ganymed connection uses.
 */
public class SshTest {

    /**
     * These are the only credentials the servers' password authenticator accepts.
     */
    private static final String HOST = "127.0.0.1";
    private static final String USER = "tester";
    private static final String PASSWORD = "secret1";

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    private static SshServer server;
    private static SshServer port22Server;
    /**
     * Holds the original user.home so stopServers can put it back.
     */
    private static String userHome;

    @BeforeClass
    public static void startServers() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // Both servers present this one key, so a single known_hosts entry covers them both.
        KeyPair hostKey = generator.generateKeyPair();

        File sshDir = temp.newFolder("home", ".ssh");
        FileUtils.write(new File(sshDir, "known_hosts"), HOST + " " + PublicKeyEntry.toString(hostKey.getPublic()));
        userHome = System.getProperty("user.home");
        // The parent of sshDir is the temporary home, so anything reading ~/.ssh finds this
        // folder.
        System.setProperty("user.home", sshDir.getParent());
        System.setProperty("vfs.sftp.sshdir", sshDir.getPath());

        server = startServer(hostKey, 0);
        port22Server = startServer(hostKey, 22);
    }

    /**
     * Builds and starts one server that allows password login, /bin/sh shells, exec commands and
     * the SFTP subsystem. Port 0 picks a free port, which callers read later through getPort.
     */
    private static SshServer startServer(KeyPair hostKey, int port) throws Exception {
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost(HOST);
        sshd.setPort(port);
        sshd.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
        sshd.setPasswordAuthenticator((username, password, session) -> USER.equals(username) && PASSWORD.equals(password));
        sshd.setShellFactory(new ProcessShellFactory("/bin/sh", "/bin/sh"));
        sshd.setCommandFactory(ProcessShellCommandFactory.INSTANCE);
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));

        // the old clients need SHA-1 key exchange, 3DES and ssh-rsa host keys
        List<KeyExchangeFactory> kex = new ArrayList<>(sshd.getKeyExchangeFactories());
        // Algorithms are appended to the defaults instead of replacing them. ssh-rsa is added only
        // when absent, so the list holds no duplicate.
        kex.add(ServerBuilder.DH2KEX.apply(BuiltinDHFactories.dhg1));
        sshd.setKeyExchangeFactories(kex);
        List<NamedFactory<Cipher>> ciphers = new ArrayList<>(sshd.getCipherFactories());
        ciphers.add(BuiltinCiphers.tripledescbc);
        sshd.setCipherFactories(ciphers);
        List<NamedFactory<Signature>> signatures = new ArrayList<>(sshd.getSignatureFactories());
        if (!signatures.contains(BuiltinSignatures.rsa)) {
            signatures.add(BuiltinSignatures.rsa);
        }
        sshd.setSignatureFactories(signatures);
        sshd.start();
        return sshd;
    }

    @AfterClass
    public static void stopServers() throws Exception {
        try {
            if (server != null) {
                server.stop(true);
            }
            if (port22Server != null) {
                port22Server.stop(true);
            }
        } finally {
            // Inside finally, so the JVM-wide properties are restored even when a stop throws.
            System.setProperty("user.home", userHome);
            System.clearProperty("vfs.sftp.sshdir");
        }
    }

    @Test
    public void shellExecutesCommands() throws Throwable {
        try (SshShell shell = SshShell.openShell(HOST, USER, PASSWORD)) {
            shell.skipWelcomeLines();
            assertTrue(shell.executeCommand("echo hello").contains("hello"));
            // outputs[i] holds the output of the i-th command given.
            List<String>[] outputs = shell.executeCommands(1000, "echo one", "echo two");
            assertTrue(outputs[0].contains("one"));
            assertTrue(outputs[1].contains("two"));
        }
        // The static overload opens its own shell on port 22 for the given commands.
        List<String>[] outputs = SshShell.executeCommands(HOST, USER, PASSWORD, 1000, "echo a", "echo b");
        assertTrue(outputs[0].contains("a"));
        assertTrue(outputs[1].contains("b"));
    }

    @Test
    public void shellRejectsWrongPasswordAndClosesItsConnection() throws Throwable {
        // openShell must throw SshAuthenticationException itself, so close() never runs. The loop
        // then waits up to 5 s, in 50 ms steps, for the port 22 server to drop the session, which
        // shows openShell closed its own connection.
        try {
            SshShell.openShell(HOST, USER, "wrong").close();
            throw new AssertionError("SshAuthenticationException expected");
        } catch (SshAuthenticationException expected) {
            // the connection is closed below
        }
        long deadline = System.currentTimeMillis() + 5000;
        while (!port22Server.getActiveSessions().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(port22Server.getActiveSessions().isEmpty());
    }

    @Test
    public void sshUtilsConnectAuthenticateAndDownload() throws Exception {
        // The SFTP server serves the local file system, so the file's absolute path is also its
        // remote path.
        File remote = new File(FileUtils.write(new File(temp.getRoot(), "remote/data.txt"), "line 1\nline 2"));
        File local = new File(temp.getRoot(), "local.txt");
        int port = server.getPort();

        SshClient client = SshUtils.connect(HOST, port, 10000);
        try {
            assertTrue(client.isConnected());
            // authenticate returns 4 for the accepted password and a different value for a
            // rejected one.
            assertEquals(4, SshUtils.authenticate(client, USER, PASSWORD));
            SshUtils.downloadOverSftp(client, remote.getAbsolutePath(), local.getAbsolutePath());
            assertEquals("line 1\nline 2", FileUtils.readEntireFile(local));
        } finally {
            // Disconnects in finally so a failed assertion does not leave a session open.
            client.disconnect();
        }

        SshClient wrong = SshUtils.connect(HOST, port, 10000);
        try {
            assertNotEquals(4, SshUtils.authenticate(wrong, USER, "wrong"));
        } finally {
            wrong.disconnect();
        }
    }

    @Test(expected = SshConnectionException.class)
    public void sshUtilsRefusedPort() throws Exception {
        int port;
        // The socket is bound and then closed before connect, so the connection is refused and
        // SshUtils raises SshConnectionException.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName(HOST))) {
            port = socket.getLocalPort();
        }
        SshUtils.connect(HOST, port, 2000);
    }

    @Test(expected = SshTimeoutException.class)
    public void sshUtilsSilentPortTimesOut() throws Exception {
        // The socket stays open but never accepts or sends anything. The TCP connection can
        // complete into the backlog, but no SSH data arrives, so the 500 ms timeout gives
        // SshTimeoutException.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName(HOST))) {
            SshUtils.connect(HOST, silent.getLocalPort(), 500);
        }
    }

    @Test
    public void vfsOverSftp() throws Exception {
        String dir = temp.newFolder("sftp").getAbsolutePath();
        // The URL carries the credentials and the server's port, followed by the absolute
        // temporary path.
        String url = "sftp://" + USER + ":" + PASSWORD + "@" + HOST + ":" + server.getPort() + dir + "/note.txt";
        assertTrue(VfsUtils.write(url, "over sftp"));
        assertEquals("over sftp", VfsUtils.read(url, 1000));
        String copy = new File(temp.getRoot(), "copy.txt").toURI().toString();
        assertTrue(VfsUtils.copy(url, copy));
        assertEquals("over sftp", FileUtils.readEntireFile(new File(temp.getRoot(), "copy.txt")));
        // delete returns the number of files it removed, 1 here.
        assertEquals(1, VfsUtils.delete(url));
        assertFalse(new File(dir, "note.txt").exists());
        assertFalse(VfsUtils.maskPassword(url).contains(PASSWORD));
    }
}
