/*
 * Builds one GameObject from a LevelElements record by matching objName against fixed names.
 * Before that it truncates the position, flips y against GameObject.mHeight, negates the rotation
 * and resets the shared FIXTURE_DEF to density 3, restitution 0.5 and friction 0.3. Some branches
 * then raise or lower density or restitution before constructing, so these overrides never carry
 * over to the next element. Names with no branch return null. "plank" sets only a texture and
 * size, and drops to the generic GameObject at the end. createRope is separate: it joins two
 * already-created objects by index.
 */
package com.lorrolix.bunnyshooter;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.lorrolix.bunnyshooter.customObjects.AnvilBody;
import com.lorrolix.bunnyshooter.customObjects.BallBody;
import com.lorrolix.bunnyshooter.customObjects.BalloonBody;
import com.lorrolix.bunnyshooter.customObjects.BombBody;
import com.lorrolix.bunnyshooter.customObjects.BreakableBody;
import com.lorrolix.bunnyshooter.customObjects.Bumper;
import com.lorrolix.bunnyshooter.customObjects.BunnyBalloonBody;
import com.lorrolix.bunnyshooter.customObjects.BunnyBody;
import com.lorrolix.bunnyshooter.customObjects.FanBody;
import com.lorrolix.bunnyshooter.customObjects.PolygonBody;
import com.lorrolix.bunnyshooter.customObjects.PropBody;
import com.lorrolix.bunnyshooter.customObjects.Rope;
import com.lorrolix.bunnyshooter.customObjects.SeesawBody;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class GameObjectFactory {
	
	/**
	 * Created on the first getInstance() call and reused after that.
	 */
	static GameObjectFactory instance ;
	
	
	public static GameObjectFactory getInstance(){
		if(instance == null){
			instance = new GameObjectFactory();
		}
		return instance;
	}
	
	public  GameObject createObject(LevelElements pLevelElements){
		
		float pWidth = 10.f;
		float pHeight = 10.f;
		BodyDef.BodyType pBodyType = BodyDef.BodyType.DynamicBody;
		TextureRegion pTexture = null ;
		TiledTextureRegion pTiledTexture = null;
		GameObject pObject = null;
		
		// Truncates toward zero, then flips y: posY 100 with mHeight 480 gives pBodyY 380.
		float pBodyX = (int)pLevelElements.posX;
		float pBodyY = (int)(GameObject.mHeight - pLevelElements.posY);
		// Negated because the y axis is flipped.
		float pAngle = -pLevelElements.rotation;
		float pZoom = pLevelElements.zoom;
		
		// Restores the defaults every call so an earlier element's overrides do not apply here.
		GameObject.FIXTURE_DEF.density = 3.0f;
		GameObject.FIXTURE_DEF.restitution =0.5f;
		GameObject.FIXTURE_DEF.friction = 0.3f;
		
		// Heavier and less bouncy than the defaults: density 4, restitution 0.1.
		if (pLevelElements.objName.equals("bunny")){
			GameObject.FIXTURE_DEF.density = 4.0f;
			GameObject.FIXTURE_DEF.restitution =0.1f;
			pTiledTexture = ResourceManager.getInstance().getTiledTextureRegion("BunnyIdleAnim_Blink");
			pObject =new BunnyBody(pBodyX, pBodyY, pZoom, pTiledTexture, pBodyType, pAngle).setObjectType(ObjectType.fromString(pLevelElements.objName));
			
		}else if (pLevelElements.objName.equals("platform")){
			
			// Starts from the world-1 texture; menuWorld 1 to 3 choose W2 to W4, and any other
			// value keeps W1.
			pTexture = ResourceManager.getInstance().getTextureRegion("PlatformW1");
			if(BunnyShooterActivity.menuWorld == 1)pTexture = ResourceManager.getInstance().getTextureRegion("PlatformW2");
			else if(BunnyShooterActivity.menuWorld == 2)pTexture = ResourceManager.getInstance().getTextureRegion("PlatformW3");
			else if(BunnyShooterActivity.menuWorld == 3)pTexture = ResourceManager.getInstance().getTextureRegion("PlatformW4");
			
			pBodyType = BodyDef.BodyType.StaticBody;
			pWidth = 140.f;
			pHeight = 45.f;
			Util.DebugLog("zoom: " +pZoom);
			// The type set here from the name is replaced on the next line with PLATAFORM.
			pObject = new GameObject(pBodyX,pBodyY,pWidth,pHeight, pZoom , pAngle, pTexture, pBodyType).setObjectType(ObjectType.fromString(pLevelElements.objName));
			pObject.mObjectType = ObjectType.PLATAFORM;		
			
		}else if (pLevelElements.objName.equals("balloon")){
			// Density 13, much heavier than the default 3.
			GameObject.FIXTURE_DEF.density = 13.0f;
			pTiledTexture = ResourceManager.getInstance().getTiledTextureRegion("Ballon");
			pObject =  new BalloonBody(pBodyX,pBodyY, pZoom ,pTiledTexture, pBodyType, pAngle).setObjectType(ObjectType.fromString(pLevelElements.objName));
		}else if (pLevelElements.objName.equals("bunnyBalloon")){
			pTiledTexture = ResourceManager.getInstance().getTiledTextureRegion("Ballon");
			pObject = new BunnyBalloonBody(pBodyX,pBodyY, pZoom ,pTiledTexture, pBodyType, pAngle).setObjectType(ObjectType.fromString(pLevelElements.objName));
		}else if(pLevelElements.objName.equals("ball")){
			GameObject.FIXTURE_DEF.density = 5.5f;
			pTexture = ResourceManager.getInstance().getTextureRegion("Ball");
			pObject =  new BallBody(pBodyX, pBodyY, pZoom ,pTexture, pBodyType).setObjectType(ObjectType.fromString(pLevelElements.objName));
		}else if(pLevelElements.objName.equals("anvil")){
			GameObject.FIXTURE_DEF.density = 5.5f;
			GameObject.FIXTURE_DEF.restitution = 0.08f;
			pTexture = ResourceManager.getInstance().getTextureRegion("Anvil");
			pObject = new AnvilBody(pBodyX, pBodyY, pZoom, pAngle, pTexture, pBodyType).setObjectType(ObjectType.fromString(pLevelElements.objName));
		}else if(pLevelElements.objName.equals("fence0")){
			// Prop branches do not call setObjectType here, and several level names map to a
			// differently named PropType, e.g. "flower0" to flower and "palm1a" to palm1.
			pObject = new PropBody(pBodyX, pBodyY, pZoom, pAngle, PropBody.PropType.fence0);
		}else if(pLevelElements.objName.equals("carrot0")){
			pObject = new PropBody(pBodyX, pBodyY, pZoom, pAngle, PropBody.PropType.carrot0);
		}else if(pLevelElements.objName.equals("carrot1")){
			pObject = new PropBody(pBodyX, pBodyY, pZoom, pAngle, PropBody.PropType.carrot1);
		}else if(pLevelElements.objName.equals("carrot2")){
			pObject = new PropBody(pBodyX, pBodyY, pZoom, pAngle, PropBody.PropType.carrot2);
		}else if(pLevelElements.objName.equals("dino0a")){
			pObject = new PropBody(pBodyX, pBodyY, pZoom, pAngle, PropBody.PropType.dino0a);
		}else if(pLevelElements.objName.equals("dino0b")){
			pObject = new PropBody(pBodyX, pBodyY, pZoom, pAngle, PropBody.PropType.dino0b);
		}else if(pLevelElements.objName.equals("dino0c")){
			pObject = new PropBody(pBodyX, pBodyY, pZoom, pAngle, PropBody.PropType.dino0c);
		}else if(pLevelElements.objName.equals("dino1a")){
			pObject = new PropBody(pBodyX, pBodyY, pZoom, pAngle, PropBody.PropType.dino1a);
		}else if(pLevelElements.objName.equals("dino1b")){
			pObject = new PropBody(pBodyX, pBodyY, pZoom, pAngle, PropBody.PropType.dino1b);
		}else if(pLevelElements.objName.equals("dino1c")){
			pObject = new PropBody(pBodyX, pBodyY, pZoom, pAngle, PropBody.PropType.dino1c);
		}else if(pLevelElements.objName.equals("mushroom0")){
			pObject = new PropBody(pBodyX, pBodyY, pZoom, pAngle, PropBody.PropType.mushroom0);
		}else if(pLevelElements.objName.equals("mushroom1")){
			pObject = new PropBody(pBodyX, pBodyY, pZoom, pAngle, PropBody.PropType.mushroom1);
		}else if(pLevelElements.objName.equals("flower0")){
			pObject = new PropBody(pBodyX, pBodyY, pZoom, pAngle, PropBody.PropType.flower);
		}else if(pLevelElements.objName.equals("palm0")){
			pObject = new PropBody(pBodyX, pBodyY, pZoom, pAngle, PropBody.PropType.palm0);
		}else if(pLevelElements.objName.equals("palm1a")){
			pObject = new PropBody(pBodyX, pBodyY, pZoom, pAngle, PropBody.PropType.palm1);
		}else if(pLevelElements.objName.equals("seashell0")){
			pObject = new PropBody(pBodyX, pBodyY, pZoom, pAngle, PropBody.PropType.seashell);
		}else if(pLevelElements.objName.equals("tiki0")){
			pObject = new PropBody(pBodyX, pBodyY, pZoom, pAngle, PropBody.PropType.tiki);
		}else if(pLevelElements.objName.equals("torch0")){
			pObject = new PropBody(pBodyX, pBodyY, pZoom, pAngle, PropBody.PropType.torch);
		}else if(pLevelElements.objName.equals("turtle0")){
			pObject = new PropBody(pBodyX, pBodyY, pZoom, pAngle, PropBody.PropType.turtle);
		}else if(pLevelElements.objName.equals("cactus0")){
			pObject = new PropBody(pBodyX, pBodyY, pZoom, pAngle, PropBody.PropType.cactus);
		}else if(pLevelElements.objName.equals("car0")){
			pObject = new PropBody(pBodyX, pBodyY, pZoom, pAngle, PropBody.PropType.car);
		}else if(pLevelElements.objName.equals("sign0")){
			pObject = new PropBody(pBodyX, pBodyY, pZoom, pAngle, PropBody.PropType.sign);
		}else if(pLevelElements.objName.equals("wheel0")){
			pObject = new PropBody(pBodyX, pBodyY, pZoom, pAngle, PropBody.PropType.wheel);
		}else if(pLevelElements.objName.equals("bomb")){
			pTiledTexture = ResourceManager.getInstance().getTiledTextureRegion("Bomb");
			pObject = new BombBody(pBodyX, pBodyY, pZoom, pTiledTexture, pBodyType).setObjectType(ObjectType.fromString(pLevelElements.objName));
		}else if(pLevelElements.objName.equals("seesaw")){
			// Only density changes; restitution and friction keep their defaults.
			GameObject.FIXTURE_DEF.density = 4.0f;
			pObject = new SeesawBody(pBodyX, pBodyY, pAngle, pZoom);
		}else if(pLevelElements.objName.equals("ground_long")){
			// Static, density 10, with a 250x50 base size.
			pBodyType = BodyDef.BodyType.StaticBody;
			GameObject.FIXTURE_DEF.density = 10.0f;
			
			// The texture is chosen per world; GameObject's constructor skips scaling only for
			// GroundW1 and GroundW2.
			if(BunnyShooterActivity.menuWorld == 0){
				pTexture = ResourceManager.getInstance().getTextureRegion("GroundW1");
			}else if(BunnyShooterActivity.menuWorld == 1){
				pTexture = ResourceManager.getInstance().getTextureRegion("GroundW2");
			}else if(BunnyShooterActivity.menuWorld == 2){
				pTexture = ResourceManager.getInstance().getTextureRegion("GroundW3");
			}else if(BunnyShooterActivity.menuWorld == 3){
				pTexture = ResourceManager.getInstance().getTextureRegion("GroundW4");
			}
			// Resizes the region itself, truncated to int: zoom 1.3 gives height 65 and width 325.
			pTexture.setHeight((int)(50 * pZoom));
			pTexture.setWidth((int)(250* pZoom));
			
			// For W3 and W4 the constructor still scales, but since the region already matches,
			// 250*zoom over the region width is about 1.
			pObject = new GameObject(pBodyX,pBodyY,250.f,50.0f,pZoom,pAngle,pTexture,pBodyType);
			pObject.setObjectType(ObjectType.fromString(pLevelElements.objName));
		}else if(pLevelElements.objName.equals("ground")){
			pBodyType = BodyDef.BodyType.StaticBody;
			GameObject.FIXTURE_DEF.density = 10.0f;
			
			if(BunnyShooterActivity.menuWorld == 0){
				pTexture = ResourceManager.getInstance().getTextureRegion("GroundW1");
			}else if(BunnyShooterActivity.menuWorld == 1){
				pTexture = ResourceManager.getInstance().getTextureRegion("GroundW2");
			}else if(BunnyShooterActivity.menuWorld == 2){
				pTexture = ResourceManager.getInstance().getTextureRegion("GroundW3");
			}else if(BunnyShooterActivity.menuWorld == 3){
				pTexture = ResourceManager.getInstance().getTextureRegion("GroundW4");
			}
			
			// Tall ground column, 100 wide and 180 high, sized the same way as ground_long.
			pTexture.setHeight((int)(180 * pZoom));
			pTexture.setWidth((int)(100* pZoom));
			
			pWidth = 100.f;
			pHeight  = 180.f;
			pObject =  new GameObject(pBodyX, pBodyY, pWidth, pHeight, pZoom, pAngle, pTexture,pBodyType);
			pObject.setObjectType(ObjectType.fromString(pLevelElements.objName));
					
		}else if(pLevelElements.objName.equals("polygon")){
			// Each vertex is divided by 32 and its y negated before PolygonBody uses it.
			List<Vector2> vertices = new ArrayList<Vector2>();
			for(int i = 0; i< pLevelElements.polygon.size(); i++){
				// pixel coordinates to physics meters, y axis flipped
				vertices.add(new Vector2(pLevelElements.polygon.get(i).x / 32.0f,(-pLevelElements.polygon.get(i).y / 32.0f)));
			}
			pObject = new PolygonBody(pBodyX, pBodyY, pAngle, pZoom, vertices);
		}else if(pLevelElements.objName.equals("plank")){
			// No object is made here; the texture and 110x20 size fall through to the generic
			// GameObject at the end, with density 1.25.
			GameObject.FIXTURE_DEF.density = 1.25f;
			pTexture = ResourceManager.getInstance().getTextureRegion("Plank");
			pWidth = 110.f;
			pHeight = 20.f;
		}else if(pLevelElements.objName.equals("rope")){
			// Created with no ends; ropes that join objects come from createRope.
			pObject = new Rope(null, null);
		}
		else if (pLevelElements.objName.equals("bumper0")){
			pTiledTexture = ResourceManager.getInstance().getTiledTextureRegion("Bumper");
			// Bumper takes integer coordinates, so the already truncated values are cast back to
			// int.
			pObject =  new Bumper((int)pBodyX, (int)pBodyY, pTiledTexture, pAngle, pZoom).setObjectType(ObjectType.fromString(pLevelElements.objName));
		} else if (pLevelElements.objName.equals("fan0")){
			pTiledTexture = ResourceManager.getInstance().getTiledTextureRegion("Fan");
			pObject =  new FanBody(pBodyX, pBodyY, pZoom, pAngle, pTiledTexture).setObjectType(ObjectType.fromString(pLevelElements.objName));
		}
		else if(pLevelElements.objName.equals("breakable0")){
			// Crystal block 110x20, with density 4 and restitution set back to 0.5.
			GameObject.FIXTURE_DEF.density = 4.0f;
			GameObject.FIXTURE_DEF.restitution = 0.5f;
			pTiledTexture = ResourceManager.getInstance().getTiledTextureRegion("Crystal");
			pObject = new BreakableBody(pBodyX, pBodyY, 110.0f, 20.0f,pZoom, pAngle, pTiledTexture, pBodyType).setObjectType(ObjectType.fromString(pLevelElements.objName));
		}
		else{
			// pTexture is always still null here, so any unmatched name returns null.
			if(pTexture == null)return null;
		}
		
		// Reached with a null pObject only by "plank", since every other matched branch assigns an
		// object.
		if(pObject == null){
			pObject =  new GameObject(pBodyX, pBodyY, pWidth, pHeight, pZoom, pAngle, pTexture,pBodyType).setObjectType(ObjectType.fromString(pLevelElements.objName));
		}

		return pObject;
	}
	
	/**
	 * A rope record reuses posX and posY as indices into pList, the objects created so far. For
	 * example, posX 2 and posY 5 join the third and sixth objects. An index outside the list makes
	 * List.get throw IndexOutOfBoundsException.
	 */
	public Rope createRope(LevelElements pLevelElements, List<GameObject> pList){
		int indexA = (int)pLevelElements.posX;
		int indexB =  (int)pLevelElements.posY;
		
		GameObject objectA = pList.get(indexA);
		GameObject objectB = pList.get(indexB);

		return new Rope(objectA, objectB );
	}
}
