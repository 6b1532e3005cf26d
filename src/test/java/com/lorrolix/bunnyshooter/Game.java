/*
 * Drives a BunnyShooterActivity built by Robolectric the way a player would. Time moves only
 * through run, which idles the main looper for a virtual duration, so each touch helper ends with
 * a run that lets the engine handle what it sent. Touches are given in camera pixels (CAMERA_WIDTH
 * by 320), scaled to the render view's size and dispatched to the RenderSurfaceView found in the
 * window; toScreen first turns scene coordinates into those pixels. The query helpers walk the
 * visible entities of the engine's scene chain and the camera's HUD chain to find sprites and
 * texts, and to describe the screen in failure messages.
 */
package com.lorrolix.bunnyshooter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorrolix.bunnyshooter.scenes.GameSceneManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.IBackground;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Plays the game under Robolectric as a player would: touches go to the render view, time runs on the main looper. */
public class Game {
    /**
     * Kept so that tests can take the activity through later lifecycle steps such as pause, stop
     * and destroy.
     */
    public final ActivityController<BunnyShooterActivity> controller;
    public final BunnyShooterActivity activity;

    public Game() {
        // setup() takes the activity through create, start and resume until it is visible.
        controller = Robolectric.buildActivity(BunnyShooterActivity.class).setup();
        activity = controller.get();
        // A first 0.1 s runs what the start posted to the main looper.
        run(0.1f);
    }

    public void run(float seconds) {
        // Seconds become whole milliseconds by truncation: 0.05 gives 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    public GameScene scene() {
        return GameSceneManager.getInstance().getCurrentScene();
    }

    public BunnyShooterActivity.GameScenes type() {
        return scene().getSceneType();
    }

    /** Runs until the current scene is of the given type, for at most the given seconds. */
    public boolean runUntil(BunnyShooterActivity.GameScenes type, float seconds) {
        // Checks the scene before every 0.1 s step, so no time passes when it already matches; the
        // scene is checked once more after the last step.
        for (float t = 0; t < seconds && type() != type; t += 0.1f)
            run(0.1f);
        return type() == type;
    }

    public Camera camera() {
        return activity.getEngine().getCamera();
    }

    RenderSurfaceView view() {
        // Depth-first search of the window's views; returns the first RenderSurfaceView found, or
        // null if there is none.
        return find(activity.getWindow().getDecorView());
    }

    private static RenderSurfaceView find(View v) {
        if (v instanceof RenderSurfaceView)
            return (RenderSurfaceView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RenderSurfaceView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Touches the screen at camera pixels (0..CAMERA_WIDTH, 0..320); more pointers as further x, y pairs. */
    public void touch(int action, float... xy) {
        RenderSurfaceView view = view();
        // Camera pixels become view pixels: a view 640 pixels tall gives sy = 2, so camera y 233
        // becomes 466. An unmeasured view, of size 0, keeps the scale at 1.
        float sx = view.getWidth() > 0 ? view.getWidth() / (float) BunnyShooterActivity.CAMERA_WIDTH : 1;
        float sy = view.getHeight() > 0 ? view.getHeight() / 320f : 1;
        // Values are read in x, y pairs, one pair per pointer; an odd trailing value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i] * sx;
            coords[i].y = xy[2 * i + 1] * sy;
        }
        long now = SystemClock.uptimeMillis();
        // One event carries all pointers, with the given action unchanged, zero meta and button
        // states, and unit precision.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // Returned to the pool once it has been dispatched.
        event.recycle();
        // Every touch is followed by 50 ms of looper time.
        run(0.05f);
    }

    /**
     * Down, up, then 0.1 s: 200 ms of game time in all.
     */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        run(0.1f);
    }

