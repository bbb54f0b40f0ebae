/*
 * Plays one video full screen. It takes a list of videos and an index from the "video_info"
 * bundle, points a VideoView with a MediaController at that video's file path, and starts playback
 * at once.
 */
package com.dranevex.hdvideoplayer.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dranevex.hdvideoplayer.Model.Video;
import com.dranevex.hdvideoplayer.R;

import java.util.List;

public class VideoPlayActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_video_play);

        // VideoActivity1 hands on the list and the index of the tapped video.
        Bundle bundle = getIntent().getBundleExtra("video_info");
        List<Video> videos = (List<Video>) bundle.getSerializable("video_list");
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // The index picks the Video and getData gives its path, so index 1 of [a.mp4, b.mp4] plays
        // b.mp4.
        videoView.setVideoPath(videos.get(bundle.getInt("video_index")).getData());
        videoView.start();
    }
}
