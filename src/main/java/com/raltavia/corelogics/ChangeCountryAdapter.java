/*
 * Backs a list of countries, each row showing a name, a language, a flag image and a radio button.
 * The checked state comes from each ChangeCountry item, so the adapter keeps no selection of its
 * own. A click only passes the row index to the hosting context, which must implement
 * OnChangeLanguageListener.
 */
package com.raltavia.corelogics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.raltavia.oasislite.R;

import java.util.ArrayList;

public class ChangeCountryAdapter extends BaseAdapter{

	private ArrayList<ChangeCountry> listData;

	private LayoutInflater layoutInflater;

	private Context  mContext;

	private boolean firstLaunch;

	private OnChangeLanguageListener mListener;

	public ChangeCountryAdapter(Context context, ArrayList<ChangeCountry> listData, boolean firstLaunch){

		this.listData = listData;
		this.mContext = context;
		this.firstLaunch = firstLaunch;

		layoutInflater = LayoutInflater.from(context);

		try {
			// Construction fails with a ClassCastException if the context does not implement the
			// listener.
			mListener = (OnChangeLanguageListener) context;
		}
		catch (ClassCastException e){
			throw new ClassCastException("Activity must implement AdapterCallback.");
		}
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int selectedIndex) {
		return listData.get(selectedIndex);
	}

	@Override
	public long getItemId(int selectedIndex) {
		return selectedIndex;
	}

	@Override
	public View getView(final int selectedIndex, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if(convertView == null) {

			convertView = layoutInflater.inflate(R.layout.countryitem, null);
			holder = new ViewHolder();
			holder.txtCountryName = (TextView)convertView.findViewById(R.id.textView_country_name);
			holder.txtLanguage = (TextView)convertView.findViewById(R.id.textView_country_language);
			holder.imgCountryIcon = (ImageView)convertView.findViewById(R.id.imageView_country_flag);
			holder.rdoButton = (RadioButton)convertView.findViewById(R.id.radioButton);

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChangeCountry c = listData.get(selectedIndex);
		holder.txtCountryName.setText(c.getCountryName());
		holder.txtLanguage.setText(c.getCountryLanguage());
		holder.imgCountryIcon.setImageResource(getImageId(c.getCountryIconName()));
		// Set on every render, since a recycled view keeps the checked state of the previous row.
		holder.rdoButton.setChecked(c.isRdoCheckStatus());
		holder.rdoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports the index only and does not change the item's check status here, so the
				// button shown follows the item data on the next render.
				mListener.onLanguageSelect(selectedIndex);
			}
		});
		return convertView;
	}

	public int getImageId(String iconName){

        // Looks the drawable up by name in the app's own package; getIdentifier returns 0 when no
        // drawable has that name.
        return mContext.getResources().getIdentifier(iconName, "drawable", mContext.getPackageName());
	}

	static class ViewHolder {
		TextView txtCountryName;
		TextView txtLanguage;
		ImageView imgCountryIcon;
		RadioButton rdoButton;
	}

	public interface OnChangeLanguageListener {
		public void onLanguageSelect(int selectedIndex);
    }
}
