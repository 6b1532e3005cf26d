/*
 * Opens a link ad for one placement. The constructor takes the stored link model for the
 * placement, and open() hands its click handler and fetch id to ClickController to report and open
 * the click, then notifies the listener. When no model was stored, open() does nothing.
 */
package rm.com.android.sdk.ads.link;

import android.app.Activity;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.data.client.click.ClickController;
import rm.com.android.sdk.data.model.LinkModel;
import rm.com.android.sdk.data.utils.ModelStorage;

public class RMLinkController {

    private LinkModel linkModel;
    private RmListener.Open publisherListener;
    private Activity activity;
    private String placementId;

    public RMLinkController(Activity activity, String placementId, RmListener.Open publisherListener){
        this.activity = activity;
        this.placementId = placementId;
        this.publisherListener = publisherListener;

        // The model is read only here, so a model stored after construction is never seen by
        // open().
        linkModel = (LinkModel) ModelStorage.getInstance().getModel(Rm.AdUnit.LINK, placementId);
    }

    public void open(){
        if(linkModel != null) {
            new ClickController(activity, linkModel.getClickHandler())
                    .reportAndOpenClick(Rm.AdUnit.LINK, placementId, linkModel.getFetchId());
           if(publisherListener != null) publisherListener.onRmAdClicked();
        }
    }
}
