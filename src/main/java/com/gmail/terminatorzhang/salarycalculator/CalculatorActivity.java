/*
 * Hosts the main screen and the screen classifier used by the other screens. onCreate adds the tab
 * bar to R.id.titlelayout and a calculator to R.id.contentlayout in one transaction. Each is added
 * only if no fragment with its tag already exists, so fragments restored after recreation are kept
 * rather than duplicated. getScreenType maps the display's size to one of the LCD_ constants,
 * which the other screens use to pick layouts.
 */
package com.gmail.terminatorzhang.salarycalculator;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.WindowManager;

public class CalculatorActivity extends FragmentActivity 
{
	 /**
	  * Each value is a row index into nSize in getScreenType, so the constants and the rows must
	  * stay in the same order.
	  */
	 public static int LCD_3X4=0;
     public static int LCD_2X3=1;
     public static int LCD_3X5=2;
     public static int LCD_480X854=3;
     public static int LCD_5X9=4;
     public static int LCD_240X400=5;	    		
     public static int LCD_5X8=6;
     public static int LCD_9X16=7;
    private final String FRAGMENT_BTLIST ="buttonlist";

    private final String FRAGMENT_CALC ="calculator";
    private final String FRAGMENT_ABOUT ="about";
    private final String FRAGMENT_SETTING ="setting";
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        	   
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction  fragmentTransaction = fragmentManager.beginTransaction();
        Fragment btlist=fragmentManager.findFragmentByTag(FRAGMENT_BTLIST);
        if(btlist==null)
        {
		       ButtonlistFragment blfragment = new ButtonlistFragment();
		       fragmentTransaction.add(R.id.titlelayout, blfragment,FRAGMENT_BTLIST);           
        }
	    Fragment frag_calc=fragmentManager.findFragmentByTag(FRAGMENT_CALC);
	    Fragment frag_setting=fragmentManager.findFragmentByTag(FRAGMENT_SETTING);
	    Fragment frag_about=fragmentManager.findFragmentByTag(FRAGMENT_ABOUT);
               // A calculator is added only when none of the three content fragments is present,
               // so a restored settings or about screen is not covered over.
               if(frag_calc==null
            		   && frag_setting==null
            		   && frag_about==null
            		   )
               {
				       SalaryCalculatorFragment fragment = new SalaryCalculatorFragment();
				       fragmentTransaction.add(R.id.contentlayout, fragment,FRAGMENT_CALC);
               }       
               fragmentTransaction.commit();
    }


	// Classifies the screen by its aspect ratio; the index in nSize is the LCD_ constant
	public static int getScreenType(Activity act)
	    {
	    	 WindowManager wm = act.getWindowManager();
	    	 Display display = wm.getDefaultDisplay();

	    	 int nWidth,nHeight;
	    	 // getSize exists from HONEYCOMB_MR2 on; older versions use getWidth and getHeight
	    	 // instead.
	    	 if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2)
	    	 {
		    	 Point screensize=new Point();        			
		    	 display.getSize(screensize);
	 		     nWidth = screensize.x;
	 		     nHeight = screensize.y;
	    	 }
	    	 else
	    	 {
	             nWidth = display.getWidth();
	             nHeight = display.getHeight();
	    	 }
             // Swaps the values so nWidth is the short side, which makes portrait and landscape
             // classify the same.
             if(nHeight<nWidth)
            	 {
            	   int nn=nHeight;
            	   nHeight=nWidth;
            	   nWidth=nn;
            	 }

    	  // Checked before the ratio loop because 240x400 would otherwise match {3,5}, with 80 on
    	  // both sides, and return LCD_3X5. Row 5, {1,1}, matches only a square display.
    	  if(nWidth==240&&nHeight==400)
    	   {
    		  return LCD_240X400;
    	   }

    	  double [][]nSize={
    		{3,4},
    		{2,3},
    		{3,5},
    		{240,427},
    		{5,9},
    		{1,1},
    		{5,8},
    		{9,16}
    	  	};
    	  // Returns the first row whose two quotients are exactly equal. 480x800 gives 160 and 160
    	  // on {3,5}, so LCD_3X5. 480x854 gives 2 and 2 on {240,427}, so LCD_480X854. 720x1280
    	  // first matches on {9,16}, so LCD_9X16.
    	  for(int i=0;i<nSize.length;i++)
    	  {
    		  if( nWidth/nSize[i][0]==nHeight/nSize[i][1])
    		  {
    	    	    return i;
    		  }
    	  }
    	  // With no exact match, as for 600x1024, the result is LCD_3X5.
    	  return LCD_3X5;
	    }
    }
