/*
 * Static helpers for the app's media files on external storage. They return the app, DCIM,
 * thumbnail and media folders, calling mkdir on any that is absent. listDcimFilesByDate returns
 * the DCIM entries newest first and feeds both copyAndScan and createMissingThumbnails.
 * copyAndScan moves those files into the media folder and passes them to the media scanner, and
 * createMissingThumbnails writes JPEG thumbnails for videos. deleteMediaFiles removes image and
 * video files from the app folder. Most failures are logged or swallowed rather than thrown.
 */
package com.prinebex.kiradroid.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class StorageUtils
{
    /**
     * Copies inputPath to outputPath in 1 KB chunks and then deletes the input. On any exception
     * the message is logged under "tag" and the input stays where it was. Nothing is returned, so
     * a failure shows only in the log.
     */
    public static void moveFile(String inputPath, String outputPath)
    {
        InputStream in = null;
        OutputStream out = null;
        String error = "";
        try
        {
            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath);
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at the end of the stream. Only the bytes actually read are written,
            // so a short final chunk is copied exactly.
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
            new File(inputPath).delete();
            // The return skips the log call below, but the finally block still runs and closes
            // both streams again.
            return;
        }
        catch (FileNotFoundException e)
        {
            error = e.getMessage();
        }
        catch (Exception e)
        {
            error = e.getMessage();
        }
        finally
        {
            // Close errors are ignored so that they do not replace the error already captured.
            try
            {
                if (in != null) in.close();
                if (out != null) out.close();
            }
            catch (IOException e)
            {
            }
        }
        Log.e("tag", error);
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Moves every DCIM file into the media folder under the same name and asks the scanner to
     * index the new paths. It returns true whenever at least one file was listed. A path is added
     * even if moveFile failed for it, because moveFile reports nothing back.
     */
    public static boolean copyAndScan(Context appContext) {
        try {
            ArrayList <String> fileList = listDcimFilesByDate();
            ArrayList<String> movedMediaFiles = new ArrayList<>();
            for (String mediaFile : fileList) {
                // The name is everything after the last "/". getMediaDirectory already ends in
                // "/", so the result looks like KiraDroidMedia///a.mp4.
                String new_path = StorageUtils.getMediaDirectory() + "//" + mediaFile.substring(mediaFile.lastIndexOf("/")+1);
                StorageUtils.moveFile(mediaFile, new_path);
                movedMediaFiles.add(new_path);
            }
            if (movedMediaFiles.size() > 0) {
                // A null MIME type array lets the scanner infer types from the file extensions. A
                // null callback means no completion notice.
                MediaScannerConnection.scanFile(
                        appContext,
                        movedMediaFiles.toArray(new String[movedMediaFiles.size()]),
                        null,
                        null);
                return true;
            }
            return false;
        } catch (Exception e) {
            Log.d("StorageUtils",e.toString());
            return false;
        }
    }

    /**
     * Points at a KiraDroid folder at the root of external storage, with no trailing separator.
     * mkdir creates only this last level.
     */
    public static String getAppDirectory() {
        String folder_main = "KiraDroid";
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + folder_main;
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdir();
        }
        return path;
    }

    /**
     * Unlike the other getters, this path ends with "/".
     */
    public static String getMediaDirectory() {
        String folder_main = "KiraDroidMedia";
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder_main + "/";
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdir();
        }
        return path;
    }

    public static String getDcimDirectory() {
        String folder_main = "DCIM";
        // getAppDirectory runs first and creates the parent folder, which mkdir needs because it
        // creates a single level.
        String path = getAppDirectory() + File.separator + folder_main;
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdir();
        }
        return path;
    }

    public static String getThumbsDirectory() {
        String folder_main = "thumbs";
        String path = getAppDirectory() + File.separator + folder_main;
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdir();
        }
        return path;
    }

    /**
     * For each DCIM path containing ".mp4", writes a JPEG thumbnail into the thumbs folder unless
     * one already exists. For example, clip.mp4 gets thumbs/clip.jpg.
     */
    public static void createMissingThumbnails() {
        ArrayList<String> files =  listDcimFilesByDate();
        for (int i=0; i < files.size(); i++) {
            String file = files.get(i);
            if (!file.contains(".mp4") || !file.contains("mp4")) {
                continue;
            }
            String[] parts = file.split("/");
            String video_file = parts[parts.length-1];
            // replace changes every ".mp4" in the file name, not only the extension.
            String thumb_path = StorageUtils.getThumbsDirectory() + "/" + video_file.replace(".mp4",".jpg");
            File thumb_file = new File(thumb_path);
            if (!thumb_file.exists()) {
                Log.d("Blinky","Thumb for video: " + file + " not found, creating this: " + thumb_path);
                // createVideoThumbnail returns null when it cannot produce a frame, and in that
                // case nothing is written.
                Bitmap bitmap_thumb = ThumbnailUtils.createVideoThumbnail(file,  MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap_thumb != null) {
                    try {
                        FileOutputStream f = new FileOutputStream(thumb_file);
                        bitmap_thumb.compress(Bitmap.CompressFormat.JPEG, 60, f);
                        f.flush();
                        f.close();
                        Log.d("Blinky","Thumb: " + thumb_path + " was created");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The bitmap is recycled after the write attempt, whether or not it succeeded,
                    // to release its pixel memory.
                    bitmap_thumb.recycle();
                }
            }
            // The check runs again after the attempt so that a failed creation is logged.
            if (!thumb_file.exists()) {
                Log.d("Blinky", "Cannot read thumb: " + thumb_path);
            }

        }
    }

    /**
     * Deletes entries directly in the app folder whose absolute path contains any listed extension
     * anywhere, so x.mp4.part also matches. Any exception is swallowed, including one from a null
     * listing.
     */
    public static void deleteMediaFiles() {
        try {
            File dir = new File(StorageUtils.getAppDirectory());
            File[] files = dir.listFiles();

            for (File file : files) {
                String filePath = file.getAbsolutePath();
                if (filePath.contains(".jpeg") || filePath.contains(".jpg") || filePath.contains(".png") || filePath.contains(".bmp")
                || filePath.contains(".mp4") || filePath.contains(".avi")) {
                    file.delete();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the absolute paths of the DCIM folder's entries sorted by last-modified time, newest
     * first. On an error it logs and returns what was collected, which is normally empty.
     */
    public static ArrayList<String> listDcimFilesByDate() {
        ArrayList<String> mediaFilePaths = new ArrayList<>();
        try {
            File dir = new File(StorageUtils.getDcimDirectory());
            File[] files = dir.listFiles();
            FileByDate[] fileDates = new FileByDate[files.length];

            for(int i=0; i < files.length; i++) {
                // Each file's modification time is read once here, so every comparison during the
                // sort sees a fixed value.
                fileDates[i] = new FileByDate(files[i]);
            }

            Arrays.sort(fileDates);

            for(int i=0; i < files.length; i++) {
                files[i] = fileDates[i].file;
            }

            // newest first
            for (int i = 0; i < files.length; i++) {
                // An ascending sort of times 5, 9 and 7 gives 5, 7, 9, and the reversed walk here
                // produces 9, 7, 5.
                mediaFilePaths.add(files[files.length-i-1].getAbsolutePath());
            }
            if (mediaFilePaths.size() == 0) {
                return mediaFilePaths;
            }
        } catch (Exception e) {
            Log.e("Kiradroid", e.toString());
        }
        return mediaFilePaths;
    }

    /**
     * Pairs a File with its lastModified time, captured when the object is created. Arrays.sort is
     * stable, so equal times keep the directory listing's order before the list is reversed.
     */
    static class FileByDate implements Comparable {
        public File file;
        public long modified;

        public FileByDate( File file) {
            this.file = file;
            this.modified = file.lastModified();
        }

        @Override
        public int compareTo(Object o) {
            long o_modified = ((FileByDate)o).modified;
            // Comparing explicitly, rather than subtracting and casting the long difference to
            // int, avoids a wrong sign when times are far apart.
            return modified < o_modified ? -1 : ( modified == o_modified ? 0 : 1);
        }
    }

}
