/*
 * Maps a session id and a file name to a file in that session's folder under root.
 */
package unnamed;

import java.io.File;

/**
 * Files kept per session: each session has its own folder under root.
 */
public class FileStorage {
    public final File root;

    public FileStorage(File root) {
        this.root = root;
    }

    /**
     * The session's file called name; the session's folder is created if missing.
     */
    public File getFile(String sessionId, String name) {
        File folder = new File(this.root, sessionId);
        // Runs on every lookup; an existing folder is left unchanged.
        folder.mkdirs();
        return new File(folder, name);
    }
}
