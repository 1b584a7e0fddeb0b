/*
 * Keeps a static table of units in which each weight is the unit's size relative to the other
 * units in its family. A conversion multiplies by the source weight and divides by the target
 * weight. initUnits must run before getFamilyMembers, because units stays null until it does.
 * convertStr turns a converted value into plain decimal text, or returns "#" when the two units
 * belong to different families.
 */
package pl.quasafen.ruler.core;

import android.content.res.Resources;

import java.math.BigDecimal;
import java.util.ArrayList;

import pl.quasafen.ruler.R;

public class Unit {
	/**
	 * Only ratios within one family matter: in length, 1 m = 1000 mm; in speed, m/s (3600) over
	 * km/h (1000) gives 3.6; in stream, m3/s over m3/h gives 3600.
	 */
	public double weight;
	public int resId;
	public int family;
	
	static final int FAMILY_LENGTH = 1;
	static final int FAMILY_AREA = 2;
	static final int FAMILY_SPEED = 3;
	static final int FAMILY_STREAM = 4;
	
	public static final int UNITS_MM = R.string.units_mm;
	public static final int UNITS_CM = R.string.units_cm;
	public static final int UNITS_M = R.string.units_m;
	public static final int UNITS_SQUARE_M = R.string.units_square_m;
	public static final int UNITS_SQUARE_CM = R.string.units_square_cm;
	public static final int UNITS_SQUARE_MM = R.string.units_square_mm;
	public static final int UNITS_KM_H = R.string.units_km_h;
	public static final int UNITS_M_H = R.string.units_m_h;
	public static final int UNITS_M_S = R.string.units_m_s;
	public static final int UNITS_M3_H = R.string.units_m3h;
	public static final int UNITS_M3_S = R.string.units_m3s;
	public static final int UNITS_L_M = R.string.units_l_m;
	public static final int UNITS_L_S = R.string.units_l_s;
	
	public static final int DEFAULT_FROM = 0;

	public static ArrayList<Unit> units;
	
	public static void initUnits(){
		units = new ArrayList<Unit>(11);
		// The order of these entries sets the order of getFamilyMembers results, and so the order
		// of the titles from getTitles; calling initUnits again replaces the whole list.
		units.add(new Unit(UNITS_M, 1000, FAMILY_LENGTH));
		units.add(new Unit(UNITS_CM, 10, FAMILY_LENGTH));
		units.add(new Unit(UNITS_MM, 1, FAMILY_LENGTH));
		units.add(new Unit(UNITS_SQUARE_M, 1000000, FAMILY_AREA));
		units.add(new Unit(UNITS_SQUARE_CM, 100, FAMILY_AREA));
		units.add(new Unit(UNITS_SQUARE_MM, 1, FAMILY_AREA));
		units.add(new Unit(UNITS_KM_H, 1000, FAMILY_SPEED));
		units.add(new Unit(UNITS_M_H, 1, FAMILY_SPEED));
		units.add(new Unit(UNITS_M_S, 3600, FAMILY_SPEED));
		units.add(new Unit(UNITS_M3_H, 100, FAMILY_STREAM));
		units.add(new Unit(UNITS_M3_S, 360000, FAMILY_STREAM));
		units.add(new Unit(UNITS_L_M, 6, FAMILY_STREAM));
		units.add(new Unit(UNITS_L_S, 360, FAMILY_STREAM));
	}
	
	public Unit(int aResId, float aWeight, int aFamily){
		family = aFamily;
		weight = aWeight;
		resId = aResId;
	}
	
	/**
	 * Returns a new list, in table order, of the units in the family other than exclude_resId, for
	 * example the conversion targets for the unit currently shown.
	 */
	public static ArrayList<Unit> getFamilyMembers(int family, int exclude_resId){
		ArrayList<Unit> array = new ArrayList<Unit>(3);
		for (Unit u: units){
			if (u.family==family && exclude_resId != u.resId){
				array.add(u);
			}
		}
		return array;
	}
	
	public static double convert(double amount, Unit from, Unit to){
		// No family check is done here; for example, 2 m to cm is 2 * 1000 / 10 = 200.
		return amount * from.weight / to.weight;
	}
	
	public static String convertStr(double value, Unit from, Unit to){
		String result;
		if (from.family != to.family){
			result = "#";
		}
		else{
			// valueOf goes through the double's shortest decimal text, and stripTrailingZeros with
			// toPlainString then prints 200.0 as "200" rather than "2E+2".
			BigDecimal dec = BigDecimal.valueOf(convert(value, from, to));
			dec = dec.stripTrailingZeros();
			result = dec.toPlainString();
		}
		return result;
	}
	
	/**
	 * Resolves each unit's string resource in list order, so index i of the result labels
	 * array.get(i).
	 */
	public static CharSequence[] getTitles(ArrayList<Unit> array, Resources res){
		String[] retVal = new String[array.size()];
		for (int i=0; i<array.size(); i++){
			retVal[i] = res.getString(array.get(i).resId);
		}
		return retVal;
	}
}
