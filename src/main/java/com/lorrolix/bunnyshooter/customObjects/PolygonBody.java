/*
 * Builds a static ground body from a caller-supplied outline and a textured polygon sprite for it.
 * The vertices are scaled by zoom, triangulated, turned into a triangulated Box2D body, and the
 * same triangle vertices, multiplied by 32, become the polygon's coordinates. The ground texture
 * is picked by the current menu world.
 */
package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.Util;
import com.lorrolix.utils.RatcliffTriangulator;

import java.util.List;

import org.anddev.andengine.entity.primitive.Polygon;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.opengl.texture.region.PolygonTextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

public class PolygonBody extends GameObject {
    public PolygonBody(final float centerX, final float centerY, float rotation, float zoom, List<Vector2> vertices) {
        // The 120 by 120 rectangle is centred on (centerX, centerY) by offsetting its corner by 60
        // on each axis, and is only passed to createTrianglulatedBody.
        Rectangle mRectangle = new Rectangle(centerX - 60f, centerY - 60f, 120, 120);

        for (Vector2 vertex : vertices) {
            // scl() scales the caller's vectors in place, so the passed list is changed.
            vertex.scl(zoom);
            // Only on menu level 59 is each scaled vertex nudged up by 0.1 in y before
            // triangulation.
            if (BunnyShooterActivity.menuLevel == 59)
                vertex.y += 0.1f;
        }

        Util.DebugLog("poly zoom: " + zoom);

        RatcliffTriangulator tri = new RatcliffTriangulator();
        List<Vector2> triangles = tri.computeTriangles(vertices);

        mBody = PhysicsFactory.createTrianglulatedBody(mPhysicsWorld, mRectangle, triangles, BodyDef.BodyType.StaticBody, FIXTURE_DEF);
        super.initBody();

        // Each triangle vector adds one x,y pair, so 6 vectors give 12 floats.
        float[] coords = new float[triangles.size() * 2];

        int count = 0;
        for (int i = 0; i < triangles.size(); i++) {
            Vector2 vector = triangles.get(i);
            // For example, a vertex at (1.5, -2) becomes (48, -64).
            coords[count] = vector.x * 32;
            coords[count + 1] = vector.y * 32;
            count += 2;
        }

        // The W1 region is always extracted first and then replaced for worlds 1 to 3. World 1
        // alone uses a 64 by 64 tile, while the others use 32 by 32.
        PolygonTextureRegion textureRegion = TextureRegionFactory.extractPolygonFromTexture(ResourceManager.getInstance().getBitmapTextureRegion("GroundBitmapTextureW1"), 0, 0, 32, 32, coords);

        if (BunnyShooterActivity.menuWorld == 1)
            textureRegion = TextureRegionFactory.extractPolygonFromTexture(ResourceManager.getInstance().getBitmapTextureRegion("GroundBitmapTextureW2"), 0, 0, 64, 64, coords);
        else if (BunnyShooterActivity.menuWorld == 2)
            textureRegion = TextureRegionFactory.extractPolygonFromTexture(ResourceManager.getInstance().getBitmapTextureRegion("GroundBitmapTextureW3"), 0, 0, 32, 32, coords);
        else if (BunnyShooterActivity.menuWorld == 3)
            textureRegion = TextureRegionFactory.extractPolygonFromTexture(ResourceManager.getInstance().getBitmapTextureRegion("GroundBitmapTextureW4"), 0, 0, 32, 32, coords);

        // The sprite is placed at the unshifted centre, unlike the physics rectangle, which is
        // offset by 60.
        mSprite = new Polygon(centerX, centerY, coords, textureRegion);
    }
}
