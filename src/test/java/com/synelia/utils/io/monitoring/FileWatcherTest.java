package com.synelia.utils.io.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.synelia.utils.io.monitoring.actions.CopyWatchAction;
import com.synelia.utils.io.monitoring.actions.LoggerWatchAction;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileWatcherTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void createdFileIsCopiedToEveryTargetAndDeleteIsSkipped() throws Exception {
        File source = new File(temp.getRoot(), "in");
        File target1 = temp.newFolder("out1");
        File target2 = temp.newFolder("out2");
        File outside = temp.newFolder("staging");

        final FileWatcher watcher = new FileWatcher(
                new CopyWatchAction(source.getPath(), target1.getPath(), target2.getPath()),
                new LoggerWatchAction(source.getPath()));
        assertTrue(source.isDirectory());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    watcher.watchForever();
                } catch (Exception ignored) {
                    // interrupted at the end of the test
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        try {
            File staged = new File(outside, "report.txt");
            Files.write(staged.toPath(), "data".getBytes(StandardCharsets.UTF_8));
            File created = new File(source, "report.txt");
            Files.move(staged.toPath(), created.toPath(), StandardCopyOption.ATOMIC_MOVE);

            File copy1 = new File(target1, "report.txt");
            File copy2 = new File(target2, "report.txt");
            long deadline = System.currentTimeMillis() + 10000;
            while (!(copy1.isFile() && copy2.isFile()) && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertEquals("data", new String(Files.readAllBytes(copy1.toPath()), StandardCharsets.UTF_8));
            assertEquals("data", new String(Files.readAllBytes(copy2.toPath()), StandardCharsets.UTF_8));

            // a delete in the source folder is skipped: the copies stay, nothing new appears
            Files.delete(copy2.toPath());
            Files.delete(created.toPath());
            Thread.sleep(500);
            assertTrue(copy1.isFile());
            assertFalse(copy2.exists());
            assertTrue(thread.isAlive());
        } finally {
            thread.interrupt();
            thread.join(5000);
        }
        assertFalse(thread.isAlive());
    }

    @Test
    public void overflowWithNoFileNameIsHandled() throws Exception {
        WatchEvent<Object> overflow = new WatchEvent<Object>() {
            public Kind<Object> kind() { return StandardWatchEventKinds.OVERFLOW; }
            public int count() { return 1; }
            public Object context() { return null; }
        };
        try (WatchService service = FileSystems.getDefault().newWatchService()) {
            WatchKey key = temp.getRoot().toPath().register(service, StandardWatchEventKinds.ENTRY_CREATE);
            new LoggerWatchAction(temp.getRoot().getPath()).process(key, overflow);
            new CopyWatchAction(temp.getRoot().getPath(), temp.newFolder("out").getPath()).process(key, overflow);
        }
    }
}
