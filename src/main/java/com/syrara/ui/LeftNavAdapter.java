/*
 * Supplies the left drawer rows from a string array. Each row shows the string, and its icon is
 * chosen by position. At position 4 a pro user gets a differently inflated row with fixed labels.
 */
package com.syrara.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsanix.dynamicButtonsfullPro2.ControllerMultimedia;
import com.garsanix.dynamicButtonsfullPro2.R;

public class LeftNavAdapter extends BaseAdapter
{
	private Context context;
	private String[] items;

	public LeftNavAdapter(Context context, String[] items)
	{
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return items.length;
	}

	@Override
	public String getItem(int position)
	{
		return items[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.left_nav_item, null);

		TextView lbl = (TextView) convertView.findViewById(R.id.tv);
		lbl.setText(getItem(position));
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		// Positions 0 to 3 get fixed icons and 4 gets the cash icon. Any later position gets the
		// arrow as a background.
		if(position==0){
			icon.setImageResource(R.drawable.packstore);
		}else if(position==1){
			icon.setImageResource(R.drawable.add_new);
		}else if(position==2){
			icon.setImageResource(R.drawable.fav_icon);
		}else if(position==3){
			icon.setImageResource(R.drawable.ic_tutorial);
		}else if(position==4){
			// For a pro user the row is replaced by a newly inflated view, so the text set above
			// is not shown. icon is pointed at the new view's image before the cash icon is set.
			if (ControllerMultimedia.getInstancia(context).IsProUser()){
				convertView = LayoutInflater.from(context).inflate(R.layout.right_nav_item, null);
				TextView mensaje = (TextView) convertView.findViewById(R.id.lbl1);
				mensaje.setText("PRO USER");
				TextView mensaje2 = (TextView) convertView.findViewById(R.id.lbl2);
				mensaje2.setText("*******************");
				icon = (ImageView) convertView.findViewById(R.id.img);
			}
			icon.setImageResource(R.drawable.cash_icon);
		}else{
			// This sets the background, not the image, so an image left on a recycled view stays
			// as it was.
			icon.setBackgroundResource(R.drawable.arrow);
		}
		return convertView;
	}

}
