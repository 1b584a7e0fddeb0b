/*
 * Describes each calculator screen and computes its results. initModes fills the static modes
 * array, indexed by the MODE_ constants, with each screen's result prompts, result unit string
 * ids, pipe-shape switch flag, and the rulers it shows at fixed positions. setResult takes a
 * values array in which index k holds the reading of the ruler at position k, computes that mode's
 * results and writes formatted text into the four result views of the given activity. initModes
 * must have run before setResult, because setResult reads modes directly.
 */
package pl.quasafen.ruler.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import android.icu.text.DecimalFormat;
import android.icu.text.DecimalFormatSymbols;
import java.util.ArrayList;

import pl.quasafen.ruler.R;

public class Mode {
    public static final int MODE_REAL_SPEED = 0;
    public static final int MODE_PIPE_AREA = 1;
    public static final int MODE_VOLUME_STREAM_DETAILED = 2;

    public static final int MODE_VOLUME_STREAM = 3;
    public static final int MODE_PIPE_PARAMS = 4;

    /**
     * These are plain static fields rather than constants. initModes sizes the array from
     * MAX_MODES, and MAX_RULERS is only the initial capacity of each rulers list.
     */
    public static int MAX_MODES = 5;
    public static int MAX_RULERS = 6;
    public static int DEFAULT_MODE = MODE_REAL_SPEED;

    /**
     * A rounded pi used by every area calculation, so results differ slightly from Math.PI: a 100
     * mm diameter gives 3.1415 × 50 × 50 / 1E06 = 0.00785375 m².
     */
    private static final float PI = 3.1415F;
    /**
     * Speed above which the real-speed result turns red; it applies when the stored max_speed
     * preference is absent or not a number.
     */
    private static final float DEFAULT_SPEED_LIMIT = 5f;

    public boolean radiosVisible;
    /**
     * Prompt and unit fields hold string resource ids, and -1 marks an unused slot, which
     * setResult detects with a greater-than-zero check.
     */
    public int result0PromptId = -1;
    public int result0Units = -1;
    public int result1PromptId = -1;
    public int result1Units = -1;
    public int result2PromptId = -1;
    public int result2Units = -1;
    public int result3PromptId = -1;
    public int result3Units = -1;
    /**
     * False only for the volume-stream mode, which takes an area directly instead of pipe
     * dimensions.
     */
    public boolean canSwitchPipeType;
    public ArrayList<Ruler> rulers = new ArrayList<Ruler>(MAX_RULERS);

    public static Mode[] modes;

    public static void initModes(Context context) {
        modes = new Mode[MAX_MODES];
        modes[MODE_REAL_SPEED] = createModeRealSpeed(context);
        modes[MODE_PIPE_AREA] = createModePipeArea(context);
        modes[MODE_VOLUME_STREAM_DETAILED] = createModeVolumeStreamDetailed(context);
        modes[MODE_VOLUME_STREAM] = createModeVolumeStream(context);
        modes[MODE_PIPE_PARAMS] = createModePipeParams(context);
    }

    private static Mode createModeVolumeStreamDetailed(Context context) {
        Mode mode = new Mode();
        mode.result1PromptId = R.string.mode_volume_stream_details_result_1_prompt;
        mode.result2PromptId = R.string.mode_volume_stream_details_result_2_prompt;
        mode.result1Units = R.string.units_square_m;
        mode.result2Units = R.string.units_m3h;
        mode.canSwitchPipeType = true;

        Ruler r = Ruler.getPredefinedRuler(Ruler.TYPE_PIPE_A, context);
        // Positions 2 to 4 match the indexes setResult reads for side A, side B and diameter, and
        // position 5 is the speed it reads in this mode.
        r.position = 2;
        mode.rulers.add(r);

        r = Ruler.getPredefinedRuler(Ruler.TYPE_PIPE_B, context);
        r.position = 3;
        mode.rulers.add(r);

        r = Ruler.getPredefinedRuler(Ruler.TYPE_PIPE_DIAMETER, context);
        r.position = 4;
        mode.rulers.add(r);

        r = Ruler.getPredefinedRuler(Ruler.TYPE_AIR_SPEED, context);
        r.position = 5;
        mode.rulers.add(r);

        return mode;
    }

