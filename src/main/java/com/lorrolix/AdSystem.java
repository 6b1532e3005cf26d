/*
 * Sets up the game's content view and some billing and ad hooks for a host Activity.
 * prepareFrameLayout wraps the render surface in a new FrameLayout and makes that the activity's
 * content. setFrameLayout and getFrameLayout share the same field, so a later prepareFrameLayout
 * call replaces whatever was set. getBindResult binds this object, as its own ServiceConnection,
 * to the market billing service. removeAds posts banner removal onto the UI thread.
 */
package com.lorrolix;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorrolix.bunnyshooter.BunnyShooterActivity;

import org.anddev.andengine.opengl.view.RenderSurfaceView;

public class AdSystem implements ServiceConnection {
    private final Activity mBaseGame;


    public AdSystem(final Activity baseGame) {
        this.mBaseGame = baseGame;

    }

    public void setFrameLayout(final FrameLayout framelayout) {
        this.mFrameLayout = framelayout;

    }


    private FrameLayout mFrameLayout;

    public FrameLayout getFrameLayout() {
        return mFrameLayout;
    }

    /**
     * The frame and the surface both fill the parent, and the surface is centred, so the game
     * covers the whole window.
     */
    public void prepareFrameLayout(final RenderSurfaceView renderSurfaceView) {
        // Create FrameLayout
        mFrameLayout = new FrameLayout(mBaseGame);

        final FrameLayout.LayoutParams frameLayoutLayoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
        final FrameLayout.LayoutParams surfaceViewLayoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
        surfaceViewLayoutParams.gravity = Gravity.CENTER;

        mFrameLayout.addView(renderSurfaceView, surfaceViewLayoutParams);

        mBaseGame.setContentView(this.mFrameLayout, frameLayoutLayoutParams);
    }

    /**
     * Returns a new Bundle on each call, holding the method name, API version 1 and this app's
     * package name.
     */
    protected Bundle makeRequestBundle(final String method) {
        final Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", mBaseGame.getPackageName());
        return request;
    }

    public void showTapjoyBanner() {
    }

    public void removeAds() {
        // View changes must run on the UI thread, so the work is posted there. The null check
        // skips removal when no BunnyShooterActivity instance is stored.
        mBaseGame.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (BunnyShooterActivity.bunnyShooterActivity != null) {
                    BunnyShooterActivity.bunnyShooterActivity.removeBanner();
                }
            }
        });

    }

    /**
     * Returns true only when bindService accepts the binding. A SecurityException is logged and
     * turns into false instead of propagating. BIND_AUTO_CREATE has the system create the service
     * on bind, and this object then receives the connection callbacks.
     */
    public boolean getBindResult() {
        boolean result = false;
        try {
            result = mBaseGame
                    .bindService(
                            new Intent(
                                    "com.android.vending.billing.MarketBillingService.BIND"),
                            this, Context.BIND_AUTO_CREATE);
            if (result) {
                Log.i("Billing", "Service bind successful.");
            } else {
                Log.e("Billing", "Could not bind to the MarketBillingService.");
            }
        } catch (SecurityException e) {
            Log.e("Billing", "Security exception: " + e);
        }
        return result;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }


}
