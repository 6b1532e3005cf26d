/*
 * Base presenter helpers that read cached ad models and load state from the ModelStorage
 * singleton, and fetch creative images through a new DownloadManager on each call.
 */
package rm.com.android.sdk.ads.adUnit;

import android.content.Context;
import android.graphics.Bitmap;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.data.client.DownloadManager;
import rm.com.android.sdk.data.model.AdModel;
import rm.com.android.sdk.data.utils.ModelStorage;

public class AdPresenter {

     /**
      * Returns whatever model the storage holds for this unit type and placement; callers cast it
      * to the concrete model type they expect.
      */
     public AdModel getModel(Rm.AdUnit type, String placementId){
        ModelStorage storage = ModelStorage.getInstance();
        return storage.getModel(type, placementId);
     }

     public Bitmap getImage(Context context, String url){
        DownloadManager downloader = new DownloadManager(context);
        return downloader.getImage(url);
     }

     /**
      * Each existence check queries the storage by placement id alone; the type argument is not
      * passed on.
      */
     public boolean checkIfExistsVideo(Rm.AdUnit type, String placementId){
        ModelStorage storage = ModelStorage.getInstance();
        return storage.isVideoLoaded(placementId);
    }

     public boolean checkIfExistsFullscreen(Rm.AdUnit type, String placementId){
        ModelStorage storage = ModelStorage.getInstance();
        return storage.isFullscreenLoaded(placementId);
    }

     public boolean checkIfExistsNative(Rm.AdUnit type, String placementId){
        ModelStorage storage = ModelStorage.getInstance();
        return storage.isNativeLoaded(placementId);
     }

     public boolean checkIfExistsNativeHtml(Rm.AdUnit type, String placementId){
        ModelStorage storage = ModelStorage.getInstance();
        return storage.isNativeHtmlLoaded(placementId);
     }

}