    private static Mode createModeRealSpeed(Context context) {
        Mode mode = new Mode();
        mode.result0PromptId = R.string.mode_real_speed_result_0_prompt;
        mode.result2PromptId = R.string.mode_real_speed_result_2_prompt;
        mode.result3PromptId = R.string.mode_real_speed_result_3_prompt;
        mode.result0Units = R.string.units_square_m;
        mode.result2Units = R.string.units_m_s;
        mode.result3Units = R.string.units_square_m;
        mode.canSwitchPipeType = true;

        Ruler r = Ruler.getPredefinedRuler(Ruler.TYPE_VOLUME_STREAM, context);
        // setResult reads position 0 as the volume stream in m³/h and position 1 as the speed in
        // m/s.
        r.position = 0;
        mode.rulers.add(r);

        r = Ruler.getPredefinedRuler(Ruler.TYPE_AIR_SPEED, context);
        r.position = 1;
        mode.rulers.add(r);

        r = Ruler.getPredefinedRuler(Ruler.TYPE_PIPE_A, context);
        r.position = 2;
        mode.rulers.add(r);

        r = Ruler.getPredefinedRuler(Ruler.TYPE_PIPE_B, context);
        r.position = 3;
        mode.rulers.add(r);

        r = Ruler.getPredefinedRuler(Ruler.TYPE_PIPE_DIAMETER, context);
        r.position = 4;
        mode.rulers.add(r);

        return mode;
    }


    private static Mode createModePipeArea(Context context) {
        Mode mode = new Mode();
        mode.result2PromptId = R.string.mode_pipe_area_result_2_prompt;
        mode.result2Units = R.string.units_square_m;
        mode.canSwitchPipeType = true;

        Ruler r = Ruler.getPredefinedRuler(Ruler.TYPE_PIPE_A, context);
        r.position = 2;
        mode.rulers.add(r);

        r = Ruler.getPredefinedRuler(Ruler.TYPE_PIPE_B, context);
        r.position = 3;
        mode.rulers.add(r);

        r = Ruler.getPredefinedRuler(Ruler.TYPE_PIPE_DIAMETER, context);
        r.position = 4;
        mode.rulers.add(r);

        return mode;
    }

    private static Mode createModeVolumeStream(Context context) {
        Mode mode = new Mode();
        mode.result2PromptId = R.string.mode_volume_stream_result_1_prompt;
        mode.result2Units = R.string.units_m3h;
        mode.canSwitchPipeType = false;

        // In this mode position 0 carries an area in m² rather than a stream, which is what
        // setResult reads for it.
        Ruler r = Ruler.getPredefinedRuler(Ruler.TYPE_PIPE_AREA, context);
        r.position = 0;
        mode.rulers.add(r);

        r = Ruler.getPredefinedRuler(Ruler.TYPE_AIR_SPEED, context);
        r.position = 1;
        mode.rulers.add(r);

        return mode;
    }

    private static Mode createModePipeParams(Context context) {
        Mode mode = new Mode();
        mode.result2PromptId = R.string.mode_pipe_params_result_1_prompt;
        mode.result2Units = R.string.units_square_m;
        mode.result3PromptId = R.string.mode_pipe_params_result_3_prompt;
        mode.result3Units = R.string.units_mm;
        mode.canSwitchPipeType = true;

        // Position 2 carries the target area that setResult matches to a listed pipe size.
        Ruler r = Ruler.getPredefinedRuler(Ruler.TYPE_PIPE_AREA, context);
        r.position = 2;
        mode.rulers.add(r);

        return mode;
    }

