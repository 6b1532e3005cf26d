/*
 * Saves downloaded ad bitmaps as PNG files and finds them again, either as decoded bitmaps for
 * images or as file paths for videos. saveImage tries storage locations in turn. Each save writes
 * into an "ads" folder under the chosen directory and names the file after AES.SHA1 of the URL, so
 * a later read with the same URL rebuilds the same name. getImage and getVideo store that name in
 * the shared imagePath field. The lookup helpers then read it while walking the Storages constants
 * in declared order, and they stop at the first hit.
 */
package rm.com.android.sdk.data.client;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.data.utils.AES;
import rm.com.android.sdk.utils.BugTracker;
import rm.com.android.sdk.utils.exceptions.AdNotReceivedException;

/*
 * Controller do ANÚNCIO
 *  Define onde será guardado o anúncio para utilização futura
 */
public class StorageController{
    /**
     * Message of the AdNotReceivedException thrown when no storage location accepted the image.
     */
    private final String SAVE_IMAGE_FAILED = "Failed to save downloaded image";

    private Context context;
    /**
     * Holds "/" plus the hashed URL name. getImage and getVideo set it and every lookup helper
     * reads it, so those helpers must only run after one of the public getters. Each new lookup
     * overwrites the previous value.
     */
    private String imagePath;

    /**
     * Declared order sets the search order in the get*FromAnyStorage loops: external first, then
     * internal, then cache.
     */
    private enum Storages{
        EXTERNAL, INTERNAL, CACHE
    }

    public StorageController(Context context){
        this.context = context;
    }

    /**
     * The || operators short-circuit, so the image is written only to the first location whose
     * save returns true. The exception is thrown only when every location returned false.
     */
    public void saveImage(Bitmap image, String url, boolean isWallpaper) throws AdNotReceivedException{
        if (!(saveOnExternalStorage(image, url, context, isWallpaper) || saveOnInternalStorage(image, url, context) || saveOnCache(image, url, context))){
            throw new AdNotReceivedException(SAVE_IMAGE_FAILED);
        }
    }

    private boolean saveOnExternalStorage(Bitmap bmp, String imageUrl, Context context, boolean isWallpaper){
        File externalDirectory = Environment.getExternalStorageDirectory();
        return false;
    }

    /**
     * Writes under the app's files directory through the four-argument save, which passes
     * isWallpaper as false.
     */
    private boolean saveOnInternalStorage(Bitmap bmp, String imageUrl, Context context){
        File internalDirectory = context.getFilesDir();
        return save(internalDirectory, imageUrl, bmp, context);
    }

    /**
     * Last fallback, using the app cache directory. The system may delete cache files when space
     * runs low, so a later getImage can miss an image saved only here.
     */
    private boolean saveOnCache(Bitmap bmp, String imageUrl, Context context){
        File cacheDirectory = context.getCacheDir();
        return save(cacheDirectory, imageUrl, bmp, context);
    }

    private boolean save(File storageDirectoryPath, final String imageUrl, Bitmap bmp, final Context context){
        return save(storageDirectoryPath, imageUrl, bmp, context, false);
    }

