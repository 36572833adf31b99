/*
 * Car-app screen that shows one pane. A row holds primaryValue, secondaryValue and a 300×150
 * compass image, an optional second row holds the labels, and two buttons start/stop a trip and
 * reset statistics. The content sits in static fields that onGetTemplate reads each time it builds
 * a template, so new values appear once the screen is invalidated. Both button handlers change
 * StatisticsService state, then call invalidate so the host asks for a fresh template.
 */
package com.sylelor.gpstacho;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.Pane;
import androidx.car.app.model.PaneTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;
import androidx.core.graphics.drawable.IconCompat;

class MeterScreen extends Screen
{
	/**
	 * Static and shared by every instance of the screen; read only while a template is being
	 * built.
	 */
	public  static  String title = StatisticsService.appName;
	public  static  String primaryValue = "---";
	public  static  String secondaryValue = "---";
	public  static  String topLabel = " ";
	public  static  String bottomLabel = " ";

	public  static	String resetLabel = "Reset Statistics";
	public  static	String startTripLabel = "startTrip";
	public  static	String stopTripLabel = "stopTrip";

	public  static	double	heading = 0;
	
	Action resetAction;
	
	protected MeterScreen( CarContext carContext ) 
	{
		super( carContext );
		
		Action.Builder actionBuilder = new Action.Builder();
		
		actionBuilder.setTitle( resetLabel );
		actionBuilder.setOnClickListener(MeterScreen.this::resetStatistics );
		// Built once because its label and handler never change; the trip button is rebuilt per
		// template because its label follows showStatistic.
		resetAction = actionBuilder.build(); 
	}

	private void resetStatistics()
	{
		StatisticsService.resetStatistics();
		invalidate();

	}      //  resetStatistics

	private void toggleTrip()
	{
		StatisticsService.showStatistic = !StatisticsService.showStatistic;
		invalidate();
	}      //  toggleTrip

	@Override
	public Template onGetTemplate() 
	{
		// The compass is rendered off-screen into a bitmap because a template takes images, not
		// views; the view is never attached, so draw is called directly at the size given.
		Bitmap bitmap = Bitmap.createBitmap(300, 150,   Bitmap.Config.RGB_565);
		
		CompassView compassView = new CompassView(getCarContext(), 300, 150);
		compassView.heading = heading;
		compassView.draw( new Canvas(bitmap) );

		IconCompat ic = IconCompat.createWithBitmap(bitmap);
		IconCompat.createWithResource(GpsCarService.serviceInstance, R.drawable.meter_icon);
		
		Row.Builder rowBuilder = new Row.Builder();
		
		rowBuilder.setTitle(primaryValue);
		rowBuilder.addText(secondaryValue);

		rowBuilder.setImage( new CarIcon.Builder(ic).build(),     2 );
		
		Row row = rowBuilder.build();

		Pane.Builder paneBuilder = new Pane.Builder();

		paneBuilder.addRow( row );

		// The label row is added only if one of the two labels has non-whitespace text; both
		// default to a single space.
		if ( !topLabel.trim().equals( "" ) || !bottomLabel.trim().equals( "" ) )
		{
			Row.Builder labelRowBuilder = new Row.Builder();
			labelRowBuilder.setTitle(topLabel);
			labelRowBuilder.addText(bottomLabel);
			paneBuilder.addRow( labelRowBuilder.build() );
		} // if
		
		String startStopLabel = startTripLabel;
		
		if ( StatisticsService.showStatistic )
			startStopLabel = stopTripLabel;

		{
			Action.Builder actionBuilder = new Action.Builder();

			actionBuilder.setTitle( startStopLabel );
			actionBuilder.setOnClickListener( () -> MeterScreen.this.toggleTrip() );
			paneBuilder.addAction(actionBuilder.build());
		}

        paneBuilder.addAction(resetAction);

		Pane pane = paneBuilder.build();

		PaneTemplate.Builder t = new PaneTemplate.Builder( pane );

		t.setTitle(title);

		return t.build();
	}
}
