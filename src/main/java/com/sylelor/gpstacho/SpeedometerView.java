/*
 * Analog speedometer: a dial bitmap with generated ticks and numbers, a rotating needle bitmap and
 * a text readout. setSize and setMaxSpeed decode the resources, scale them to the view width and
 * paint the scale onto the dial. setSpeed moves the needle either at once or through a short
 * animation on a Timer thread, whose redraws are passed back through a Handler. With autoRange on,
 * the scale grows as soon as a speed exceeds it and shrinks on a five-minute schedule fed by
 * StatisticsService. Bitmaps, matrices and paint exist only after setMaxSpeed has run, so setSize
 * or setMaxSpeed must come before the first draw.
 */
package com.sylelor.gpstacho;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import app.astro.JulianDate;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class SpeedometerView extends View
{
	public static String    logFilePath = "";
  	public static boolean   loggingEnabled = false;

	protected 	Bitmap 		backgroundBitmap;
	protected 	Bitmap 		needleBitmap;
	protected  	Matrix 		backgroundMatrix; 
	protected  	Matrix		needleMatrix;
	protected 	Paint 		paint;
	protected 	BitmapFactory.Options 	decodeOptions;

	protected final int     needleColor = Color.rgb( 160, 255, 255);
	
	protected 	int 		width;
	protected 	int 		height;
	
	protected 	int 		radius;
	protected 	int 		backgroundWidth;
	protected 	int 		offsetX = 0;
	
	protected	float		strokeScale = 1;
	protected 	float 		viewScale = 1;
	
	public 		double 		maxSpeed = 200.0;
	public 		boolean 	autoRange = false;
	/**
	 * Minute of the hour at which updateAutoRange may next shrink the scale; starts five minutes
	 * after construction.
	 */
	protected 	int 		nextAutoRangeMinute = (Calendar.getInstance().get(Calendar.MINUTE) + 5) % 60;

	public 		String 		unit = "---";
	public 		double 		speed = 0;
	protected 	double 		displayedSpeed = 0;
	/**
	 * Speed at which the needle reaches the 270° limit in speedToAngle (320/280 of maxSpeed); the
	 * animation never goes past it.
	 */
	protected 	double 		displayMax = maxSpeed;
	protected 	double 		animStep = 0;
	protected 	int 		animStepsLeft = 0;
	protected 	Timer 		animTimer;
	
	public SpeedometerView( Context context, double maxValue, boolean autorange, String unit )
	{
		super(context);

		this.unit = unit;
		this.maxSpeed = maxValue;
		this.autoRange = autorange;
		
		// -1 means no speed has arrived yet, so the first setSpeed call skips the early return and
		// shows its value without animation.
		speed = -1;
	}

	
	// Damping for small changes: adapt time according to speed change
	public synchronized void setSpeed(double value, boolean refreshTwice)
	{
		// A repeated value is ignored unless refreshTwice forces a recompute, which setSize and
		// setMaxSpeed use after rebuilding the dial.
		if (  value == speed  &&  speed  >= 0  && !refreshTwice  ) return; 
		
		// Until a speed has come in, the value is shown at once.
		if ( speed == -1 ) displayedSpeed = -1;
		speed = value;

		int minuteSinceStartup = Calendar.getInstance().get(Calendar.MINUTE);
		log("GPSTachoSpeedoV", String.format("  chAutoRange, minute %1d, next %2d, itv: %1d", minuteSinceStartup, nextAutoRangeMinute, 5));
		if ( autoRange  &&  minuteSinceStartup == nextAutoRangeMinute  ) updateAutoRange( minuteSinceStartup );
		
		if (  autoRange  &&  value > maxSpeed * 1.03  ) // allow 3% overshoot, then promote speedo scale
		{
			nextAutoRangeMinute = (minuteSinceStartup + 5) % 60; 
			log("GPSTachoSpeedoV", String.format("  AutoRange, inc to %1.0f, next dec: %2d", Math.ceil( value * 0.06 ) * 20.0, nextAutoRangeMinute ));
			// The new top is 20% above the value, rounded up to a multiple of 20. Example: 215
			// against maxSpeed 200 exceeds 206 and gives ceil(12.9)*20 = 260. Since the result is
			// at least 1.2 times the value, the setSpeed call inside setMaxSpeed does not promote
			// again.
			setMaxSpeed( Math.ceil( value * 0.06 ) * 20.0, autoRange );  //  round up to the next 20 above the new value
		}
		
		// Changes under 0.8% of the scale jump straight to the target; with maxSpeed 200 that
		// means any change below 1.6.
		if ( displayedSpeed == -1 || speed == -1 || Math.abs(speed - displayedSpeed) / maxSpeed < 0.008 ) // display immediately
		{
			displayedSpeed = Math.max(0, value);
			animStep = 0;
			animStepsLeft = 0;
			setTransformation(displayedSpeed);
			invalidate();
		}
		else // interpolate
		{				    		    

			// Each tick moves a ninth of the gap. A new target during a running animation keeps
			// the existing timer and only resets its step and count.
			animStep = (speed - displayedSpeed) / 9;

			if ( animStepsLeft > 0 )
				animStepsLeft = 9;  // animation running: reset remaining steps
			else
			{
				animStepsLeft = 9;
				// Below a 10% relative change the count drops to 4 (integer half of 9). The fourth
				// tick then jumps to the target after covering only 4/9 of the gap.
				if ( Math.abs(speed - displayedSpeed) / Math.max (speed, displayedSpeed) < 0.1 )
					animStepsLeft = animStepsLeft / 2;    // small relative change: fewer steps

 				animTimer = new Timer();
				// Fires every 100 ms starting at once, so a full animation lasts about 0.9 s.
				animTimer.schedule(new TimerTask()
				{

					@Override
					public void run()
					{
						// Locks on the view just as the synchronized setSpeed does, so a new
						// target and this step never interleave.
						synchronized ( SpeedometerView.this )
						{
							try
							{    
								displayedSpeed = displayedSpeed + animStep;
								animStepsLeft--;

								// Past displayMax the needle would hit the angle clamp, so the
								// animation stops there and the needle is held at displayMax.
								if ( animStepsLeft <= 0  ||  displayedSpeed > displayMax )
								{
									displayedSpeed = speed;   // jump to target
									if ( displayedSpeed > displayMax )
									{
										displayedSpeed = displayMax;
										animStepsLeft = 0;
									}    
									animTimer.cancel();
								} // if

								setTransformation( displayedSpeed );
								// invalidate is not called from the timer thread; the redraw is
								// posted to redrawHandler, which runs on the thread that
								// constructed the view.
								redrawHandler.sendEmptyMessage(0);
							}
							catch ( Exception e )
							{
								e.printStackTrace();
							} // try
						}
					} // run
				}, 0, 100);
			} // if
		} // if
	} // setSpeed

	public String getSpeedString()
	{
		// no decimals from 25 upwards
		String format = "  %4.1f";
		if ( speed >= 25 ) format = "  %4.0f";
		// The readout uses the target speed, so the number changes at once while the needle is
		// still moving; negative values such as the initial -1 show as 0.0.
		return String.format( format + " " + unit + "  ", Math.max(speed, 0) );
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		canvas.drawBitmap(backgroundBitmap, backgroundMatrix, paint);

		// The readout is centred on the dial horizontally and placed 85% of the width down, in
		// view coordinates.
		canvas.drawText(getSpeedString(), width / 2 + offsetX, width * 0.85f, paint);

		try
		{
			canvas.drawBitmap(needleBitmap, needleMatrix, paint);  //  needle rotated by setTransformation
		}
		catch ( Exception e )
		{ e.printStackTrace(); }
	}
	
	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		// Both the dial and needle matrices shift right by offsetX, so the measured width includes
		// that margin.
		setMeasuredDimension(offsetX + width, height);
	}
	
	protected void setTransformation(double displayedSpeed)
	{
		// Built aside and set when complete, so onDraw never draws a half-built matrix.
		Matrix needleMatrix = new Matrix();

		float needleAngle = speedToAngle( displayedSpeed );
		// Rotates about the dial centre in view coordinates; preScale shrinks the bitmap to view
		// size before the rotation, and the offset is added last.
		needleMatrix.setRotate(needleAngle, width / 2, width  / 2);
		needleMatrix.preScale(viewScale, viewScale);
		needleMatrix.postTranslate(offsetX, 0);
		this.needleMatrix = needleMatrix;
	}

	private Handler redrawHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			invalidate();
		}
	};

	public void setSize( int width, int offsetX)
	{
		// A non-positive width falls back to 100 px, and the height always equals the width.
		if ( width <= 0 )
			width = 100;
		
		this.width = width;
		this.height = width;
		this.offsetX = offsetX;
		
		decodeOptions = new BitmapFactory.Options();

		// Integer division: width 540 gives 2, width 400 also gives 2, and widths above 1080 give
		// 0, which BitmapFactory treats as no subsampling.
		decodeOptions.inSampleSize = 1080 / width;  //  resources are sized for 1080 px
		decodeOptions.inScaled = false;

		// Rebuilds bitmaps and matrices with the new sample size and re-applies the current speed.
		setMaxSpeed(maxSpeed, autoRange);
		setSpeed(speed, true);
	}
	
	public void setMaxSpeed( double value, boolean autorange )
	{
		log( "GPSTachoSpeedoV", "setMaxSpeed " + value + "  autoRange: " + autorange );
		maxSpeed = value;
		autoRange = autorange;
		// Example: maxSpeed 280 gives displayMax 320.
		displayMax = 320.0 * value / 280.0;
		needleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tacho_needle, decodeOptions); 

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tacho_background, decodeOptions);
		// A mutable copy is needed because drawScale paints ticks onto it through a Canvas.
		backgroundBitmap = bitmap.copy( Bitmap.Config.ARGB_8888, true); 

		backgroundWidth = backgroundBitmap.getWidth();
		radius = backgroundWidth / 2;
		// Stroke width and tick text follow the decoded dial size relative to its 1080 px design
		// size.
		strokeScale = backgroundWidth * 1.0f / 1080.0f;
		
		viewScale = width * 1.0f / backgroundWidth;
		
		backgroundMatrix = new Matrix();
		backgroundMatrix.setScale( viewScale, viewScale);
		backgroundMatrix.postTranslate(offsetX, 0);
		
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth( 7 * strokeScale );
		paint.setColor( needleColor );
		paint.setAntiAlias(true);
		// The readout is drawn in view coordinates, so its size also takes viewScale; the tick
		// paint in drawScale leaves it out because ticks go onto the unscaled bitmap.
		paint.setTextSize( strokeScale * 80 * viewScale );
		paint.setTextAlign(Paint.Align.CENTER);

		Canvas canvas = new Canvas(backgroundBitmap);
		// Ticks are baked into the dial once per scale change rather than drawn on every frame.
		drawScale(canvas);
		
		setSpeed(speed, true);
		invalidate();
	}

	// appends a line to the log file and logcat when logging is enabled
	private void log(String cue, String msg) {
		if (loggingEnabled) {
	        try {
	            File filePath = new File( logFilePath );
	            // File.length is 0 for a file that does not exist yet, so the first call creates
	            // it; past 10,000,000 bytes only logcat output continues.
	            if ( filePath.length() <= 10000000 ) //  Stop Log extension when > 10MB
	            {
	                FileWriter fw = new FileWriter(filePath, true); //the true will append the new data
	                String dateTime = JulianDate.formatDateTime(JulianDate.nowJulian(), 0.0);
	                String msgF = dateTime.replace(" - ", "-") + ";" + cue + ";" + msg + "\n";
	                fw.write(msgF);
	                fw.close();
	            } //  if <10MB
	            Log.d(cue, msg);
	        } catch(IOException ioe) {
	            ioe.printStackTrace();
			}
		}  //  if loggingEnabled
	} //  log
	
	protected void updateAutoRange( int minuteSinceStartup)
	{
		if ( !autoRange )
			return;

		// Keeps the scheduled minute within the hour.
		while (  nextAutoRangeMinute > 60  )
			nextAutoRangeMinute = nextAutoRangeMinute - 60;
		
		double newTopValue = 0;    	
		for ( int i = 0; i < 5; i++ )
		{
			// Takes the current minute and the four before it from a ten-slot array indexed by
			// minute modulo 10, scaling each by the factor of the active speedMode.
			if ( StatisticsService.maxSpeedPerMinute[(minuteSinceStartup + 10 - i) % 10] *  StatisticsService.speedFactors[StatisticsService.speedMode] > newTopValue )
				newTopValue = StatisticsService.maxSpeedPerMinute[(minuteSinceStartup + 10 - i) % 10] *  StatisticsService.speedFactors[StatisticsService.speedMode];
		}
		
		// Example: a five-minute top of 83 gives ceil(9.96)*10 = 100.
		newTopValue = Math.ceil( newTopValue * 0.12) * 10;	 // round up to the next 10 with 20% headroom
		// This path only shrinks the scale, since growth happens in setSpeed. After a shrink the
		// next check is five minutes away, otherwise the next minute.
		if ( newTopValue < maxSpeed  &&  newTopValue > 0 )
		{
			nextAutoRangeMinute = (minuteSinceStartup + 5) % 60; 
			setMaxSpeed( newTopValue, autoRange );
		}
		else
			nextAutoRangeMinute = (minuteSinceStartup + 1) % 60;
	} //  updateAutoRange
	
	@SuppressLint("DefaultLocale")
	protected void drawTick( double outsideRadius, boolean large, Canvas canvas, Paint paint, double value )
	{
		// Positions are in dial-bitmap pixels: because cos and sin are subtracted from the radius,
		// angle 0 points left of centre and 90 points straight up.
		double angle = Math.toRadians( speedToAngle( value ) );
		// angle is in radians
		
		float x1 = (float)( radius * (  1 - Math.cos(angle) * outsideRadius ) );  
		// The tick runs from outsideRadius to 0.9 of the radius, so a smaller outsideRadius draws
		// a longer tick (0.75 big, 0.78 medium, 0.85 fine).
		float y1 = (float)( radius * (  1 - Math.sin(angle) * outsideRadius ) );

		float x2 = (float)( radius * ( 1 - Math.cos(angle) * 0.9 ) );
		float y2 = (float)( radius * ( 1 - Math.sin(angle) * 0.9 ) );

		canvas.drawLine(x1, y1, x2, y2, paint); // radial tick	

		if ( large )
		{
			// Labels are anchored at 73% of the radius, inside the ticks.
			float x3x = (float)( radius * ( 1 - Math.cos(angle) * 0.73 ) );
			float y3y = (float)( radius * ( 1 - Math.sin(angle) * 0.73 ) );

			String s = String.format( "%.0f", value );

			Rect bounds = new Rect();
			paint.getTextBounds(s, 0, s.length(), bounds);

			int textWidth = bounds.right - bounds.left;
			int textHeight = bounds.bottom - bounds.top;

			double cosSin = textWidth * Math.tan(angle);
			double sinCos = textHeight / Math.tan(angle);

			// Comparing textWidth·tan(angle) with the text height picks between two offset
			// formulas. Below the horizon (y3y > radius) the vertical lift is dropped and the
			// horizontal shift is reversed.
			if ( Math.abs( cosSin ) > textHeight ) // steep angles: center the label horizontally
			{
				if ( y3y > radius ) // angles below horizon
				{
					textHeight = 0;
					sinCos = -sinCos;
				}
				canvas.drawText( s, (float)(x3x + sinCos / 2), y3y + textHeight, paint );	
			}
			else
			{
				// Past 90° the anchor lies on the right half of the dial, so the horizontal shift
				// changes sign.
				if ( angle > Math.PI / 2 )
				{
					textWidth = -textWidth;
					cosSin = -cosSin;
				}
				canvas.drawText( s, (float)( x3x + textWidth / 2 ), (float)( y3y + (textHeight + cosSin) / 2 ), paint );	
			} // if  in / out scale
		} //  large
	}      //  drawTick

	protected void drawScale(Canvas canvas)
	{       
		Paint tickPaint = new Paint(paint);
		tickPaint.setTextSize( strokeScale * 80 );

		// choose tick spacing from the magnitude of the maximum speed
		double x = Math.log10(maxSpeed / 10) + 0.19;
		
		// Example: maxSpeed 200 gives x = log10(20)+0.19 ≈ 1.49 and a base of 10. The fraction
		// 0.49 then doubles this to big 20, small 10 and fine ticks every 5, so the dial gets a
		// number every 20.
		double bigTickDelta = Math.pow(10, Math.floor(x));
		double smallTickDelta = bigTickDelta / 2;
		double checkTickDelta = bigTickDelta / 10;

		if ( ( x -  Math.floor(x) ) > 0.31 && ( x -  Math.floor(x) ) < 0.66 )
		{
			bigTickDelta *= 2;
			smallTickDelta *= 2;
			checkTickDelta = bigTickDelta / 4;
		}
		else if ( ( x -  Math.floor(x) ) >= 0.66 )
		{
			bigTickDelta *= 5;
			smallTickDelta = bigTickDelta / 5;
			checkTickDelta = smallTickDelta / 2;
		}

		// The 0.5% slack keeps the top tick even when repeatedly adding checkTickDelta leaves i
		// slightly above maxSpeed.
		for ( double i = 0; i <= maxSpeed * 1.005; i = i + checkTickDelta ) // draw tick marks
		{    		    
			if ( Math.abs( (i / bigTickDelta) - Math.rint(i / bigTickDelta) ) < 0.05 ) // check for big tick considering rounding issues
				drawTick( 0.75, true, canvas, tickPaint, i);
			else if ( Math.abs( (i / smallTickDelta) - Math.rint(i / smallTickDelta) ) < 0.05 ) // check for small tick considering rounding issues
				drawTick( 0.78, false, canvas, tickPaint, i);
			else
				drawTick( 0.85, false, canvas, tickPaint, i);
		}
	} // drawScale

	protected float speedToAngle(double speed)
	{
		if ( speed < 0 ) speed = 0;
		// Maps 0..maxSpeed onto -50..230 degrees, a 280° sweep; maxSpeed 200 and speed 100 give
		// 90. The clamp runs to 270, so overshoot up to displayMax still moves the needle.
		float angle = (float)( ( speed / maxSpeed ) * ( 250.0f + 30.0f ) + ( -50.0f) );
		if ( angle > 270 ) angle = 270;
		if ( angle < -50 ) angle = -50;
		return angle;
	} //  speedToAngle
} //  SpeedometerView
