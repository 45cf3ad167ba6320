package com.lanladex.metaextras.domain.types.images;

/**
 * The raw values follow the EXIF orientation tag (1 to 8). Only BOTTOM_RIGHT, RIGHT_TOP and
 * LEFT_BOTTOM rotate; the mirrored cases get no rotation here.
 */
public enum EOrientation {
	DEFAULT(1, false, 0),
	/**
	 * Shares raw value 1 with DEFAULT; parse returns DEFAULT because it is declared first.
	 */
	TOP_LEFT(1, false, 0), // 0th row is at the top, and 0th column is on the left (the default)
	TOP_RIGHT(2, false, 0), // 0th row is at the top, and 0th column is on the right 
	BOTTOM_RIGHT(3, true, Math.toRadians(180)) // 0th row is at the bottom, and 0th column is on the right 
	, BOTTOM_LEFT(4, false, 0) // 0th row is at the bottom, and 0th column is on the left 
	, LEFT_TOP(5, false, 0) // 0th row is on the left, and 0th column is the top 
	, RIGHT_TOP(6, true, Math.toRadians(90)) // 0th row is on the right, and 0th column is the top  
	, RIGHT_BOTTOM(7, false, 0) // 0th row is on the right, and 0th column is the bottom 
	, LEFT_BOTTOM(8, true, -Math.toRadians(90)); // 0th row is on the left, and 0th column is the bottom

	public int getRawValue() {
		return rawValue;
	}

	public boolean needsRotation() {
		return needsRotation;
	}

	public double getAngle() {
		return angle;
	}

	/**
	 * True for the 90 degree rotations, where width and height trade places.
	 */
	public boolean isSwapDimensions() {
		if(this == LEFT_BOTTOM || this == RIGHT_TOP) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Unknown values, including 0, fall back to DEFAULT.
	 */
	public static EOrientation parse(int i) {
		for (EOrientation o : EOrientation.values()) {
			if (o.getRawValue() == i) {
				return o;
			}
		}
		return DEFAULT;
	}
	/**
	 * Pivot for the rotation. For 180 degrees it is the centre; for 90 degrees it is a square of
	 * half the height (RIGHT_TOP) or half the width (LEFT_BOTTOM), for example a 200x100 thumb
	 * gives 50,50 for RIGHT_TOP.
	 */
	public int[] getAnglePoint(int thumbWidth,int thumbHeight){
		
		switch(this){
		case BOTTOM_RIGHT:
			return new int[]{thumbWidth/2,thumbHeight/2};
		case RIGHT_TOP:
			int i = thumbHeight / 2; 
			return new int[]{i,i};
		case LEFT_BOTTOM:
			i= thumbWidth / 2;
			return new int[]{i,i};
		case TOP_LEFT:
			return new int[]{0,0};
		case TOP_RIGHT:
			return new int[]{0,0};
		case BOTTOM_LEFT:
			return new int[]{0,0};
		case LEFT_TOP:
			return new int[]{0,0};
			case RIGHT_BOTTOM:
				return new int[]{0,0};
		}
		
		return new int[]{0,0};
	}
	private EOrientation(int rawValue, boolean needsRotation, double angle) {

		this.rawValue = rawValue;
		this.needsRotation = needsRotation;
		this.angle = angle;
	}

	private int rawValue;
	private boolean needsRotation;
	private double angle;

}
