/*
 * Describes a value-picker scale in one of two forms: a fixed list of sizes in valuesArray, or a
 * numeric range set by startVal, stopVal, stepSize and bigStepMultiplier. getPredefinedRuler
 * builds a ruler for each type constant and attaches unit and prompt string resources. getNewRange
 * narrows the B-size list to the entries allowed for a chosen A-size index, using the two parallel
 * index tables.
 */
package pl.quasafen.ruler.core;

import android.content.Context;

import pl.quasafen.ruler.R;

public class Ruler {
	public static final int TYPE_PIPE_A = 1;
	public static final int TYPE_PIPE_B = 2;
	public static final int TYPE_PIPE_DIAMETER = 3;
	public static final int TYPE_PIPE_AREA = 4;
	public static final int TYPE_VOLUME_STREAM = 5;
	public static final int TYPE_AIR_SPEED = 6;
	
	/**
	 * getPredefinedRuler assigns these arrays to valuesArray by reference, so writing into a
	 * ruler's valuesArray changes the shared constant.
	 */
	public static final float[] PIPE_A_SIZE = new float[] {200,250,300,400,500,600,800,1000,1200,1400,1600,1800,2000};
	public static final float[] PIPE_B_SIZE = new float[] {100,150,200,250,300, 400,500,600,800,1000, 1200};
	// for each PIPE_A_SIZE index: range of allowed PIPE_B_SIZE indices
	public static final int[] PIPE_B_MIN_INDEX = new int[]{0,0,0,0,1,1,2,3,4,5,5,6,6};
	/**
	 * Both index tables have one entry per PIPE_A_SIZE value (13), and they index into PIPE_B_SIZE
	 * (indices 0 to 10); for example, A index 4 (500) allows B indices 1 to 6.
	 */
	public static final int[] PIPE_B_MAX_INDEX = new int[]{2,3,4,5,6,7,8,9,10,10,10,10,10};
	public static final float[] PIPE_DIAMETERS = new float[]{63,80,100,125,150,160,200,250,300,315,355,400,450,500,560,630,710,800,900,1000,1120,1250};
	
	/**
	 * List-based types leave the range fields at these values, and range types never set
	 * defaultVal, so it stays 1 for them.
	 */
	public float startVal = 1;
	public float stopVal = 10;
	public float stepSize = 1;
	public float defaultVal = 1;
	public int bigStepMultiplier = 5;
	
	public int type;
	public int unitId;
	public int promptId;
	public int max;
	public int position;
	public float [] valuesArray;
	
	/**
	 * Returns null for an unrecognised type, so callers must check the result before using it.
	 */
	public static Ruler getPredefinedRuler(int rulerType, Context ctx){
		Ruler r = new Ruler();
		r.type = rulerType;
		switch(rulerType){
		case TYPE_PIPE_A:
			r.unitId = R.string.units_mm;
			r.valuesArray = PIPE_A_SIZE;
			r.defaultVal = PIPE_A_SIZE[0];
			r.promptId = R.string.prompt_size_a;
			break;
		case TYPE_PIPE_B:
			r.unitId = R.string.units_mm;
			r.valuesArray = PIPE_B_SIZE;
			r.defaultVal = PIPE_B_SIZE[0];
			r.promptId = R.string.prompt_size_b;
			break;
		case TYPE_PIPE_DIAMETER:
			r.unitId = R.string.units_mm;
			r.valuesArray = PIPE_DIAMETERS;
			r.defaultVal = PIPE_DIAMETERS[0];
			r.promptId = R.string.prompt_diameter;
			break;
			
		case TYPE_PIPE_AREA:
			r.unitId = R.string.units_square_m;
			r.startVal = 0;
			r.stopVal = 2.5f;
			r.stepSize = 0.1f;
			r.bigStepMultiplier = 5;
			r.promptId = R.string.prompt_pipe_area;
			break;
		case TYPE_VOLUME_STREAM:
			r.unitId = R.string.units_m3h;
			r.startVal = 0f;
			r.stopVal = 100000f;
			r.stepSize = 5000f;
			r.bigStepMultiplier = 4;
			r.promptId = R.string.prompt_volume_stream;
			break;
		case TYPE_AIR_SPEED:
			r.unitId = R.string.units_m_s;
			r.startVal = 0f;
			r.stopVal = 100f;
			r.stepSize = 5f;
			r.bigStepMultiplier = 4;
			r.promptId = R.string.prompt_air_speed;
			break;
		
		default: r = null;
			}
		return r;
	}

	/**
	 * sizeAIndex must be between 0 and 12, or the table lookups throw; for index 4, start is 1 and
	 * stop is 6, giving six values {150, 200, 250, 300, 400, 500}.
	 */
	public static float[] getNewRange(int sizeAIndex){
		int startIndex = PIPE_B_MIN_INDEX[sizeAIndex];
		int stopIndex = PIPE_B_MAX_INDEX[sizeAIndex];
		float[] newRange = new float[stopIndex-startIndex + 1];
		for (int i=0; i+startIndex<=stopIndex; i++){
			newRange[i] = PIPE_B_SIZE[startIndex + i];
		}
		return newRange;
	}
}
