/*
 * Collects a new city's name, tax base and six setting rows, then saves them and closes. onCreate
 * picks a layout from CalculatorActivity.getScreenType, fills the form from a default CitySetting
 * through RefreshListView, and adds a banner ad on every screen class except LCD_3X4. The save
 * button runs CheckInputAndSave. It first calls AddOneCity, which checks the name and appends it
 * to "CitySet" in the "Cities" preferences, then stores the name as "SelectedCity" and passes
 * mCitySetting to SalaryCalculatorFragment.SaveOneCitySetting. The activity finishes only when
 * that chain succeeds; otherwise an alert is shown and the form keeps its input.
 */
package com.gmail.terminatorzhang.salarycalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AddNewCityActivity extends Activity{
	   @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        // scrType must be set before RefreshListView and the ad check below, since both branch
	        // on it; the field's LCD_3X5 default only lasts until this call.
	        scrType=CalculatorActivity.getScreenType(this);
            // Each screen class has its own layout, and any class not listed here, LCD_3X5
            // included, gets the default newcity layout. Every one of them must contain
            // listViewEdit, buttonSave, newcityname and editTaxBase, because those views are used
            // without null checks.
            if(scrType==CalculatorActivity.LCD_2X3||scrType==CalculatorActivity.LCD_3X4)
            {
            	setContentView(R.layout.newcity2x3);
            }
            else if(scrType==CalculatorActivity.LCD_240X400)
            {
            	setContentView(R.layout.newcity240x400);
            }
            else if(scrType==CalculatorActivity.LCD_5X9)
            {
            	setContentView(R.layout.newcity5x9);
            }
            else if(scrType==CalculatorActivity.LCD_5X8||scrType==CalculatorActivity.LCD_9X16)
            {
            	setContentView(R.layout.newcity5x8);
            }
            else if(scrType==CalculatorActivity.LCD_480X854)
            {
            	setContentView(R.layout.newcity854);
            }
            else
            {
            	setContentView(R.layout.newcity);
            }

        mListView=(ListView) findViewById(R.id.listViewEdit);
        mButtonSave=(Button) findViewById(R.id.buttonSave);
        mButtonSave.setOnClickListener(mybtlistener);
        
        // RefreshListView ends by setting the adapter on mListView, so it has to run after the
        // lookup above.
        RefreshListView();
        
        // On LCD_3X4 screens no ad is made, so adView stays null, and onDestroy checks for that.
        if(scrType!=CalculatorActivity.LCD_3X4)
        {
            //add ads
        	adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The ad is anchored below the list, so newcitysetting must be a RelativeLayout that
            // holds listViewEdit.
            lp.addRule(RelativeLayout.BELOW, R.id.listViewEdit);
            RelativeLayout layout = (RelativeLayout)findViewById(R.id.newcitysetting);
            layout.addView(adView, lp);
            adView.loadAd(new AdRequest());
        }
	    }
	   
	    /**
	     * Starts from CitySetting's default values. RefreshListView shows them and
	     * CheckInputAndSave saves them, and the only field read back from the form here is the tax
	     * start point.
	     */
	    SalaryCalculatorFragment.CitySetting mCitySetting=new SalaryCalculatorFragment.CitySetting();
	    /**
	     * Row maps for the list, one per setting, keyed by the names in RefreshListView's mFields.
	     * The list is never cleared, so it must be filled only once.
	     */
	    List<Map<String,Object>> mListItem = new ArrayList<Map<String,Object>>();
	    private ListView mListView = null;
	    private AdView adView;
	    int scrType=CalculatorActivity.LCD_3X5;
	    Button mButtonSave;

	   private View.OnClickListener mybtlistener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only buttonSave uses this listener; any other id falls through to the default case.
			switch(v.getId())
			{
			case R.id.buttonSave:
				{
					InputMethodManager ipm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					// With no focused view there is no window token to hide the keyboard from, so
					// the call is skipped.
					if(getCurrentFocus() != null)
					{
						ipm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					// finish() runs only when the save succeeds. On failure AddOneCity has already
					// shown an alert, and the form stays open for a correction.
					if(CheckInputAndSave())
					{
						AddNewCityActivity.this.finish();
					}
				}
				break;
			default:
		    	break;
			}
		}};

		/**
		 * Shows strMsg in a dialog that can't be cancelled with back or an outside tap. Its only
		 * button has an empty handler, so pressing it just closes the dialog.
		 */
		private void ShowAlertDialog(String strMsg)
		    {
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		        builder.setMessage(strMsg).  
		            setCancelable(false); 
		        builder.setPositiveButton(
		                "\u786E\u5B9A",
		                new DialogInterface.OnClickListener() {   
		                    public void onClick(DialogInterface dialog, int id) {   
		                    }
		            });  
		        builder.show();  

		    }

		    /**
		     * Returns true only after it appends cityname to the stored list, which is one string
		     * of names each followed by "|". For example, adding "C" to "A|B|" stores "A|B|C|". An
		     * empty name, or an exact and case-sensitive match with a stored name, shows an alert
		     * and writes nothing.
		     */
		    private boolean AddOneCity(String cityname)
		    {
		    	boolean bOK=false;
		    	if(cityname.length()!=0)
		    	{
		            SharedPreferences spCity=AddNewCityActivity.this.getSharedPreferences("Cities", Context.MODE_PRIVATE);
		            SharedPreferences.Editor editor=spCity.edit();
		    	    String cityset=spCity.getString("CitySet","");
		    	    // The bar is escaped because split takes a regex. The trailing bar leaves no
		    	    // empty last element, and an empty stored list yields [""], which a non-empty
		    	    // name never equals.
		    	    String [] cities=cityset.split("\\|");
		    	    for(int i=0;i<cities.length;i++)
		    	    {
		    	    	if(cities[i].equals(cityname))
		    	    	{
		    	    		ShowAlertDialog(
		    	    				"\u57CE\u5E02\u540D\u79F0\u91CD\u590D\uFF01"
		    	    				);
		    	    		return false;
		    	    	}
		    	    }
		    	    bOK=true;
		    	    cityset=cityset+cityname;
		    	    cityset=cityset+"|";
		    	    editor.putString("CitySet", cityset);
		    	    // commit() writes synchronously, so the longer list is stored before
		    	    // CheckInputAndSave goes on.
		    	    editor.commit();
		    	}
		    	else
		    	{
		    		ShowAlertDialog(
		    				"\u6CA1\u6709\u586B\u5199\u57CE\u5E02\u540D\u79F0\uFF01"
		    				);
		    	}
		    	return bOK;
		    }

		    /**
		     * Saves in this order: the name list, the selected city, the tax base, then the whole
		     * CitySetting under the new name. It returns false only when AddOneCity rejects the
		     * name, and in that case nothing is written.
		     */
		    private boolean CheckInputAndSave()
		    {
		    	boolean bOK=true;
		    	EditText et=(EditText) AddNewCityActivity.this.findViewById(R.id.newcityname);
		    	String sCityName=et.getText().toString();
		    	if(AddOneCity(sCityName)==true)
		    	{
		    		et=(EditText) AddNewCityActivity.this.findViewById(R.id.editTaxBase);
		            SharedPreferences.Editor cityeditor = this.getSharedPreferences("Cities", Context.MODE_PRIVATE).edit();
		            // Marks the new city as selected in the same "Cities" file that holds CitySet.
		            cityeditor.putString("SelectedCity", sCityName);
		            cityeditor.commit();
		            
		    		// An empty tax base field, or one with no number in it, keeps the value already
		    		// in mCitySetting.
		    		if(et.getText().length()>0)
		    		{
		    			mCitySetting.fTaxStartPoint=SalaryCalculatorFragment.ParseNumber(et.getText().toString(), mCitySetting.fTaxStartPoint);
		    		}
		    		
		    		// The key is sCityName exactly as typed, the same string that was appended to
		    		// CitySet, so the list entry and the saved setting match.
		    		SalaryCalculatorFragment.SaveOneCitySetting(this,sCityName, mCitySetting);
		    	}
		    	else
		    	{
		    		bOK=false;
		    	}
		    	return bOK;
		    }
		    
		    @Override
		    public void onDestroy()
		    {
		        // Removes the ad from the layout and releases it before the activity goes away.
		        if (adView != null) 
		        {
		            RelativeLayout layout = (RelativeLayout) findViewById(R.id.newcitysetting);
		            layout.removeView(adView);
		            adView.destroy();
		            adView=null;
		        }
		        super.onDestroy();
		    }
	         /**
	          * Puts mCitySetting's tax base into editTaxBase and appends six rows to mListItem:
	          * GJJBase and SBBase limits, then GJJRate, PensionRate, MedRate and UnempRate. It
	          * then binds an EditAdapter to mListView. Nothing is cleared first, so a second call
	          * would list every setting twice.
	          */
	         private void RefreshListView()
	         {
	        	  EditText et=(EditText) findViewById(R.id.editTaxBase);
	        	  // Shows one decimal with a point in any locale, e.g. 3500 becomes "3500.0", so
	        	  // that the text parses back.
	        	  et.setText(String.format(Locale.US, "%.1f", mCitySetting.fTaxStartPoint));
	        	  
	        	  SettingFragment.FontParam fontparam=new SettingFragment.FontParam();
	        		// Both branches below overwrite this height. Small screen classes get size-14
	        		// text in 80x28 dp cells, and all others get size-16 text in 80x30 dp cells.
	        		fontparam.npxHeight=SettingFragment.dp2Px(this,30);
		        	if(scrType==CalculatorActivity.LCD_2X3||scrType==CalculatorActivity.LCD_3X4||scrType==CalculatorActivity.LCD_240X400
		        			||scrType==CalculatorActivity.LCD_5X9)
		        	{
		        		fontparam.mFontSize=14;
		        		fontparam.nLeft=6;
		        		fontparam.nTop=0;
		        		fontparam.nRight=0;
		        		fontparam.nBottom=5;
		        		fontparam.npxWidth=SettingFragment.dp2Px(this,80);
		        		fontparam.npxHeight=SettingFragment.dp2Px(this,28);
		        		
		        	}
		        	else
		        	{
		        		fontparam.mFontSize=16;
		        		fontparam.nLeft=6;
		        		fontparam.nTop=3;
		        		fontparam.nRight=0;
		        		fontparam.nBottom=8;
		        		fontparam.npxWidth=SettingFragment.dp2Px(this,80);
		        		fontparam.npxHeight=SettingFragment.dp2Px(this,30);
		        	}

	        	 Map<String,Object> map = new HashMap<String,Object>();  
	        	 SettingFragment.EDITPARAM ep=new SettingFragment.EDITPARAM();
	        	 // All six rows share this one fontparam object, so any change to it affects every
	        	 // row.
	        	 ep.mFontParam=fontparam;
	        	 // mPP gets the CitySetting field that this row edits, here mGJJBase; each later
	        	 // row passes its own field.
	        	 ep.mPP=mCitySetting.mGJJBase;
	        	 ep.mLeftLP=new RelativeLayout.LayoutParams(fontparam.npxWidth, fontparam.npxHeight);
	        	 // Each edit box sits below the row title and to the right of its label: textLeft
	        	 // for the left box, textRight for the right one.
	        	 ep.mLeftLP.addRule(RelativeLayout.BELOW, R.id.textName);
	        	 ep.mLeftLP.addRule(RelativeLayout.RIGHT_OF, R.id.textLeft);
	        	 ep.mRightLP=new RelativeLayout.LayoutParams(fontparam.npxWidth, fontparam.npxHeight);
	        	 ep.mRightLP.addRule(RelativeLayout.BELOW, R.id.textName);
	        	 ep.mRightLP.addRule(RelativeLayout.RIGHT_OF, R.id.textRight);
	        	 Resources res=getResources();
	        	 map.put("Title", res.getString(R.string.GJJBase));
	        	 map.put("LeftName", res.getString(R.string.downlimit));
	        	 map.put("RightName", res.getString(R.string.uplimit));
	        	 map.put("LeftPer", res.getString(R.string.yuan));
	        	 map.put("RightPer", res.getString(R.string.yuan));
	        	 // The two base rows start with empty edit boxes, while the four rate rows below
	        	 // preset both boxes to "100".
	        	 map.put("LeftEdit", "");
	        	 map.put("RightEdit", "");
	        	 map.put("EditValue", ep);

	        	 mListItem.add(map);
	             
	        	 map = new HashMap<String,Object>();
	        	 ep=new SettingFragment.EDITPARAM();
	        	 ep.mFontParam=fontparam;
	        	 ep.mPP=mCitySetting.mSBBase;
	        	 ep.mLeftLP=new RelativeLayout.LayoutParams(fontparam.npxWidth, fontparam.npxHeight);
	        	 ep.mLeftLP.addRule(RelativeLayout.BELOW, R.id.textName);
	        	 ep.mLeftLP.addRule(RelativeLayout.RIGHT_OF, R.id.textLeft);
	        	 ep.mRightLP=new RelativeLayout.LayoutParams(fontparam.npxWidth, fontparam.npxHeight);
	        	 ep.mRightLP.addRule(RelativeLayout.BELOW, R.id.textName);
	        	 ep.mRightLP.addRule(RelativeLayout.RIGHT_OF, R.id.textRight);
	        	 map.put("Title", res.getString(R.string.SBBase));
	        	 map.put("LeftName", res.getString(R.string.downlimit));
	        	 map.put("RightName", res.getString(R.string.uplimit));
	        	 map.put("LeftPer", res.getString(R.string.yuan));
	        	 map.put("RightPer", res.getString(R.string.yuan));
	        	 map.put("LeftEdit", "");
	        	 map.put("RightEdit", "");
	        	 map.put("EditValue", ep);

	        	 mListItem.add(map);

	        	 map = new HashMap<String,Object>();
	        	 ep=new SettingFragment.EDITPARAM();
	        	 ep.mFontParam=fontparam;
	        	 ep.mPP=mCitySetting.mAccumFundRate;
	        	 ep.mLeftLP=new RelativeLayout.LayoutParams(fontparam.npxWidth, fontparam.npxHeight);
	        	 ep.mLeftLP.addRule(RelativeLayout.BELOW, R.id.textName);
	        	 ep.mLeftLP.addRule(RelativeLayout.RIGHT_OF, R.id.textLeft);
	        	 ep.mRightLP=new RelativeLayout.LayoutParams(fontparam.npxWidth, fontparam.npxHeight);
		         ep.mRightLP.addRule(RelativeLayout.BELOW, R.id.textName);
		         ep.mRightLP.addRule(RelativeLayout.RIGHT_OF, R.id.textRight);
	        	 map.put("Title", res.getString(R.string.GJJRate));
	        	 map.put("LeftName", res.getString(R.string.ME));
	        	 map.put("RightName", res.getString(R.string.Unit));
	        	 // Rate rows use ME and Unit as side labels with a percent sign, in place of the
	        	 // downlimit/uplimit labels with yuan.
	        	 map.put("LeftPer", "%");
	        	 map.put("RightPer", "%");
	        	 map.put("LeftEdit", "100");
	        	 map.put("RightEdit", "100");
	        	 map.put("EditValue", ep);
	        	 mListItem.add(map);
	             

	        	 map = new HashMap<String,Object>();
	        	 ep=new SettingFragment.EDITPARAM();
	        	 ep.mFontParam=fontparam;
	        	 ep.mPP=mCitySetting.mPensionRate;
	        	 ep.mLeftLP=new RelativeLayout.LayoutParams(fontparam.npxWidth, fontparam.npxHeight);
		         ep.mLeftLP.addRule(RelativeLayout.BELOW, R.id.textName);
		         ep.mLeftLP.addRule(RelativeLayout.RIGHT_OF, R.id.textLeft);
		         ep.mRightLP=new RelativeLayout.LayoutParams(fontparam.npxWidth, fontparam.npxHeight);
		         ep.mRightLP.addRule(RelativeLayout.BELOW, R.id.textName);
		         ep.mRightLP.addRule(RelativeLayout.RIGHT_OF, R.id.textRight);
	        	 map.put("Title", res.getString(R.string.PensionRate));
	        	 map.put("LeftName", res.getString(R.string.ME));
	        	 map.put("RightName", res.getString(R.string.Unit));
	        	 map.put("LeftPer", "%");
	        	 map.put("RightPer", "%");
	        	 map.put("LeftEdit", "100");
	        	 map.put("RightEdit", "100");
	        	 map.put("EditValue", ep);
	        	 mListItem.add(map);

	        	 map = new HashMap<String,Object>();
	        	 ep=new SettingFragment.EDITPARAM();
	        	 ep.mFontParam=fontparam;
	        	 ep.mPP=mCitySetting.mMedFundRate;
	        	 ep.mLeftLP=new RelativeLayout.LayoutParams(fontparam.npxWidth, fontparam.npxHeight);
		         ep.mLeftLP.addRule(RelativeLayout.BELOW, R.id.textName);
		         ep.mLeftLP.addRule(RelativeLayout.RIGHT_OF, R.id.textLeft);
		         ep.mRightLP=new RelativeLayout.LayoutParams(fontparam.npxWidth, fontparam.npxHeight);
		         ep.mRightLP.addRule(RelativeLayout.BELOW, R.id.textName);
		         ep.mRightLP.addRule(RelativeLayout.RIGHT_OF, R.id.textRight);
	        	 map.put("Title", res.getString(R.string.MedRate));
	        	 map.put("LeftName", res.getString(R.string.ME));
	        	 map.put("RightName", res.getString(R.string.Unit));
	        	 map.put("LeftPer", "%");
	        	 map.put("RightPer", "%");
	        	 map.put("LeftEdit", "100");
	        	 map.put("RightEdit", "100");
	        	 map.put("EditValue", ep);
	        	 mListItem.add(map);

	        	 map = new HashMap<String,Object>();
	        	 ep=new SettingFragment.EDITPARAM();
	        	 ep.mFontParam=fontparam;
	        	 ep.mPP=mCitySetting.mUnempFundRate;
	        	 ep.mLeftLP=new RelativeLayout.LayoutParams(fontparam.npxWidth, fontparam.npxHeight);
		         ep.mLeftLP.addRule(RelativeLayout.BELOW, R.id.textName);
		         ep.mLeftLP.addRule(RelativeLayout.RIGHT_OF, R.id.textLeft);
		         ep.mRightLP=new RelativeLayout.LayoutParams(fontparam.npxWidth, fontparam.npxHeight);
		         ep.mRightLP.addRule(RelativeLayout.BELOW, R.id.textName);
		         ep.mRightLP.addRule(RelativeLayout.RIGHT_OF, R.id.textRight);
	        	 map.put("Title", res.getString(R.string.UnempRate));
	        	 map.put("LeftName", res.getString(R.string.ME));
	        	 map.put("RightName", res.getString(R.string.Unit));
	        	 map.put("LeftPer", "%");
	        	 map.put("RightPer", "%");
	        	 map.put("LeftEdit", "100");
	        	 map.put("RightEdit", "100");
	        	 map.put("EditValue", ep);
	        	 mListItem.add(map);
	        	
	       // 生成适配器的Item和动态数组对应的元素
	        EditAdapter listItemAdapter;
	        // mFields and mFieldIDs pair up by index. "EditValue" maps to -1 because it carries
	        // the EDITPARAM object rather than text for a view.
	        String[] mFields={"EditValue","Title", "LeftName", "LeftEdit","RightName", "RightEdit","LeftPer","RightPer"};
        	int mFieldIDs[]={-1,R.id.textName, R.id.textLeft, R.id.editLeft, R.id.textRight, R.id.editRight,R.id.textLeftPer,R.id.textRightPer};
        	// Only LCD_2X3/LCD_3X4 and LCD_5X8 get their own row layout. LCD_9X16 shares
        	// newcity5x8 in onCreate but gets the default row layout here.
        	if(scrType==CalculatorActivity.LCD_2X3||scrType==CalculatorActivity.LCD_3X4)
        	{
        		listItemAdapter = new EditAdapter(this,mListItem,
	            R.layout.listviewitem_setting2x3,//ListItem的XML实现
	            mFields,  
	            mFieldIDs);
        	}
        	else if(scrType==CalculatorActivity.LCD_5X8)
        	{
        		listItemAdapter = new EditAdapter(this,mListItem,
	            R.layout.listviewitem_setting5x8,//ListItem的XML实现
	            mFields,  
	            mFieldIDs);
        	}
        	else
        	{
        		listItemAdapter = new EditAdapter(this,mListItem,
	            R.layout.listviewitem_setting,//ListItem的XML实现
	            mFields,  
	            mFieldIDs);
        	}
	        
	        mListView.setAdapter(listItemAdapter);
		}
}
