/*
 * Robolectric tests for the unit converter, opened from the second menu entry. The chosen source
 * unit picks a family, and the destination list holds only units of that family. The result
 * updates as soon as the amount text changes, with no Done needed. The up and down buttons step
 * the amount by one. The source unit persists across reopening.
 */
package pl.quasafen.ruler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConverterActivityTest {
	/**
	 * Indexes into the source list; the texts asserted after choosing them show that index 10 is
	 * m³/s.
	 */
	private static final int M = 0;
	private static final int M3_S = 10;

	private ActivityController<ConverterActivity> controller;
	private ConverterActivity activity;

	@Before
	public void openConverter() {
		controller = Screens.open(R.id.menu_main_2, ConverterActivity.class);
		activity = controller.get();
	}

	private EditText amount() {
		return activity.findViewById(R.id.edit_converter);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void convertsWithinTwoFamilies() {
		Screens.choose(activity, R.id.btn_select_source, M);
		Screens.choose(activity, R.id.btn_select_destination, 0);
		// 2 m to cm is 2 × 100 = 200, shown without decimals.
		amount().setText("2");
		assertEquals("cm", text(R.id.btn_select_destination));
		assertEquals("200", text(R.id.txt_result));

		Screens.choose(activity, R.id.btn_select_source, M3_S);
		Screens.choose(activity, R.id.btn_select_destination, 2);
		// 1.5 m³/s to l/s is 1.5 × 1000 = 1500.
		amount().setText("1.5");
		assertEquals("l/s", text(R.id.btn_select_destination));
		assertEquals("1500", text(R.id.txt_result));
	}

	@Test
	public void targetListHoldsOnlyTheSourceFamily() {
		Screens.choose(activity, R.id.btn_select_source, M3_S);
		assertArrayEquals(new CharSequence[] { "m³/h", "l/min", "l/s" },
				shadowOf(Screens.choose(activity, R.id.btn_select_destination, -1)).getItems());
	}

	@Test
	public void upAndDownStepTheAmountAndBlankShowsTheDefault() {
		assertEquals(activity.getString(R.string.converter_default_value), text(R.id.txt_result));
		// Up on an empty amount gives 1.0, which converts from metres to 100 cm; two downs from
		// there give -1.0.
		activity.findViewById(R.id.btn_up_converter).performClick();
		assertEquals("1.0", amount().getText().toString());
		assertEquals("100", text(R.id.txt_result));
		activity.findViewById(R.id.btn_down_converter).performClick();
		activity.findViewById(R.id.btn_down_converter).performClick();
		assertEquals("-1.0", amount().getText().toString());
		amount().setText("");
		assertEquals(activity.getString(R.string.converter_default_value), text(R.id.txt_result));
	}

	@Test
	public void sourceKeptOnReopen() {
		Screens.choose(activity, R.id.btn_select_source, M3_S);
		// Reopening keeps the source unit and resets the destination to the first unit of its
		// family.
		activity = Screens.reopen(controller, ConverterActivity.class).get();
		assertEquals("m³/s", text(R.id.btn_select_source));
		assertEquals("m³/h", text(R.id.btn_select_destination));
	}
}
