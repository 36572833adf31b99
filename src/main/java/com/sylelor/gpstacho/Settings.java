/*
 * Builds a scrollable settings form in code, fills each widget from static fields of GPS_Tacho and
 * StatisticsService, and writes the edited values back to those fields in onPause. onCreate sets a
 * theme passed in the intent, adds the rows in display order and warns if the waypoint and GPX
 * paths are equal. Clicks reset statistics, empty or delete files, open the colour editor, or
 * start a file picker whose chosen path comes back through onActivityResult into a path field.
 * Nothing takes effect while editing: values are applied when the activity pauses, including after
 * the reset buttons call finish(). File info lines are filled by updateFileCount, which hands the
 * view to TrackCountPoster.
 */
package com.sylelor.gpstacho;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.astro.AngleUtils;
import app.astro.FileUtils;
import app.astro.GpxLogger;
import app.astro.SystemUtils;

import java.io.File;

import sylelor.forms.Text_Edit;

/**
 * Serves as the click listener for every button and icon it creates, and as the text watcher for
 * the waypoint path field only.
 */
public class Settings extends Activity implements View.OnClickListener, TextWatcher {
    EditText updateIntervalEdit;
    EditText updateDistEdit;
    EditText speedoWidthEdit;
    EditText speedoMaxEdit;
    CheckBox updateGeoidBox;
    CheckBox showStatisticBox;
    CheckBox showCoordinatesBox;
    CheckBox wakeLockBox;
    CheckBox averageCoordBox;
    CheckBox changeColorBox;
    CheckBox showSpeedoViewBox;
    CheckBox speedoAutoRangeBox;
    CheckBox logInvisibleBox;
    CheckBox useNetworkBox;
    CheckBox gpxLogBox;
    CheckBox showNotificationBox;
    Button resetStatButton;
    Button resetAvgButton;
    Button editColorsButton;
    Button deleteWptButton;
    Button deleteGpxButton;
    EditText wptPathEdit;
    EditText gpxPathEdit;
    EditText nnValueEdit;
    /**
     * For all four radio arrays, the button index is the mode number stored in StatisticsService;
     * onCreate checks the button at that index and onPause writes back the index of the checked
     * one.
     */
    RadioButton[] dmsModeButtons;
    RadioButton[] speedModeButtons;
    RadioButton[] distModeButtons;
    RadioButton[] altModeButtons;
    TextView gpxInfoView;
    TextView wptInfoView;
    
    /**
     * The GPX picker and delete icons, gpxInfoView and deleteGpxButton are only created in beta
     * builds and stay null otherwise.
     */
    ImageView pickGpxButton;
    ImageView wptDeleteIcon;
    ImageView gpxDeleteIcon;
    ImageView pickWptButton;

