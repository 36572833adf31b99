/*
 * Draws a horizontal compass strip centred on the bearing in heading. A red marker sits at the
 * middle, black ticks fall every 10 degrees, and the strip carries N/E/S/W and NE/SE/SW/NW labels.
 * The size is fixed by the constructor arguments and returned unchanged from onMeasure. heading is
 * a public field read only in onDraw, so a caller sets it and then draws or invalidates. Every
 * tick and label goes through bearingToX, so changing heading or degreeSpan shifts the whole strip
 * together.
 */
package com.sylelor.gpstacho;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import app.astro.SystemUtils;

public class CompassView extends View
{
	public	double				heading = 0;
    /**
     * Degrees shown across the full width; with 110 and width 300, one degree is about 2.7 px.
     */
    double                      degreeSpan = 110;

    int             width;
    int             height;

    double          scale;

    public CompassView(Context context, int width, int height)
    {
        super(context);

        this.width = width;
        this.height = height;
        
        // The density scales the two label font sizes in onDraw.
        scale = SystemUtils.getScreenDensity(context);
    }

    // maps a bearing to the x position on the strip, centered on the current heading
    protected float bearingToX(double direction)
    {
        // Wraps the difference into -180..180 so a bearing just past north lands on the near side.
        // Example: heading 350, bearing 0 gives (0-350+540)%360-180 = 10, which with width 300
        // puts x near 177.
        direction = (direction - heading + 540) % 360 - 180;
        return (float)((width / 2) + direction * width / degreeSpan);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        canvas.clipRect(0, 0, width, height);

        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width, height, paint);

        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawLine(width / 2, 5, width / 2, height - 5, paint);

        paint.setColor(Color.BLACK);

        for ( int i = 0; i < 360; i += 10 )
        {
            // Multiples of 90 carry a cardinal label, and 40 and 50 modulo 90 sit beside the
            // intercardinal labels at 45.
            if ( ( i % 90 ) != 0 && (i % 90) != 40 && (i % 90) != 50 ) // no ticks under the N, E, S, W and NE, SE, SW, NW labels
                canvas.drawLine(bearingToX(i), 20, bearingToX(i), height - 20, paint);
        }

        paint.setTextAlign(Paint.Align.CENTER);

        int fontSizeBig = (int)(33 * scale);
        int textCenterOffset = -fontSizeBig / 7;
        paint.setTextSize(fontSizeBig);
        paint.setColor(Color.rgb(200,0,0));

        // The baseline is half a font below the vertical centre, raised by a seventh of the font
        // size so the glyphs look centred.
        canvas.drawText("N", bearingToX(0), height / 2 + fontSizeBig / 2 + textCenterOffset, paint);

        paint.setColor(Color.rgb(128,0,0));
        canvas.drawText("E", bearingToX(90), height / 2 + fontSizeBig / 2 + textCenterOffset, paint);
        canvas.drawText("S", bearingToX(180), height / 2 + fontSizeBig / 2 + textCenterOffset, paint);
        canvas.drawText("W", bearingToX(270), height / 2 + fontSizeBig / 2 + textCenterOffset, paint);

        int fontSizeSmall = (int)(20 * scale);
        textCenterOffset = -fontSizeSmall / 7;
        paint.setTextSize(fontSizeSmall);

        canvas.drawText("NE", bearingToX(45), height / 2 + fontSizeSmall / 2 + textCenterOffset, paint);
        canvas.drawText("SE", bearingToX(135), height / 2 + fontSizeSmall / 2 + textCenterOffset, paint);
        canvas.drawText("SW", bearingToX(225), height / 2 + fontSizeSmall / 2 + textCenterOffset, paint);
        canvas.drawText("NW", bearingToX(315), height / 2 + fontSizeSmall / 2 + textCenterOffset, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(width, height);
    }
}