    /**
     * Scans every ruler and returns the last one at the given position, or null when no ruler sits
     * there.
     */
    public Ruler getRuler(int position) {
        Ruler r = null;

        for (Ruler x: rulers) {
            if (position == x.position) {
                r = x;
            }
        }

        return r;
    }

    /**
     * Returns the position of the first pipe size A ruler, or -1 if the mode has none.
     */
    public int getPipeSizeAIndex() {
        int a = -1;

        for (int i = 0; i < rulers.size(); i++) {
            if (rulers.get(i).type == Ruler.TYPE_PIPE_A) {
                a = rulers.get(i).position;
                break;
            }
        }

        return a;
    }

    /**
     * Same search as for side A; modes without pipe rulers, such as the volume-stream mode, give
     * -1.
     */
    public int getPipeSizeBIndex(){
        int b = -1;

        for (int i = 0; i < rulers.size(); i++) {
            if (rulers.get(i).type == Ruler.TYPE_PIPE_B) {
                b = rulers.get(i).position;
                break;
            }
        }

        return b;
    }

    /**
     * Returns the diameter ruler's position, which is 4 in every mode built above that has one, or
     * -1.
     */
    public int getPipeDiameterIndex() {
        int diameter = -1;

        for (int i = 0; i < rulers.size(); i++) {
            if (rulers.get(i).type == Ruler.TYPE_PIPE_DIAMETER) {
                diameter = rulers.get(i).position;
                break;
            }
        }

        return diameter;
    }

