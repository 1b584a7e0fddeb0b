/*
 * Robolectric tests for the ruler screen, opened from the first menu entry. Each mode is picked
 * from a list, and values are typed into the rulers' inputs and committed with Done. Positions 0
 * to 5 index the six ruler containers in Screens.RULERS. Results are read from the txt_result
 * fields, formatted with a fixed number of digits and a space between thousands. Further tests
 * call MyRuler directly for snapping, clamping, touch and drawing, and one test checks the
 * separate test screen.
 */
package pl.quasafen.ruler;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import pl.quasafen.ruler.core.Ruler;
import pl.quasafen.ruler.views.MyRuler;

@RunWith(RobolectricTestRunner.class)
public class RulerActivityTest {
	private ActivityController<RulerActivity> controller;
	private RulerActivity activity;

	@Before
	public void openRuler() {
		controller = Screens.open(R.id.menu_main_1, RulerActivity.class);
		activity = controller.get();
	}

	private void mode(int mode) {
		Screens.choose(activity, R.id.btn_select_mode, mode);
	}

	private View ruler(int position) {
		return activity.findViewById(Screens.RULERS[position]);
	}

	private void type(int position, String value) {
		Screens.type((EditText) ruler(position).findViewById(R.id.edit_ruler), value);
	}

	private String shown(int position) {
		return ((TextView) ruler(position).findViewById(R.id.edit_ruler)).getText().toString();
	}

