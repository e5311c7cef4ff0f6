package bgp.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small disk cache: each key holds valueCount text values, one file each, in a directory stamped
 * with the app version (a new version starts empty). When the files pass maxSize the least
 * recently used keys are dropped. Edits go to temporary files and appear only on commit; one open
 * edit per key.
 */
public final class LruDiskCache {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String VERSION_FILE = "cache.version";

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private final LinkedHashMap<String, Long> sizes = new LinkedHashMap<>(16, 0.75f, true);
    private final Map<String, Editor> editing = new LinkedHashMap<>();
    private long size;
    private boolean closed;

    private LruDiskCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static LruDiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (valueCount <= 0 || maxSize <= 0) {
            throw new IllegalArgumentException("valueCount and maxSize must be > 0");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        File version = new File(directory, VERSION_FILE);
        String stamp = appVersion + "," + valueCount;
        if (!version.exists() || !stamp.equals(read(version))) {
            File[] old = directory.listFiles();
            if (old != null) {
                for (File f : old) {
                    f.delete();
                }
            }
            write(version, stamp);
        }
        LruDiskCache cache = new LruDiskCache(directory, valueCount, maxSize);
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                int dot = name.lastIndexOf('.');
                if (dot > 0 && name.endsWith(".0")) {
                    String key = name.substring(0, dot);
                    long total = 0;
                    for (int i = 0; i < valueCount; i++) {
                        total += new File(directory, key + "." + i).length();
                    }
                    cache.sizes.put(key, total);
                    cache.size += total;
                }
            }
        }
        return cache;
    }

    public synchronized Snapshot get(String key) throws IOException {
        checkOpen();
        String name = fileKey(key);
        if (!sizes.containsKey(name)) {
            return null;
        }
        sizes.get(name);
        String[] values = new String[valueCount];
        for (int i = 0; i < valueCount; i++) {
            File f = new File(directory, name + "." + i);
            values[i] = f.exists() ? read(f) : null;
        }
        return new Snapshot(values);
    }

    public synchronized Editor edit(String key) throws IOException {
        checkOpen();
        String name = fileKey(key);
        if (editing.containsKey(name)) {
            return null;
        }
        Editor editor = new Editor(name);
        editing.put(name, editor);
        return editor;
    }

    public synchronized boolean remove(String key) throws IOException {
        checkOpen();
        String name = fileKey(key);
        Long old = sizes.remove(name);
        if (old == null) {
            return false;
        }
        size -= old;
        for (int i = 0; i < valueCount; i++) {
            new File(directory, name + "." + i).delete();
        }
        return true;
    }

    public synchronized void flush() throws IOException {
        checkOpen();
        trimToSize();
    }

    public synchronized void close() throws IOException {
        if (closed) {
            return;
        }
        for (Editor editor : new ArrayList<>(editing.values())) {
            editor.abort();
        }
        trimToSize();
        closed = true;
    }

    private void trimToSize() {
        Iterator<Map.Entry<String, Long>> it = sizes.entrySet().iterator();
        while (size > maxSize && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            if (editing.containsKey(eldest.getKey())) {
                continue;
            }
            size -= eldest.getValue();
            for (int i = 0; i < valueCount; i++) {
                new File(directory, eldest.getKey() + "." + i).delete();
            }
            it.remove();
        }
    }

    private void checkOpen() throws IOException {
        if (closed) {
            throw new IOException("cache is closed");
        }
    }

    // file names are the key's hex so that any key (host names, urls) is safe on disk
    private static String fileKey(String key) {
        StringBuilder sb = new StringBuilder();
        for (byte b : key.getBytes(UTF_8)) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    private static String read(File f) throws IOException {
        try (InputStream in = new FileInputStream(f)) {
            byte[] buf = new byte[(int) f.length()];
            int off = 0;
            for (int r; off < buf.length && (r = in.read(buf, off, buf.length - off)) > 0; ) {
                off += r;
            }
            return new String(buf, 0, off, UTF_8);
        }
    }

    private static void write(File f, String value) throws IOException {
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(value.getBytes(UTF_8));
        }
    }

    /** The values of one key as they were when it was read. */
    public final class Snapshot {
        private final String[] values;

        private Snapshot(String[] values) {
            this.values = values;
        }

        public String getString(int index) throws IOException {
            return values[index];
        }
    }

    /** Changes to one key; nothing is visible until commit. */
    public final class Editor {
        private final String name;
        private final List<Integer> written = new ArrayList<>();
        private boolean done;

        private Editor(String name) {
            this.name = name;
        }

        public void set(int index, String value) throws IOException {
            if (done) {
                throw new IOException("edit already finished");
            }
            write(new File(directory, name + "." + index + ".tmp"), value == null ? "" : value);
            if (!written.contains(index)) {
                written.add(index);
            }
        }

        public void commit() throws IOException {
            synchronized (LruDiskCache.this) {
                if (done) {
                    throw new IOException("edit already finished");
                }
                done = true;
                editing.remove(name);
                for (int index : written) {
                    File dirty = new File(directory, name + "." + index + ".tmp");
                    File clean = new File(directory, name + "." + index);
                    clean.delete();
                    if (!dirty.renameTo(clean)) {
                        throw new IOException("cannot commit " + clean);
                    }
                }
                long total = 0;
                for (int i = 0; i < valueCount; i++) {
                    total += new File(directory, name + "." + i).length();
                }
                Long old = sizes.put(name, total);
                size += total - (old == null ? 0 : old);
                trimToSize();
            }
        }

        public void abort() throws IOException {
            synchronized (LruDiskCache.this) {
                done = true;
                editing.remove(name);
                for (int index : written) {
                    new File(directory, name + "." + index + ".tmp").delete();
                }
            }
        }
    }
}
