/*
 * Robolectric tests for StorageUtils against the shadowed external storage. Files are written with
 * their own name as content and a chosen last-modified time in seconds, so date order and moved
 * bytes can be checked. The tests cover where the app, DCIM, thumbs and media folders go, and the
 * mounted check. They also cover listing DCIM newest first, moving files, and moving DCIM into the
 * media folder with media scanning. Last come making video thumbnails from shadowed frames and
 * deleting media files from the app folder.
 */
package com.prinebex.kiradroid.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

    /**
     * Stores the name as the file's bytes so a move can be checked by content; setLastModified
     * takes milliseconds, hence the × 1000.
     */
    private static File write(String folder, String name, long modifiedSeconds) throws IOException {
        File file = new File(folder, name);
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        file.setLastModified(modifiedSeconds * 1000);
        return file;
    }

    @Test
    public void directoriesAreMadeUnderExternalStorage() {
        File root = Environment.getExternalStorageDirectory();
        // DCIM first: it makes the app folder it sits in
        assertEquals(new File(root, "KiraDroid/DCIM").getPath(), StorageUtils.getDcimDirectory());
        assertEquals(new File(root, "KiraDroid").getPath(), StorageUtils.getAppDirectory());
        assertEquals(new File(root, "KiraDroid/thumbs").getPath(), StorageUtils.getThumbsDirectory());
        // The media path is expected as text ending in a slash, unlike the other three.
        assertEquals(root.getPath() + "/KiraDroidMedia/", StorageUtils.getMediaDirectory());
        // Asking for the paths must also have made each folder, the media one included.
        for (String name : new String[] {"KiraDroid/DCIM", "KiraDroid/thumbs", "KiraDroidMedia"}) {
            assertTrue(name, new File(root, name).isDirectory());
        }
    }

    @Test
    public void externalStorageIsMountedOnlyInTheMountedState() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(StorageUtils.isExternalStorageMounted());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        // Read-only storage counts as not mounted.
        assertFalse(StorageUtils.isExternalStorageMounted());
    }

    @Test
    public void dcimFilesAreListedNewestFirst() throws IOException {
        // An empty DCIM folder gives an empty list.
        assertTrue(StorageUtils.listDcimFilesByDate().isEmpty());
        String dcim = StorageUtils.getDcimDirectory();
        // Written out of date order (1000, 3000, 2000 s), so neither creation nor name order would
        // pass; the expected order is 3000, 2000, 1000, as absolute paths.
        File old = write(dcim, "old.jpg", 1000);
        File newest = write(dcim, "newest.mp4", 3000);
        File middle = write(dcim, "middle.png", 2000);
        assertEquals(Arrays.asList(newest.getAbsolutePath(), middle.getAbsolutePath(), old.getAbsolutePath()),
                StorageUtils.listDcimFilesByDate());
    }

    @Test
    public void moveFileMovesTheBytesAndIgnoresAMissingSource() throws IOException {
        String app = StorageUtils.getAppDirectory();
        File source = write(app, "clip.mp4", 1000);
        File target = new File(app, "moved.mp4");
        StorageUtils.moveFile(source.getPath(), target.getPath());
        assertFalse(source.exists());
        assertArrayEquals("clip.mp4".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(target.toPath()));

        File nowhere = new File(app, "nowhere.mp4");
        // A missing source makes moveFile return without throwing and without creating the target.
        StorageUtils.moveFile(new File(app, "missing.mp4").getPath(), nowhere.getPath());
        assertFalse(nowhere.exists());
    }

    @Test
    public void copyAndScanMovesDcimIntoMediaAndScansThePaths() throws IOException {
        // With DCIM empty, copyAndScan reports false and hands no paths to the media scanner.
        assertFalse(StorageUtils.copyAndScan(RuntimeEnvironment.getApplication()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());

        String dcim = StorageUtils.getDcimDirectory();
        write(dcim, "a.jpg", 1000);
        write(dcim, "b.mp4", 2000);
        assertTrue(StorageUtils.copyAndScan(RuntimeEnvironment.getApplication()));

        File media = new File(StorageUtils.getMediaDirectory());
        // DCIM must be empty afterwards, so the files are moved, not copied.
        assertEquals(0, new File(dcim).list().length);
        TreeSet<String> scanned = new TreeSet<>();
        for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
            File file = new File(path);
            // Comparing canonical files makes the parent check independent of how each path is
            // spelled.
            assertEquals(media.getCanonicalFile(), file.getCanonicalFile().getParentFile());
            assertTrue(path, file.isFile());
            scanned.add(file.getName());
        }
        // A sorted set compares the scanned names whatever the scan order.
        assertEquals(new TreeSet<>(Arrays.asList("a.jpg", "b.mp4")), scanned);
    }

    @Test
    public void missingVideoThumbnailsAreMadeAndOthersLeftAlone() throws IOException {
        String dcim = StorageUtils.getDcimDirectory();
        String thumbs = StorageUtils.getThumbsDirectory();
        File clip = write(dcim, "clip.mp4", 1000);
        write(dcim, "notes.txt", 2000);
        write(dcim, "kept.mp4", 3000);
        File kept = write(thumbs, "kept.jpg", 3000);
        // newest, so it comes first; no frame can be read from it
        write(dcim, "broken.mp4", 4000);

        // The shadow retriever is given size 64 by 48, duration 2000 ms and one frame at 1 000 000
        // µs, which is 1 s, half the duration. Nothing is registered for broken.mp4.
        DataSource source = DataSource.toDataSource(clip.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(source, 1_000_000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));

        StorageUtils.createMissingThumbnails();

        byte[] thumb = Files.readAllBytes(new File(thumbs, "clip.jpg").toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so clip.jpg was written as a JPEG named
        // after the video with its extension swapped.
        assertEquals((byte) 0xFF, thumb[0]);
        assertEquals((byte) 0xD8, thumb[1]);
        // An existing thumbnail keeps its own bytes.
        assertArrayEquals("kept.jpg".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(kept.toPath()));
        // Only clip.jpg and kept.jpg are there: the text file gets no thumbnail and frameless
        // broken.mp4 leaves no file, yet failing first does not stop clip.mp4.
        assertEquals(2, new File(thumbs).list().length);
    }

    @Test
    public void deleteMediaFilesKeepsOtherFilesAndTheSubfolders() throws IOException {
        String app = StorageUtils.getAppDirectory();
        File image = write(app, "photo.png", 1000);
        File video = write(app, "clip.avi", 1000);
        File text = write(app, "notes.txt", 1000);
        File dcimImage = write(StorageUtils.getDcimDirectory(), "photo.jpg", 1000);
        File thumb = write(StorageUtils.getThumbsDirectory(), "clip.jpg", 1000);

        // Expected to delete the image and video files directly in the app folder, leaving the
        // text file and the DCIM and thumbs subfolders' files.
        StorageUtils.deleteMediaFiles();

        assertFalse(image.exists());
        assertFalse(video.exists());
        assertTrue(text.exists());
        assertTrue(dcimImage.exists());
        assertTrue(thumb.exists());
    }
}
