/*
 * Drives a screen of up to six rulers, each a slider plus a text input, laid out by the selected
 * Mode, and shows up to four computed results. onCreate looks up the views, builds the per-slot
 * arrays, reads the saved mode, wires the listeners and then calls setMode. setMode configures
 * each slot and reloads its saved value. Slider drags, editor actions and the keyboard closing all
 * end in setValue. setValue stores the widget's value in arValues, rewrites the input text and
 * recomputes the results through Mode.setResult. Values are saved per mode and slot before a mode
 * switch and when the screen finishes.
 */
package pl.quasafen.ruler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import android.icu.text.DecimalFormat;

import pl.quasafen.ruler.core.FontUtils;
import pl.quasafen.ruler.core.Mode;
import pl.quasafen.ruler.core.Prefs;
import pl.quasafen.ruler.core.Ruler;
import pl.quasafen.ruler.core.Utils;
import pl.quasafen.ruler.views.MyRuler;

public class RulerActivity extends BaseActivity {

	/**
	 * All per-slot arrays are sized by this, and setupViewVariables looks up exactly this many
	 * containers, so the two must stay in step.
	 */
	final int MAX_RULERS = 6;

	Button btnSelect;
	Button btnBack;
	ToggleButton btnSquarePipe;
	ToggleButton btnRoundPipe;

	/**
	 * Index i in every per-slot array refers to the same ruler slot.
	 */
	ViewGroup[] arRulerContainers;
	ViewGroup vgSelects;

	/**
	 * Array of ruler values.
	 */
	float[] arValues;

	/**
	 * Array of ruler value inputs.
	 */
	EditText[] arInputs;

	/**
	 * Array of ruler labels.
	 */
	TextView[] arLabels;

	/**
	 * Array of ruler units.
	 */
	TextView[] arUnits;

	/**
	 * Array of rulers.
	 */
	MyRuler[] arRulers;

	/**
	 * Selected mode.
	 */
	int modeIndex;

	/**
	 * Result field.
	 */
	TextView txtResult0;
	TextView txtResult1;
	TextView txtResult2;
	TextView txtResult3;

	
	TextView txtResultLabel0;
	TextView txtResultLabel1;
	TextView txtResultLabel2;
	TextView txtResultLabel3;
	
	/**
	 * Is pipe rect?
	 */
	boolean isRectPipe;

	public RulerActivity() {
		modeIndex = 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ruler);

		btnBack = (Button) findViewById(R.id.btn_back);
		btnSelect = (Button) findViewById(R.id.btn_select_mode);
		txtResultLabel0 = (TextView) findViewById(R.id.txt_result_title_0);
		txtResultLabel1 = (TextView) findViewById(R.id.txt_result_title_1);
		txtResultLabel2 = (TextView) findViewById(R.id.txt_result_title_2);
		txtResultLabel3 = (TextView) findViewById(R.id.txt_result_title_3);

		txtResult0 = (TextView) findViewById(R.id.txt_result_0);
		txtResult1 = (TextView) findViewById(R.id.txt_result_1);
		txtResult2 = (TextView) findViewById(R.id.txt_result_2);
		txtResult3 = (TextView) findViewById(R.id.txt_result_3);
		btnSquarePipe = (ToggleButton) findViewById(R.id.radio_pipe_square);
		btnRoundPipe = (ToggleButton) findViewById(R.id.radio_pipe_round);
		vgSelects = (ViewGroup) findViewById(R.id.container_pipe_types);