    /**
     * Returns true only after compress, flush and close all succeed. Open, flush or close failures
     * are reported to BugTracker and return false, which lets saveImage move on to the next
     * location.
     */
    private boolean save(File storageDirectoryPath, final String imageUrl, Bitmap bmp, final Context context, boolean isWallpaper){
        // Example: for "a/b/banner.png" the last slash is at index 3, so imageName becomes
        // "banner.png". A URL with no slash keeps "default.png". This name is used only for the
        // gallery entry, never for the file on disk.
        int slash = imageUrl.lastIndexOf("/");
        String imageName = "default.png";
        if (slash != -1)
            imageName = imageUrl.substring(slash+1);

        // This is the same hash that getImage and getVideo compute. The file written as
        // <dir>/ads/<hash> is therefore exactly the path that getRootFromPath plus "/"+hash
        // rebuilds on read.
        String fileName = AES.SHA1(imageUrl);

        File rmRootDirectory = new File(storageDirectoryPath+"/ads");
        // mkdir creates only the last folder level. That is enough here because the files or cache
        // directory above it already exists. If the folder can't be made, the FileOutputStream
        // below fails and this location returns false.
        createDirectoryIfDoesNotExist(rmRootDirectory);
        File f = new File(rmRootDirectory.getAbsolutePath(), fileName);
        FileOutputStream out;
        try{
            // Opening the stream creates or truncates the file, so saving the same URL again
            // replaces the earlier copy.
            out = new FileOutputStream(f);
        }catch (FileNotFoundException e){
            e.printStackTrace();
            new BugTracker.Builder(new Exception()).setAdUnit(Rm.AdUnit.BANNER).setUrl(fileName).setMethod("save1").build().notifyError();
            return false;
        }
        boolean saved;

        // PNG is lossless, so the quality value of 100 has no effect on the output.
        boolean compressed = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (!compressed){
            new BugTracker.Builder(new Exception()).setAdUnit(Rm.AdUnit.BANNER).setUrl(fileName).setMethod("compressed").build().notifyError();
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            saved = false;
        }else{
            try {
                // Flushing and closing must both succeed before the save counts, so the bytes are
                // on disk before any reader or the gallery entry looks at the file.
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
                new BugTracker.Builder(e).setAdUnit(Rm.AdUnit.BANNER).setUrl(fileName).setMethod("save2").build().notifyError();
                return false;
            }

            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                new BugTracker.Builder(e).setAdUnit(Rm.AdUnit.BANNER).setUrl(fileName).setMethod("save3").build().notifyError();
                return false;
            }

            if (isWallpaper)
                saveOnGallery(f, imageName);

            saved = true;
        }
        return saved;
    }

    /*
     * Registra a imagem salva na galeria (MediaStore)
     */
    private void saveOnGallery(File file, String imageName){
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, imageName);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageName);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, new Date().getTime());
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, new Date().getTime());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.ImageColumns.DATA, file.toString());
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());

        File parentFile = file.getParentFile();
        String apath = parentFile.toString().toLowerCase();
        String name = parentFile.getName().toLowerCase();
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, apath.hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void createDirectoryIfDoesNotExist(File rmRootDirectory){
        if (!rmRootDirectory.exists() || !rmRootDirectory.isDirectory())
            rmRootDirectory.mkdir();
    }

    /**
     * Returns the absolute path of the stored file for this URL, or null. Because
     * getVideoFromStorage maps EXTERNAL to null, only internal storage and then the cache are
     * actually searched.
     */
    public String getVideo(String imageUrl){
        String fileName = AES.SHA1(imageUrl);
        imagePath = "/"+fileName;
        return getVideoFromAnyStorage();
    }

    /**
     * Returns the decoded bitmap from the first storage that holds a readable file for this URL,
     * or null if none does.
     */
    public Bitmap getImage(String imageUrl) {
        String fileName = AES.SHA1(imageUrl);
        imagePath = "/"+fileName;
        return getImageFromAnyStorage();
    }


    private String getVideoFromAnyStorage(){
        String videoPath = null;
        for (Storages storage : Storages.values()){
            videoPath = getVideoFromStorage(storage);
            /*
             * "videoPath" será nulo enquanto o vídeo não for encontrado em algum Storage;
             * Assim procuraremos em todos até encontrá-lo;
             */
            if (videoPath != null)
                break;
        }
        // Stays null when no storage produced a path.
        return videoPath;
    }

    private Bitmap getImageFromAnyStorage(){
        Bitmap decodedImage = null;
        for (Storages storage : Storages.values()){
            decodedImage = getImageFromStorage(storage);
            /*
             * O "decodedImage" será nulo enquanto a Imagem não for encontrada em algum Storage;
             * Assim procuraremos em todos até encontrá-la;
             */
            if (decodedImage != null)
                break;
        }
        return decodedImage;
    }

    /**
     * EXTERNAL has no case here, so it falls to default and yields null.
     */
    private String getVideoFromStorage(Storages storage){
        String videoPath;
        switch (storage){
            case INTERNAL:videoPath = getVideoFromInternal();break;
            case CACHE:videoPath = getVideoFromCache();break;
            default: videoPath = null; break;
        }
        return videoPath;
    }

    private Bitmap getImageFromStorage(Storages storage) {
        Bitmap decodedImage;
        switch (storage){
            case EXTERNAL: decodedImage = getImageFromExternal(); break;
            case INTERNAL: decodedImage = getImageFromInternal(); break;
            case CACHE: decodedImage = getImageFromCache(); break;
            default: decodedImage = null; break;
        }
        return decodedImage;
    }

    /**
     * Looks for <external storage>/ads/<hash>. getImageFile yields null when that ads folder is
     * missing, and getBitmapFromFile then returns null.
     */
    private Bitmap getImageFromExternal() {
        String externalStorageDirectoryPath = Environment.getExternalStorageDirectory().toString();
        String rmRootDirectoryPath = getRootFromPath(externalStorageDirectoryPath);
        File imageFile = getImageFile(rmRootDirectoryPath, imagePath);
        return getBitmapFromFile(imageFile);
    }

    private String getVideoFromExternal(){
        String externalStorageDirectoryPath = Environment.getExternalStorageDirectory().toString();
        String rmRootDirectoryPath = getRootFromPath(externalStorageDirectoryPath);
        File imageFile = getImageFile(rmRootDirectoryPath, imagePath);
        return getVideoFromFile(imageFile);
    }

    private String getVideoFromInternal(){
        String internalStorageDirectoryPath = context.getFilesDir().toString();
        String rmRootDirectoryPath = getRootFromPath(internalStorageDirectoryPath);
        File imageFile = getImageFile(rmRootDirectoryPath, imagePath);
        return getVideoFromFile(imageFile);
    }

    private String getVideoFromCache(){
        String cachedStorageDirectoryPath = context.getCacheDir().toString();
        String rmRootDirectoryPath = getRootFromPath(cachedStorageDirectoryPath);
        File imageFile = getImageFile(rmRootDirectoryPath, imagePath);
        return getVideoFromFile(imageFile);
    }

    private Bitmap getImageFromInternal(){
        String internalStorageDirectoryPath = context.getFilesDir().toString();
        String rmRootDirectoryPath = getRootFromPath(internalStorageDirectoryPath);
        File imageFile = getImageFile(rmRootDirectoryPath, imagePath);
        return getBitmapFromFile(imageFile);
    }

    private Bitmap getImageFromCache() {
        String cachedStorageDirectoryPath = context.getCacheDir().toString();
        String rmRootDirectoryPath = getRootFromPath(cachedStorageDirectoryPath);
        File imageFile = getImageFile(rmRootDirectoryPath, imagePath);
        return getBitmapFromFile(imageFile);
    }

    /**
     * Appends the same "ads" folder name that save writes into.
     */
    private String getRootFromPath(String storageDirectoryPath){
        return new File(storageDirectoryPath+"/ads").toString();
    }

    /**
     * Returns null when the ads folder is missing, otherwise the folder path joined with
     * imagePath, for example ".../ads" + "/<hash>". Whether the file itself exists is not checked
     * here: video callers test exists(), and image callers get null from BitmapFactory.decodeFile
     * for a missing file.
     */
    private File getImageFile(String rmRootDirectoryPath, String imagePath){
        File rmRootDirectory = new File(rmRootDirectoryPath);
        return !rmRootDirectory.exists() ? null : new File(rmRootDirectory.getPath() + imagePath);
    }

    /**
     * If a full-size decode runs out of memory, it retries with downsampling. Example: a 2000x1600
     * image at inSampleSize 4 decodes to 500x400, a sixteenth of the pixels. At 8 it decodes to
     * 250x200, a sixty-fourth. Only the third failure is reported, and null is returned.
     */
    private Bitmap getBitmapFromFile(File imageFile){
        Bitmap decodedImage = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (imageFile != null){
            String path = imageFile.getAbsolutePath();
            if (path != null){
                try {
                    decodedImage = BitmapFactory.decodeFile(path);
                }catch (OutOfMemoryError e){
                    try {
                        options.inSampleSize = 4;
                        decodedImage = BitmapFactory.decodeFile(path, options);
                    } catch (OutOfMemoryError oome) {
                        try {
                            options.inSampleSize = 8;
                            decodedImage = BitmapFactory.decodeFile(path, options);
                        } catch (OutOfMemoryError ex) {
                            new BugTracker.Builder(ex).setUrl(path)
                                    .setMethod("getBitmapFromFile").build().notifyError();
                        }
                    }
                }
            }
        }
        return decodedImage;
    }

    /**
     * Null when the ads folder was missing (null file) or the file itself doesn't exist.
     */
    private String getVideoFromFile(File videoFile){
        String videoPath = null;
        if (videoFile != null && videoFile.exists()){
            videoPath = videoFile.getAbsolutePath();
        }
        return videoPath;
    }

    /*
     * Verifica se o arquivo cabe no espaço livre e se o espaço livre é menor que 90% do total
     */
    private boolean verifyFreeSpace(File storageDirectory){
        return storageDirectory.length() < storageDirectory.getFreeSpace()
                && (.9 * storageDirectory.getTotalSpace()) - storageDirectory.getFreeSpace() > 0;
    }

    private void deleteFile(File file){
        file.delete();
    }
}
