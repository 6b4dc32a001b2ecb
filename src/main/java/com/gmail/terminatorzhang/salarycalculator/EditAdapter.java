/*
 * Binds rows of a settings list where each row carries a pair of numeric limits. Each limit is
 * shown in an editable number field, and accepted edits are written back into the row's edit
 * parameter object. bindView walks the from/to column pairs like SimpleAdapter. A column with a
 * negative view id supplies the row's SettingFragment.EDITPARAM, and other columns fill text
 * views. EditText columns that come after that parameter are swapped for newly built fields
 * showing fBottom or fTop, tagged with the row position and the column's value as an upper bound.
 * When such a field loses focus, the shared listener uses those tags to find the row's parameter,
 * check the entry against the bound, and store or reject it.
 */
package com.gmail.terminatorzhang.salarycalculator;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EditAdapter extends SimpleAdapter
{
	private LayoutInflater 	mInflater;
	List<Map<String, Object>> 	mData;
    int 							mResource;
    String[] 				mFrom;
    int[] 					mTo;
    private ViewBinder 		mViewBinder;

    /**
     * Keeps its own references to the rows, layout and column mappings so that bindView and the
     * focus listener can read them.
     */
    public EditAdapter(Context context, List<Map<String, Object>> data,
            int resource, String[] from, int[] to)
    {
        super(context, data, resource, from, to);
        mData = data;
        mResource = resource;
        mFrom = from;
        mTo = to;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        return createViewFromResource(position, convertView, parent, mResource);
    }
    
    /**
     * A recycled row view may already hold replacement fields from an earlier bind; they carry the
     * layout ids, so findViewById still finds them.
     */
    private View createViewFromResource(int position, View convertView, ViewGroup parent,
            int resource)
    {
        View v;
        if (convertView == null)
        {
            v = mInflater.inflate(resource, parent, false);
        }
        else
        {
            v = convertView;
        }

        bindView(position, v);

        return v;
    }
    
    private void bindView(int position, View view)
    {
        // A null row map leaves the view unchanged, including any values left from the row it
        // showed before.
        final Map dataSet = mData.get(position);
        if (dataSet == null)
        {
            return;
        }

        final ViewBinder binder = mViewBinder;
        final String[] from = mFrom;
        final int[] to = mTo;
        final int count = to.length;    
        // Set only when the loop reaches a negative id, so EditText columns listed before that
        // column in to are filled as plain text instead of being replaced.
        SettingFragment.EDITPARAM mEditParam = null;
        for (int i = 0; i < count; i++)
        {
        	// A negative target id marks the column that carries the edit parameters
        	if(to[i] < 0)
        	{
        		mEditParam = (SettingFragment.EDITPARAM)dataSet.get(from[i]);
        		continue;
        	}        
            final View v = view.findViewById(to[i]);       
            if (v != null)
            {
                boolean bound = false;
                final Object data = dataSet.get(from[i]);
                // A null value becomes an empty string, which also means no bound tag is attached
                // below.
                String text = data == null ? "" : data.toString();

                if (binder != null)
                {
                    bound = binder.setViewValue(v, data, text);                   
                }

                if (!bound)
                {
                    if (v instanceof EditText && mEditParam == null)
                    {
                    	((EditText) v).setText(text);
                    }  
                    else if(v instanceof EditText && mEditParam !=null)
                    {
                    	// The layout's EditText is removed and a new one is inserted with the
                    	// row's layout params, so each bind of this row builds a fresh field wired
                    	// to the shared focus listener.
                    	EditText et = this.getNewEdit(v.getContext(), to[i], mEditParam.mFontParam); 
                    	// FindEditTextInList parses this position tag to find the row's data
                    	// again.
                    	et.setTag(Integer.valueOf(position));
                    	if(to[i] == R.id.editLeft)
                    	{
                    		((ViewGroup) view).removeView(v);
                    		((ViewGroup) view).addView(et, mEditParam.mLeftLP);
                    		// The left field shows fBottom and the right field shows fTop,
                    		// formatted with a point in any locale; the column's own value is not
                    		// shown and only serves as the upper bound tag.
                    		et.setText(String.format(Locale.US, "%.1f", mEditParam.mPP.fBottom)); 
                    		if(text != null && text.length() != 0)
                    		{
                    			et.setTag(R.id.editLeft, text);	
                    		}
                    	}
                    	else if(to[i] == R.id.editRight)
                    	{
                    		((ViewGroup) view).removeView(v);
                    		((ViewGroup) view).addView(et, mEditParam.mRightLP);
                    		et.setText(String.format(Locale.US, "%.1f", mEditParam.mPP.fTop));
                    		if(text != null && text.length() != 0)
                    		{
                    			et.setTag(R.id.editRight, text);
                    		}
                    	}
                    }
                    else if (v instanceof TextView)
                    {
                        // Keep the instanceof TextView check at the bottom of these
                        // ifs since EditText is a TextView as well.
                    	this.setViewText((TextView) v, text);
                    }
                    else
                    {
                        throw new IllegalStateException(v.getClass().getName() + " is not a " +
                                " view that can be bounds by this SimpleAdapter");
                    }
                }
            }
        }
    }
    
    /**
     * Builds a field with a number keyboard, sized from the font parameters; text size is in dip,
     * while width and padding are in pixels.
     */
    private EditText getNewEdit(Context context, int nID, SettingFragment.FontParam fontparam)
    {
    	EditText editText = new EditText(context);
    	// Reusing the layout id keeps later findViewById lookups and the listener's id checks
    	// working.
    	editText.setId(nID);
    	editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    	editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontparam.mFontSize);
    	editText.setOnFocusChangeListener(onEditFocusChangeListener);
    	editText.setWidth(fontparam.npxWidth);
    	editText.setPadding(fontparam.nLeft, fontparam.nTop, 
    			fontparam.nRight, fontparam.nBottom);
    	return editText;
    }
    
    /**
     * Returns null when the field has no position tag, when the position lies outside the data
     * list, or when its id is neither editLeft nor editRight.
     */
    private SettingFragment.EDITPARAM FindEditTextInList(EditText et)
    {
    	Object tag = et.getTag();
    	SettingFragment.EDITPARAM editparam  = null;
		if(tag != null)
		{
			int nLine = Integer.parseInt(tag.toString());			
			if(nLine >= 0 && nLine <=mData.size()-1)
			{
	    		Map<String, Object> node = this.mData.get(nLine);
				if(et.getId() == R.id.editLeft || et.getId() == R.id.editRight)
				{			
					// The parameter is always read under the "EditValue" key, whatever from names
					// the negative column, so rows must store it under that key for edits to be
					// saved.
					editparam = (SettingFragment.EDITPARAM)node.get("EditValue");
					return editparam;
				}							
			}   	
		}
		return editparam;
    }
    
    private View.OnFocusChangeListener onEditFocusChangeListener = 
    		new View.OnFocusChangeListener()
    {
		@Override
		public void onFocusChange(View v, boolean hasFocus) 
		{		
			// An entry is committed only when the field loses focus.
			if(v instanceof EditText && hasFocus == false)
			{
				EditText et = (EditText)v;
				SettingFragment.EDITPARAM pp = null;
				if((pp =FindEditTextInList(et)) != null)
				{
					if(et.getId() == R.id.editLeft)
					{
						if((et.getText() != null) && (et.getText().toString().length() >0))
						{
							// Text with no number in it, such as ".", keeps the stored value.
							double fVal= SalaryCalculatorFragment.ParseNumber(et.getText().toString(), pp.mPP.fBottom);
							double fMax = 0;
							Object tag = et.getTag(R.id.editLeft);
							
							if(tag != null)
							{
								fMax = Double.parseDouble(tag.toString());
								// The comparison is strict, so a value equal to the bound is
								// rejected: with bound "5000", entering 5000 shows the error
								// dialog and keeps fBottom. The bound tag must parse as a double.
								if(fVal < fMax)
									pp.mPP.fBottom = fVal;
								else
								{
					                AlertDialog.Builder dlg = new AlertDialog.Builder(v.getContext());
					                dlg.setTitle(R.string.Error);
					                dlg.setMessage(R.string.ValueBeyondRange);
					                dlg.setPositiveButton(R.string.OK, null);
					                dlg.show();
								}
							}
							else
							{								
								// Without a bound tag, any parsed value is accepted.
								pp.mPP.fBottom = fVal;
							}
						}
						// The field is always rewritten from the stored value with one decimal and
						// a point in any locale, so a rejected entry is replaced. For example, with
						// a bound of "5000", typing 6000 brings back the previous fBottom, such as
						// "3000.0".
						et.setText(String.format(Locale.US, "%.1f", pp.mPP.fBottom));
					}
					else if(et.getId() == R.id.editRight)
					{
						if((et.getText() != null) && (et.getText().toString().length() >0))
						{
							// Mirrors the left branch for fTop and the editRight bound tag; the
							// right value is never compared with the left one.
							double fVal= SalaryCalculatorFragment.ParseNumber(et.getText().toString(), pp.mPP.fTop);
							double fMax = 0;
							Object tag = et.getTag(R.id.editRight);	
							if(tag != null)
							{
								fMax = Double.parseDouble(tag.toString());
								if(fVal < fMax)
								{
									pp.mPP.fTop = fVal;
								}
								else
								{
					                AlertDialog.Builder dlg = new AlertDialog.Builder(v.getContext());
					                dlg.setTitle(R.string.Error);
					                dlg.setMessage(R.string.ValueBeyondRange);
					                dlg.setPositiveButton(R.string.OK, null);
					                dlg.show();
								}
							}
							else
							{
								pp.mPP.fTop = fVal;
							}								
						}						
						// Rewriting also normalises accepted input, for example "1200" is shown
						// again as "1200.0".
						et.setText(String.format(Locale.US, "%.1f", pp.mPP.fTop));
					}
				}
			}			
		}    	
    };
}
