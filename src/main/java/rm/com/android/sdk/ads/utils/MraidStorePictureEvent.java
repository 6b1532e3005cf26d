/*
 * Saves an image from an ad to the device once the app holds the write-storage permission. Without
 * that permission, storePicture reports an error through the listener. With an Activity context it
 * asks for confirmation in a dialog; with any other context it downloads at once. Each download
 * runs on a new background thread through DownloadManager, so download errors reach the listener
 * off the calling thread.
 */
package rm.com.android.sdk.ads.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import rm.com.android.sdk.data.client.DownloadManager;
import rm.com.android.sdk.utils.RMLog;
import rm.com.android.sdk.utils.exceptions.AdNotReceivedException;

public class MraidStorePictureEvent {
    private Context context;

    public MraidStorePictureEvent(Context context) {
        this.context = context;
    }

    /**
     * errorListener may be null; every call to it is guarded.
     */
    void storePicture(final String pictureUri, final StorePictureErrorListener errorListener) {
        if(!isStorePictureSupported(context)) {
            if (errorListener != null) {
                errorListener.onError("Store picture is not supported");
            }
            return;
        }

        // An AlertDialog needs an Activity context, so other contexts skip the confirmation step.
        if(context instanceof Activity) {
            showDialog(context, pictureUri, errorListener);
        } else {
            RMLog.d("Downloading image " + pictureUri + "...");
            downloadImage(context, pictureUri, errorListener);
        }
    }

    private void downloadImage(final Context context, final String imageUrl,
                               final StorePictureErrorListener errorListener) {
        // Only AdNotReceivedException is caught and forwarded to the listener; the thread ends
        // when the download call returns.
        Thread downloadImageThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new DownloadManager(context).downloadAndSaveImage(imageUrl, true);
                } catch (AdNotReceivedException e) {
                    e.printStackTrace();
                    if (errorListener != null) {
                        errorListener.onError(e.toString());
                    }
                }
            }
        });
        downloadImageThread.start();
    }

    private void showDialog(final Context context, final String imageUrl,
                            final StorePictureErrorListener errorListener) {
        // Cancel, a back press or a touch outside the dialog dismisses it without downloading and
        // without calling the listener.
        new AlertDialog.Builder(context)
                .setTitle("Save Image")
                .setMessage("Download image to Picture gallery?")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadImage(context, imageUrl, errorListener);
                    }
                })
                .setCancelable(true)
                .show();
    }

    interface StorePictureErrorListener {
        void onError(String error);
    }

    /**
     * Checks the permission through the application context; any result other than
     * PERMISSION_GRANTED counts as unsupported.
     */
    private boolean isStorePictureSupported(Context context) {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        int res = context.getApplicationContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }
}
