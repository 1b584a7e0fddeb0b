/*
 * Sets up a test screen with four rulers, where the second, third and fourth tune the first one's
 * step size, stop value and big-step multiplier. updateRuler shows a ruler's progress fraction
 * scaled by the first ruler's range as text with three decimals.
 */
package pl.quasafen.ruler;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import pl.quasafen.ruler.views.MyRuler;

public class TestActivity extends BaseActivity {
	MyRuler ruler;
	MyRuler ruler2;
	MyRuler ruler3;
	MyRuler ruler4;

	TextView txtValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);

		txtValue = (TextView) findViewById(R.id.txt_value);
		ruler = (MyRuler) findViewById(R.id.seeker_1);
		ruler2 = (MyRuler) findViewById(R.id.seeker_2);
		ruler3 = (MyRuler) findViewById(R.id.seeker_3);
		ruler4 = (MyRuler) findViewById(R.id.seeker_4);

		// Range 0.1 to 0.5 in steps of 0.1.
		ruler2.startVal = 0.1f;
		ruler2.stopVal = 0.5f;
		ruler2.stepSize = 0.1f;
		ruler2.bigStepMultiplier = 1;

		ruler3.startVal = 1;
		ruler3.stopVal = 5;
		ruler3.stepSize = 1f;
		ruler3.bigStepMultiplier = 1;

		ruler4.startVal = 1;
		ruler4.stopVal = 5;
		ruler4.stepSize = 1f;
		ruler4.bigStepMultiplier = 1;

		setupClickListeners();

	}

	private void setupClickListeners() {
		ruler.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				MyRuler ruler = (MyRuler) seekBar;
				updateRuler(ruler);
			}
		});
		ruler2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Step size is (progress + 1) × 0.1, so progress 2 gives 0.3.
				ruler.stepSize = (progress + 1) * 0.1f;
				ruler.invalidate();
				updateRuler(ruler);
			}
		});
		ruler3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Stop value is progress + 1, so progress 0 gives 1.
				ruler.stopVal = progress + 1;
				ruler.invalidate();
				updateRuler(ruler);
			}
		});
		ruler4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// No updateRuler call here, since the multiplier does not enter the displayed
				// value.
				ruler.bigStepMultiplier = progress + 1;
				ruler.invalidate();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		updateRuler(ruler);
	}

	protected void updateRuler(MyRuler aRuler) {
		// The multiplier comes from ruler4's progress plus one and is applied to whichever ruler
		// is being updated.
		aRuler.bigStepMultiplier = ruler4.getProgress() + 1;

		// The range always comes from the first ruler. With start 0 and stop 5, progress 50 of max
		// 100 gives 2.500. Locale.US forces a dot as the decimal separator.
		float diff = ruler.stopVal - ruler.startVal;
		float value = diff * ((float) aRuler.getProgress() / aRuler.getMax());
		txtValue.setText(String.format(Locale.US, "%.3f", value));
	}
}
