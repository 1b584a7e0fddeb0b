/*
 * Converts a typed number between units of the same family. The source is an index into
 * Unit.units, restored from preferences on create and saved whenever the user picks one. The
 * target is an index into toOptions, the source unit's family members, and it resets to 0 whenever
 * the source changes. Every change of source, target or text ends in updateOutput, which shows
 * either the converted string or the default text.
 */
package pl.quasafen.ruler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import pl.quasafen.ruler.core.FontUtils;
import pl.quasafen.ruler.core.Prefs;
import pl.quasafen.ruler.core.Unit;

public class ConverterActivity extends BaseActivity{

	private Button btnBack;
	int from;
	int to;
	Button btnUp;
	Button btnDown;
	EditText editConvert;
	private TextView txtResult;
	Button btnSelectFrom;
	Button btnSelectTo;
	ArrayList<Unit> toOptions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_converter);
		FontUtils.setRobotoFont(this,findViewById(android.R.id.content));
		btnBack = (Button) findViewById(R.id.btn_back);
		btnSelectFrom = (Button) findViewById(R.id.btn_select_source);
		btnSelectTo = (Button) findViewById(R.id.btn_select_destination);
		editConvert = (EditText) findViewById(R.id.edit_converter);
		txtResult = (TextView)findViewById(R.id.txt_result);
		// Restores the last source index from preferences, falling back to the default source.
		from = Prefs.getConvertFrom(Unit.DEFAULT_FROM);
		btnUp = (Button)findViewById(R.id.btn_up_converter);
		btnDown = (Button)findViewById(R.id.btn_down_converter);
		setFrom(from);
		setupListeners();
	}
	/**
	 * This must run before any setTo call, because setTo indexes toOptions, which is built here
	 * from the source unit's family.
	 */
	private void setFrom(int newFrom) {
		from = newFrom;
		Unit unit = Unit.units.get(from);
		btnSelectFrom.setText(unit.resId);
		toOptions =Unit.getFamilyMembers(unit.family, unit.resId);
		// The target is reset to the first family member because the old index may not exist in
		// the new list.
		setTo(0);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		Unit.initUnits();
	}
	
	private void setTo(int newTo){
		to = newTo;
		Unit toUnit = toOptions.get(to);
		btnSelectTo.setText(toUnit.resId);
		updateOutput();
	}
	
	/**
	 * Any parse or conversion failure, such as empty text or a lone minus sign, is swallowed and
	 * leaves the default text. For example, "2.5" is converted by Unit.convertStr.
	 */
	private void updateOutput(){
			String input = editConvert.getText().toString();
			String result = getString(R.string.converter_default_value);
			try{
				double value = Double.parseDouble(input);
				Unit fromUnit = Unit.units.get(from);
				Unit toUnit = toOptions.get(to);
				result = Unit.convertStr(value, fromUnit, toUnit);
			}catch(Exception e){
				
			}
		txtResult.setText(result);
	}
	
	private void setupListeners(){
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnSelectFrom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ConverterActivity.this);
				builder.setTitle(R.string.converter_from_dialog_title)
						.setItems(Unit.getTitles(Unit.units, getResources()), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The dialog lists Unit.units in order, so which is saved directly
								// as the source index.
								Prefs.putConvertFrom(which);
								setFrom(which);
							}
				});
				builder.create().show();
				
			}
		});
		
		btnSelectTo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ConverterActivity.this);
				builder.setTitle(R.string.converter_to_dialog_title)
						.setItems(Unit.getTitles(toOptions, getResources()), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								setTo(which);
							}
				});
				builder.create().show();
				
			}
		});
		
		editConvert.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This fires on every edit, including the setText calls from the up and down
				// buttons.
				updateOutput();
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				}
		});
		
		btnUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String input = editConvert.getText().toString();
				// Unparseable text counts as 0, so one tap on empty input shows "1.0".
				Double val = 0d;
				try{
					val = Double.parseDouble(input);					
				}catch(Exception e){}
				val++;
				editConvert.setText(String.valueOf(val));
			}
		});
		
		btnDown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String input = editConvert.getText().toString();
				Double val = 0d;
				try{
					val = Double.parseDouble(input);					
				}catch(Exception e){}
				val--;
				editConvert.setText(String.valueOf(val));
				updateOutput();
			}
		});
		
	}
	

		

}
