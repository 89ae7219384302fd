/*
 * Watches directories for entries being created, deleted or modified, and hands each event to the
 * WatchActions listening on that directory. The constructor maps every path an action names to its
 * absolute form, makes sure each directory is there and registers it with one WatchService.
 * watchForever() then blocks for a signalled key, sends each pending event to that directory's
 * actions and resets the key, stopping once a reset fails.
 */
package com.synelia.utils.io.monitoring;

import com.synelia.utils.io.FileUtils;
import com.synelia.utils.io.monitoring.actions.WatchAction;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FileWatcher {

    /**
     * Field initializers run before the constructor body, so the service exists when
     * registerActions uses it.
     */
    private final WatchService watcher = createWatcher();
    private final Map<String, List<WatchAction>> actionsByPath;

    public FileWatcher(WatchAction... actions) throws IOException {
        this.actionsByPath = createMapByPath(actions);

        registerActions(watcher, actionsByPath);
    }

    private static WatchService createWatcher() throws IOException {
        FileSystem fs = FileSystems.getDefault();
        return fs.newWatchService();
    }

    /**
     * With a working directory of "/app", the path "in" becomes key "/app/in"; paths that resolve
     * to the same absolute form share one list.
     */
    private static Map<String, List<WatchAction>> createMapByPath(WatchAction... actions) {
        Map<String, List<WatchAction>> map = new HashMap<>(actions.length);

        for (WatchAction action : actions) {
            for (String path : action.getInPaths()) {
                String absolutePath = Paths.get(path).toAbsolutePath().toString();
                if (!map.containsKey(absolutePath)) {
                    map.put(absolutePath, new ArrayList<>());
                }
                // There is no de-duplication: an action that names a directory twice is added
                // twice and runs twice for each event.
                map.get(absolutePath).add(action);
            }
        }

        return map;
    }

    private static void registerActions(WatchService watcher, Map<String, List<WatchAction>> actionsByPath) throws IOException {
        Set<String> paths = actionsByPath.keySet();

        for (String path : paths) {
            // FileUtils.mkdirsAll runs first because register fails for a directory that does not
            // exist.
            FileUtils.mkdirsAll(path);
            Paths.get(path).register(watcher,
                    StandardWatchEventKinds.ENTRY_CREATE,
                    StandardWatchEventKinds.ENTRY_DELETE,
                    StandardWatchEventKinds.ENTRY_MODIFY);
        }
    }

    /**
     * Loops until reset() returns false for a key whose directory can no longer be watched, even
     * if other directories are still registered; an interrupt during take() ends it with
     * InterruptedException.
     */
    public void watchForever() throws IOException, InterruptedException {
        WatchKey key;
        do {
            key = waitEvent();

            processEvents(key);

        } while (key.reset());
    }

    private WatchKey waitEvent() throws InterruptedException {
        return watcher.take();
    }

    private void processEvents(WatchKey key) {
        for (WatchEvent<?> event : key.pollEvents()) {
            String dirPath = key.watchable().toString();
            // The lookup works because each directory was registered through Paths.get of its
            // absolute path string, so watchable().toString() gives back that same map key.
            List<WatchAction> actions = actionsByPath.get(dirPath);
            for (WatchAction action : actions) {
                action.process(key, event);
            }
        }
    }
}
