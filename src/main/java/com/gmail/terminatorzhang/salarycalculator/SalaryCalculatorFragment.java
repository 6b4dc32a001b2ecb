/*
 * Implements a salary calculator screen that takes a pre-tax salary, applies one city's
 * contribution rates and base limits, and shows the deductions, income tax and take-home pay in a
 * list. onCreateView first seeds SharedPreferences with four built-in cities, then loads every
 * stored city into mCityList and mMapCitySetting, which feed the spinner. Choosing a city or
 * pressing the button calls RefreshListView, which passes the income through GetResultValue and
 * CalTax and rebuilds the list rows. The typed salary is kept across fragment instances in the
 * static stState bundle, and the chosen city is kept in the "Cities" preferences.
 */
package com.gmail.terminatorzhang.salarycalculator;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SalaryCalculatorFragment extends Fragment {
	
	/**
	 * Holds either a city's configuration (base bounds, percentage rates, tax start point) or,
	 * when built by GetResultValue, the computed amounts for one income, with fSBBase, fGJJBase
	 * and fTax filled only in that second role.
	 */
	public static class CitySetting{
		/**
		 * A pair of values: in a configuration, base limits or the IDX_*_PER rate (fBottom) and
		 * the IDX_*_PER_U rate (fTop); in a result, the amounts those rates yield.
		 */
		public static class ParamPare
		{
			double fTop;
			double fBottom;
			public ParamPare(double top, double bottom)
			{
				fTop = top;
				fBottom = bottom;
			}
			public ParamPare()
			{
				fTop = 0;
				fBottom = 0;
			}
		}
		/**
		 * Lower and upper limits that the income is clamped into before the medical, pension and
		 * unemployment rates are applied.
		 */
		ParamPare mSBBase;
		ParamPare mAccumFundRate;
		ParamPare mPensionRate;
		ParamPare mMedFundRate;
		/**
		 * Lower and upper limits for the base that the accumulation rates are applied to.
		 */
		ParamPare mGJJBase;
		ParamPare mUnempFundRate;
		/**
		 * Amount subtracted from income after contributions before CalTax is applied; 3500 in
		 * every built-in row.
		 */
		double fTaxStartPoint;
		double fTax;
		double fGJJBase;
		double fSBBase;
		/**
		 * All zeros, so LoadPreferenceSetting and GetResultValue can fill only the fields they
		 * need.
		 */
		public CitySetting()
		{
			mSBBase = new ParamPare();
			mAccumFundRate = new ParamPare();
			mPensionRate = new ParamPare();
			mMedFundRate = new ParamPare();
			mGJJBase = new ParamPare();
			mUnempFundRate = new ParamPare();
			fTax = 0;
			fTaxStartPoint = 0;
			fGJJBase = 0;
			fSBBase = 0;
		}
		/**
		 * Takes one row of mProvinceSettings, laid out as the IDX_ constants describe. For the
		 * four rate pairs, fBottom gets the IDX_*_PER column and fTop the IDX_*_PER_U column.
		 */
		public CitySetting(double[] fSetting)
		{
			mSBBase = new ParamPare(fSetting[IDX_BASE_TOP], fSetting[IDX_BSAE_BOTTOM]);
			mAccumFundRate = new ParamPare(fSetting[IDX_ACCUM_PER_U], fSetting[IDX_ACCUM_PER]);
			mPensionRate = new ParamPare(fSetting[IDX_PENSION_PER_U], fSetting[IDX_PENSION_PER]);
			mMedFundRate = new ParamPare(fSetting[IDX_MED_PER_U], fSetting[IDX_MED_PER]);
			mGJJBase = new ParamPare(fSetting[IDX_GJJ_BASE_TOP], fSetting[IDX_GJJ_BSAE_BOTTOM]);
			mUnempFundRate = new ParamPare(fSetting[IDX_UNEMP_PER_U], fSetting[IDX_UNEMP_PER]);
			fTax = 0;
			fTaxStartPoint = fSetting[IDX_TAX_START_POINT];
			fSBBase = 0;
			fGJJBase = 0;
		}
	}
	 /**
	  * Column positions within each mProvinceSettings row; each row must hold 13 values in this
	  * order.
	  */
	 private static final int IDX_BASE_TOP = 0;
 	 private static final int IDX_BSAE_BOTTOM = IDX_BASE_TOP + 1;
     private static final int IDX_GJJ_BASE_TOP = IDX_BSAE_BOTTOM + 1;
     private static final int IDX_GJJ_BSAE_BOTTOM = IDX_GJJ_BASE_TOP + 1;
     private static final int IDX_TAX_START_POINT = IDX_GJJ_BSAE_BOTTOM + 1;
     private static final int IDX_ACCUM_PER = IDX_TAX_START_POINT + 1;
     private static final int IDX_ACCUM_PER_U = IDX_ACCUM_PER + 1;
     private static final int IDX_PENSION_PER = IDX_ACCUM_PER_U + 1;
     private static final int IDX_PENSION_PER_U = IDX_PENSION_PER + 1;
     private static final int IDX_MED_PER = IDX_PENSION_PER_U + 1;
     private static final int IDX_MED_PER_U = IDX_MED_PER + 1;
     private static final int IDX_UNEMP_PER = IDX_MED_PER_U + 1;
     private static final int IDX_UNEMP_PER_U = IDX_UNEMP_PER + 1;
     private View mView = null;
     private ListView mListView = null;
     
     

	/**
	 * Key into mMapCitySetting; RefreshListView treats an empty value as no city selected.
	 */
	private String msSelectedCity = "";
	/**
	 * Index i names the city whose defaults are row i of mProvinceSettings.
	 */
	private final String [] mProvinceName = {"北京", "上海", "天津", "深圳"};
    private Spinner mspProvince = null;
    private HashMap<String, CitySetting> mMapCitySetting = new HashMap<String, CitySetting>();
    List<String> mCityList = new ArrayList<String>();
    private AdView adView = null;
	/**
	 * Static, so the salary saved in onDestroy outlives this fragment instance and is restored by
	 * the next onCreateView in the same process.
	 */
	private static Bundle stState = null; 
	private final double[][] mProvinceSettings = {
			{12603.0, 2521.0, 12603.0, 2521.0, 3500.0, 12.0, 12.0, 8.0, 20.0, 2.0, 10.0, 0.2, 1.0},
			{11688.0, 2338.0, 11688.0, 2338.0, 3500.0, 7.0, 7.0, 8.0, 22.0, 2.0, 12.0, 1.0, 2.0},
			{9380.0, 1720.0, 9380.0, 1720.0, 3500.0, 11.0, 11.0, 8.0, 20.0, 2.0, 10.0, 1.0, 2.0},
			{12615.0, 2523.0, 21025.0, 1100.0, 3500.0, 10.0, 10.0, 8.0, 11.0, 2.0, 7.0, 0.0, 0.0},
	};
	/**
	 * Each row is {threshold, rate}: the rate applies to the part of taxable income above the
	 * threshold and below the next row's threshold, so thresholds must stay ascending.
	 */
	private final double[][] fTaxTable = 
	{
			{0,		0.03},
			{1500,	0.1},
			{4500,	0.2},
			{9000,	0.25},
			{35000,	0.3},
			{55000,	0.35},
			{80000,	0.45},
	};
    
    
	/**
	 * The order matters: SetInitialSetting must store the built-in cities before
	 * LoadPreferenceSetting reads them, and mCityList must be filled before the adapter and
	 * FindCityIndex use it.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mView = inflater.inflate(R.layout.calculator_h, container, false);
			mbHorizontal = true;
		}
		else
		{
			// scrType is only assigned in portrait; in landscape it keeps its current field value,
			// which RefreshListView still checks for LCD_3X4.
			scrType = CalculatorActivity.getScreenType(getActivity());
			if (scrType == CalculatorActivity.LCD_2X3 || scrType == CalculatorActivity.LCD_3X4)
				mView = inflater.inflate(R.layout.calculator2x3, container, false);
			else if (scrType == CalculatorActivity.LCD_5X8 || scrType == CalculatorActivity.LCD_9X16)
				mView = inflater.inflate(R.layout.calculator5x8, container, false);
			else
				mView = inflater.inflate(R.layout.calculator, container, false);
			mbHorizontal = false;
		}
        SetInitialSetting();
        LoadPreferenceSetting(getActivity(), mCityList, mMapCitySetting);
        
        
        // 显示listview项
        mListView = (ListView)mView.findViewById(R.id.listViewDetail);
        
        mspProvince = (Spinner) mView.findViewById(R.id.spinnerprovince);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mView.getContext(),  R.layout.spinneritem, mCityList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mspProvince.setAdapter(adapter);
        mspProvince.setOnItemSelectedListener(new OnProvinceSelectedListener());
        
    	// Defaults to 上海 when no city has been saved yet.
    	SharedPreferences spCity = getActivity().getSharedPreferences("Cities", Context.MODE_PRIVATE);
        msSelectedCity = spCity.getString("SelectedCity", "上海");
        // stState is only non-null after an earlier instance ran onDestroy, which always puts
        // "salary", so the lookup finds a value.
        if (stState != null)
        {
        	String sSalary = stState.getCharSequence("salary").toString();
        	((EditText)mView.findViewById(R.id.editPreTaxSalary)).setText(sSalary);
        }
        // A saved city that is no longer in the list falls back to index 0.
        mspProvince.setSelection(FindCityIndex(msSelectedCity));
        
        Button btnCalSalary = (Button) mView.findViewById(R.id.buttonCalSalary);
        btnCalSalary.setOnClickListener(mybtlistener);
        // Fills the list once so the header and any restored salary are visible before the user
        // acts.
        RefreshListView();
       
        
        
        adView = new AdView(getActivity(), AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The banner is pinned to the bottom of the salarycalculator layout. onDestroy removes it
		// from the same layout and releases it.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The banner is attached to the salarycalculator view, so that layout must be a
		// RelativeLayout for the ALIGN_PARENT_BOTTOM rule and cast to work.
		RelativeLayout layout = (RelativeLayout) mView.findViewById(R.id.salarycalculator);
		layout.addView(adView, lp);
		adView.loadAd(new AdRequest());
		
        return mView;
	}


	/**
	 * Linear search by exact string match; returns 0 for a missing name, so the spinner then shows
	 * the first city.
	 */
	private int FindCityIndex(String cityname) {
		int k = 0;
		for (String ss : mCityList)
		{
			if (ss.equals(cityname))
				return k;
			k++;
		}
		return 0;
	}
	
	/**
	 * Builds one map per row keyed by the names in mFields or mFieldsH, with a header row first
	 * and take-home pay last; when res or cs is null the value or rate cells are left as empty
	 * strings.
	 */
	private void RefreshListView() {
        ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();  
        Editable sIncome = ((EditText)mView.findViewById(R.id.editPreTaxSalary)).getText();
        // Empty input, or input with no number in it such as ".", counts as 0, which makes
        // GetResultValue return null.
        double fIncome = ParseNumber(sIncome.toString(), 0);
        CitySetting cs = null;
        // cs stays null when the name is empty or not in the map, which blanks every rate cell.
        if (msSelectedCity.length() > 0)
        	cs = mMapCitySetting.get(msSelectedCity);

        CitySetting res = GetResultValue(fIncome, cs);
        
        Resources resourse = getResources();
        
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Detail", resourse.getString(R.string.Name));
        map.put("Value", resourse.getString(R.string.Value));
        // Landscape rows carry two extra columns, RateUnit and ValueUnit, holding the fTop rate
        // and amount of each pair.
        if (mbHorizontal)
        {
	        map.put("Rate", resourse.getString(R.string.PerRate));
	        map.put("RateUnit", resourse.getString(R.string.UnitRate));
	        map.put("ValueUnit", resourse.getString(R.string.Value));
        }
        else
        {
        	map.put("Rate", resourse.getString(R.string.Rate));
        }
        listItem.add(map);
        
        // On LCD_3X4 screens the two base rows are left out, so the list starts directly with the
        // contributions.
        if (scrType != CalculatorActivity.LCD_3X4)
        {
        	map = new HashMap<String, String>();
	        map.put("Detail", resourse.getString(R.string.SBBase));    
	        map.put("Rate", "");
	        if (res != null)
	        	map.put("Value", String.format("%.2f", res.fSBBase));
	        else
	        	map.put("Value", "");
	        if (mbHorizontal)
	        {
		        map.put("RateUnit", "");
		        map.put("ValueUnit", "");
	        }
	        listItem.add(map);
	        map = new HashMap<String, String>();
	        map.put("Detail", resourse.getString(R.string.GJJBase));
	        map.put("Rate", "");
	        if (res != null)
	        	map.put("Value", String.format("%.2f", res.fGJJBase));
	        else
	        	map.put("Value", "");
	        if (mbHorizontal)
	        {
		        map.put("RateUnit", "");
		        map.put("ValueUnit", "");
	        }
	        listItem.add(map);
        }
        map = new HashMap<String, String>();
        map.put("Detail", resourse.getString(R.string.ZFGJJ));
        if (res != null)
        	map.put("Value", String.format("%.2f", res.mAccumFundRate.fBottom));
        else
        	map.put("Value", "");
        // Concatenating a double prints its Java form, so a rate of 7 shows as "7.0%".
        if (cs != null)
        	map.put("Rate", cs.mAccumFundRate.fBottom + "%");
        else
        	map.put("Rate", "");
        if (mbHorizontal)
        {
	        if (res != null)
	        	map.put("ValueUnit", String.format("%.2f", res.mAccumFundRate.fTop));
	        else
	        	map.put("ValueUnit", "");
	        if (cs != null)
	        	map.put("RateUnit", cs.mAccumFundRate.fTop + "%");
	        else
	        	map.put("RateUnit", "");
        }
        listItem.add(map);
        map = new HashMap<String, String>();
        map.put("Detail", resourse.getString(R.string.Pension));
        if (res != null)
        	map.put("Value", String.format("%.2f", res.mPensionRate.fBottom));
        else
        	map.put("Value", "");
        if (cs != null)
        	map.put("Rate", cs.mPensionRate.fBottom + "%");
        else
        	map.put("Rate", "");
        if (mbHorizontal)
        {
	        if (res != null)
	        	map.put("ValueUnit", String.format("%.2f", res.mPensionRate.fTop));
	        else
	        	map.put("ValueUnit", "");
	        if (cs != null)
	        	map.put("RateUnit", cs.mPensionRate.fTop + "%");
	        else
	        	map.put("RateUnit", "");
        }
        listItem.add(map);
        map = new HashMap<String, String>();
        map.put("Detail", resourse.getString(R.string.MedInsure));
        if (res != null)
        	map.put("Value", String.format("%.2f", res.mMedFundRate.fBottom));
        else
        	map.put("Value", "");
        if (cs != null)
        	map.put("Rate", cs.mMedFundRate.fBottom + "%");
        else
        	map.put("Rate", "");
        if (mbHorizontal)
        {
	        if (res != null)
	        	map.put("ValueUnit", String.format("%.2f", res.mMedFundRate.fTop));
	        else
	        	map.put("ValueUnit", "");
	        if (cs != null)
	        	map.put("RateUnit", cs.mMedFundRate.fTop + "%");
	        else
	        	map.put("RateUnit", "");
        }
        listItem.add(map);
        map = new HashMap<String, String>();
        map.put("Detail", resourse.getString(R.string.UnempInsure));
        if (res != null)
        	map.put("Value", String.format("%.2f", res.mUnempFundRate.fBottom));
        else
        	map.put("Value", "");
        // Formatted to one decimal so a rate such as 0.2 shows as "0.2%" in the same style as the
        // others.
        if (cs != null)
        	map.put("Rate", String.format("%.1f", cs.mUnempFundRate.fBottom) + "%");
        else
        	map.put("Rate", "");
        if (mbHorizontal)
        {
	        if (res != null)
	        	map.put("ValueUnit", String.format("%.2f", res.mUnempFundRate.fTop));
	        else
	        	map.put("ValueUnit", "");
	        if (cs != null)
	        	map.put("RateUnit", cs.mUnempFundRate.fTop + "%");
	        else
	        	map.put("RateUnit", "");
        }
        listItem.add(map);
        map = new HashMap<String, String>();
        map.put("Detail", resourse.getString(R.string.IncomeTax));
        if (res != null)
        	map.put("Value", String.format("%.2f", res.fTax));
        else
        	map.put("Value", "");
        if (cs != null)
        	map.put("Rate", resourse.getString(R.string.TaxBase) + Integer.toString((int) cs.fTaxStartPoint));
        else
        	map.put("Rate", "");
        if (mbHorizontal)
        {
	        map.put("ValueUnit", "");
	        map.put("RateUnit", "");
        }
        listItem.add(map);        
        map = new HashMap<String, String>();
        map.put("Detail", resourse.getString(R.string.FinalIncome));
        if (res != null)
        {
        	// Subtracts only the fBottom amounts; the fTop amounts are shown in landscape but not
        	// deducted. For 10000 in 上海: 10000 - 385 - 200 - 800 - 700 - 100 = 7815.
        	double ff = fIncome - res.fTax - res.mMedFundRate.fBottom - res.mPensionRate.fBottom - res.mAccumFundRate.fBottom - res.mUnempFundRate.fBottom;
        	map.put("Value", String.format("%.2f", ff));
        }
        else
        {
        	map.put("Value", "");
        }
        map.put("Rate", "");
        map.put("ValueUnit", "");
        map.put("RateUnit", "");
        listItem.add(map);
        
        SimpleAdapter listItemAdapter = null;
        // The layout passed must contain every view id in the matching id array, and the key and
        // id arrays pair up position by position.
        if (mbHorizontal)
	        listItemAdapter = new SimpleAdapter(mView.getContext(), listItem,// 数据源
	        		R.layout.listviewitem_h,//ListItem的XML实现  
	        		mFieldsH,
	                mFieldIDsH);
        else
        {
    		if (scrType == CalculatorActivity.LCD_2X3 || scrType == CalculatorActivity.LCD_3X4)
    	        listItemAdapter = new SimpleAdapter(mView.getContext(), listItem,// 数据源
    	        		R.layout.listviewitem2x3,//ListItem的XML实现  
    	        		mFields,
    	                mFieldIDs);
    		else if (scrType == CalculatorActivity.LCD_5X8)
    	        listItemAdapter = new SimpleAdapter(mView.getContext(), listItem,// 数据源
    	        		R.layout.listviewitem5x8,//ListItem的XML实现  
    	        		mFields,
    	                mFieldIDs);
    		else
    	        listItemAdapter = new SimpleAdapter(mView.getContext(), listItem,// 数据源
    	        		R.layout.listviewitem,//ListItem的XML实现  
    	        		mFields,
    	                mFieldIDs);
        }
        //添加并且显示
        mListView.setAdapter(listItemAdapter);
    }

	/**
	 * Returns null when no city is set or income is not positive. Otherwise, for 10000 in 上海 both
	 * bases stay 10000 (inside 2338 to 11688), giving medical 200, pension 800, unemployment 100
	 * and accumulation 700, and a taxable amount of 10000 - 1800 - 3500 = 4700.
	 */
	private CitySetting GetResultValue(double fIncome, CitySetting cs) {
		CitySetting res = null;
		if (cs != null && fIncome > 0)
		{
			res = new CitySetting();
			// Clamp to the upper limit, then raise to the lower one: in 上海 an income of 20000 uses
			// 11688, and 1000 uses 2338.
			res.fSBBase = fIncome > cs.mSBBase.fTop ? cs.mSBBase.fTop : fIncome;
			res.fSBBase = res.fSBBase < cs.mSBBase.fBottom ? cs.mSBBase.fBottom : res.fSBBase ; 
			res.fGJJBase = fIncome > cs.mGJJBase.fTop ? cs.mGJJBase.fTop : fIncome;
			res.fGJJBase = res.fGJJBase < cs.mGJJBase.fBottom ? cs.mGJJBase.fBottom : res.fGJJBase ; 
			res.mMedFundRate.fBottom = res.fSBBase * cs.mMedFundRate.fBottom / 100;
			res.mPensionRate.fBottom = res.fSBBase * cs.mPensionRate.fBottom / 100;
			res.mUnempFundRate.fBottom = res.fSBBase * cs.mUnempFundRate.fBottom / 100;
			res.mMedFundRate.fTop = res.fSBBase * cs.mMedFundRate.fTop / 100;
			res.mPensionRate.fTop = res.fSBBase * cs.mPensionRate.fTop / 100;
			res.mUnempFundRate.fTop = res.fSBBase * cs.mUnempFundRate.fTop / 100;
			// Accumulation amounts use the separately clamped fGJJBase, unlike the other three
			// pairs.
			res.mAccumFundRate.fBottom = res.fGJJBase * cs.mAccumFundRate.fBottom / 100;
			res.mAccumFundRate.fTop = res.fGJJBase * cs.mAccumFundRate.fTop / 100;
			// The tax start point is subtracted after the fBottom contributions; a negative result
			// makes CalTax return 0.
			res.fTax = CalTax(fIncome - res.mMedFundRate.fBottom - res.mPensionRate.fBottom - res.mAccumFundRate.fBottom - res.mUnempFundRate.fBottom - cs.fTaxStartPoint);
		}
		return res;
	}
	/**
	 * Walks the brackets from the highest down, taxing the slice above each threshold and then
	 * lowering tt to it. For 4700: (4700-4500)*0.2 = 40, (4500-1500)*0.1 = 300, 1500*0.03 = 45,
	 * total 385.
	 */
	private double CalTax(double fTaxSalary) {
		double fTax = 0;
		if (fTaxSalary <= 0)
			return fTax;
		double tt = fTaxSalary;
	    for(int i = fTaxTable.length - 1; i >= 0; --i)
	    {
	        if(tt > fTaxTable[i][0])
	        {
	            fTax += (tt - fTaxTable[i][0]) * fTaxTable[i][1];
	            tt = fTaxTable[i][0];
	        }
	    }
		return fTax;
	}
    /**
     * Releases the banner, then copies the salary text into stState so the next instance of this
     * fragment can restore it.
     */
    @Override public void onDestroy()
    {
    	super.onDestroy();
    	if (adView != null && mView != null)
    	{
    		RelativeLayout layout = (RelativeLayout) mView.findViewById(R.id.salarycalculator);
    		layout.removeView(adView);
    		adView.destroy();
    		adView = null;
    	}
    	if (stState == null)
    		stState = new Bundle();
    	String sSalary = ((EditText)mView.findViewById(R.id.editPreTaxSalary)).getText().toString();
    	stState.putCharSequence("salary", sSalary);
    }
//读取存储在SharedPreference里的信息，加载到CitySetting里。
    public static void LoadPreferenceSetting(Context context, List<String> citylist, HashMap<String, CitySetting> citysettings) {
    	// Clearing first lets the method be called again without duplicating entries.
    	citylist.clear();
    	citysettings.clear();
        SharedPreferences spCity = context.getSharedPreferences("Cities", Context.MODE_PRIVATE);
    	// "CitySet" is a "|"-joined list; empty pieces, including the one from a missing key, are
    	// skipped below.
    	String[] citys = spCity.getString("CitySet", "").split("\\|");
    	for (String value: citys){
    		if(value.length() > 0)
    		{
    			citylist.add(value); 
        		// Each city has its own preferences file named after the city; the keys must match
        		// those written by SaveOneCitySetting, and a missing key reads as 0.
        		SharedPreferences spCitySetting = context.getSharedPreferences(value, Context.MODE_PRIVATE);
        		CitySetting citynode = new CitySetting();
        		citynode.mAccumFundRate.fBottom = spCitySetting.getFloat("AccumFundRate", 0);
        		citynode.mGJJBase.fBottom = spCitySetting.getFloat("GJJBaseBottom", 0);
        		citynode.mGJJBase.fTop = spCitySetting.getFloat("GJJBaseTop", 0);
        		citynode.mMedFundRate.fBottom = spCitySetting.getFloat("MedFundRate", 0);
        		citynode.mPensionRate.fBottom = spCitySetting.getFloat("PensionRate", 0);
        		citynode.mSBBase.fBottom = spCitySetting.getFloat("SBBaseBottom", 0);
        		citynode.mSBBase.fTop = spCitySetting.getFloat("SBBaseTop", 0);
        		citynode.fTaxStartPoint = spCitySetting.getFloat("TaxStartPoint", 0);
        		citynode.mAccumFundRate.fTop = spCitySetting.getFloat("UAccumFundRate", 0);
        		citynode.mMedFundRate.fTop = spCitySetting.getFloat("UMedFundRate", 0);
        		citynode.mUnempFundRate.fBottom = spCitySetting.getFloat("UnempFundRate", 0);
        		citynode.mPensionRate.fTop= spCitySetting.getFloat("UPensionRate", 0);
        		citynode.mUnempFundRate.fTop = spCitySetting.getFloat("UUnempFundRate", 0);
        		citysettings.put(value, citynode);
    		}
    	}
    }
	/**
	 * Adds any built-in city missing from "CitySet" and stores its defaults, leaving cities
	 * already present untouched, so user-edited values for a built-in city are not overwritten.
	 */
	private void SetInitialSetting() {
    	SharedPreferences spCity = getActivity().getSharedPreferences("Cities", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spCity.edit();
    	String[] citys = spCity.getString("CitySet", "").split("\\|");
    	HashSet<String> cityset = new HashSet<String>();
    	for (String value: citys){
			if(value.length() > 0)
			{
				cityset.add(value);
			}
    	}
    	boolean bChanged = false;
    	for (int i = 0; i < mProvinceName.length; ++i)
    	{
    		if (!cityset.contains(mProvinceName[i]))
    		{
    			cityset.add(mProvinceName[i]);
    			SaveOneCitySetting(getActivity(), mProvinceName[i], new CitySetting(mProvinceSettings[i]));
    			bChanged = true;
    		}
    	}
    	// The list is rewritten only when a city was added; it comes from a HashSet, so the stored
    	// order, and thus the spinner order, need not follow mProvinceName.
    	if (bChanged)
    	{
    		String str = "";
    		for (String city : cityset)
    		{
    			str += city;
    			// Every name gets a trailing "|", which the readers tolerate by skipping empty
    			// pieces.
    			str += "|";
    		}
    		editor.putString("CitySet", str);
            editor.commit();
    	}
	}
	/**
	 * Values are stored as floats, so doubles are narrowed on save and come back as floats in
	 * LoadPreferenceSetting.
	 */
	public static void SaveOneCitySetting(Context context, String cityname, CitySetting citysetting) {
		SharedPreferences spCity = context.getSharedPreferences(cityname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spCity.edit();

        editor.putFloat("AccumFundRate", (float) citysetting.mAccumFundRate.fBottom);
        editor.putFloat("GJJBaseBottom", (float) citysetting.mGJJBase.fBottom);
        editor.putFloat("GJJBaseTop", (float) citysetting.mGJJBase.fTop);
        editor.putFloat("MedFundRate", (float) citysetting.mMedFundRate.fBottom);
        editor.putFloat("PensionRate", (float) citysetting.mPensionRate.fBottom);
        editor.putFloat("SBBaseBottom", (float) citysetting.mSBBase.fBottom);
        editor.putFloat("SBBaseTop", (float) citysetting.mSBBase.fTop);
        editor.putFloat("TaxStartPoint", (float) citysetting.fTaxStartPoint);
        editor.putFloat("UAccumFundRate", (float) citysetting.mAccumFundRate.fTop);
        editor.putFloat("UMedFundRate", (float) citysetting.mMedFundRate.fTop);
        editor.putFloat("UnempFundRate", (float) citysetting.mUnempFundRate.fBottom);
        editor.putFloat("UPensionRate", (float) citysetting.mPensionRate.fTop);
        editor.putFloat("UUnempFundRate", (float) citysetting.mUnempFundRate.fTop);
        editor.commit();	
	}
	/**
	 * The number in text, or fDefault when text holds none, such as "" or ".".
	 */
	public static double ParseNumber(String text, double fDefault) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return fDefault;
		}
	}
	/**
	 * Set in onCreateView from the orientation; selects the landscape row layout and the extra
	 * columns in RefreshListView.
	 */
	boolean mbHorizontal = false;
	int scrType = CalculatorActivity.LCD_3X5;
	/**
	 * Keys written to each row map, paired by position with the view ids in mFieldIDs; mFieldsH
	 * and mFieldIDsH pair the same way for landscape.
	 */
	private final String [] mFields = {"Detail", "Rate", "Value"};
	private final String [] mFieldsH = {"Detail", "Rate", "Value", "RateUnit", "ValueUnit"};
	private final int [] mFieldIDs = {R.id.textDetail, R.id.textViewRate, R.id.textValue};
	private final int [] mFieldIDsH = {R.id.textDetail, R.id.textViewRate, R.id.textValue, R.id.textViewRateUnit, R.id.textValueUnit};
    private View.OnClickListener mybtlistener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch(v.getId()){
            case R.id.buttonCalSalary:
            	// Hides the soft keyboard, if a view has focus, before recalculating.
            	InputMethodManager ipm = (InputMethodManager) mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
            	if (getActivity().getCurrentFocus() != null)
            		ipm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            	RefreshListView();
			default:   
            }
        }
    };
	class OnProvinceSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Reads the name from the adapter so it matches a key in mMapCitySetting, then
			// recalculates and saves the choice for the next onCreateView.
			msSelectedCity = (String) mspProvince.getAdapter().getItem(position);
			RefreshListView();
            SharedPreferences.Editor cityeditor = getActivity().getSharedPreferences("Cities", Context.MODE_PRIVATE).edit();
            cityeditor.putString("SelectedCity", msSelectedCity);
            cityeditor.commit();
		}


		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
			// Resets to the same default city onCreateView uses and saves it, without rebuilding
			// the list.
			msSelectedCity = "上海";
            SharedPreferences.Editor cityeditor = getActivity().getSharedPreferences("Cities", Context.MODE_PRIVATE).edit();
            cityeditor.putString("SelectedCity", msSelectedCity);
            cityeditor.commit();
		}
		
	}
	
}