	private String result(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void realSpeed() {
		// In the default mode, two 1000 mm sides give the 1.00 m² area shown in two result fields,
		// and the speed reads 2 m/s.
		Screens.typeRulers(activity, "7200", "2", "1000", "1000");
		assertEquals("1.00 m²", result(R.id.txt_result_0));
		assertEquals("1.00 m²", result(R.id.txt_result_3));
		assertEquals("2 m/s", result(R.id.txt_result_2));
	}

	@Test
	public void pipeAreaWithSizeANarrowingSizeB() {
		mode(1);
		type(3, "100");
		// Once size A snaps from 450 to 500, size B reads 150, and 0.5 m × 0.15 m = 0.0750 m².
		type(2, "450");
		assertEquals("500", shown(2));
		assertEquals("150", shown(3));
		assertEquals("0.0750 m²", result(R.id.txt_result_2));

		// Size B is capped at size A, so typing 1200 shows 500.
		type(3, "1200");
		assertEquals("500", shown(3));
	}

	@Test
	public void pipeShapeSwitchShowsSidesOrDiameter() {
		mode(1);
		activity.findViewById(R.id.radio_pipe_round).performClick();
		assertEquals(View.GONE, ruler(2).getVisibility());
		assertEquals(View.GONE, ruler(3).getVisibility());
		assertEquals(View.VISIBLE, ruler(4).getVisibility());
		type(4, "315");
		// A 315 mm diameter gives π × 0.1575² ≈ 0.0779 m².
		assertEquals("0.0779 m²", result(R.id.txt_result_2));

		activity.findViewById(R.id.radio_pipe_square).performClick();
		assertEquals(View.VISIBLE, ruler(2).getVisibility());
		assertEquals(View.GONE, ruler(4).getVisibility());
	}

	@Test
	public void volumeStreamInDetail() {
		mode(2);
		type(2, "500");
		type(3, "300");
		type(5, "2");
		// 500 mm × 300 mm = 0.150 m²; at 2 m/s that is 0.3 m³/s × 3600 = 1 080 m³/h.
		assertEquals("0.150 m²", result(R.id.txt_result_1));
		assertEquals("1 080 m³/h", result(R.id.txt_result_2));
	}

	@Test
	public void volumeStream() {
		mode(3);
		assertEquals(View.GONE, activity.findViewById(R.id.container_pipe_types).getVisibility());
		type(0, "0.5");
		type(1, "2");
		// 0.5 at 2 gives 1 m³/s, or 3 600 m³/h.
		assertEquals("3 600 m³/h", result(R.id.txt_result_2));
	}

	@Test
	public void pipeParametersForBothShapes() {
		mode(4);
		type(2, "0.1");
		assertEquals("0.100 m²", result(R.id.txt_result_2));
		// An area of 0.1 m² is listed as two rectangles, 400 × 250 mm and 500 × 200 mm, each of
		// exactly that area, one per line.
		assertEquals("400 mm x 250 mm\n500 mm x 200 mm", result(R.id.txt_result_3));

		activity.findViewById(R.id.radio_pipe_round).performClick();
		type(2, "0.01");
		// A round pipe of 0.01 m² needs about 113 mm; 125 mm is shown, with its own area of 0.0123
		// m².
		assertEquals("0.0123 m²", result(R.id.txt_result_2));
		assertEquals("Diameter 125 mm", result(R.id.txt_result_3));

		type(2, "0");
		// A zero area gives a zero diameter rather than an error.
		assertEquals("Diameter 0 mm", result(R.id.txt_result_3));
	}

	@Test
	public void modeValuesAndShapeKeptOnReopen() {
		mode(1);
		activity.findViewById(R.id.radio_pipe_round).performClick();
		type(4, "315");
		// The mode, the round shape and the typed diameter all survive closing with back and
		// reopening from the same intent.
		activity = Screens.reopen(controller, RulerActivity.class).get();

		assertEquals(activity.getResources().getStringArray(R.array.mode_names)[1],
				((TextView) activity.findViewById(R.id.btn_select_mode)).getText().toString());
		assertEquals(View.VISIBLE, ruler(4).getVisibility());
		assertEquals("315", shown(4));
		assertEquals("0.0779 m²", result(R.id.txt_result_2));
	}

	@Test
	public void rulerSnapsClampsAndStepsAtTheEnds() {
		MyRuler ruler = new MyRuler(activity, null);
		ruler.setValuesArray(Ruler.PIPE_B_SIZE);
		// Values snap to the array: 120 becomes 150, anything below the first entry clamps to 100
		// and anything above the last to 1200, and stepping past either end stays there.
		assertEquals(150f, ruler.setValue(120), 0);
		assertEquals(100f, ruler.setValue(50), 0);
		assertEquals(100f, ruler.prevValue(), 0);
		assertEquals(1200f, ruler.setValue(5000), 0);
		assertEquals(1200f, ruler.nextValue(), 0);

		// Without an array, the range 0 to 10 clamps the same way, but an in-range value such as
		// 4.5 is kept even though it is off the step of 1.
		ruler.setValuesArray(null);
		ruler.startVal = 0;
		ruler.stopVal = 10;
		ruler.stepSize = 1;
		assertEquals(0f, ruler.setValue(-5), 0);
		assertEquals(0f, ruler.prevValue(), 0);
		assertEquals(10f, ruler.setValue(20), 0);
		assertEquals(10f, ruler.nextValue(), 0);
		assertEquals(4.5f, ruler.setValue(4.5f), 0);
		assertEquals(4.5f, ruler.getValue(), 0);
	}

	@Test
	public void tapOnRulerSetsItsValue() {
		MyRuler speed = ruler(1).findViewById(R.id.seeker);
		// A tap at the right edge moves progress to the maximum, which the speed input shows as
		// 100.
		float x = speed.getWidth() - 1, y = speed.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		speed.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		speed.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(speed.getMax(), speed.getProgress());
		assertEquals("100", shown(1));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void rulerDrawsAgainAfterReattachAndWithOneValue() {
		MyRuler size = ruler(0).findViewById(R.id.seeker);
		// Native graphics draw onto a real bitmap; drawing again after the view is removed and
		// re-added checks that it still draws once reattached.
		Canvas canvas = new Canvas(Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888));
		size.draw(canvas);
		ViewGroup parent = (ViewGroup) size.getParent();
		int index = parent.indexOfChild(size);
		parent.removeView(size);
		parent.addView(size, index);
		size.draw(canvas);

		// With a single-value array, that value stays selected and can still be drawn.
		size.setValuesArray(new float[] { 5 });
		size.draw(canvas);
		assertEquals(5f, size.getValue(), 0);
	}

	@Test
	public void testScreenValueFollowsFirstRuler() {
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		MyRuler first = test.findViewById(R.id.seeker_1);
		TextView value = test.findViewById(R.id.txt_value);
		first.setProgress(50);
		assertEquals("0.500", value.getText().toString());
		((MyRuler) test.findViewById(R.id.seeker_3)).setProgress(3);
		// Setting the third ruler also changes the value field, here to 2.000.
		assertEquals("2.000", value.getText().toString());
	}
}
