/*
 * Checks Priberio_Utility's dp and pixel conversions, its file-type tests by name, and the copy,
 * delete and folder-reset helpers for the saved folder.
 */
package priberio.media;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;

import priberio.media.utility.Priberio_Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilityTest extends AppTest {

    @Test
    @Config(qualifiers = "xxhdpi")
    public void convertsBetweenDpAndPixels() {
        // At xxhdpi the density is 3, so 10 dp is 30 px and 45 px is 15 dp.
        assertEquals(30, Priberio_Utility.convertDpToPixel(10, RuntimeEnvironment.getApplication()));
        assertEquals(15, Priberio_Utility.convertPixelsToDp(45, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void tellsFileTypesByName() {
        assertTrue(Priberio_Utility.isImageFile("/a/b.png"));
        assertTrue(Priberio_Utility.isVideoFile("/a/b.mp4"));
        assertFalse(Priberio_Utility.isImageFile("/a/b.mp4"));
        assertFalse(Priberio_Utility.isVideoFile("/a/b.txt"));
    }

    @Test
    public void copiesDeletesAndEmptiesTheSavedFolder() throws IOException {
        File status = file(statusDir(), "a.jpg", HOUR);
        assertTrue(Priberio_Utility.copyFileInSavedDir(status.getPath()));
        assertTrue(Priberio_Utility.isFileExistInSavedDire("a.jpg"));
        assertTrue(Priberio_Utility.deleteFileInSavedDir(new File(savedDir(), "a.jpg").getPath()));
        // Deleting a file that is already gone still returns true.
        assertTrue(Priberio_Utility.deleteFileInSavedDir(new File(savedDir(), "a.jpg").getPath()));
        assertFalse(Priberio_Utility.isFileExistInSavedDire("a.jpg"));

        file(savedDir(), "b.jpg", 0);
        // The folder path is kept before deletion. Afterwards the old folder is gone, yet
        // getSavedDir returns an existing directory again.
        File folder = new File(Priberio_Utility.getSavedDir().getPath());
        assertTrue(Priberio_Utility.deleteSavedDir());
        assertFalse(folder.exists());
        assertTrue(Priberio_Utility.getSavedDir().isDirectory());
    }
}
