/*
 * Lists videos, either every video or those of one folder, and lets the user play, inspect or
 * delete them. onCreate reads the optional "path" and "name" extras and starts GetVideos, which
 * fills videos off the UI thread and then builds the adapter. A tap hands the whole list and the
 * tapped position to VideoPlayActivity; on API 23 and up this happens only once the system
 * write-settings permission is granted. Long-press selections are kept in videoSelected by
 * MultiChoiceCallback, and its info and delete actions read that list; DeleteVideos deletes the
 * items and then drops them from the adapter. An interstitial ad is built and loaded at creation,
 * and reloaded whenever it closes.
 */
package com.dranevex.hdvideoplayer.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dranevex.hdvideoplayer.Adapter.VideoAdapter;
import com.dranevex.hdvideoplayer.Model.Video;
import com.dranevex.hdvideoplayer.R;
import com.dranevex.hdvideoplayer.Utils.TheUtility;
import com.dranevex.hdvideoplayer.Utils.VideoandFoldersUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoActivity1 extends AppCompatActivity{

    private ListView listView;
    private VideoAdapter videoAdapter;
    private ActionMode actionMode;

    private FloatingActionButton folder;
    /**
     * Both come from the launching intent's extras. When both are null every video is listed; when
     * either is set, GetVideos fetches by path.
     */
    private String path,name;
    private Handler handler=new Handler();
    private Runnable runnable=new Runnable() {
        @Override
        public void run() {

        }
    };
    /**
     * The videos checked in the current action mode, in the order they were checked. It is cleared
     * when each new mode starts and is read by the info dialog and by DeleteVideos.
     */
    private List<Video> videoSelected=new ArrayList<>();
    /**
     * GetVideos replaces this list from a background thread. The adapter and the player intent
     * both use it, so a list position means the same video in each.
     */
    private List<Video> videos=new ArrayList<>();
    /**
     * Set in onCreate before the first load request; showAdmobInterstitial shows it only once an
     * ad has loaded.
     */
    private InterstitialAd mInterstitialAdMob;

    /**
     * Needs mInterstitialAdMob to have been set by buildAdmobFullAd, which onCreate does before
     * calling this.
     */
    final void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }
    /**
     * The unit id comes from string resources. The listener requests the next ad each time one is
     * closed, so another ad can load for a later show.
     */
    private InterstitialAd buildAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                loadAdmobAd();
            }

            public void onAdLoaded() {

            }

            public void onAdOpened() {

            }
        });
        return interstitialAd;
    }

    /**
     * Does nothing until the interstitial has finished loading.
     */
    private void showAdmobInterstitial() {
        if (this.mInterstitialAdMob != null && this.mInterstitialAdMob.isLoaded()) {
            this.mInterstitialAdMob.show();
        }
    }

    /**
     * canWrite exists only from API 23, and the settings screen behind this result is launched
     * only on API 23 and up. The request and result codes are not checked; only the current
     * permission state decides whether the toast appears.
     */
    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!Settings.System.canWrite(this)) {
            Toast.makeText(this, "This permission is required.", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_folders1);
        // The ad must be built first, because loadAdmobAd calls into this field.
        mInterstitialAdMob = buildAdmobFullAd();
        loadAdmobAd();

        // With no extras, path and name stay null, so GetVideos lists every video.
        Bundle bundle = getIntent().getExtras();

        if(bundle != null)
        {
            path = bundle.getString("path");
            name = bundle.getString("name");
        }

        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        listView = findViewById(R.id.listview);
        if(name!=null){
            setTitle(name);
        }

        // The list fills asynchronously; the ListView has no adapter until onPostExecute runs.
        new GetVideos().execute();

        listView.setOnItemClickListener(new VideoItemClickListener());
        // In multiple-modal mode a long-press starts an action mode, and every check change is
        // routed to MultiChoiceCallback.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new MultiChoiceCallback());
    }


    @Override
    public void onPause() {
        // Finishing a stored action mode on pause ends the selection, so onDestroyActionMode
        // clears the adapter's checked state.
        if(actionMode!=null){
            actionMode.finish();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Restores the folder title on each resume, and falls back to "All Videos" when no folder
        // name was passed.
        if(name!=null){
            setTitle(name);
        }
        else {
            setTitle("All Videos");
        }
        super.onResume();
    }



    /**
     * Below API 23 a tap plays at once. From API 23 it plays only if the app may write system
     * settings; otherwise the user is sent to grant that permission.
     */
    class VideoItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long index) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Intent intent = new Intent(VideoActivity1.this, VideoPlayActivity.class);
                Bundle bundle = new Bundle();

                // The position indexes into videos. This holds because the adapter was built from
                // that same list in GetVideos.onPostExecute. The player reads both values from
                // the nested "video_info" bundle.
                bundle.putInt("video_index", position);
                bundle.putSerializable("video_list", (Serializable) videos);

                intent.putExtra("video_info", bundle);

                startActivity(intent);
            } else if (Settings.System.canWrite(VideoActivity1.this)) {
                Intent intent = new Intent(VideoActivity1.this, VideoPlayActivity.class);
                Bundle bundle = new Bundle();

                bundle.putInt("video_index", position);
                bundle.putSerializable("video_list", (Serializable) videos);

                intent.putExtra("video_info", bundle);

                startActivity(intent);
            } else {
                Toast.makeText(VideoActivity1.this, "Permission is required", Toast.LENGTH_SHORT).show();
                // Opens the system write-settings page for this package. The outcome returns
                // through onActivityResult with request code 0, and the user must tap the video
                // again to play it.
                Intent settingsIntent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                settingsIntent.setData(Uri.parse("package:" + VideoActivity1.this.getPackageName()));
                startActivityForResult(settingsIntent, 0);
            }
        }
    }

    private class GetVideos extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void[] params) {
            // A folder fetch by path happens even when only name was supplied.
            if(path==null&&name==null) {
                videos = new VideoandFoldersUtility(VideoActivity1.this).fetchAllVideos();
            } else{
                videos=new VideoandFoldersUtility(VideoActivity1.this).fetchVideosByFolder(path);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after the fetch has finished, and replaces any earlier
            // adapter.
            videoAdapter = new VideoAdapter(VideoActivity1.this, videos);
            listView.setAdapter(videoAdapter);
            super.onPostExecute(aVoid);
        }
    }


    class MultiChoiceCallback implements AbsListView.MultiChoiceModeListener{

        /**
         * Tracks how many items are checked and feeds the mode title. For example, checking three
         * items and unchecking one leaves 2, which shows as "2 selected".
         */
        private int selectedCount=0;

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            if(checked){
                // Removal uses the same object that the adapter returns for that position, so the
                // item added here is the one taken out.
                videoSelected.add((Video)videoAdapter.getItem(position));
                selectedCount++;
            } else{
                videoSelected.remove(videoAdapter.getItem(position));
                selectedCount--;
            }

            // The adapter is told so it can draw the row as checked or unchecked.
            videoAdapter.setSelection(position,checked);
            mode.setTitle(selectedCount+" selected");
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Reset at the start of each mode, so selections from an earlier mode do not carry
            // over.
            selectedCount=0;
            videoSelected.clear();

            MenuInflater inflater=getMenuInflater();
            inflater.inflate(R.menu.menu_cab_videos,menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu is fixed after onCreateActionMode, so false reports that nothing changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()){
                // Exactly one selected video gets the full detail dialog. Any other count gets a
                // summary with the count and the total size.
                case R.id.info:

                    View view;
                    FloatingActionButton btnOk;
                    TextView tvVideoDetailTitle,tvVideoDetaillDate,tvVideoDetailName,tvVideoDetailPath,tvVideoMime,tvVideoSize,tvVideoDuration,tvResoulation,totalSelected;

                    if (videoSelected.size() == 1) {
                        view = LayoutInflater.from(VideoActivity1.this).inflate(R.layout.dialog_box_details_video, null);
                        tvVideoDetailTitle = (TextView) view.findViewById(R.id.video_title);
                        tvVideoDetailName = (TextView) view.findViewById(R.id.video_name);
                        tvVideoDetailPath = (TextView) view.findViewById(R.id.video_path);
                        tvVideoDetaillDate = (TextView) view.findViewById(R.id.video_date_added);
                        tvVideoMime = (TextView) view.findViewById(R.id.video_mime);
                        tvResoulation = (TextView) view.findViewById(R.id.video_resolution);
                        tvVideoDuration = (TextView) view.findViewById(R.id.video_duration);
                        tvVideoSize = (TextView) view.findViewById(R.id.video_size);
                        btnOk = (FloatingActionButton) view.findViewById(R.id.btn_ok);
                        if(videoSelected.get(0)!=null){
                            tvVideoDetailTitle.setText(videoSelected.get(0).getTitle());
                            tvVideoDetailName.setText(videoSelected.get(0).getName());
                            tvVideoDetailPath.setText(videoSelected.get(0).getData());
                            tvVideoDetaillDate.setText(videoSelected.get(0).getDateAdded());
                            tvVideoMime.setText(videoSelected.get(0).getMime());
                            tvResoulation.setText(videoSelected.get(0).getResolution());
                            tvVideoDuration.setText(videoSelected.get(0).getDuration());
                            tvVideoSize.setText(videoSelected.get(0).getSizeReadable());
                        }
                        else
                            Toast.makeText(VideoActivity1.this, "Size "+videoSelected.size(), Toast.LENGTH_SHORT).show();
                    } else {
                        view = LayoutInflater.from(VideoActivity1.this).inflate(R.layout.dialog_box_details_multiple_video, null);
                        tvVideoSize = (TextView) view.findViewById(R.id.video_size);
                        totalSelected = (TextView) view.findViewById(R.id.total_selected);
                        btnOk = (FloatingActionButton) view.findViewById(R.id.btn_ok);
                        totalSelected.setText(""+videoSelected.size());
                        // Sizes are summed before formatting. For example, videos of 1,500,000 and
                        // 2,500,000 bytes give 4,000,000, which TheUtility then formats.
                        long size = 0;
                        for (Video video : videoSelected) {
                            size += video.getSize();
                        }
                        tvVideoSize.setText(TheUtility.humanReadableByteCount(size,false));
                    }

                    // Both detail layouts share this dialog setup. The transparent background lets
                    // the layout's own shape show, and the title divider is looked up by its
                    // resource name and cleared only when the platform provides one.
                    final Dialog dialog = new Dialog(VideoActivity1.this);
                    dialog.setContentView(view);
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View divider = dialog.findViewById(dividerId);
                    if (divider != null)
                        divider.setBackgroundColor(Color.TRANSPARENT);

                    dialog.show();
                    // btnOk belongs to whichever layout was inflated above, so the same dismiss
                    // handler serves both.
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    break;

                // Asks for confirmation before anything is deleted; cancelling leaves the
                // selection and the mode as they are.
                case R.id.delete:

                    final Button btnDelete,btnCancel;
                    TextView itemTitle;
                    View view1;
                    view1 = LayoutInflater.from(VideoActivity1.this).inflate(R.layout.dialog_box_delete, null);
                    final TextView message;
                    message = (TextView) view1.findViewById(R.id.message);
                    itemTitle=(TextView) view1.findViewById(R.id.title_text);
                    itemTitle.setText(getResources().getString(R.string.delete_video));
                    message.setText(getResources().getString(R.string.this_will_delete_video));
                    btnDelete = (Button) view1.findViewById(R.id.btn_ok);
                    btnCancel = (Button) view1.findViewById(R.id.btn_cancel);

                    final Dialog dialog1 = new Dialog(VideoActivity1.this);
                    dialog1.setContentView(view1);
                    dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
                    dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    int dividerId1 = dialog1.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View divider1 = dialog1.findViewById(dividerId1);
                    if (divider1 != null)
                        divider1.setBackgroundColor(Color.TRANSPARENT);
                    dialog1.show();
                    // Stored so DeleteVideos.onPostExecute can finish this mode once the deletion
                    // is done.
                    actionMode=mode;
                    btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Deletion starts in the background, and the dialog closes at once
                            // without waiting for it.
                            new DeleteVideos().execute();
                            dialog1.dismiss();
                        }
                    });
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog1.dismiss();
                        }
                    });

                    break;
            }
            // The mode is not closed here; after a confirmed delete, DeleteVideos finishes it.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Only the adapter's checked state is cleared here; videoSelected is cleared when the
            // next mode starts.
            videoAdapter.endSelection();
        }
    }

    /**
     * Both steps use videoSelected as it stands when the task runs, so the items removed from the
     * adapter are the same ones that were deleted.
     */
    class  DeleteVideos extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void[] params) {
            // Only the media is deleted here, off the UI thread.
            new VideoandFoldersUtility(VideoActivity1.this).deleteVideos(videoSelected);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The same items leave the adapter's data, the list refreshes and the action mode
            // closes on the UI thread, after the background work has finished.
            videoAdapter.deleteVideo(videoSelected);
            videoAdapter.notifyDataSetChanged();
            actionMode.finish();
            super.onPostExecute(aVoid);
        }
    }
}
