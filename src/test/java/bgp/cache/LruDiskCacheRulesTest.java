package bgp.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The disk cache's rules: what an edit last set for a value is what a read gets after commit.
 */
public class LruDiskCacheRulesTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void aValueSetTwiceInOneEditKeepsTheLastOne() throws Exception {
        LruDiskCache cache = LruDiskCache.open(dir.getRoot(), 1, 1, 1024);
        LruDiskCache.Editor editor = cache.edit("router.host.example");
        editor.set(0, "first");
        editor.set(0, "second");
        editor.commit();
        assertEquals("second", cache.get("router.host.example").getString(0));
    }
}
