package com.welvaren.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The plugin unpacking: a downloaded plugin zip may write only inside the folder it goes to. */
@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unzipWritesTheEntriesInsideTheFolderAndSkipsOnesThatClimbOut() throws Exception {
        File zip = tmp.newFile("plugin.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("base.dex"));
            out.write("dex".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write("bad".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        File target = tmp.newFolder("files", "inner");

        assertTrue(Helper.unzipFile(zip, target.getAbsolutePath()));
        assertEquals("dex", new String(Files.readAllBytes(new File(target, "base.dex").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(target.getParentFile(), "escaped.txt").exists());
    }
}
