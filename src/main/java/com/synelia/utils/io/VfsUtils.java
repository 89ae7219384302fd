/*
 * Copies, moves, deletes, reads and writes files named by Apache Commons VFS URLs, and masks
 * passwords in those URLs for logging. Each public operation resolves its URLs through resolve(),
 * which parses the URL with VFS_URL_PATTERN to build per-protocol options and then asks one
 * shared, lazily created manager for a FileObject. Failures are caught and logged with the
 * password masked, and turned into false, 0 or null. Every FileObject is closed in a finally
 * block.
 */
package com.synelia.utils.io;

import com.synelia.utils.general.StringUtils;
import com.synelia.utils.patterns.memoize.MapMemoizer;
import com.synelia.utils.patterns.memoize.Memoizer;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.Selectors;
import org.apache.commons.vfs2.auth.StaticUserAuthenticator;
import org.apache.commons.vfs2.impl.DefaultFileSystemConfigBuilder;
import org.apache.commons.vfs2.impl.DefaultFileSystemManager;
import org.apache.commons.vfs2.provider.http.HttpFileProvider;
import org.apache.commons.vfs2.provider.https.HttpsFileProvider;
import org.apache.commons.vfs2.provider.local.DefaultLocalFileProvider;
import org.apache.commons.vfs2.provider.ram.RamFileProvider;
import org.apache.commons.vfs2.provider.sftp.SftpFileProvider;
import org.apache.commons.vfs2.provider.sftp.SftpFileSystemConfigBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class VfsUtils {

    /**
     * Groups by number are 1 protocol, 2 username and 3 password; the optional "vfs:" prefix and
     * the host part are non-capturing. The username stops at ':', '@' or '/', the password at '@'
     * or '/', so punctuation such as '-' or '.' in either is kept.
     */
    private static final Pattern VFS_URL_PATTERN = Pattern.compile("(?:vfs:)?(?<protocol>\\w+)://(?:(?:(?<username>[^:@/]+)(?::(?<password>[^@/]+))?@)?(?<hostname>[^:/]+)(?::(?<port>\\d{1,5}))?)?/?(?<filepath>.*)");
    /**
     * Named groups count as capturing groups, so numbering follows their opening parentheses:
     * protocol 1, username 2, password 3; mask() needs the number for matcher.start and
     * matcher.end.
     */
    private static final int GROUP_NUMBER_OF_PASSWORD_IN_VFS_URL_PATTERN = 3;

    private static final Logger logger = LoggerFactory.getLogger(VfsUtils.class);

    private static final String PASSWORD_MASK = "***";
    /**
     * Volatile so that the double-checked locking in getManager() lets other threads see a fully
     * built manager.
     */
    private static volatile FileSystemManager vfsManager;

    private VfsUtils() {
    }

    /**
     * Double-checked lazy creation: the unsynchronized check skips the lock once a manager exists,
     * and the check inside the lock stops two threads from both creating one.
     */
    private static FileSystemManager getManager() {
        if (vfsManager == null) {
            synchronized (VfsUtils.class) {
                if (vfsManager == null) {
                    try {
                        vfsManager = createFileSystemManager();
                    } catch (FileSystemException ex) {
                        // On failure the field stays null, so this call returns null and a later
                        // call tries to create the manager again.
                        vfsManager = null;
                        logger.error("Error while creating VFS DefaultFileSystemManager.", ex);
                    }
                }
            }
        }
        return vfsManager;
    }

    /**
     * Registers providers for the file, sftp, http, https and mem schemes; init() must run after
     * the providers are added and before any resolveFile call.
     */
    private static DefaultFileSystemManager createFileSystemManager() throws FileSystemException {
        logger.debug("DefaultFileSystemManager instance will be created");

        DefaultFileSystemManager fsManager = new DefaultFileSystemManager();
        fsManager.addProvider("file", new DefaultLocalFileProvider());
        fsManager.addProvider("sftp", new SftpFileProvider());
        fsManager.addProvider("http", new HttpFileProvider());
        fsManager.addProvider("https", new HttpsFileProvider());
        fsManager.addProvider("mem", new RamFileProvider());
        fsManager.init();

        logger.debug("DefaultFileSystemManager instance created");
        return fsManager;
    }

    /**
     * Returns null unless the URL is sftp; file, http, https and mem URLs resolve with null
     * options, and the parsed parts feed the debug lines below.
     */
    private static FileSystemOptions createOptions(String url) throws FileSystemException {
        FileSystemOptions options = null;
        Matcher matcher = VFS_URL_PATTERN.matcher(url);
        if (!matcher.matches()) {
            logger.warn("Couldn't parse the URL for creating special options: '{}'", maskPassword(url));
        } else {
            String protocol = StringUtils.notNull(matcher.group("protocol"));
            String username = StringUtils.notNull(matcher.group("username"));
            String password = StringUtils.notNull(matcher.group("password"));
            String hostname = StringUtils.notNull(matcher.group("hostname"));
            String port = StringUtils.notNull(matcher.group("port"));
            String filepath = StringUtils.notNull(matcher.group("filepath"));
            if ("file".equals(protocol)) {
                filepath = hostname + filepath;
                hostname = "";

                // prefix a slash unless the path is already rooted or starts with a drive letter
                char[] chars = filepath.toCharArray();
                // "C:/x" keeps its form because chars[1] is ':', and an empty path stays empty.
                if (chars.length > 0 && chars[0] != '/' && (chars.length < 2 || chars[1] != ':')) {
                    filepath = '/' + filepath;
                }
            } else if ("sftp".equals(protocol)) {
                // SFTP paths resolve from the server root rather than the user's home directory,
                // host keys must already be known, and the timeout is 10000.
                options = new FileSystemOptions();

                SftpFileSystemConfigBuilder sftpConfig = SftpFileSystemConfigBuilder.getInstance();
                sftpConfig.setUserDirIsRoot(options, false);
                sftpConfig.setStrictHostKeyChecking(options, "yes");
                sftpConfig.setTimeout(options, 10000);

                // The domain is null, and username and password come straight from the URL.
                StaticUserAuthenticator auth = new StaticUserAuthenticator(null, username, password);
                DefaultFileSystemConfigBuilder.getInstance().setUserAuthenticator(options, auth);
            }

            logger.debug("  protocol = {}", protocol);
            logger.debug("  hostname = {}", hostname);
            logger.debug("  port     = {}", port);
            logger.debug("  username = {}", username);
            // An empty password is logged as it is, any other as the mask.
            logger.debug("  password = {}", password.isEmpty() ? password : PASSWORD_MASK);
            logger.debug("  filepath = {}", filepath);
        }
        return options;
    }

    /**
     * Returns true only if both URLs resolve and the copy finishes; any Throwable gives false.
     */
    public static boolean copy(String sourceUrl, String targetUrl) {

        FileObject sourceFile = null;
        FileObject targetFile = null;
        try {
            sourceFile = resolve(sourceUrl);
            targetFile = resolve(targetUrl);

            // SELECT_ALL copies the source file or folder together with all its descendants.
            targetFile.copyFrom(sourceFile, Selectors.SELECT_ALL);

            logger.info("Copied '{}' ==> '{}'", maskPassword(sourceUrl), maskPassword(targetUrl));
            return true;
        } catch (Throwable ex) {
            logger.error("Couldn't copy '{}' ==> '{}'", maskPassword(sourceUrl), maskPassword(targetUrl), ex);
            return false;
        } finally {
            // Both objects are closed even when resolve failed part way, since closeSafe accepts
            // null.
            closeSafe(sourceFile);
            closeSafe(targetFile);
        }
    }

    public static boolean move(String sourceUrl, String targetUrl) {

        FileObject sourceFile = null;
        FileObject targetFile = null;
        try {
            sourceFile = resolve(sourceUrl);
            targetFile = resolve(targetUrl);

            sourceFile.moveTo(targetFile);

            logger.info("Moved '{}' ==> '{}'", maskPassword(sourceUrl), maskPassword(targetUrl));
            return true;
        } catch (Throwable ex) {
            logger.error("Couldn't move '{}' ==> '{}'", maskPassword(sourceUrl), maskPassword(targetUrl), ex);
            return false;
        } finally {
            closeSafe(sourceFile);
            closeSafe(targetFile);
        }
    }

    /**
     * Returns how many items were deleted; SELECT_ALL removes the target and every descendant.
     */
    public static int delete(String targetUrl) {

        int deletedCount;
        FileObject file = null;
        try {
            file = resolve(targetUrl);

            deletedCount = 0;
            if (file.exists()) {
                deletedCount = file.delete(Selectors.SELECT_ALL);
                logger.info("Deleted {} item(s) at '{}'", deletedCount, maskPassword(targetUrl));
            } else {
                // A missing target is not an error: the count stays 0 and only a warning is
                // logged.
                logger.warn("Couldn't delete non-existent file '{}'", maskPassword(targetUrl));
            }
        } catch (Throwable ex) {
            // A failure also yields 0, so callers can't tell it apart from a missing file by the
            // count alone.
            deletedCount = 0;
            logger.error("Couldn't delete '{}'", maskPassword(targetUrl), ex);
        } finally {
            closeSafe(file);
        }

        return deletedCount;
    }

    /**
     * Returns false for null or when close throws a FileSystemException; callers here ignore the
     * result.
     */
    private static boolean closeSafe(FileObject file) {
        if (file == null) return false;
        try {
            file.close();
            return true;
        } catch (FileSystemException ignored) {
            return false;
        }
    }

    /**
     * Options are rebuilt from the URL on every call, so credentials travel with each URL.
     */
    private static FileObject resolve(String url) throws FileSystemException {
        FileSystemOptions options = createOptions(url);
        return getManager().resolveFile(url, options);
    }

    /**
     * True when the manager returns a FileObject for the URL; whether the file exists is not
     * checked.
     */
    public static boolean canResolve(String url) {
        boolean resolved;
        FileObject obj = null;
        try {
            obj = resolve(url);
            resolved = true;
        } catch (FileSystemException ignored) {
            resolved = false;
        } finally {
            closeSafe(obj);
        }
        return resolved;
    }

    /**
     * Returns the whole content as a string, or null on any failure, so null marks failure and ""
     * marks an empty file; readLineTimeout is passed unchanged to StreamUtils.
     */
    public static String read(String sourceUrl, long readLineTimeout) {

        String content;
        FileObject file = null;
        try {
            file = resolve(sourceUrl);

            logger.debug("Obtaining input stream : {}", maskPassword(sourceUrl));
            InputStream in = file.getContent().getInputStream();

            logger.debug("Reading content        : {}", maskPassword(sourceUrl));
            content = StreamUtils.readStringToEnd(in, readLineTimeout);

            logger.debug("Closing input stream   : {}", maskPassword(sourceUrl));
            // The stream is closed before the FileObject, which the finally block closes.
            StreamUtils.closeSafe(in);

            logger.info("Read {} character(s) from '{}'", content.length(), maskPassword(sourceUrl));
        } catch (Throwable ex) {
            content = null;
            logger.error("Couldn't read from '{}'", maskPassword(sourceUrl), ex);
        } finally {
            closeSafe(file);
        }

        return content;
    }

    /**
     * Returns true once the content is written and the stream closed; any Throwable gives false.
     */
    public static boolean write(String targetUrl, String contentString) {

        boolean result;
        FileObject file = null;
        try {
            file = resolve(targetUrl);

            // Normalised with StringUtils.notNull before writing, so the length() call below
            // always has a string.
            contentString = StringUtils.notNull(contentString);

            logger.debug("Obtaining output stream : {}", maskPassword(targetUrl));
            OutputStream out = file.getContent().getOutputStream();

            logger.debug("Writing content         : {}", maskPassword(targetUrl));
            StreamUtils.write(out, contentString);

            logger.debug("Closing output stream   : {}", maskPassword(targetUrl));
            StreamUtils.closeSafe(out);

            logger.info("Written {} character(s) to '{}'", contentString.length(), maskPassword(targetUrl));

            result = true;
        } catch (Throwable ex) {
            logger.error("Couldn't write to '{}'", maskPassword(targetUrl), ex);
            result = false;
        } finally {
            closeSafe(file);
        }

        return result;
    }

    /**
     * Returns the URL with its password part replaced by the mask, worked out by mask().
     */
    public static String maskPassword(String url) {
        Memoizer<String, String> maskedUrls = new MapMemoizer<>();
        if (!maskedUrls.isMemoized(url)) {
            maskedUrls.memoize(url, mask(url));
        }
        return maskedUrls.remember(url);
    }

    private static String mask(String url) {
        Matcher matcher = VFS_URL_PATTERN.matcher(url);
        if (!matcher.find()) {
            return url;
        }

        int passwordStartIndex = matcher.start(GROUP_NUMBER_OF_PASSWORD_IN_VFS_URL_PATTERN);
        int passwordEndIndex = matcher.end(GROUP_NUMBER_OF_PASSWORD_IN_VFS_URL_PATTERN);
        // Without a password the group did not take part, start and end are both -1, and the URL
        // is returned unchanged.
        if (passwordEndIndex <= passwordStartIndex) {
            return url;
        }

        StringBuilder builder = new StringBuilder(url);
        return builder.replace(passwordStartIndex, passwordEndIndex, PASSWORD_MASK).toString();
    }
}
