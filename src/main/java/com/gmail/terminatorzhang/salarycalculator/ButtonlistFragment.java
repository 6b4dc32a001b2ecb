/*
 * Shows three radio tabs that swap the calculator, settings and about fragments into
 * R.id.contentlayout. The tags are the same ones CalculatorActivity uses when it adds the first
 * calculator. Clicks go to mybtlistener, which replaces the content only when that tab's fragment
 * is missing or not visible. A separate checked-change listener on the settings tab calls
 * SettingFragment.SaveSetting whenever that tab becomes unchecked, so leaving the settings saves
 * them.
 */
package com.gmail.terminatorzhang.salarycalculator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

public class ButtonlistFragment  extends Fragment{
    /**
     * These tags must equal CalculatorActivity's, because each class finds the other's fragments
     * by tag.
     */
    private final String FRAGMENT_CALC ="calculator";
    private final String FRAGMENT_SETTING ="setting";
    private final String FRAGMENT_ABOUT ="about";


	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.buttonlist, container, false);
    
        RadioButton rbt1=(RadioButton) view.findViewById(R.id.radio0);
        RadioButton rbt2=(RadioButton) view.findViewById(R.id.radio1);
        RadioButton rbt3=(RadioButton) view.findViewById(R.id.radio2);
	 	// Starts with the calculator tab checked, to match the fragment that CalculatorActivity
	 	// adds on first launch.
	 	rbt1.setChecked(true);
	 	rbt2.setChecked(false);
	 	rbt3.setChecked(false);
        rbt1.setOnClickListener(mybtlistener);
        rbt2.setOnClickListener(mybtlistener);
        rbt3.setOnClickListener(mybtlistener);
        // Only radio1 gets the checked-change listener, while clicks on all three tabs go through
        // mybtlistener.
        rbt2.setOnCheckedChangeListener(radiochecklistener);

	    return view;
	} 

	// Saves the settings when the settings tab gets unchecked
	private CompoundButton.OnCheckedChangeListener radiochecklistener=new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(buttonView.getId()==R.id.radio1)
			{
		        FragmentManager frgMananger=getActivity().getSupportFragmentManager();  
        		SettingFragment FragSetting=(SettingFragment) frgMananger.findFragmentByTag(FRAGMENT_SETTING);  
        		if(FragSetting!=null)
        		{
        			// Saves only when the tab turns unchecked, and only if a settings fragment is
        			// still registered under its tag.
        			if(isChecked==false)
        			{
        				FragSetting.SaveSetting();
        			}
        		}
			}
		}};
	
	
    private View.OnClickListener mybtlistener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.radio0:
				   {
					       Fragment ff=getActivity().getSupportFragmentManager().findFragmentByTag(FRAGMENT_CALC);
					       // Skips the replace when the calculator is already showing, so tapping
					       // the current tab again keeps its state. Each replace builds a new
					       // fragment and removes the old content.
					       if(ff==null || ff.getView().getVisibility()!=View.VISIBLE )
					       {
								SalaryCalculatorFragment calc= new SalaryCalculatorFragment();
								FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
								ft.replace(R.id.contentlayout, calc,FRAGMENT_CALC);
								ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
								ft.commit();
					       } 
					}
			   break;
			// Same check-then-replace as the calculator tab, keyed on the settings tag; radio2
			// repeats it for the about tag.
			case R.id.radio1:
				{
				       Fragment ff=getActivity().getSupportFragmentManager().findFragmentByTag(FRAGMENT_SETTING);
				                   if(ff==null || ff.getView().getVisibility()!=View.VISIBLE )
				                   {
				        	    SettingFragment setting=new SettingFragment();
				        	    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
								ft.replace(R.id.contentlayout, setting,FRAGMENT_SETTING);
								ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
								ft.commit();
				                   }
				}
				break;
			case R.id.radio2:
				{
            	       Fragment ff=getActivity().getSupportFragmentManager().findFragmentByTag(FRAGMENT_ABOUT);
            	                   if(ff==null || ff.getView().getVisibility()!=View.VISIBLE )
            	                   {
									   AboutFragment about=new AboutFragment();
									   FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
									   ft.replace(R.id.contentlayout, about,FRAGMENT_ABOUT);
									   ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
									   ft.commit();
            	                   }                    
				}
				break;
			default:
				break;
			}
		}};

	
	
}