    /**
     * Compares the raw text of both path fields exactly, so the same file written two different
     * ways is not caught; it only shows a toast and blocks nothing.
     */
    protected void warnIfSameFile()
    {
    	try {
    		if ( wptPathEdit.getText().toString().equals(gpxPathEdit.getText().toString())) {
    			Toast.makeText(this, R.string.differentFiles, Toast.LENGTH_LONG).show();
    	    }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    }
    
	/**
	 * Ignores the Editable and re-reads wptPathEdit. The text turns red when the directory part of
	 * the path does not exist; otherwise it borrows updateDistEdit's default colours, so
	 * updateDistEdit must be created before this listener first fires.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (new File(FileUtils.getDirectoryPath(wptPathEdit.getText().toString())).exists()) {
			wptPathEdit.setTextColor(updateDistEdit.getTextColors());
		} else {
			wptPathEdit.setTextColor(Color.RED);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	/**
	 * The request codes are the string resource ids passed to startActivityForResult by the two
	 * picker icons. The path only lands in a field here and is applied in onPause.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if (resultCode == RESULT_OK) { // pay attention to resultCode
			String filePath = data.getDataString();
			if (filePath != null) {
				if (filePath.startsWith("file://")) {
					filePath = Uri.decode(filePath.substring("file://".length()));
				}
				switch (requestCode) {
				case R.string.selectGPX:
					gpxPathEdit.setText(filePath);
					break;
				case R.string.selectWpt:
					// Setting this text also runs afterTextChanged, which recolours the field.
					wptPathEdit.setText(filePath);
					break;
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		if (v==resetStatButton) {
			// finish() leads to onPause, which still saves every other value on the form.
			StatisticsService.logStat("Tacho Reset pressed"); 
			StatisticsService.resetStatistics();
            finish();
		}
		else if (v==resetAvgButton) {
			StatisticsService.resetAverage();
            // Ticking the box makes onPause store averaging as true, so averaging is on after the
            // reset.
            averageCoordBox.setChecked(true);
            finish();
		}
		else if (v==deleteWptButton) {
			// Writing an empty string truncates the file at the path currently typed, which may
			// differ from the saved GPS_Tacho.wptFileName until onPause runs.
			FileUtils.writeFile("", wptPathEdit.getText().toString());
			updateFileCount(wptInfoView);
			Toast.makeText(this, R.string.wptsDeleted, Toast.LENGTH_LONG).show(); 
		}
		else if (v==deleteGpxButton) {
			FileUtils.writeFile("", gpxPathEdit.getText().toString());
			// The service sets the emptied file up again with a header.
			StatisticsService.gpxInitialized = false;
			updateFileCount(gpxInfoView);
			Toast.makeText(this, R.string.wptsDeleted, Toast.LENGTH_LONG).show(); 
		}
		else if (v==editColorsButton) {
			Intent intent = new Intent(this, Text_Edit.class);
			// The colour editor receives the colour file name in the "fileName" extra.
			intent.putExtra("fileName", GPS_Tacho.speedColorFile);
			startActivity(intent);			
		} else if (v==pickGpxButton) {
			// The picker opens at the current path as a file URI; its answer arrives in
			// onActivityResult under R.string.selectGPX.
			Intent intent = new Intent("org.openintents.action.PICK_FILE");
			intent.setData(Uri.parse("file://"+gpxPathEdit.getText().toString()));
			intent.putExtra("org.openintents.extra.TITLE", getString(R.string.selectGPX));
			intent.putExtra("org.openintents.extra.BUTTON_TEXT", getString(R.string.OK));
			startActivityForResult(intent, R.string.selectGPX);
		} else if (v==gpxDeleteIcon) {
			// Only an existing file gets the yes/no dialog; the file is deleted in the positive
			// callback alone, and the boolean returned by delete() is not checked.
			if ( FileUtils.fileExists(gpxPathEdit.getText().toString())) {
		        new AlertDialog.Builder(this)
		        .setMessage(getString(R.string.deleteGPX)+FileUtils.getBaseName(gpxPathEdit.getText().toString())+" ?")
		        .setIcon(android.R.drawable.ic_dialog_alert)
		        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		                try {
		                    final File file = new File(gpxPathEdit.getText().toString());
		                    file.delete();
		                    StatisticsService.gpxInitialized = false;
		                    updateFileCount(gpxInfoView);
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
		            }})
		        .setNegativeButton(android.R.string.no, null).show();
			}
			else {
				Toast.makeText(this, this.getString(R.string.fileNotFound), Toast.LENGTH_SHORT).show();
			}
		} else if (v==wptDeleteIcon) {
			// Mirrors the GPX branch for the waypoint path, using the same dialog message string.
			if ( FileUtils.fileExists(wptPathEdit.getText().toString())) {
		        new AlertDialog.Builder(this)
		        .setMessage(getString(R.string.deleteGPX)+FileUtils.getBaseName(wptPathEdit.getText().toString())+" ?")
		        .setIcon(android.R.drawable.ic_dialog_alert)
		        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		                try {
		                    final File file = new File(wptPathEdit.getText().toString());
		                    file.delete();
		                    StatisticsService.gpxInitialized = false;
		                    updateFileCount(wptInfoView);
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
		            }})
		        .setNegativeButton(android.R.string.no, null).show();
			}
			else {
				Toast.makeText(this, this.getString(R.string.fileNotFound), Toast.LENGTH_SHORT).show();
			}
		} else if (v==pickWptButton) {
			// Same picker request as for GPX, with R.string.selectWpt as title and request code.
			Intent intent = new Intent("org.openintents.action.PICK_FILE");
			intent.setData(Uri.parse("file://"+wptPathEdit.getText().toString()));
			intent.putExtra("org.openintents.extra.TITLE", getString(R.string.selectWpt));
			intent.putExtra("org.openintents.extra.BUTTON_TEXT", getString(R.string.OK));
			startActivityForResult(intent, R.string.selectWpt);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		{
			// The caller may pass a style id in the "theme" extra; without it Material is used
			// from API 21 and Holo from API 11, and older versions keep the manifest theme. The
			// theme is set before setContentView below.
			int sdk = android.os.Build.VERSION.SDK_INT;
			if(sdk >= android.os.Build.VERSION_CODES.LOLLIPOP){
				this.setTheme(getIntent().getIntExtra("theme", android.R.style.Theme_Material));
			} else if (sdk >= android.os.Build.VERSION_CODES.HONEYCOMB){
				this.setTheme(getIntent().getIntExtra("theme", android.R.style.Theme_Holo));
			} 
		}
		SystemUtils.applyDefaultActionBarStyle(this);

		Log.d("GPSTacho","Setings: onCreate");
		GPS_Tacho.suppressToast = true;
		int input;
		DigitsKeyListener cl;
		TextView t;

		// One listener instance is shared by all numeric fields: it accepts digits and a decimal
		// point but no sign.
		cl = new DigitsKeyListener(false,true);
		// The outer layout holds a ScrollView whose vertical layout l receives every row in the
		// order added below.
		LinearLayout ll = new LinearLayout(this);					ll.setOrientation(LinearLayout.VERTICAL);	setContentView(ll);
		ScrollView sv = new ScrollView(this);							ll.addView(sv);
		LinearLayout l = new LinearLayout(this);					l.setOrientation(LinearLayout.VERTICAL);	sv.addView(l);
		
		showSpeedoViewBox = new CheckBox(this);						showSpeedoViewBox.setText(getString(R.string.showSpeedoView));	l.addView(showSpeedoViewBox);	showSpeedoViewBox.setChecked(GPS_Tacho.showSpeedoView);
		LinearLayout ss = new LinearLayout(this);					ss.setOrientation(LinearLayout.HORIZONTAL);				l.addView(ss);
		t = new TextView(this);										t.setText(getString(R.string.speedoWidth));				ss.addView(t);	t.setTextColor(Color.LTGRAY);	t.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		speedoWidthEdit = new EditText(this);							speedoWidthEdit.setKeyListener(cl); 					ss.addView(speedoWidthEdit);	
																											speedoWidthEdit.setText(String.format("%1d", GPS_Tacho.speedoWidth));	
		speedoAutoRangeBox = new CheckBox(this);						speedoAutoRangeBox.setText(getString(R.string.speedoAutoRange));	l.addView(speedoAutoRangeBox);	speedoAutoRangeBox.setChecked(GPS_Tacho.speedoAutoRange);
		LinearLayout sm = new LinearLayout(this);						sm.setOrientation(LinearLayout.HORIZONTAL);				l.addView(sm);
		t = new TextView(this);										t.setText(getString(R.string.speedoMax));				sm.addView(t);	t.setTextColor(Color.LTGRAY);	t.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		speedoMaxEdit = new EditText(this);							speedoMaxEdit.setKeyListener(cl); 						sm.addView(speedoMaxEdit);	
					// Rounds to a whole number, so 120.6 shows as "121" and onPause stores the
					// rounded value.
					speedoMaxEdit.setText(String.format("%1.0f", GPS_Tacho.speedoMax));	
		addDivider(l);
		changeColorBox = new CheckBox(this);						changeColorBox.setText(getString(R.string.changeColorTxt));									l.addView(changeColorBox);		changeColorBox.setChecked(GPS_Tacho.changeColor);
		this.editColorsButton = new Button(this);					editColorsButton.setText(R.string.editColorsBtn);	editColorsButton.setOnClickListener(this);	l.addView(editColorsButton);
		addDivider(l);
        wakeLockBox = new CheckBox(this);			 				wakeLockBox.setChecked(GPS_Tacho.wakeLockEnable);				wakeLockBox.setText(getString(R.string.wakeLockEnable));	l.addView(wakeLockBox);
        // The box is the inverse of logVisible; onPause inverts it back.
        logInvisibleBox = new CheckBox(this);						logInvisibleBox.setChecked(!GPS_Tacho.logVisible);				logInvisibleBox.setText(getString(R.string.logInVisible));	l.addView(logInvisibleBox);
		LinearLayout lsu = new LinearLayout(this);					lsu.setOrientation(LinearLayout.HORIZONTAL); 
		t = new TextView(this);										t.setText(getString(R.string.updateDist));	t.setTextColor(Color.LTGRAY);	t.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);	lsu.addView(t);
		updateDistEdit = new EditText(this);						updateDistEdit.setKeyListener(cl);							lsu.addView(updateDistEdit);	
		float d = StatisticsService.updateDistance;
		// A fractional distance shows one decimal, a whole one none: 12.5 gives "12.5", 25.0 gives
		// "25".
		updateDistEdit.setText(String.format((AngleUtils.fractionPart(d) !=0)?"%.1f":"%.0f", d ));	
		l.addView(lsu);
		t = new TextView(this);										t.setText(getString(R.string.updateDist2));	t.setTextColor(Color.LTGRAY);	l.addView(t);
		addDivider(l);
		showCoordinatesBox = new CheckBox(this);					showCoordinatesBox.setText(getString(R.string.showCoordinates));	l.addView(showCoordinatesBox);				showCoordinatesBox.setChecked(StatisticsService.showCoordinates);
		showStatisticBox = new CheckBox(this);						showStatisticBox.setText(getString(R.string.showStatistic));		l.addView(showStatisticBox);				showStatisticBox.setChecked(StatisticsService.showStatistic);
		showNotificationBox = new CheckBox(this);					showNotificationBox.setText(getString(R.string.showNotification));		l.addView(showNotificationBox);					showNotificationBox.setChecked(StatisticsService.showNotification);
		useNetworkBox = new CheckBox(this);							useNetworkBox.setText(getString(R.string.useNetwork));				l.addView(useNetworkBox);					useNetworkBox.setChecked(StatisticsService.useNetwork);
		// The box is hidden outside beta builds, but onPause still saves its state.
		if (!StatisticsService.betaBuild) {
			useNetworkBox.setVisibility(View.GONE);
		}
		resetStatButton = new Button(this);						resetStatButton.setText(getString(R.string.resetStat));			resetStatButton.setOnClickListener(this);	l.addView(resetStatButton);
		addDivider(l);
		
		// Zero width with weight 1 lets a path field fill whatever width the icons next to it
		// leave; the one params object is shared by both path fields.
		TableRow.LayoutParams flexLp = new TableRow.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1);		
		averageCoordBox = new CheckBox(this);						averageCoordBox.setText(getString(R.string.averageCoord));		l.addView(averageCoordBox);		averageCoordBox.setChecked(StatisticsService.averaging);
		resetAvgButton = new Button(this);							resetAvgButton.setText(getString(R.string.resetAvg));			resetAvgButton.setOnClickListener(this);	l.addView(resetAvgButton);
		addDivider(l);
		
		
		t = new TextView(this);										t.setText(getString(R.string.wptEditTxt));	t.setTextColor(Color.LTGRAY);	t.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);			l.addView(t);
		LinearLayout llwpt = new LinearLayout(this);				llwpt.setOrientation(LinearLayout.HORIZONTAL);
		l.addView(llwpt);
		// The watcher is attached before setText, so the initial path is coloured right away.
		wptPathEdit = new EditText(this);							wptPathEdit.addTextChangedListener(this);
		wptPathEdit.setLayoutParams(flexLp);
		wptPathEdit.setText(GPS_Tacho.wptFileName);
		llwpt.addView(wptPathEdit);
		this.pickWptButton = new ImageView(this);
		this.pickWptButton.setImageResource(R.drawable.file_open);
		llwpt.addView(pickWptButton);
		pickWptButton.setOnClickListener(this);
		// The picker icon is shown only when some installed activity handles the PICK_FILE action.
		if (SystemUtils.hasActivityFor(this,"org.openintents.action.PICK_FILE")) {
			pickWptButton.setVisibility(View.VISIBLE);
		} else {
			pickWptButton.setVisibility(View.GONE);
		}
		this.wptDeleteIcon = new ImageView(this);
		this.wptDeleteIcon.setImageResource(android.R.drawable.ic_menu_delete);
		llwpt.addView(wptDeleteIcon);
		wptDeleteIcon.setOnClickListener(this);
		
		this.wptInfoView = new TextView(this);
		wptInfoView.setTextColor(Color.LTGRAY);			
		// The placeholder stays until the posted count job replaces it.
		wptInfoView.setText("...");
		updateFileCount(wptInfoView);			
		l.addView(wptInfoView);
		deleteWptButton = new Button(this);						deleteWptButton.setText(getString(R.string.emptyFile));			deleteWptButton.setOnClickListener(this);	l.addView(deleteWptButton);
		addDivider(l);
		gpxLogBox = new CheckBox(this);							gpxLogBox.setText(getString(R.string.gpxLog));			l.addView(gpxLogBox);	gpxLogBox.setChecked(StatisticsService.gpxLog);
		// The GPX field exists in every build because warnIfSameFile reads it; it is only shown
		// and saved in beta builds.
		gpxPathEdit = new EditText(this);							gpxPathEdit.setText(StatisticsService.gpxFilePath);
		if (StatisticsService.betaBuild) {
			gpxPathEdit.setLayoutParams(flexLp);
			LinearLayout llgpx= new LinearLayout(this);				llgpx.setOrientation(LinearLayout.HORIZONTAL);
			l.addView(llgpx);
			llgpx.addView(gpxPathEdit);
			this.pickGpxButton = new ImageView(this);
			pickGpxButton.setImageResource(R.drawable.file_open);
			llgpx.addView(pickGpxButton);
			pickGpxButton.setOnClickListener(this);
			if (SystemUtils.hasActivityFor(this,"org.openintents.action.PICK_FILE")) {
				pickGpxButton.setVisibility(View.VISIBLE);
			} else {
				pickGpxButton.setVisibility(View.GONE);
			}
			this.gpxDeleteIcon = new ImageView(this);
			gpxDeleteIcon.setImageResource(android.R.drawable.ic_menu_delete);
			llgpx.addView(gpxDeleteIcon);
			gpxDeleteIcon.setOnClickListener(this);
			this.gpxInfoView = new TextView(this);
			gpxInfoView.setTextColor(Color.LTGRAY);
			gpxInfoView.setText("...");
			updateFileCount(gpxInfoView);
			l.addView(gpxInfoView);
			deleteGpxButton = new Button(this);					deleteGpxButton.setText(getString(R.string.emptyFile));			deleteGpxButton.setOnClickListener(this);	l.addView(deleteGpxButton);
			addDivider(l);
		} else {
			// Outside beta builds the box is hidden and unchecked, so onPause stores gpxLog as
			// false.
			gpxLogBox.setVisibility(View.GONE);
			gpxLogBox.setChecked(false);
		}
		
		addDivider(l);
		//=== Speed Modes =============================
		t = new TextView(this);	t.setText(getString(R.string.speedModeHeader)+" ");
		t.setTextColor(Color.LTGRAY);
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
		l.addView(t);		
		RadioGroup rg = new RadioGroup(this);	
		// One button per entry in speedFactors, labelled from speedModeNames.
		speedModeButtons = new RadioButton[StatisticsService.speedFactors.length];		
		for (input=0;input<StatisticsService.speedFactors.length;input++) {
			speedModeButtons[input] = new RadioButton(this); 					
			try {
				rg.addView(speedModeButtons[input]);
				speedModeButtons[input].setText(StatisticsService.speedModeNames[input]);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		} 
		l.addView(rg);
		// speedMode must be a valid index into speedFactors here, or this line throws.
		speedModeButtons[StatisticsService.speedMode].setChecked(true); 
		addDivider(l);
		//=== Distance Modes =============================
		t = new TextView(this);	t.setText(getString(R.string.distModeHeader)+" ");			
		t.setTextColor(Color.LTGRAY);
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
		l.addView(t);		
		rg = new RadioGroup(this);	
		distModeButtons = new RadioButton[StatisticsService.distFactors.length];		
		for (input=0;input<StatisticsService.distFactors.length;input++) {
			distModeButtons[input] = new RadioButton(this); 					
			try {
				rg.addView(distModeButtons[input]);
				distModeButtons[input].setText(StatisticsService.distModeNames[input]);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		} 
		l.addView(rg);
		// distMode must lie within distFactors' range.
		distModeButtons[StatisticsService.distMode].setChecked(true); 
		addDivider(l);
		//=== Altitude Modes =============================
		t = new TextView(this);	t.setText(getString(R.string.altModeHeader)+" ");			
		t.setTextColor(Color.LTGRAY);
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
		l.addView(t);		
		rg = new RadioGroup(this);	
		altModeButtons = new RadioButton[StatisticsService.altFactors.length];		
		for (input=0;input<StatisticsService.altFactors.length;input++) {
			altModeButtons[input] = new RadioButton(this); 					
			try {
				rg.addView(altModeButtons[input]);
				altModeButtons[input].setText(StatisticsService.altModeNames[input]);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		} 
		l.addView(rg);
		// altMode must lie within altFactors' range.
		altModeButtons[StatisticsService.altMode].setChecked(true); 
		addDivider(l);
		//=== Coordinate Modes =============================
		t = new TextView(this);	t.setText(getString(R.string.dmsModeHeader)+" ");					
		t.setTextColor(Color.LTGRAY);
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
		l.addView(t);		
		rg = new RadioGroup(this);	
		// Four fixed formats; coordinateMode must be 0 to 3.
		dmsModeButtons = new RadioButton[4];		
		for (input=0;input<4;input++) {
			dmsModeButtons[input] = new RadioButton(this); 					
			rg.addView(dmsModeButtons[input]);
		} 
		l.addView(rg);		
		dmsModeButtons[0].setText(getString(R.string.dmsForm));				
		dmsModeButtons[1].setText(getString(R.string.dmmForm));				
		dmsModeButtons[2].setText(getString(R.string.dddForm));				
		dmsModeButtons[3].setText(getString(R.string.UTMForm));				
		dmsModeButtons[StatisticsService.coordinateMode].setChecked(true); 				
		addDivider(l);
		addDivider(l);	
		//=== NN Value =============================
		LinearLayout lg = new LinearLayout(this);					lg.setOrientation(LinearLayout.HORIZONTAL); l.addView(lg);
		t = new TextView(this);										t.setText(getString(R.string.NNHeader));	t.setTextColor(Color.LTGRAY);	t.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);			lg.addView(t);
		nnValueEdit = new EditText(this);							nnValueEdit.setKeyListener(cl); 									lg.addView(nnValueEdit);
		double ln = GPS_Tacho.ellipsoidNull;
		// A whole value shows without decimals, any other with two: 47.0 gives "47", 47.345 gives
		// "47.35".
		if ((int)ln == ln) {
			nnValueEdit.setText(String.format("%1.0f", ln));	
		} else {
			nnValueEdit.setText(String.format("%1.2f", ln));	
		}
		updateGeoidBox = new CheckBox(this);						updateGeoidBox.setText(getString(R.string.updGeoid));			lg.addView(updateGeoidBox);		updateGeoidBox.setChecked(GPS_Tacho.updateEllipsoid);
		addDivider(l);
		LinearLayout lu = new LinearLayout(this);					lu.setOrientation(LinearLayout.HORIZONTAL); l.addView(lu);
		t = new TextView(this);										t.setText(getString(R.string.updHeader));	t.setTextColor(Color.LTGRAY);	t.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);			lu.addView(t);
		updateIntervalEdit = new EditText(this);					updateIntervalEdit.setKeyListener(cl); 								lu.addView(updateIntervalEdit);	updateIntervalEdit.setText(""+GPS_Tacho.updateInterval);	

		// Keeps the keyboard from opening for the first text field when the screen appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		try { 				
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				ActionBar actionBar = getActionBar();
				// When the theme provides no action bar, getActionBar returns null and the
				// resulting exception is caught and logged.
				actionBar.setBackgroundDrawable(new ColorDrawable(0xFF293D53));
				actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}						
		warnIfSameFile();
	}

	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Reads every widget back into the shared static fields, then saves a subset to preferences.
	 * Integer settings are cast from the parsed double, which truncates toward zero: a parsed 12.9
	 * becomes 12.
	 */
	@Override
	protected void onPause() {
	
		GPS_Tacho.speedoWidth = (int) AngleUtils.parseCoordinate(speedoWidthEdit.getText().toString());
		GPS_Tacho.showSpeedoView = showSpeedoViewBox.isChecked();
		GPS_Tacho.speedoMax = AngleUtils.parseCoordinate(speedoMaxEdit.getText().toString());
		GPS_Tacho.speedoAutoRange = speedoAutoRangeBox.isChecked();
		// Buttons in one RadioGroup exclude each other, so at most one of these assignments
		// applies; if none is checked the old mode stays.
		if (dmsModeButtons[0].isChecked()) StatisticsService.coordinateMode=0; 
		if (dmsModeButtons[1].isChecked()) StatisticsService.coordinateMode=1; 
		if (dmsModeButtons[2].isChecked()) StatisticsService.coordinateMode=2; 
		if (dmsModeButtons[3].isChecked()) StatisticsService.coordinateMode=3;
		for (int input=0;input<StatisticsService.speedFactors.length;input++) { if (speedModeButtons[input].isChecked()) StatisticsService.speedMode=input; }
		for (int input=0;input<StatisticsService.distFactors.length;input++) { if (distModeButtons[input].isChecked()) StatisticsService.distMode=input; }
		for (int input=0;input<StatisticsService.altFactors.length;input++) { if (altModeButtons[input].isChecked()) StatisticsService.altMode=input; }
		GPS_Tacho.wptFileName = wptPathEdit.getText().toString();
		GPS_Tacho.ellipsoidNull = AngleUtils.parseCoordinate(nnValueEdit.getText().toString());
		GPS_Tacho.updateEllipsoid = updateGeoidBox.isChecked();
		GPS_Tacho.updateInterval = (int) AngleUtils.parseCoordinate(updateIntervalEdit.getText().toString());
		StatisticsService.showCoordinates = showCoordinatesBox.isChecked();
		StatisticsService.showStatistic = showStatisticBox.isChecked();
		GPS_Tacho.changeColor = changeColorBox.isChecked();
		GPS_Tacho.logVisible = !logInvisibleBox.isChecked();
		GPS_Tacho.wakeLockEnable = wakeLockBox.isChecked();
		// When averaging goes from off to on, the average is reset before the flag is set below,
		// so it starts fresh.
		if ( (!StatisticsService.averaging) && averageCoordBox.isChecked()) {
			StatisticsService.resetAverage();
		}
		StatisticsService.showNotification = showNotificationBox.isChecked();
		// The notification is shown or cancelled right away to match the new flag.
		if (showNotificationBox.isChecked()) {
			StatisticsService.showNotification();
		} else {
			StatisticsService.cancelNotifications();
		}
		StatisticsService.averaging = averageCoordBox.isChecked();
		StatisticsService.useNetwork = useNetworkBox.isChecked();
		StatisticsService.gpxLog = gpxLogBox.isChecked();
		if (StatisticsService.betaBuild) {
			// On a path change the old file is finished under the old path before gpxFilePath is
			// overwritten below; clearing gpxInitialized lets the new file start afresh.
			if (!gpxPathEdit.getText().toString().equals(StatisticsService.gpxFilePath)) {
				if (StatisticsService.gpxInitialized) {
					GpxLogger.finishGpxFile(StatisticsService.gpxFilePath, true);
				}
				StatisticsService.gpxInitialized = false;
			}
			StatisticsService.gpxFilePath = gpxPathEdit.getText().toString();
		}
		
		// The service is only restarted when the update distance changed; startService delivers a
		// new start intent to it.
		if (StatisticsService.updateDistance != (float) AngleUtils.parseCoordinate(updateDistEdit.getText().toString())) {
			StatisticsService.updateDistance= (float) AngleUtils.parseCoordinate(updateDistEdit.getText().toString());
			startService(new Intent(this, StatisticsService.class));
		}

		// Only these values are written to the default preferences here; the modes, waypoint path,
		// NN value, update interval and the other flags are only set in static fields by this
		// method. commit() writes synchronously.
		SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this).edit();
		ed.putBoolean("showStatistic",StatisticsService.showStatistic);
        ed.putBoolean("showNotification",StatisticsService.showNotification);
		ed.putBoolean("useNetwork",StatisticsService.useNetwork);
        ed.putBoolean("averaging",StatisticsService.averaging);
        ed.putBoolean("gpxLog",StatisticsService.gpxLog);
        ed.putString("gpxFileName",StatisticsService.gpxFilePath);
        ed.putInt("speedoWidth",GPS_Tacho.speedoWidth);
        ed.putBoolean("showSpeedoView",GPS_Tacho.showSpeedoView);
        ed.putFloat("speedoMax",(float)GPS_Tacho.speedoMax);
        ed.putBoolean("speedoAutoRange",GPS_Tacho.speedoAutoRange);
        ed.commit();
        
        warnIfSameFile();
        
        // An interval below 30 warns: 10 shows the toast, 30 does not.
        if (GPS_Tacho.updateInterval < 30) {
			Toast.makeText(this, getString(R.string.googleWarn), Toast.LENGTH_LONG).show();
        }
		super.onPause();
	}

	/**
	 * Appends a one-pixel gray line as wide as the display was in pixels when the divider was
	 * created.
	 */
	protected void addDivider(LinearLayout l) {
		View v = new View(this);
		v.setBackgroundColor(Color.GRAY);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(),1);
		v.setLayoutParams(params);
		l.addView(v);
	}
	protected void updateFileCount(TextView tv) {
		// Each call starts a new thread, but that thread only posts TrackCountUpdater to the
		// view's message queue, so the file is read on the UI thread.
		new Thread(new TrackCountPoster(this,tv)).start();
	}
}
