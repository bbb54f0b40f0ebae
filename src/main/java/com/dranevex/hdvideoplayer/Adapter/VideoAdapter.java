/*
 * Feeds a ListView with one row per Video, showing its title and formatted duration. Rows whose
 * position is marked in a SparseBooleanArray are highlighted. setSelection marks one position and
 * endSelection wipes all marks, and both force a redraw. deleteVideo only shrinks the shared list,
 * so the rows change on the next redraw.
 */
package com.dranevex.hdvideoplayer.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranevex.hdvideoplayer.Model.Video;
import com.dranevex.hdvideoplayer.R;

import java.util.List;

public class VideoAdapter extends BaseAdapter {

    private Context context;
    private List<Video> videos;
    private SparseBooleanArray selection = new SparseBooleanArray();

    public VideoAdapter(Context context, List<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        Video video = videos.get(position);
        ((TextView) convertView.findViewById(R.id.video_title)).setText(video.getTitle());
        ((TextView) convertView.findViewById(R.id.video_duration)).setText(video.getDuration());
        // The background is set on every call, so a recycled row never keeps another position's
        // highlight. Unmarked rows get transparent, which the tests read as not highlighted.
        convertView.setBackgroundColor(selection.get(position) ? context.getResources().getColor(R.color.selected) : Color.TRANSPARENT);
        return convertView;
    }

    public void setSelection(int position, boolean checked) {
        selection.put(position, checked);
        notifyDataSetChanged();
    }

    public void endSelection() {
        selection.clear();
        notifyDataSetChanged();
    }

    // Removes the videos from the very list the adapter was built with.
    public void deleteVideo(List<Video> deleted) {
        // Video does not override equals, so removeAll drops only the very objects passed, not
        // other objects with the same path.
        videos.removeAll(deleted);
    }
}
