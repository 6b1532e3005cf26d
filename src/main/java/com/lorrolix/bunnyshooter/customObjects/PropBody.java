/*
 * Builds a static physics prop and a sprite that goes with it, using one index to pick both the
 * outline and the texture. A PropType's value selects a region name from allRegionName and a set
 * of outline polygons from allVertices, so the two tables and the enum must stay in the same
 * order. The constructor scales each outline and mirrors it vertically. Outlines under six
 * vertices become polygon fixtures on an empty static body, while larger ones are triangulated and
 * replace that body with one built by AndEngine's PhysicsFactory. The body is then moved to the
 * given position and rotation, a sprite is created with the same scale factor, and the object is
 * tagged as a prop body.
 */
package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.lorrolix.VectorUtils;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.ObjectType;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.utils.RatcliffTriangulator;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Every body this class creates is a StaticBody, so props act as fixed obstacles in the physics
 * world.
 */
public class PropBody extends GameObject 
{
	/**
	 * Texture region names looked up through ResourceManager. Entry n must describe the same prop
	 * as allVertices[n] and the PropType whose value is n, so adding a prop means adding an entry
	 * at the same position in all three places.
	 */
	static String[] allRegionName = new String[]
	{
		"Carrot0",					//0
		"Carrot1",					//1	
		"Carrot2",					//2
		"Fence0",					//3
		"Mushroom0",				//4
		"Mushroom1",				//5	
		"Dino0a",					//6	
		"Dino0b",					//7
		"Dino0c",					//8
		"Dino1a",					//9	
		"Dino1b",					//10	
		"Dino1c",					//11
		"Flower",					//12
		"Palm0",					//13
		"Palm1",					//14
		"Seashell",					//15
		"Tiki",						//16
		"Torch",					//17
		"Turtle",					//18
		"Cactus",					//19	
		"Car",						//20	
		"Sign",						//21
		"Wheel"						//22
	};
	
