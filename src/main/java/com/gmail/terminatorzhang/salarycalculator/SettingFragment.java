/*
 * Shows and edits the salary settings of one city at a time. onResume loads the city list and the
 * settings through SalaryCalculatorFragment, adds an add-city entry at the end of the list, and
 * selects the city stored under "SelectedCity" in the "Cities" preferences. Picking a city in the
 * spinner first saves the city that was selected before, then builds six rows, each tied through
 * an EDITPARAM to one ParamPare of that city's CitySetting and shown by EditAdapter. Picking the
 * last entry starts the add-city screen instead. The screen type from CalculatorActivity chooses
 * the layouts and the row sizes.
 */
package com.gmail.terminatorzhang.salarycalculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SettingFragment extends Fragment{

	private View mSettingView = null;
	private ListView mListView = null;
	/**
	 * Position in mCityList of the current city. It is -1 when the stored name is not in the list,
	 * and size-1 when the add-city entry is picked, so only 0..size-2 name a real city.
	 */
	private int mSelectedIndex = 0;
	private Spinner mCitySpinner = null;
	
	/**
	 * Row data for the ListView, cleared and rebuilt by RefreshListView. Each map holds display
	 * strings under the keys in mFields, plus the row's EDITPARAM under "EditValue".
	 */
	List<Map<String,Object>> mListItem = new ArrayList<Map<String,Object>>();
	/**
	 * City name to setting, filled by LoadPreferenceSetting. Rows hold references to ParamPare
	 * objects inside these settings, and SaveSetting writes one entry back.
	 */
	private HashMap<String, SalaryCalculatorFragment.CitySetting> mMapCitySetting = new HashMap<String, SalaryCalculatorFragment.CitySetting>();
	/**
	 * City names in spinner order. onResume appends the add-city label as the last element.
	 */
	private List<String> mCityList = new ArrayList<String>();
	
	// Banner
	private AdView adView = null;
	
	/**
	 * Screen class from CalculatorActivity.getScreenType, set in onCreateView. It selects the
	 * layouts, font sizes and row sizes.
	 */
	int scrType = CalculatorActivity.LCD_3X5;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		scrType = CalculatorActivity.getScreenType(getActivity());
		// LCD_2X3 and LCD_3X4 screens use the compact setting2x3 layout, and every other type uses
		// setting.
		if(scrType == CalculatorActivity.LCD_2X3 || scrType == CalculatorActivity.LCD_3X4){
			mSettingView = inflater.inflate(R.layout.setting2x3, container, false);
		}
		else{
			mSettingView = inflater.inflate(R.layout.setting, container, false);
		}
		
		mListView = (ListView)mSettingView.findViewById(R.id.listViewEdit);
		mCitySpinner = (Spinner)mSettingView.findViewById(R.id.spinnercity);
		
		EditText ed = (EditText)mSettingView.findViewById(R.id.editTaxBase);
		// The tax base is read and stored only when this field loses focus, not on each keystroke.
		ed.setOnFocusChangeListener(myfoucslistener);
		
		// Create the banner, pin it to the bottom of the layout and load a request.
		if(scrType != CalculatorActivity.LCD_3X4){
			// LCD_3X4 screens get no banner, so adView stays null there and onDestroy has nothing
			// to release.
			adView = new AdView(getActivity(), AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			
	        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
	        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        // Both setting layouts must have a RelativeLayout with id setting, or this cast fails.
	        RelativeLayout rllayout = ( RelativeLayout )mSettingView.findViewById(R.id.setting);
	        rllayout.addView( adView, lp );
	        adView.loadAd( new AdRequest() );
		}
		return mSettingView;
    } 
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Removes and releases the banner only if one was created and the view still exists;
		// adView is cleared so this runs at most once.
		if(adView != null && mSettingView != null){
			RelativeLayout rllayout = ( RelativeLayout )mSettingView.findViewById(R.id.setting);
			rllayout.removeView(adView);
			adView.destroy();
			adView = null;
		}
	}
	
    @Override
    public void onResume() {
    	super.onResume();
    	// Fills mCityList and mMapCitySetting from stored preferences before the spinner is built
    	// from them.
    	SalaryCalculatorFragment.LoadPreferenceSetting(getActivity(), mCityList, mMapCitySetting);
    	// The last entry opens the add-city screen
    	mCityList.add(getResources().getString(R.string.AddNewCity));
    	
    	SharedPreferences spcity = getActivity().getSharedPreferences("Cities", Context.MODE_PRIVATE);
    	// indexOf returns -1 when the stored name, or the default "上海", is not in the list.
    	mSelectedIndex = mCityList.indexOf(spcity.getString("SelectedCity", "上海"));
    	//定义一个ArrayAdapter
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(mSettingView.getContext(), R.layout.spinneritem, mCityList);
        //设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //将adapter 添加到spinner中
        mCitySpinner.setAdapter(adapter);
        // 添加Spinner事件监听
        mCitySpinner.setOnItemSelectedListener(new OnCitySelectedListener());
        //设置默认值
        mCitySpinner.setSelection(mSelectedIndex);
    }
	
	/**
	 * Walks the list while counting positions and returns the name at nIndex. It returns "" when
	 * nIndex is negative or past the end; for example, index 1 of [A, B, add-city] gives B.
	 */
	private String FindCityByIndex(int nIndex)
	{
		int k = 0;
		for(String item : mCityList){
			if(nIndex == k)
				return item;
			else
				k++;
		}
		return "";
	}
	
    /**
     * Size values for the rows: font size, edit box width and height in pixels from dp2Px, and
     * four edge values. RefreshListView fills them, and every row receives them through EDITPARAM.
     */
    public static class FontParam{
    	int mFontSize;
    	int npxWidth;
    	int npxHeight;
    	int nLeft;
    	int nTop;
    	int nRight;
    	int nBottom;
    }
    
    /**
     * Per-row bundle stored under "EditValue": the shared FontParam, the ParamPare that the row
     * edits, and layout params for the left and right edit boxes.
     */
    public static class EDITPARAM{
    	FontParam mFontParam;
    	SalaryCalculatorFragment.CitySetting.ParamPare mPP = null;
    	RelativeLayout.LayoutParams mLeftLP = null;
    	RelativeLayout.LayoutParams mRightLP = null;
    }
    
    /**
     * Multiplies dp by the display density and truncates the result. For example, 30 dp at density
     * 1.5 gives 45 px, and 30 dp at 2.75 gives 82 (from 82.5).
     */
    public static int dp2Px(Activity act, int dps){
		DisplayMetrics metric = new DisplayMetrics();
    	act.getWindowManager().getDefaultDisplay().getMetrics(metric);
    	return (int)(dps * metric.density);
    }
    
    /**
     * Acts only when a view loses focus, and only for editTaxBase; other ids reach the default
     * branch and are ignored.
     */
    private View.OnFocusChangeListener myfoucslistener = new View.OnFocusChangeListener(){
    	@Override
    	public void onFocusChange(View v, boolean hasFocus){
    		if(!hasFocus){
    			switch(v.getId()){
    			case R.id.editTaxBase:{
        			SalaryCalculatorFragment.CitySetting cs = null;
        			// The last index is the add-city entry, and -1 means no match, so cs stays
        			// null unless a real city is selected.
        			if(mSelectedIndex >= 0 && mSelectedIndex < mCityList.size() - 1){
        				cs = mMapCitySetting.get(FindCityByIndex(mSelectedIndex));
        			}
    				String ss = ((EditText)v).getText().toString();
    				// NaN is passed as the fallback so that text with no number can be told apart
    				// from any real value, including 0.
    				double fVal = SalaryCalculatorFragment.ParseNumber(ss, Double.NaN);
    				// A field emptied, or left with no number in it such as ".", is refilled with
    				// one decimal, taken from the city's start point or else 3500.0, shown as
    				// "3500.0". A number is written into the city setting only when a city is
    				// selected.
    				if(Double.isNaN(fVal)){
    					if(cs != null)
    						((EditText)v).setText(String.format(Locale.US, "%.1f", cs.fTaxStartPoint));
    					else
    						((EditText)v).setText(String.format(Locale.US, "%.1f", 3500.0));
    				}
    				else if(cs != null)
    					cs.fTaxStartPoint = fVal;
    				break;}
    			default:
    				break;
    			}
    		}
    	}
    };
    
	/**
	 * Starts the add-city screen by its action string, with no extras.
	 */
	private void AddNewCity()
	{
        Intent intent = new Intent("com.gmail.terminatorzhang.salarycalculator.SALCALCULATOR");  
        startActivity(intent);
	}
	
	/**
	 * Rebuilds the six rows for the city at mSelectedIndex and sets a new adapter. When the
	 * add-city entry is selected, or the index is -1, it opens the add-city screen and returns
	 * without setting an adapter.
	 */
	private void RefreshListView()
	{
		mListItem.clear();
		SalaryCalculatorFragment.CitySetting cs;
		if(mSelectedIndex >= 0 && mSelectedIndex < mCityList.size() - 1){
			cs = mMapCitySetting.get(FindCityByIndex(mSelectedIndex));
			// If no setting exists for the city name, it returns with mListItem already emptied.
			if(cs == null)
				return;
			EditText et = (EditText)mSettingView.findViewById(R.id.editTaxBase);
			// Shows the tax start point with one decimal, so 3500 becomes "3500.0". Locale.US
			// keeps "." as the separator on any device locale.
			et.setText(String.format(Locale.US, "%.1f", cs.fTaxStartPoint));
		}
		else{
			AddNewCity();
			return;
		}
		
		FontParam fontparam = new FontParam();
		// This height is overwritten in both branches below.
		fontparam.npxHeight = dp2Px(getActivity(), 30);
		// These four screen types get font size 14, a top value of 0, a bottom value of 5 and a 28
		// dp height. The else branch uses 16, 3, 8 and 30 dp. Both use an 80 dp width.
		if(scrType == CalculatorActivity.LCD_2X3 || scrType == CalculatorActivity.LCD_3X4 || scrType == CalculatorActivity.LCD_240X400 || 
				scrType == CalculatorActivity.LCD_5X9){
			fontparam.mFontSize = 14;
			fontparam.nLeft = 6;
			fontparam.nTop = 0;
			fontparam.nRight = 0;
			fontparam.nBottom = 5;
			fontparam.npxWidth = dp2Px(getActivity(), 80);
			fontparam.npxHeight = dp2Px(getActivity(), 28);
		}
		else{
			fontparam.mFontSize = 16;
			fontparam.nLeft = 6;
			fontparam.nTop = 3;
			fontparam.nRight = 0;
			fontparam.nBottom = 8;
			fontparam.npxWidth = dp2Px(getActivity(), 80);
			fontparam.npxHeight = dp2Px(getActivity(), 30);
		}
    	
		
		// Each block adds one row. All rows share one FontParam object, but each row gets new
		// LayoutParams objects. The left box sits below textName and right of textLeft; the right
		// box sits right of textRight.
		if(true){
			HashMap<String,Object> map = new HashMap<String,Object>();
			EDITPARAM ep = new EDITPARAM();
			ep.mFontParam = fontparam;
			// The row edits this ParamPare object directly, so changes go into the city's setting
			// in mMapCitySetting.
			ep.mPP = cs.mGJJBase;
			ep.mLeftLP = new RelativeLayout.LayoutParams(fontparam.npxWidth , fontparam.npxHeight);
			ep.mLeftLP.addRule(RelativeLayout.BELOW, R.id.textName);
			ep.mLeftLP.addRule(RelativeLayout.RIGHT_OF, R.id.textLeft);
			
			ep.mRightLP = new RelativeLayout.LayoutParams(fontparam.npxWidth, fontparam.npxHeight);
			ep.mRightLP.addRule(RelativeLayout.BELOW, R.id.textName);
			ep.mRightLP.addRule(RelativeLayout.RIGHT_OF, R.id.textRight);
			Resources res = getResources();
			map.put("Title", res.getString(R.string.GJJBase));
			map.put("LeftName", res.getString(R.string.downlimit));
			map.put("RightName", res.getString(R.string.uplimit));
			map.put("LeftPer", res.getString(R.string.yuan));
			map.put("RightPer", res.getString(R.string.yuan));
			map.put("LeftEdit","");
			map.put("RightEdit", "");
			map.put("EditValue", ep);
			mListItem.add(map);
		}
		
		if(true){
			HashMap<String,Object> map = new HashMap<String,Object>();
			EDITPARAM ep = new EDITPARAM();
			ep.mFontParam = fontparam;
			ep.mPP = cs.mSBBase;
			ep.mLeftLP = new RelativeLayout.LayoutParams(fontparam.npxWidth , fontparam.npxHeight);
			ep.mLeftLP.addRule(RelativeLayout.BELOW, R.id.textName);
			ep.mLeftLP.addRule(RelativeLayout.RIGHT_OF, R.id.textLeft);
			
			ep.mRightLP = new RelativeLayout.LayoutParams(fontparam.npxWidth, fontparam.npxHeight);
			ep.mRightLP.addRule(RelativeLayout.BELOW, R.id.textName);
			ep.mRightLP.addRule(RelativeLayout.RIGHT_OF, R.id.textRight);
			Resources res = getResources();
			map.put("Title", res.getString(R.string.SBBase));
			map.put("LeftName", res.getString(R.string.downlimit));
			map.put("RightName", res.getString(R.string.uplimit));
			map.put("LeftPer", res.getString(R.string.yuan));
			map.put("RightPer", res.getString(R.string.yuan));
			map.put("LeftEdit","");
			map.put("RightEdit", "");
			map.put("EditValue", ep);
			mListItem.add(map);
		}
		
		// The four rate rows differ from the two base rows only in their labels, "%" as the unit
		// and "100" as both edit strings.
		if(true){
			HashMap<String,Object> map = new HashMap<String,Object>();
			EDITPARAM ep = new EDITPARAM();
			ep.mFontParam = fontparam;
			ep.mPP = cs.mAccumFundRate;
			ep.mLeftLP = new RelativeLayout.LayoutParams(fontparam.npxWidth , fontparam.npxHeight);
			ep.mLeftLP.addRule(RelativeLayout.BELOW, R.id.textName);
			ep.mLeftLP.addRule(RelativeLayout.RIGHT_OF, R.id.textLeft);
			
			ep.mRightLP = new RelativeLayout.LayoutParams(fontparam.npxWidth, fontparam.npxHeight);
			ep.mRightLP.addRule(RelativeLayout.BELOW, R.id.textName);
			ep.mRightLP.addRule(RelativeLayout.RIGHT_OF, R.id.textRight);
			Resources res = getResources();
			map.put("Title", res.getString(R.string.GJJRate));
			map.put("LeftName", res.getString(R.string.ME));
			map.put("RightName", res.getString(R.string.Unit));
			map.put("LeftPer", "%");
			map.put("RightPer", "%");
			map.put("LeftEdit", "100");
			map.put("RightEdit", "100");
			map.put("EditValue", ep);
			mListItem.add(map);
		}
		
		if(true){
			HashMap<String,Object> map = new HashMap<String,Object>();
			EDITPARAM ep = new EDITPARAM();
			ep.mFontParam = fontparam;
			ep.mPP = cs.mPensionRate;
			ep.mLeftLP = new RelativeLayout.LayoutParams(fontparam.npxWidth , fontparam.npxHeight);
			ep.mLeftLP.addRule(RelativeLayout.BELOW, R.id.textName);
			ep.mLeftLP.addRule(RelativeLayout.RIGHT_OF, R.id.textLeft);
			
			ep.mRightLP = new RelativeLayout.LayoutParams(fontparam.npxWidth, fontparam.npxHeight);
			ep.mRightLP.addRule(RelativeLayout.BELOW, R.id.textName);
			ep.mRightLP.addRule(RelativeLayout.RIGHT_OF, R.id.textRight);
			Resources res = getResources();
			map.put("Title", res.getString(R.string.PensionRate));
			map.put("LeftName", res.getString(R.string.ME));
			map.put("RightName", res.getString(R.string.Unit));
			map.put("LeftPer", "%");
			map.put("RightPer", "%");
			map.put("LeftEdit", "100");
			map.put("RightEdit", "100");
			map.put("EditValue", ep);
			mListItem.add(map);
		}
		
		if(true){
			HashMap<String,Object> map = new HashMap<String,Object>();
			EDITPARAM ep = new EDITPARAM();
			ep.mFontParam = fontparam;
			ep.mPP = cs.mMedFundRate;
			ep.mLeftLP = new RelativeLayout.LayoutParams(fontparam.npxWidth , fontparam.npxHeight);
			ep.mLeftLP.addRule(RelativeLayout.BELOW, R.id.textName);
			ep.mLeftLP.addRule(RelativeLayout.RIGHT_OF, R.id.textLeft);
			
			ep.mRightLP = new RelativeLayout.LayoutParams(fontparam.npxWidth, fontparam.npxHeight);
			ep.mRightLP.addRule(RelativeLayout.BELOW, R.id.textName);
			ep.mRightLP.addRule(RelativeLayout.RIGHT_OF, R.id.textRight);
			Resources res = getResources();
			map.put("Title", res.getString(R.string.MedRate));
			map.put("LeftName", res.getString(R.string.ME));
			map.put("RightName", res.getString(R.string.Unit));
			map.put("LeftPer", "%");
			map.put("RightPer", "%");
			map.put("LeftEdit", "100");
			map.put("RightEdit", "100");
			map.put("EditValue", ep);
			mListItem.add(map);
		}
		
		if(true){
			HashMap<String,Object> map = new HashMap<String,Object>();
			EDITPARAM ep = new EDITPARAM();
			ep.mFontParam = fontparam;
			ep.mPP = cs.mUnempFundRate;
			ep.mLeftLP = new RelativeLayout.LayoutParams(fontparam.npxWidth , fontparam.npxHeight);
			ep.mLeftLP.addRule(RelativeLayout.BELOW, R.id.textName);
			ep.mLeftLP.addRule(RelativeLayout.RIGHT_OF, R.id.textLeft);
			
			ep.mRightLP = new RelativeLayout.LayoutParams(fontparam.npxWidth, fontparam.npxHeight);
			ep.mRightLP.addRule(RelativeLayout.BELOW, R.id.textName);
			ep.mRightLP.addRule(RelativeLayout.RIGHT_OF, R.id.textRight);
			Resources res = getResources();
			map.put("Title", res.getString(R.string.UnempRate));
			map.put("LeftName", res.getString(R.string.ME));
			map.put("RightName", res.getString(R.string.Unit));
			map.put("LeftPer", "%");
			map.put("RightPer", "%");
			map.put("LeftEdit", "100");
			map.put("RightEdit", "100");
			map.put("EditValue", ep);
			mListItem.add(map);
		}
		
		// mFields and mFieldIDs are matched by position: the value under the i-th key goes to the
		// i-th view id. "EditValue" has id -1, so it is not bound to any view.
		String[] mFields ={"EditValue","Title","LeftName","LeftEdit","RightName","RightEdit","LeftPer","RightPer"};
		int[] mFieldIDs = {-1,R.id.textName,R.id.textLeft,R.id.editLeft,R.id.textRight,R.id.editRight,R.id.textLeftPer,R.id.textRightPer};
		
		EditAdapter listItemAdapter;
		
		// Row layout: LCD_2X3 and LCD_3X4 use the compact layout, LCD_5X8 has its own, and all
		// other types use the default.
		if(scrType == CalculatorActivity.LCD_2X3 || scrType == CalculatorActivity.LCD_3X4){
			listItemAdapter = new EditAdapter(mSettingView.getContext(), mListItem, R.layout.listviewitem_setting2x3
					, mFields, mFieldIDs);
		}
		else{
			if(scrType == CalculatorActivity.LCD_5X8)
				listItemAdapter = new EditAdapter(mSettingView.getContext(), mListItem, R.layout.listviewitem_setting5x8
					, mFields, mFieldIDs);
			else{
				listItemAdapter = new EditAdapter(mSettingView.getContext(), mListItem, R.layout.listviewitem_setting
						, mFields, mFieldIDs);
			}
		}
		mListView.setAdapter(listItemAdapter);
	}
	
	/**
	 * Writes the city name at mSelectedIndex and that city's setting object through
	 * SaveOneCitySetting.
	 */
	public void SaveSetting()
	{
		SalaryCalculatorFragment.SaveOneCitySetting(getActivity(), mCityList.get(mSelectedIndex), mMapCitySetting.get(mCityList.get(mSelectedIndex)));
	}
    
	class OnCitySelectedListener implements AdapterView.OnItemSelectedListener{

    	@Override
    	public void onItemSelected(AdapterView<?> adapterView, 
                View view, int position, long id) {
    		// Saves the city that was selected before this change, so edits to it are kept before
    		// mSelectedIndex moves to the new position.
    		SaveSetting();
    		// The index changes only after the save, so RefreshListView then builds rows for the
    		// new position.
    		mSelectedIndex = position;
    		
    		InputMethodManager ipm = (InputMethodManager) getActivity()
    	            .getSystemService(Context.INPUT_METHOD_SERVICE);
			// The soft keyboard is hidden only when some view has focus, because the window token
			// comes from that view.
			if (getActivity().getCurrentFocus() != null)
				ipm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    		RefreshListView();
    		// The add-city entry is never stored as SelectedCity, so the stored choice stays the
    		// last real city that was picked.
    		if(mSelectedIndex < mCityList.size() - 1){
    			SharedPreferences.Editor cityeditor = getActivity().getSharedPreferences("Cities", Context.MODE_PRIVATE).edit();
    	    	cityeditor.putString("SelectedCity", mCityList.get(mSelectedIndex));
    	    	cityeditor.commit();
    		}
    	}

	    @Override
    	public void onNothingSelected(AdapterView<?> adapterView) {
    		// Falls back to the last position of "上海". lastIndexOf returns -1 when that name is
    		// absent.
    		mSelectedIndex = mCityList.lastIndexOf("上海");
    		SharedPreferences.Editor cityeditor = getActivity().getSharedPreferences("Cities", Context.MODE_PRIVATE).edit();
	    	cityeditor.putString("SelectedCity", mCityList.get(mSelectedIndex));
	    	cityeditor.commit();
    		InputMethodManager ipm = (InputMethodManager) getActivity()
	            .getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getActivity().getCurrentFocus() != null)
				ipm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
			RefreshListView();
    	}
    }
	
	/**
	 * Both callbacks are empty, so attaching this listener has no effect.
	 */
	class OnListViewSelectedListener implements AdapterView.OnItemSelectedListener{

    	@Override
    	public void onItemSelected(AdapterView<?> adapterView, 
                View view, int position, long id) {
    		
    	}

	    @Override
    	public void onNothingSelected(AdapterView<?> adapterView) {
    		
    	}
    }
}
