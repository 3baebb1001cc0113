/*
 * Builds the rows of the SHOUTcast station list, filling seven text fields from each row item and
 * highlighting the station whose ID equals Tuner.SHOUTcastID. Each row's play button either goes
 * through Tuner's play/mute handler for the current station, or stops any playing source and
 * starts the chosen station through Tuner.PlaySHOUTcast. After either case it redraws the list
 * through the adapter held in SHOUTcastTop500.
 */
package com.GarteNor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class SHOUTcastTop500CustomAdapter extends ArrayAdapter<SHOUTcastTop500_Row_Item> 
{
	Context context;

	public SHOUTcastTop500CustomAdapter(Context context, int resourceId,
									List<SHOUTcastTop500_Row_Item> items) 
	{
		super(context, resourceId, items);
		this.context = context;
		System.gc();
	}

	/**
	 * Keeps a row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	private class ViewHolder 
	{
		TextView Name;
		TextView Genre;
		TextView Ct;
		TextView Id;
		TextView Lc;
		TextView Mt;
		TextView Br;
		ImageView btnPlay;

	}

	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		
		SHOUTcastTop500_Row_Item rowItem = getItem(position);
		
		  LayoutInflater mInflater = (LayoutInflater)
               context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  

		ViewHolder holder = null;

		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.shoutcast_top500_list_item, null);

			holder = new ViewHolder();

			holder.Name = (TextView) convertView.findViewById(R.id.name);
			holder.Genre = (TextView) convertView.findViewById(R.id.genre);
		    holder.Ct = (TextView) convertView.findViewById(R.id.ct);
		    holder.Id = (TextView) convertView.findViewById(R.id.id);
			holder.Lc = (TextView) convertView.findViewById(R.id.lc);
			holder.Mt = (TextView) convertView.findViewById(R.id.mt);
			holder.Br = (TextView) convertView.findViewById(R.id.br);
			holder.btnPlay = (ImageView) convertView.findViewById(R.id.btnPlay);
			

			convertView.setTag(holder);
			
		} 
		else
			holder = (ViewHolder) convertView.getTag();

		// Prefixing with an empty string makes a null field show the text null instead of failing.
		holder.Name.setText("" + rowItem.getName());
		holder.Genre.setText("" + rowItem.getGenre());
		holder.Ct.setText("" + rowItem.getCt());
		holder.Id.setText("" + rowItem.getId());
		holder.Lc.setText("" + rowItem.getLc());
		holder.Mt.setText("" + rowItem.getMt());
		holder.Br.setText("" + rowItem.getBr());
		
		// Both branches set the background and the icon, so a recycled row that was highlighted
		// does not keep its yellow.
		if (Tuner.SHOUTcastID.equals(rowItem.getId()))
		{
			// An empty current_station is filled from this row's name; the click handler clears it
			// so the next redraw picks up the new station's name.
			if (Tuner.current_station.equals("")) // La svuoto, quindi la riempio!!
			{
				Tuner.current_station = holder.Name.getText().toString();
			}

			holder.Name.setBackgroundColor(Color.YELLOW);
			
			// While the current station plays unmuted its button shows the mute icon, otherwise
			// the play icon.
			if (Tuner.isMute)
			{
				holder.btnPlay.setImageResource(R.drawable.play50);
			}
			else
			{
				holder.btnPlay.setImageResource(R.drawable.mute50);
			}
			
		}
		else
		{
			holder.Name.setBackgroundColor(Color.TRANSPARENT);
			holder.btnPlay.setImageResource(R.drawable.play50);
		}
		
		
		// Tag
		holder.btnPlay.setTag(rowItem.getId() + "");
		
		holder.btnPlay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				String SHOUTcastID = v.getTag().toString();
				
				// Tapping the station that is already playing unmuted only calls Tuner's play/mute
				// handler; any other tap switches stations.
				if (!Tuner.isMute && SHOUTcastID.equals(Tuner.SHOUTcastID))
				{
					 Tuner.btn_play_mute_pressed(false);
				}
				else
				{
					// Stop Radio (non Internet)
					if (Avvio.WWMP != null)	
					{
						Avvio.WWMP.stop();
						Avvio.WWMP.reset();
						Avvio.WWMP = null;
						System.gc();	
					}

					Avvio.stop();
						
					// Svuoto il nome della stazione così poi la riprende!
					Tuner.current_station = "";
					Tuner.PlaySHOUTcast(SHOUTcastTop500.TuneInBase, SHOUTcastID);	
				}
				
				// Redraws every row so the highlight and icons follow the new playing state.
				SHOUTcastTop500.adapter.notifyDataSetChanged();
			}
		});

		return convertView;
	}
}
