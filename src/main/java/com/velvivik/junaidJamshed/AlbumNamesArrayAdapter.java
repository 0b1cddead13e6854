package com.velvivik.junaidJamshed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class AlbumNamesArrayAdapter extends ArrayAdapter
{
    LayoutInflater mInflater;
    List<RecordModel>albumsList;

    public AlbumNamesArrayAdapter(Context context, List<RecordModel> objects) {
        super(context,0, objects);
        mInflater= LayoutInflater.from(context);
        this.albumsList=objects;
        Log.e("testing", "testing albumsList" +albumsList.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to reinflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_naat_album_list_view_row, parent, false);

            // Creates a ViewHolder and store a reference to the child view
            // we want to bind data to.
            holder = new ViewHolder();
            holder.tv= (TextView) convertView.findViewById(R.id.naatAlbumNameRowtextView);

            // Bind the data efficiently with the holder.

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView.
            holder = (ViewHolder) convertView.getTag();
        }

        RecordModel album= albumsList.get(position);

        holder.tv.setText(album.getAlbums());
        Log.d("testing", "testing" + album.getAlbums()+ "--->album adapter");
        return convertView;
    }

    static class ViewHolder {
        TextView tv;

    }
}
