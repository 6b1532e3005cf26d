/*
 * Maps the lowercase type names used in level data to constants; toString gives back that name and
 * fromString scans every constant, returning null when no name matches.
 */
package com.lorrolix.bunnyshooter;

public enum ObjectType {
	CARROT0("carrot0"),
	CARROT1("carrot1"),
	CARROT2("carrot2"),
	FENCE0("fence0"),
	PLATAFORM("platform"),
	ARROW("arrow"),
	BOMB("bomb"),
	ARCHER("archer"),
	PLANK("plank"),
	SEESAW("seesaw"),
	ANVIL("anvil"),
	BUNNYSENSOR("bunnySensor"),
	BUNNY("bunny"),
	BUNNYBALLOON("bunnyBalloon"),
	BALLOON("balloon"),
	BALL("ball"),
	ROPE("rope"),
	BREAKABLE("breakable0"),
	PROPBODY("prop"),
	FAN("fan0");


	public String mType;
	ObjectType(String aType){
		this.mType = aType;
	}

	public String toString(){
		return mType;
	}

	/**
	 * A null argument also returns null, since equals(null) is false.
	 */
	public static ObjectType fromString(String aType){
		for(ObjectType currentType : ObjectType.values()){
			if(currentType.mType.equals(aType)){
				return currentType;
			}
		}
		return null;
	}


}