    /** A one-finger drag in camera pixels, in a few moves. */
    public void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        // Five moves, each a further fifth of the way: from (0, 0) to (100, 50) they land at (20,
        // 10), (40, 20) and so on through (100, 50).
        for (int i = 1; i <= 5; i++)
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
        touch(MotionEvent.ACTION_UP, x1, y1);
        run(0.1f);
    }

    /** Camera pixels of a point in the scene. */
    public float[] toScreen(float x, float y) {
        Camera c = camera();
        // Maps the camera's visible range linearly onto camera pixels: a point halfway between
        // minX and maxX lands at CAMERA_WIDTH / 2, and one at minY lands at 0.
        return new float[] { (x - c.getMinX()) / (c.getMaxX() - c.getMinX()) * BunnyShooterActivity.CAMERA_WIDTH,
                (y - c.getMinY()) / (c.getMaxY() - c.getMinY()) * 320 };
    }

    /** Taps the middle of a shape, wherever it stands (scene, HUD or pop-up). */
    public void tapOn(RectangularShape shape) {
        float[] p = shape.convertLocalToSceneCoordinates(shape.getWidth() / 2, shape.getHeight() / 2);
        // Shapes under a CameraScene, such as the HUD or a pop-up, already stand in camera
        // coordinates, so only other shapes are mapped through the camera.
        if (!(root(shape) instanceof CameraScene))
            p = toScreen(p[0], p[1]);
        tap(p[0], p[1]);
    }

    private static IEntity root(IEntity e) {
        // Climbs to the top of the shape's parent chain.
        while (e.getParent() != null)
            e = e.getParent();
        return e;
    }

    /** Every visible entity on screen: the scene, its child scenes and the HUD. */
    public List<IEntity> entities() {
        List<IEntity> all = new ArrayList<IEntity>();
        // The engine's scene and each child scene below it come first, then the HUD and its child
        // scenes; sprite() returns the first match in this order.
        for (Scene s = activity.getEngine().getScene(); s != null; s = s.getChildScene())
            collect(s, all);
        if (camera().getHUD() != null)
            for (Scene s = camera().getHUD(); s != null; s = s.getChildScene())
                collect(s, all);
        return all;
    }

    private static void collect(IEntity entity, List<IEntity> all) {
        Entity e = (Entity) entity;
        // An invisible entity hides its whole subtree, because its children are not visited.
        if (!e.isVisible())
            return;
        all.add(e);
        for (int i = 0; i < e.getChildCount(); i++)
            collect(e.getChild(i), all);
    }

    /** The visible sprite whose texture file ends with the given name. */
    public BaseSprite sprite(String file) {
        // Matches by the end of the file name, so a short name such as 2.png can match several
        // textures; the first in entities() order wins, and null means none is visible.
        for (IEntity e : entities())
            if (e instanceof BaseSprite && ((BaseSprite) e).getTextureRegion().getTextureFileName() != null
                    && ((BaseSprite) e).getTextureRegion().getTextureFileName().endsWith(file))
                return (BaseSprite) e;
        return null;
    }

    public List<String> texts() {
        List<String> texts = new ArrayList<String>();
        for (IEntity e : entities())
            if (e instanceof Text)
                texts.add(((Text) e).getText());
        return texts;
    }

    /** What the screen shows: the scene's type, its texts and its sprites with their textures and positions. */
    public String screen() {
        StringBuilder out = new StringBuilder("scene: " + type() + "\n");
        // Backgrounds are not entities, so the current scene's sprite background or parallax
        // layers are listed separately.
        IBackground background = activity.getEngine().getScene().getBackground();
        if (background instanceof SpriteBackground)
            out.append("  background ").append(((SpriteBackground) background).getSprite().getTextureRegion().getTextureFileName()).append('\n');
        if (background instanceof ParallaxBackground)
            for (ParallaxBackground.ParallaxEntity layer : ((ParallaxBackground) background).getParallaxEntities())
                if (layer.getShape() instanceof BaseSprite)
                    out.append("  background ").append(((BaseSprite) layer.getShape()).getTextureRegion().getTextureFileName()).append('\n');
        for (IEntity e : entities()) {
            // Each entity's local origin in scene coordinates, rounded to whole pixels;
            // Locale.ROOT keeps the number format the same under any default locale.
            float[] p = e.convertLocalToSceneCoordinates(0, 0);
            String at = String.format(Locale.ROOT, " at (%.0f, %.0f)", p[0], p[1]);
            // Line breaks inside a text are flattened so each entity stays on one line; sprites
            // without a file name are left out.
            if (e instanceof Text)
                out.append("  text \"").append(((Text) e).getText().replace("\n", " ")).append('"').append(at).append('\n');
            else if (e instanceof BaseSprite && ((BaseSprite) e).getTextureRegion().getTextureFileName() != null)
                out.append("  sprite ").append(((BaseSprite) e).getTextureRegion().getTextureFileName()).append(at).append('\n');
        }
        return out.toString();
    }
}