	/**
	 * Outline table, indexed first by prop, then by polygon of that prop, then by vertex.
	 * Coordinates are unscaled and unmirrored, because the constructor multiplies them by scale
	 * and negates y. Most props have three five-vertex polygons that each become a separate
	 * fixture. Palm1, Cactus, Car, Sign and Wheel each have a single outline of six or more
	 * vertices, which goes through triangulation instead.
	 */
	static Vector2[][][] allVertices = new Vector2[][][]
	{
		{//Carrot0
			{
			new Vector2( -0.15f,  0.60f),
			new Vector2( -0.60f,  0.00f),
			new Vector2( -0.60f, -1.8000001f),
			new Vector2(  0.45000002f, -1.8000001f),
			new Vector2(  0.45000002f,  0.15f)
			
			},
			{
			new Vector2( -0.60f, -2.10f),
			new Vector2(  0.15f, -3.00f),
			new Vector2(  1.20f, -3.6000001f),
			new Vector2(  0.30f, -2.10f),
			new Vector2(  0.00f, -1.8000001f)
			},
			{
			new Vector2( -2.40f, 1.20f),
			new Vector2(  0.00f, 0.30f),
			new Vector2(  2.85f, 1.50f),
			new Vector2(  2.40f, 3.1499999f),
			new Vector2( -2.10f, 3.1499999f)
			}
		},
		{//Carrot1
			{
			new Vector2( -0.52f, -1.30f),
			new Vector2(  0.26f, -1.30f),
			new Vector2(  0.39000002f,  0.00f),
			new Vector2(  0.13f,  0.90999997f),
			new Vector2( -0.39000002f,  0.13f)
			},
			{
			new Vector2(  0.52f, -3.8999999f),
			new Vector2(  0.52f, -3.1200001f),
			new Vector2(  0.26f, -1.30f),
			new Vector2( -0.52f, -1.30f),
			new Vector2(  0.39000002f, -3.8999999f)
			},
			{
			new Vector2( -1.17f, 0.90999997f),
			new Vector2( 1.30f,  1.04f),
			new Vector2( 0.78000003f,  3.51f),
			new Vector2( -0.52f,  3.51f),
			new Vector2( -1.30f,  2.21f)
			}
		},
		{//Carrot2
			{
			new Vector2( -0.40500003f, -1.485f),
			new Vector2(   0.675f, -1.485f),
			new Vector2(  0.270f, -0.81000006f),
			new Vector2(  0.135f, -0.81000006f),
			new Vector2(  0.000f, -0.81000006f)
			},
			{
			new Vector2( -0.40500003f, -0.81000006f),
			new Vector2(  0.675f, -0.675f),
			new Vector2(  1.215f, -0.135f),
			new Vector2(  1.215f,  0.675f),
			new Vector2( -1.215f,  0.540f)
			},
			{
			new Vector2( -1.080f, 0.000f),
			new Vector2( -0.945f, -0.40500003f),
			new Vector2( 0.270f,  -0.270f),
			new Vector2( 0.540f,   1.350f),
			new Vector2( -0.540f,  0.675f)
			}
		},
		{//Fence0
			{
			new Vector2( -0.8f, -0.8f),
			new Vector2( -0.5f, -0.7f),
			new Vector2( -0.5f,  0.4f),
			new Vector2( -0.6f,  0.7f),
			new Vector2( -0.8f,  0.5f)
			},
			{
			new Vector2( 0.5f, -0.9f),
			new Vector2( 0.8f, -0.9f),
			new Vector2( 0.9f,  0.4f),
			new Vector2( 0.6f,  0.7f),
			new Vector2( 0.4f,  0.5f)
			},
			{
			new Vector2( -0.9f,  0.2f),
			new Vector2( -0.9f, -0.3f),
			new Vector2(  0.9f, -0.4f),
			new Vector2( 1.0f,   0.2f),
			new Vector2( 0.0f,   0.2f)
			}
		},
		{//Mushroom0
			{
			new Vector2(-1.567465f,  1.404351f),
			new Vector2(-1.567465f,  0.630832f),
			new Vector2(-0.329835f,  0.012017f),
			new Vector2( 0.753092f, -0.142687f),
			new Vector2( 0.546820f,  1.404351f)
			},
			{
			new Vector2( 0.185845f, -0.091119f),
			new Vector2( 1.423475f, -0.142687f),
			new Vector2( 1.836018f,  0.218288f),
			new Vector2( 0.392116f,  1.404351f),
			new Vector2(-0.329835f,  0.682400f)
			},
			{
			new Vector2(-0.587674f,  0.063585f),
			new Vector2(-0.948650f, -0.967774f),
			new Vector2(-0.793946f, -1.483453f),
			new Vector2(-0.123563f, -1.380317f),
			new Vector2(-0.175131f, -0.039551f)
			}
		},


		{//Mushroom1
			{
			new Vector2(0.237413f,  0.837103f),
			new Vector2(-0.123563f,  0.888671f),
			new Vector2(-0.587674f, -0.039551f),
			new Vector2(-0.278267f, -0.245823f),
			new Vector2( 0.237413f, -0.245823f)
			},
			{
			new Vector2(-0.020427f, -0.297391f),
			new Vector2( 0.598388f, -0.039551f),
			new Vector2( 0.237413f,  0.837103f),
			new Vector2(-0.020427f,  0.424560f),
			new Vector2(-0.123563f,  0.012017f)
			},
			{
			new Vector2(0.031141f, -0.297391f),
			new Vector2(0.288981f, -0.967774f),
			new Vector2(0.495252f, -0.967774f),
			new Vector2(0.598388f, -0.761502f),
			new Vector2(0.185845f, -0.245823f)
			}
		},
		{//Dino0a
			{
			new Vector2(	-1.569174f,   2.287598f),
			new Vector2(	-1.672364f,   1.410482f),
			new Vector2(	-1.053224f,   1.255697f),
			new Vector2(	-0.176108f,   1.720052f),
			new Vector2(	-0.434083f,   2.287598f)

			},

			{
			new Vector2(	-0.640463f,   1.307292f),
			new Vector2(	1.216958f, -2.252767f),
			new Vector2(	1.784504f,   -2.459147f),
			new Vector2(	-0.279298f,	 1.462077f),
			new Vector2(	-0.640463f,	 1.926433f)
			},
			{
			new Vector2(	0.855793f, -1.633626f),
			new Vector2(	1.320148f, -2.459147f),
			new Vector2(	1.836099f, -2.149577f),
			new Vector2(	0.907388f, -0.704915f),
			new Vector2(	0.443033f, -0.498535f)
			}
		},
		{//Dino0b
			{
			new Vector2(	-2.206923f,    0.755208f),
			new Vector2(	1.860189f,   0.607313f),
			new Vector2(	2.451769f,   0.977051f),
			new Vector2(	2.303874f,	 1.494683f),
			new Vector2(	-1.911133f,	 2.160211f)
			},
			{
			new Vector2(	-2.578954f,   0.004292f),
			new Vector2(	-2.529176f, -1.937054f),
			new Vector2(	-0.986055f,   -2.235723f),
			new Vector2(	-0.786942f,	 -1.289939f),
			new Vector2(	-1.682948f,	 1.049633f)
			},
			{
			new Vector2(	0.958983f, 0.791341f),
			new Vector2(	0.907388f, -1.840007f),
			new Vector2(	2.868f,   -2.046387f),
			new Vector2(	1.887694f,	 1.255696f),
			new Vector2(	1.423338f,	 1.307292f)
			}
		},
		{//Dino0c
			{
			new Vector2(	-2.541341f, 0.378580f),
			new Vector2(	-0.787110f, -0.653321f),
			new Vector2(	-0.529135f, -0.550130f),
			new Vector2(	-0.735515f,	-0.343750f),
			new Vector2(	-2.283366f,	 0.739746f)
			},

			{
			new Vector2(	-0.748850f,   -0.653599f),
			new Vector2(	 1.070312f,   -0.962891f),
			new Vector2(	 1.070312f,   -0.704916f),
			new Vector2(	-0.683920f,	 -0.343750f),
			new Vector2(	-1.096680f,	 -0.343750f)
			},
			{
			new Vector2(	 1.121907f, -1.014486f),
			new Vector2(	2.772949f, -0.498535f),
			new Vector2(	2.618164f, -0.446940f),
			new Vector2(	0.915527f,	 -0.704916f),
			new Vector2(	0.760742f,	 -0.859701f)
			}
		},
		{//Dino1a
			{
			new Vector2(	-1.515897f,    1.146511f),
			new Vector2(	-1.825304f,   0.837104f),
			new Vector2(	-0.071995f,   0.321424f),
			new Vector2(	2.093858f,	 0.733968f),
			new Vector2(	1.784451f,	 1.146511f)
			},
			{
			new Vector2(	-1.825304f,   0.837104f),
			new Vector2(	-2.134712f,    -0.503663f),
			new Vector2(	-0.845514f,   -1.380317f),
			new Vector2(	1.371907f,  	 -1.225613f),
			new Vector2(	2.196994f,	 0.527696f)
			},
			{
			new Vector2(	-1.464329f, 1.043375f),
			new Vector2(	-1.722168f, 0.063585f),
			new Vector2(	-0.587674f, -0.709934f),
			new Vector2(	2.042290f,	 -0.503663f),
			new Vector2(	2.042290f,	 0.837104f)
			}
		},
		{//Dino1b
			{
			new Vector2(	-1.825304f,    2.229437f),
			new Vector2(	-2.340984f,   0.476128f),
			new Vector2(	-1.825304f,   0.321424f),
			new Vector2(	-0.587674f,	 2.023166f),
			new Vector2(	-1.567465f,	 2.435709f)
			},

			{
			new Vector2(	-0.432970f,   -0.400527f),
			new Vector2(	-1.206489f,   -1.792861f),
			new Vector2(	2.300129f,   -2.256972f),
			new Vector2(	2.403265f,	 -1.164638f),
			new Vector2(	1.475043f,	 -0.452095f)
			},
			{
			new Vector2(	-0.793946f, 2.074734f),
			new Vector2(	-1.103353f, -0.400527f),
			new Vector2(	1.526611f,  -0.452095f),
			new Vector2(	1.423475f,   1.352783f),
			new Vector2(	-0.381402f,	 2.023166f)
			}
		},
		{//Dino1c
			{
			new Vector2(	-1.361193f,    1.094943f),
			new Vector2(	-1.361193f,   0.630832f),
			new Vector2(	0.959363f,   0.733968f),
			new Vector2(	1.165635f,	 0.785536f),
			new Vector2(	1.268771f,	 1.094943f)
			},
			{
			new Vector2(	1.114067f,    0.6824f),
			new Vector2(	1.165635f,  -0.452095f),
			new Vector2(	1.526611f,   -0.452095f),
			new Vector2(	1.475043f,	 0.527696f),
			new Vector2(	1.217203f,	 0.940239f)
			},
			{
			new Vector2(	1.134304f,   -0.427355f),
			new Vector2(	-0.206462f, -1.097738f),
			new Vector2(	-0.103326f, -1.252442f),
			new Vector2(	0.567057f,	 -1.046170f),
			new Vector2(	1.289008f,	 -0.633627f)
			}
		},
		{//Flower
			{
			new Vector2(	0.964366f, 0.602040f),
			new Vector2(	-0.938845f, 0.716233f),
			new Vector2(	-1.281424f, -0.159244f),
			new Vector2(	-1.014974f,	 -0.844401f),
			new Vector2(	0.012761f,	-0.539887f)
			},

			{
			new Vector2(	0.203082f,   -0.045052f),
			new Vector2(	0.583724f,   -0.730208f),
			new Vector2(	1.078559f,   -0.425694f),
			new Vector2(	1.268880f,	 -0.159245f),
			new Vector2(	1.268880f,	 0.373654f)
			},
			{
			new Vector2(	-0.177561f, 0.221398f),
			new Vector2(	-0.329818f, -0.197309f),
			new Vector2(	0.088889f,  -0.616016f),
			new Vector2(	0.697917f,	 -0.006988f),
			new Vector2(	0.393403f,	 0.411719f)
			}
		},
		{//Palm0
			{
			new Vector2(-0.329818f,   3.821528f),
			new Vector2(-2.537543f,   3.288629f),
			new Vector2(-2.765929f,   1.118968f),
			new Vector2( -1.129167f, -1.202951f),
			new Vector2( 0.659853f,	 0.281554f)
			},
			{
			new Vector2(	2.525000f,	 2.755730f),
			new Vector2(	0.812109f,	 2.755730f),
			new Vector2(	0.126953f,   1.537674f),
			new Vector2(	1.497266f,   -1.507465f),
			new Vector2(	2.791450f, 	 1.537674f)
			},
			{
			new Vector2(-1.471745f, -0.822309f),
			new Vector2(	-1.966580f,  -2.573264f),
			new Vector2(	-1.776259f,   -4.005599f),
			new Vector2(	-0.444010f,	 -3.967534f),
			new Vector2(	-0.596267f,	 -0.822309f)
			}
		},
		
		{//Palm1
			{
				new Vector2(2.93552f, -0.834418f),
				new Vector2(3.078179f, 0.211751f),
				new Vector2(3.030626f, 1.257921f),
				new Vector2(3.220839f, 1.020155f),
				new Vector2(3.315945f, 2.018772f),

				new Vector2(2.792861f,  3.207602f),
				new Vector2(2.127116f,  3.350261f),
				new Vector2(1.080946f,  3.350261f),
				new Vector2(0.605414f,  3.255155f),
				new Vector2( 0.367649f,  2.922282f),


				new Vector2(0.082330f,  4.158665f),
				new Vector2(-1.914904f,  4.158665f),
				
				
				new Vector2(-2.105116f, 4.016006f),
				new Vector2(-2.247776f, 3.350261f),
				new Vector2(-2.105116f, 2.636963f),
				new Vector2(-1.344265f, 3.207602f),
				new Vector2(-0.440755f, 2.066325f),
				new Vector2(-1.154053f, 2.304091f),
				new Vector2(-2.533095f, 2.351645f),
				new Vector2(-3.103733f, 2.256538f),
				new Vector2(-3.246392f, 1.257921f),
				new Vector2(-2.961073f, 0.497071f),
				new Vector2(-2.295329f, -0.263780f),
				new Vector2(-1.819797f, 0.972602f),
				new Vector2(-1.106500f, 1.067709f),
				new Vector2(-1.819797f, 0.639730f),
				
				
				new Vector2(-1.677138f, -0.216227f),
				new Vector2(-1.201606f, -1.357503f),
				new Vector2(-0.916287f, 0.164198f),
				new Vector2(-0.440755f, 0.639730f),
				new Vector2(-0.298096f, 0.687284f),
				

				new Vector2(-0.012777f, 0.449518f),
				new Vector2(0.272542f, -0.406440f),
				new Vector2(0.177436f, -0.596652f),
				new Vector2(0.462755f, -1.690375f),
				new Vector2(0.320096f, -1.880588f),
				
				
				new Vector2(0.462755f, -3.021864f),
				new Vector2(0.224989f, -4.149577f),
				new Vector2(1.033393f, -4.244683f),
				new Vector2(1.841797f, -4.054470f),
				new Vector2(1.889350f, -2.784098f),
				
				new Vector2(1.699137f, -1.737928f),
				new Vector2(1.508924f, -1.642822f),
				new Vector2(1.556478f, -1.357503f),
				new Vector2(1.176053f, -0.026014f),
				new Vector2(1.033393f, -0.026014f),
				
				
				new Vector2(0.652968f, 0.687284f),
				new Vector2(0.748074f, 0.925049f),
				new Vector2(1.841797f, 0.211751f)	
			}
		},
	
		{//Seashell
			{
			new Vector2(0.241146f, 0.640105f),
			new Vector2(-0.101432f, 0.640105f),
			new Vector2(-0.482075f, 0.563976f),
			new Vector2( -0.634332f, 0.411719f),
			new Vector2( -0.938845f, 0.069141f)

			},

			{
			new Vector2(-0.938845f,   0.069141f),
			new Vector2(-0.938845f,   -0.425694f),
			new Vector2(-0.748524f,   -0.806337f),
			new Vector2(0.583724f,  	 -0.806337f),
			new Vector2(0.279210f,	 0.640104f)
			},
			{
			new Vector2(0.697917f,   -0.730208f),
			new Vector2(0.926302f,   -0.501823f),
			new Vector2(1.002431f,	 -0.197309f),
			new Vector2(0.888238f,	 0.335590f),
			new Vector2(0.317274f,	 0.640104f)
			}
		},
		{//Tiki0
			{
			new Vector2(	0.518880f,    2.465820f),
			new Vector2(	-0.581814f,   2.465820f),
			new Vector2(	-0.891384f,   1.949870f),
			new Vector2(	0.037327f,  	 1.296332f),
			new Vector2(	0.897244f,	 1.949870f)
			},

			{
			new Vector2(	0.037327f,    1.881076f),
			new Vector2(	-0.891384f,  1.827539f),
			new Vector2(	-0.891384f,   -2.624892f),
			new Vector2(	0.828451f,  	 -2.624892f),
			new Vector2(	0.828451f,	 1.827539f)
			},
			{
			new Vector2(	0.00293f,   2.45f),
			new Vector2(	-0.960178f, 1.021158f),
			new Vector2(	-0.822591f,	0.642795f),
			new Vector2(	0.966038f,	 0.642795f),
			new Vector2(	1.069228f,	 1.021158f)
			}
		},
	
		{//Torch
			{
			new Vector2(	0.00293f,   3.222548f),
			new Vector2(	-0.341037f, 3.222548f),
			new Vector2(	-0.513021f, 2.190647f),
			new Vector2(	-0.30664f,	0.677192f),
			new Vector2(	0.312500f,	-1.868164f)
			},

			{
			new Vector2(	-0.375434f,    -1.764974f),
			new Vector2(	0.518880f,  1.021159f),
			new Vector2(	0.622071f,	2.190647f),
			new Vector2(	0.381294f,  	 3.222548f),
			new Vector2(	-0.341037f,	 3.222548f)
			},

			{
			new Vector2(	-0.031467f,   -1.592991f),
			new Vector2(	-0.30664f, -1.799371f),
			new Vector2(	-0.925781f,   -3.312826f),
			new Vector2(	0.966038f,	 -3.312826f),
			new Vector2(	0.381294f,	 -1.833768f)
			}
		},
	

		{//Turtle
			{
			new Vector2(	0.355339f,    1.058811f),
			new Vector2(	-0.253689f,   1.058811f),
			new Vector2(	-0.938845f,   0.716233f),
			new Vector2(	-1.547873f,  	 -0.235373f),
			new Vector2(	-0.900781f,	 -1.034722f)
			},

			{
			new Vector2(	-0.900781f,    -1.034722f),
			new Vector2(	-0.291753f,  -1.225043f),
			new Vector2(	0.469531f,   -1.225043f),
			new Vector2(	1.268880f,  	 -0.996658f),
			new Vector2(	1.649523f,	 -0.425694f)
			},
			{
			new Vector2(	1.497266f,   -0.273437f),
			new Vector2(	1.116623f,	 0.603976F),
			new Vector2(	0.355339f,	1.058811f),
			new Vector2(	-1.167231f,  	 -0.692144f),
			new Vector2(	-0.101432f,	 -1.110850f)
			}
		},
	

		{//cactus
			{
			new Vector2(-2.09375f,    1.2833333f),
			new Vector2(-1.25f,  1.3166667f),
			new Vector2(-1.09375f,   -0.25f),
			new Vector2(-0.875f,  	 -0.28333333f),
			new Vector2(-0.84375f,	 3.6833334f),

			new Vector2(-0.53125f, 4.1833334f),
			new Vector2(0.40625f, 4.15f),
			new Vector2(0.75f, 3.484375f),
			new Vector2(0.75f, 0.765625f),
			new Vector2(1.25f,  1.234375f),
			new Vector2(1.28125f,  2.515625f),
			
			new Vector2(2.125f, 2.578125f),
			new Vector2(1.78125f, 0.515625f),
			new Vector2(0.75f, 0.234375f),
			new Vector2(0.5f, -3.109375f),
			new Vector2(1.3125f, -3.609375f),
			new Vector2(0.34375f, -3.921875f),
			new Vector2(-1.375f, -3.796875f),
			new Vector2(-0.71875f, -3.078125f),
			new Vector2(-0.875f, -0.890625f),
			new Vector2(-1.75f, -0.796875f)
			}
		},

		{//car
			{
				new Vector2(-1.328125f, 2.03125f),
				new Vector2(0.703125f, 2.3125f),
				new Vector2(1.203125f, 0.78125f),
				new Vector2(1.578125f, 0.9375f),
				new Vector2(1.515625f, 0.375f),
				new Vector2(2.015625f, 0.34375f),
				new Vector2(2.328125f,  -0.5625f),
				new Vector2(2.609375f,  -0.65625f),
				new Vector2(2.609375f,  -1.09375f),
				new Vector2(1.921875f, -1.5625f),
				new Vector2(0.203125f, -2.03125f),
				new Vector2(-0.609375f, -2.0f),
				new Vector2(-1.640625f, -1.90625f),
				new Vector2(-2.359375f, -1.625f),
				new Vector2(-2.578125f, -1.28125f),
				new Vector2(-2.390625f, -0.28125f),
				new Vector2(-2.140625f, 0.0625f),
				new Vector2(-2.640625f, 0.46875f),
				new Vector2( -2.203125f, 0.8125f),
				new Vector2( -1.609375f, 0.40625f),
				new Vector2( -1.484375f, 1.6875f)
			}
		},


		{//Sign
			{
			new Vector2( -0.84375f,  0.25f),
			new Vector2( -1.5625f,  1.65625f),
			new Vector2( -0.5625f,  2.9375f),
			new Vector2(  0.8125f, 2.96875f),
			new Vector2(  1.53125f,	 1.5f),

			new Vector2( 0.71875f, 0.1875f),
			
			new Vector2( 0.25f, 0.15625f),
			new Vector2( 0.375f,  -1.96875f),
			new Vector2( 0.78125f,  -2.0f),
			new Vector2( 0.875f,  -2.84375f),

			new Vector2( -0.90625f,  -2.875f),
			new Vector2( -0.15625f, -2.0f),
			new Vector2( -0.21875f, 0.15625f)
			}
		},
		
		{//Wheel
			{
			new Vector2( -0.5f,  0.4375f),
			new Vector2( -0.34375f,  0.8125f),
			new Vector2( 0.3125f,  0.78125f),
			new Vector2( 0.5f, 0.4375f),
			new Vector2( 0.46875f,	-0.4375f),

			new Vector2( 0.34375f, -0.8125f),
			new Vector2( -0.28125f, -0.78125f),
			new Vector2( -0.46875f, -0.1875f)
			}
		}
	};
	
