/*
 * Holds HostEntry objects in memory, keyed by main host, and persists their toCache strings
 * through DiskCache. open opens the disk cache once. register seeds each entry from its saved
 * string before storing it. getEntry hands out copies, and replaceEntry swaps only keys that are
 * already present. The SsjjBgp region decides whether type-1 entries are reset on registration,
 * when flushAll runs, or on update, before they are written.
 */
package bgp.cache;

import android.content.Context;

import com.lanvelor.common.bgp.HostEntry;
import com.lanvelor.common.bgp.SsjjBgp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HostCache
{
    /**
     * Volatile so that a call to open on any thread sees an earlier initialization and skips
     * reopening.
     */
    private volatile boolean initialized = false;
    private Map entries = new HashMap(0);
    private HostEntry currentEntry = null;

    public void open(Context context)
    {
        if (this.initialized)
            return;
        this.initialized = true;
        DiskCache.open(context);
    }

    public synchronized void close()
    {
        DiskCache.close();
    }

    /**
     * With RESET_ON_REGISTER, every registration rewrites all registered entries to disk, not only
     * this one.
     */
    public void register(HostEntry entry)
    {
        String mainHost = entry.getMainHost();
        String cached = DiskCache.readEntry(mainHost);
        log.BgpLog.debug("build cache: \n" + cached);
        if (cached != null)
            entry.build(cached);
        this.entries.put(mainHost, entry);
        if (SsjjBgp.getRegion() == SsjjBgp.Region.RESET_ON_REGISTER)
            flushAll();
    }

    public synchronized void flushAll()
    {
        Iterator iterator = this.entries.keySet().iterator();
        while (iterator.hasNext())
        {
            String key = (String)iterator.next();
            HostEntry entry = (HostEntry)this.entries.get(key);
            // Type-1 entries are reset before writing, so the disk holds the reset state.
            if (entry.getHostType() == 1)
            {
                log.BgpLog.debug("resetBgpHost :" + entry.getCurHost());
                entry.reset(false);
            }
            DiskCache.writeEntry(key, ((HostEntry)this.entries.get(key)).toCache());
        }
        DiskCache.flush();
    }

    public HostEntry getEntry(String host)
    {
        // A null or unregistered host yields null.
        if (host != null)
            synchronized (this)
            {
                if (this.entries.containsKey(host))
                {
                    HostEntry existing = (HostEntry)this.entries.get(host);
                    // Hand out a copy so callers cannot change the cached entry
                    return HostEntry.copy(existing);
                }
            }
        return null;
    }

    public synchronized void updateEntry(String host, HostEntry entry)
    {
        // Only write to disk when the host or its data has changed
        if ((this.currentEntry == null) || (!this.currentEntry.getMainHost().equals(host)) || (!this.currentEntry.toCache().equals(entry.toCache())))
        {
            // Remembers the last written entry, so a repeated call with the same host and
            // identical toCache output writes nothing. The reset below follows the comparison.
            this.currentEntry = entry;
            if ((SsjjBgp.getRegion() == SsjjBgp.Region.RESET_ON_UPDATE) && (entry.getHostType() == 1))
                entry.reset(false);
            DiskCache.writeEntry(host, entry.toCache());
            log.BgpLog.debug("update local data successful");
        }
    }

    public HostEntry replaceEntry(String host, HostEntry entry)
    {
        if (host != null)
            synchronized (this)
            {
                // An unknown host leaves the map unchanged and returns null, the same result as
                // replacing an entry whose previous value was null.
                if (this.entries.containsKey(host))
                {
                    HostEntry previous = (HostEntry)this.entries.put(host, entry);
                    return previous;
                }
            }
        return null;
    }
}
