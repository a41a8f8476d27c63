/*
 * Reports the pixel width or height of the given activity's default display; each method first
 * tries Display.getSize and, if that call throws an Error, falls back to the older
 * single-dimension getter.
 */
package com.norverio.ads.asbtimer.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class ScreenDisplay {

    public static int width(Activity activity){

        WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int width = 0;
        // Error is caught rather than Exception because a method missing at run time raises
        // NoSuchMethodError, which is an Error.
        try{
            Point size = new Point();
            display.getSize( size );
            width = size.x;
        }catch (Error e){
            width=display.getWidth();
        }
        return width;
    }

    public static int height(Activity activity){

        WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int height = 0;
        try{
            Point size = new Point();
            display.getSize( size );
            height = size.y;
        }catch (Error e){
            height=display.getHeight();
        }
        return height;
    }

}