	/**
	 * Prop selector whose explicit value is the index into both tables; the values run 0 to 22 in
	 * declaration order, so they match ordinal().
	 */
	public enum PropType
	{
		carrot0 (0),
		carrot1 (1),
		carrot2 (2),
		fence0 (3),
		mushroom0 (4),
		mushroom1 (5),
		dino0a (6),
		dino0b (7),
		dino0c (8),
		dino1a (9),
		dino1b (10),
		dino1c (11),
		flower (12),
		palm0 (13),
		palm1 (14),
		seashell (15),
		tiki (16),
		torch (17),
		turtle (18),
		cactus (19),
		car (20),
		sign (21),
		wheel (22);
		/**
		 * Used directly as an array index, so any value outside 0 to 22 makes the lookups in the
		 * constructor throw ArrayIndexOutOfBoundsException.
		 */
		public int value ;
		private PropType(int value)
		{
			this.value = value;
		}
	}
	
	/**
	 * Constructor
	 * @param x
	 * @param y
	 * @param scale - size of object
	 * @param rotateDegrees - rotation
	 * @param propType - which prop to build
	 */
	public PropBody(float x, float y, float scale, float rotateDegrees, PropType propType)
	{
		// The region is looked up first and used only at the end for the sprite. An out-of-range
		// index therefore fails here, before any body is added to the world.
		TextureRegion tr = ResourceManager.getInstance().getTextureRegion(allRegionName[propType.value]);
		int type = propType.value;
		
		BodyDef bodyDef = new BodyDef();
		// An empty static body is created up front so the small-polygon branch has a body to
		// attach fixtures to.
		bodyDef.type = BodyDef.BodyType.StaticBody;
		// mPhysicsWorld and mBody are not declared here, so they come from the superclass, and the
		// body is created in that shared world.
		mBody = mPhysicsWorld.createBody(bodyDef);
		// initBody runs on each body that this constructor assigns to mBody: here on the first
		// body, and again after a triangulated body replaces it.
		super.initBody();
		Vector2[] vertices;
		Vector2 vert = new Vector2();
		// Each polygon is handled on its own pass. Carrot0, for example, takes three passes and
		// ends with three fixtures on one body.
		for (int i = 0; i < allVertices[type].length; i++)
		{
			// The vertex count of the current polygon decides the branch. Wheel's 8 vertices take
			// the triangulation path, and a five-vertex Carrot0 polygon does not.
			int size = allVertices[type][i].length;
			// polygons with 6 or more vertices are triangulated, smaller ones become a single fixture
			if (size >= 6)
			{
				// The triangulator takes a list. Vertices here are scaled and mirrored but kept in
				// table order, unlike the array built in the other branch.
				List<Vector2> decomposed = new ArrayList<Vector2>();
			
				for (int v=0; v < size; v++)
				{
					// Worked example for Wheel at scale 2: the first vertex (-0.5, 0.4375) becomes
					// (-1.0, 0.875), and the next line turns it into (-1.0, -0.875).
					vert = VectorUtils.mul(allVertices[type][i][v], scale);
						
					vert.y = -vert.y;
					decomposed.add(vert);
				}
				RatcliffTriangulator decomposer = new RatcliffTriangulator();
				// The list returned by computeTriangles replaces the outline list, and it is what
				// PhysicsFactory receives below.
				decomposed = decomposer.computeTriangles(decomposed);
		
				// A 120 by 120 area centred on (x, y): its left edge is x-60 and half its width is
				// 60. It is only the shape the factory builds the body for, because setTransform
				// after the loop sets the body's final position anyway.
				Rectangle rectangle = new Rectangle(x-60, y-60, 120, 120);
				// The empty body made above gives way to the body built here, so the transform and
				// everything after it apply to this body.
				mPhysicsWorld.destroyBody(mBody);
				// The same FIXTURE_DEF as the other branch supplies the fixture settings, and the
				// triangle list supplies the geometry.
				mBody = PhysicsFactory.createTrianglulatedBody(mPhysicsWorld, rectangle, decomposed, BodyDef.BodyType.StaticBody, FIXTURE_DEF);
				// initBody is repeated so the replacement body gets the same setup the first body
				// had.
				super.initBody();
			}
			else
			{
				// The array is sized exactly to this polygon, so PolygonShape.set receives only
				// its points.
				vertices = new Vector2[size];
				
				// reversed order to flip the winding after mirroring y
				for (int v=0; v < size; v++)
				{
					// Worked example for the first Carrot0 polygon at scale 1: source vertex 0
					// (-0.15, 0.60) lands in slot 4, and source vertex 4 (0.45, 0.15) lands in
					// slot 0. The table lists these points counter-clockwise, negating y turns
					// that clockwise, and writing back to front brings it back to the
					// counter-clockwise order that Box2D polygon shapes expect.
					vertices[size-1-v] = VectorUtils.mul(allVertices[type][i][v], scale);
					vertices[size-1-v].y = -vertices[size-1-v].y;
				}
			
				PolygonShape pgShape = new PolygonShape();
				pgShape.set(vertices);
				// FIXTURE_DEF is shared, and its shape is overwritten on every pass. The fixture
				// must therefore be created before the loop moves on and sets another shape.
				FIXTURE_DEF.shape = pgShape;
				mBody.createFixture(FIXTURE_DEF);
				// Box2D copies the shape into the fixture inside createFixture, so the native
				// PolygonShape can be freed right after that call. Freeing it before the call
				// would leave createFixture with no shape to use.
				pgShape.dispose();
			}	
		}
		// The scene position is divided by 32 to get body coordinates; x=320, y=64 gives (10, 2).
		// The rotation is converted to radians, so 90 degrees becomes about 1.5708. This applies
		// to whichever body mBody holds after the loop.
		mBody.setTransform(new Vector2(x/32.0f, y/32.0f), (float)Math.toRadians(rotateDegrees));
		// The sprite uses the raw x and y without the division by 32, and this constructor sets no
		// rotation on it.
		mSprite = new Sprite(x, y, tr);
		// The sprite gets the same scale factor that sized the physics vertices.
		adjustSpriteScale(scale);
		// The PROPBODY tag lets code that works with GameObject tell props apart from other object
		// types.
		super.setObjectType(ObjectType.PROPBODY);
	}
}