    /**
     * Every number is formatted through ICU patterns with a space as the grouping separator. df
     * keeps exactly three significant digits, so 1080 shows as "1 080" and 0.00785375 as
     * "0.00785". sf keeps at most one decimal, so 16.666 shows as "16.7". Sides and diameters are
     * read in mm and divided by 1E06 to give m².
     */
    public static void setResult(int mode, float values[], boolean isSquarePipe, Activity activity) {
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setGroupingSeparator(' ');

        DecimalFormat df = new DecimalFormat("@@@", dfs);
        df.setGroupingSize(3);
        df.setGroupingUsed(true);

        DecimalFormat sf = new DecimalFormat("#.#", dfs);
        sf.setGroupingSize(3);
        sf.setGroupingUsed(true);

        TextView txtResult0 = (TextView)activity.findViewById(R.id.txt_result_0);
        TextView txtResult1 = (TextView)activity.findViewById(R.id.txt_result_1);
        TextView txtResult2 = (TextView)activity.findViewById(R.id.txt_result_2);
        TextView txtResult3 = (TextView)activity.findViewById(R.id.txt_result_3);
        TextView txtResult1Label = (TextView)activity.findViewById(R.id.txt_result_title_2);

        String result2 = null;
        String NaN = activity.getString(R.string.divide_by_zero_result);

        // Reset to gold on every call, because the real-speed case may have turned the text red on
        // an earlier call.
        txtResult2.setTextColor(activity.getResources().getColor(R.color.color_gold));

        // A slot whose unit id is -1 gets the divide-by-zero text instead of a unit; no case below
        // appends such a slot.
        String units0;
        if (modes[mode].result0Units > 0)
            units0 = activity.getString(modes[mode].result0Units);
        else units0 = NaN;

        String units1;
        if (modes[mode].result1Units > 0)
            units1 = activity.getString(modes[mode].result1Units);
        else units1 = NaN;

        String units2;
        if (modes[mode].result2Units > 0)
            units2 = activity.getString(modes[mode].result2Units);
        else units2 = NaN;

        String units3;
        if (modes[mode].result3Units > 0)
            units3 = activity.getString(modes[mode].result3Units);
        else units3 = NaN;

        switch (mode) {
            case Mode.MODE_REAL_SPEED:

                // A stored max_speed that fails to parse leaves the 5 m/s default in place.
                String maxSpeedStr = Prefs.getString("max_speed", String.valueOf(DEFAULT_SPEED_LIMIT));
                float maxSpeedVal = DEFAULT_SPEED_LIMIT;

                try {
                    maxSpeedVal = Float.parseFloat(maxSpeedStr);
                }catch(Exception e){}

                float flux_vv = values[0];
                float realSpeed = values[1];
                // The stream in m³/h becomes an area by dividing by the speed in m/s times 3600
                // s/h: 3600 / (5 × 3600) = 0.2 m². A speed of zero or less shows the
                // divide-by-zero text instead.
                if (realSpeed > 0) {
                    float areaFromSpeed = flux_vv / (realSpeed * 3600);
                    txtResult0.setText(df.format(areaFromSpeed) + " " + units0);
                } else {
                    txtResult0.setText(NaN);
                }

                float area_vv = 0;

                // A 200 × 300 mm rectangle gives 60000 / 1E06 = 0.06 m²; a round pipe uses half of
                // values[4] as its radius.
                if (isSquarePipe) {
                    float sideA = values[2];
                    float sideB = values[3];
                    area_vv = sideA * sideB / 1E06F;
                } else {
                    float realRadius = values[4] / 2;
                    area_vv = PI * realRadius * realRadius / 1E06F;
                }

                txtResult3.setText(df.format(area_vv) + " " + units3);

                // Speed comes from the stream and the pipe's own area: 3600 m³/h through 0.06 m²
                // gives 3600 / 216 ≈ 16.7 m/s, which exceeds the 5 m/s default and turns the text
                // red.
                float speed_vv = flux_vv / (area_vv * 3600);
                result2 = sf.format(speed_vv);
                if (speed_vv > maxSpeedVal) {
                    txtResult2.setTextColor(activity.getResources().getColor(R.color.color_red_dark));
                }
                result2 = result2 + " " + units2;

                break;
            case Mode.MODE_PIPE_AREA:
                float area = -1;

                if (isSquarePipe) {
                    float sideA = values[2];
                    float sideB = values[3];
                    area = sideA * sideB / 1E06F;
                } else {
                    float realRadius = values[4] / 2;
                    area = PI * realRadius * realRadius / 1E06F;
                }
                result2 = df.format(area) + " " + units2;
                break;

            case Mode.MODE_VOLUME_STREAM_DETAILED:
                float pipe_area = -1;

                if (isSquarePipe) {
                    float realSidea = values[2];
                    float realSideb = values[3];
                    pipe_area = realSidea * realSideb / 1E06F;
                } else {
                    float realRadius = values[4] / 2;
                    pipe_area = PI * realRadius * realRadius / 1E06F;
                }

                txtResult1.setText(df.format(pipe_area) + " " + units1);

                float speed = values[5];
                // Area in m² times speed in m/s times 3600 gives m³/h: 0.06 × 5 × 3600 = 1080,
                // shown as "1 080".
                float volumeStream = pipe_area * speed * 3600;
                result2 = df.format(volumeStream) + " " + units2;
                break;
            case Mode.MODE_VOLUME_STREAM:
                // This mode takes the area directly from position 0 and the speed from position 1.
                pipe_area = values[0];
                speed = values[1];
                volumeStream = pipe_area * speed * 3600;
                result2 = df.format(volumeStream) + " " + units2;

                break;
            case Mode.MODE_PIPE_PARAMS:
                pipe_area = values[2];

                Utils.log("area: " + pipe_area);

                String result3;
                if (!isSquarePipe) {
                    String prefix = activity.getString(R.string.diameter);
                    if (pipe_area > 0) {
                        // Diameter in mm of a circle with the target area: 0.01 m² gives 2 ×
                        // sqrt(0.01 / 3.1415) × 1000 ≈ 112.8 mm.
                        float d = (float) (2f * Math.sqrt(pipe_area / PI)) * 1000;
                        float bestDiameter = Float.MAX_VALUE;

                        // The first listed size is always taken as the starting candidate, and
                        // later sizes can replace it only through the conditions below.
                        for (int i = 0; i < Ruler.PIPE_DIAMETERS.length; i++) {
                            float diameter = Ruler.PIPE_DIAMETERS[i];

                            // smallest size not below the target, else the largest one below it
                            if(bestDiameter == Float.MAX_VALUE
                                    || (diameter > d && diameter < bestDiameter)
                                    || (bestDiameter <= d && diameter >= d)
                                    || (diameter > bestDiameter && diameter < d)) {
                                bestDiameter = diameter;
                            }
                        }

                        // The shown area is recomputed from the chosen standard diameter in mm
                        // rather than taken from the input, and the diameter itself is shown
                        // truncated to an integer.
                        float area_perfect = PI * bestDiameter * bestDiameter * 0.25F * 1e-06F;

                        result2 = df.format(area_perfect) + " " + units2;

                        result3 = prefix + " " + (int) bestDiameter + " " + units3;

                    } else {
                        // A zero or negative area skips the search and shows zeros.
                        result2 = "0 " + units2;

                        result3 = prefix + " 0 " + units3;
                    }
                } else {
                    String format = activity.getString(R.string.mode_pipe_params_result_3_format);
                    if(pipe_area > 0) {

                        float[] aA = Ruler.PIPE_A_SIZE;

                        float bestSideA = 0f;
                        float bestSideB = 0f;
                        float bestArea = Float.MAX_VALUE;

                        ArrayList<Float> listA = new ArrayList<Float>();
                        ArrayList<Float> listB = new ArrayList<Float>();

                        for (int i = 0; i < aA.length; i++) {
                            float a = aA[i];
                            // The available side B sizes depend on the index of side A, so each A
                            // is paired only with its own range.
                            float[] bA = Ruler.getNewRange(i);
                            for (int j = 0; j < bA.length; j++) {
                                float b = bA[j];

                                float area_perfect = a * b / 1E06F;

                                // smallest area not below the target, else the largest one below it
                                if(bestArea == Float.MAX_VALUE
                                        || ((area_perfect >= pipe_area) && (bestArea < pipe_area))
                                        || ((area_perfect >= pipe_area) && (area_perfect < bestArea))
                                        || ((area_perfect > bestArea) && (area_perfect < pipe_area))) {

                                    // A new best pair discards the earlier ties, because those
                                    // matched the replaced area.
                                    bestSideA = a;
                                    bestSideB = b;
                                    bestArea = area_perfect;

                                    Utils.log("hit area: " + pipe_area + "currentArea " + area_perfect);

                                    listA.clear();
                                    listB.clear();
                                } else if (area_perfect == bestArea) {
                                    listA.add(a);
                                    listB.add(b);
                                }
                            }
                        }

                        // The best pair goes in front, so the first line of result3 is the pair
                        // that set bestArea, and the following lines are equal-area alternatives
                        // in search order.
                        listA.add(0, bestSideA);
                        listB.add(0, bestSideB);

                        int length = listA.size();
                        ArrayList<String> result3List = new ArrayList<String>(length);

                        result2 = df.format(bestArea) + " " + units2;

                        for (int i = 0;i < listA.size(); i++) {
                            // The format string from resources takes side A, unit, side B, unit,
                            // in that order.
                            result3List.add(String.format(format, listA.get(i), units3, listB.get(i), units3));
                        }

                        result3 = TextUtils.join("\n", result3List);

                    } else {
                        result2 = "0 " + units2;
                        result3 = String.format(format, 0f, units3, 0f, units3);
                    }
                }

                txtResult3.setText(result3);
                // Only this mode makes the second result and its title visible here; the other
                // modes leave their visibility unchanged.
                txtResult2.setVisibility(View.VISIBLE);
                txtResult1Label.setVisibility(View.VISIBLE);

                break;

        }

        if (result2 != null) {
            txtResult2.setText(result2);
        }
    }
}