		FontUtils.setRobotoFont(this, findViewById(android.R.id.content));
		// The arrays must exist before setupListeners indexes them, and setMode comes last because
		// it calls setValue, which touches every array and the result views.
		setupViewVariables();
		modeIndex = Prefs.getMode(Mode.DEFAULT_MODE);
		setupListeners();
		setOnHideKeyboardListener();
		setMode(modeIndex);
	}

	/**
	 * Detects the soft keyboard being hidden and commits the typed values.
	 */
	private void setOnHideKeyboardListener() {
		final View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				// Height difference between the screen and the visible window frame. With density
				// 2 the threshold is 340 px: on a 1920 px screen a 1200 px frame gives 720, which
				// counts as keyboard shown and does nothing.
				int heightDiff = Utils.getScreenHeight(RulerActivity.this) - (r.bottom - r.top);
				if (heightDiff > 170 * Utils.getDensity(RulerActivity.this)) {
					// more than 170 dp, probably a keyboard is shown
				} else {
					// keyboard hidden
					for (int i = 0; i < MAX_RULERS; i++) {
						try {
							arInputs[i].clearFocus();
							float f = Float.parseFloat(arInputs[i].getText().toString().replace(",", "."));
							setValue(i, f);
						} catch (Exception e) {
							// fall back to the last stored value
							setValue(i, arValues[i]);
						}
					}
				}
			}
		});
	}

	/**
	 * Large for loop to set view variables.
	 */
	private void setupViewVariables() {
		// arrays of views
		arRulerContainers = new ViewGroup[MAX_RULERS];
		arRulerContainers[0] = (ViewGroup) findViewById(R.id.container_ruler_0_ref);
		arRulerContainers[1] = (ViewGroup) findViewById(R.id.container_ruler_1_ref);
		arRulerContainers[2] = (ViewGroup) findViewById(R.id.container_ruler_2_ref);
		arRulerContainers[3] = (ViewGroup) findViewById(R.id.container_ruler_3_ref);
		arRulerContainers[4] = (ViewGroup) findViewById(R.id.container_ruler_4_ref);
		arRulerContainers[5] = (ViewGroup) findViewById(R.id.container_ruler_5_ref);

		arValues = new float[MAX_RULERS];
		arInputs = new EditText[MAX_RULERS];
		arLabels = new TextView[MAX_RULERS];
		arUnits = new TextView[MAX_RULERS];
		arRulers = new MyRuler[MAX_RULERS];

		// Each container holds children with the same ids, so the lookup is scoped to that
		// container.
		for (int i = 0; i < MAX_RULERS; i++) {
			arInputs[i] = (EditText) arRulerContainers[i].findViewById(R.id.edit_ruler);
			arLabels[i] = (TextView) arRulerContainers[i].findViewById(R.id.label_ruler);
			arUnits[i] = (TextView) arRulerContainers[i].findViewById(R.id.label_ruler_b);
			arRulers[i] = (MyRuler) arRulerContainers[i].findViewById(R.id.seeker);
		}

	}

	/**
	 * Setup listeners for buttons, sliders and other views.
	 */
	private void setupListeners() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(RulerActivity.this);
				builder.setTitle(R.string.mode_dialog_title).setItems(R.array.mode_names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The 'which' argument contains the index
						// position
						// of the selected item
						saveLastValues();
						Prefs.putMode(which);
						setMode(which);
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});

		for (int i = 0; i < MAX_RULERS; i++) {

			// Final copy of the slot index, captured by the anonymous listeners below.
			final int final_index = i;

			arRulers[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Only user drags are forwarded; programmatic progress changes are ignored
					// here.
					if (fromUser) {
						MyRuler ruler = (MyRuler) seekBar;
						setValue(final_index, ruler.getValue());
					}
				}
			});

			arInputs[i].setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					// Any of these four IME actions commits the typed value. Returning true
					// consumes the action, and other actions are left to the default handling.
					if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT
							|| actionId == EditorInfo.IME_ACTION_SEND) {
						try {
							// handle value input
							float f = Float.parseFloat(arInputs[final_index].getText().toString().replace(",", "."));
							setValue(final_index, f);
						} catch (Exception e) {
							// fall back to the last stored value
							setValue(final_index, arValues[final_index]);
						}
						Utils.hideKeyboard(RulerActivity.this, arInputs[final_index]);
						arInputs[final_index].clearFocus();
						handled = true;
					}
					return handled;
				}
			});

		}

		btnRoundPipe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setPipeSquare(false);
			}
		});

		btnSquarePipe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setPipeSquare(true);
			}
		});
	}

	/**
	 * Sets values for single ruler at modified position.
	 * 
	 * @param position Position of modified ruler.
	 * 
	 * @param value New value of given ruler.
	 */
	protected void setValue(int position, float value) {
		// The value returned by the widget, not the one requested, is what gets stored and shown.
		value = arRulers[position].setValue(value);
		arValues[position] = value;

		// The ICU pattern keeps two to three significant digits: 12.345 becomes "12.3", 0.5
		// becomes "0.50" and 1234 becomes "1230". The decimal separator follows the locale, which
		// is why parsing replaces commas.
		DecimalFormat f = new DecimalFormat("@@#");
		String text = f.format(value);

		arInputs[position].setText(text);

		Mode m = Mode.modes[modeIndex];
		Ruler r = m.getRuler(position);
		// A pipe size A ruler narrows the size B ruler to a range derived from its own progress;
		// size B is then re-applied with its stored value, and that recursive call runs
		// updateResults.
		if (r != null && r.type == Ruler.TYPE_PIPE_A) {
			// special case: this ruler limits the range of the pipe size B ruler
			int pipeBPosition = m.getPipeSizeBIndex();
			// A negative index means the mode has no size B ruler, so control falls through to
			// updateResults.
			if (pipeBPosition >= 0) {
				MyRuler sizeBRuler = arRulers[pipeBPosition];
				float[] newRange = Ruler.getNewRange(arRulers[position].getProgress());
				sizeBRuler.setValuesArray(newRange);
				setValue(pipeBPosition, arValues[pipeBPosition]);
				return;
			}
		}
		updateResults();
	}

	/**
	 * Updates result views.
	 */
	private void updateResults() {
		// Results are computed from all six stored values, hidden slots included, together with
		// the current pipe shape.
		Mode.setResult(modeIndex, arValues, isRectPipe, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mode.initModes(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Values are saved only when the screen is finishing, not on an ordinary pause; a mode
		// switch saves them separately.
		if (isFinishing()) {
			saveLastValues();
		}
	}

	/**
	 * Shows or hides each slot by whether the mode defines a ruler there and copies that ruler's
	 * range settings into the widget. It also labels or hides the result rows, restores the pipe
	 * shape and reloads the saved values. A null mode closes the screen.
	 */
	private void setMode(int modeNumber) {
		Resources res = getResources();
		if (modeNumber != -1) {
			modeIndex = modeNumber;
		}
		String[] titles = res.getStringArray(R.array.mode_names);
		Mode mode = Mode.modes[modeNumber];
		btnSelect.setText(titles[modeNumber]);

		if (mode != null) {
			// set ruler defaults
			for (int i = 0; i < MAX_RULERS; i++) {
				Ruler ruler = mode.getRuler(i);
				if (ruler == null) {
					arRulerContainers[i].setVisibility(View.GONE);
				} else {
					arRulerContainers[i].setVisibility(View.VISIBLE);
					// set ruler modes
					arLabels[i].setText(ruler.promptId);
					arUnits[i].setText(ruler.unitId);
					MyRuler rulerWidget = arRulers[i];

					// The range fields are copied onto the widget, and invalidateCache follows so
					// its next draw uses the new settings.
					rulerWidget.setValuesArray(ruler.valuesArray);
					rulerWidget.startVal = ruler.startVal;
					rulerWidget.stopVal = ruler.stopVal;
					rulerWidget.stepSize = ruler.stepSize;

					rulerWidget.bigStepMultiplier = ruler.bigStepMultiplier;
					rulerWidget.invalidateCache();

				}
			}
			
			// A prompt id of -1 marks an unused result row, so both its value and its title are
			// hidden.
			if(mode.result0PromptId == -1){
				txtResult0.setVisibility(View.GONE);
				txtResultLabel0.setVisibility(View.GONE);
			} else {
				txtResult0.setVisibility(View.VISIBLE);
				txtResultLabel0.setVisibility(View.VISIBLE);
				txtResultLabel0.setText(mode.result0PromptId);
			}
			
			if(mode.result1PromptId == -1){
				txtResult1.setVisibility(View.GONE);
				txtResultLabel1.setVisibility(View.GONE);
			} else {
				txtResult1.setVisibility(View.VISIBLE);
				txtResultLabel1.setVisibility(View.VISIBLE);
				txtResultLabel1.setText(mode.result1PromptId);
			}
			
			
			
			if(mode.result2PromptId == -1){
				txtResult2.setVisibility(View.GONE);
				txtResultLabel2.setVisibility(View.GONE);
			} else {
				txtResult2.setVisibility(View.VISIBLE);
				txtResultLabel2.setVisibility(View.VISIBLE);
				txtResultLabel2.setText(mode.result2PromptId);
			}
			
			if(mode.result3PromptId == -1){
				txtResult3.setVisibility(View.GONE);
				txtResultLabel3.setVisibility(View.GONE);
			} else {
				txtResult3.setVisibility(View.VISIBLE);
				txtResultLabel3.setVisibility(View.VISIBLE);
				txtResultLabel3.setText(mode.result3PromptId);
			}
			
			// The pipe shape is stored per mode and defaults to square. setPipeSquare runs after
			// the loop above, so its visibility choices for the size and diameter slots override
			// the VISIBLE set there.
			if(mode.canSwitchPipeType){
				vgSelects.setVisibility(View.VISIBLE);
				boolean isRectPipe = Prefs.getIsSquare(true, modeNumber);
				setPipeSquare(isRectPipe);
			} else {
				vgSelects.setVisibility(View.GONE);
			}

			// Values are loaded after the slots are configured, so each setValue sees the new
			// mode's rulers and the pipe size A range logic.
			getLastValues();
		} else {
			finish();
		}

	}

	/**
	 * Each slot's value is read under the current mode and slot index. It defaults to the ruler's
	 * defaultVal, or 0 for an unused slot. Every value goes through setValue, so the results are
	 * recomputed once per slot.
	 */
	private void getLastValues() {
		for (int i = 0; i < MAX_RULERS; i++) {
			Ruler r = Mode.modes[modeIndex].getRuler(i);
			float defaultValue = 0;
			if (r != null) {
				defaultValue = r.defaultVal;
			}
			setValue(i, Prefs.getValue(defaultValue, modeIndex, i));
		}
	}
	
	

	/**
	 * Writes all six slots, hidden ones included, under the current modeIndex. For this reason the
	 * mode dialog calls it before setMode changes the index.
	 */
	private void saveLastValues() {
		for (int i = 0; i < MAX_RULERS; i++) {
			Prefs.putValue(arValues[i], modeIndex, i);
		}
	}

	/**
	 * Both toggle buttons route here, so they behave as a radio pair: tapping the checked one
	 * keeps it checked. The choice is saved for the current mode before the visibility changes.
	 */
	private void setPipeSquare(boolean isRectPipeNew) {
		isRectPipe = isRectPipeNew;
		Prefs.putIsSquare(isRectPipeNew, modeIndex);
		btnSquarePipe.setChecked(isRectPipeNew);
		btnRoundPipe.setChecked(!isRectPipeNew);

		Mode m = Mode.modes[modeIndex];
		int rectAIndex = m.getPipeSizeAIndex();
		int rectBIndex = m.getPipeSizeBIndex();
		int diameterIndex = m.getPipeDiameterIndex();
		if (isRectPipeNew) {
			// A negative index means the mode lacks that ruler, so it is skipped.
			if (rectAIndex >= 0)
				arRulerContainers[rectAIndex].setVisibility(View.VISIBLE);
			if (rectBIndex >= 0)
				arRulerContainers[rectBIndex].setVisibility(View.VISIBLE);
			if (diameterIndex >= 0)
				arRulerContainers[diameterIndex].setVisibility(View.GONE);
		} else {
			if (rectAIndex >= 0)
				arRulerContainers[rectAIndex].setVisibility(View.GONE);
			if (rectBIndex >= 0)
				arRulerContainers[rectBIndex].setVisibility(View.GONE);
			if (diameterIndex >= 0)
				arRulerContainers[diameterIndex].setVisibility(View.VISIBLE);
		}

		updateResults();
	}

}
