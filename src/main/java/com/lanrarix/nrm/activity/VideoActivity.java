/*
 * Plays a remote video full screen in a VideoView, starting playback once the stream is prepared
 * and closing the screen when it ends or fails.
 */
package com.lanrarix.nrm.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.model.Video;

/**
 * Plays the URL of the Video given under "CONTENT_KEY" full screen; closes when it ends, or on an
 * error with a message.
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the window hides the status bar from the start.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_activity);

        Video video = getIntent().getParcelableExtra("CONTENT_KEY");
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(mp -> videoView.start());
        videoView.setOnCompletionListener(mp -> finish());
        // Returning true marks the error handled, so the completion listener is not called as
        // well.
        videoView.setOnErrorListener((mp, what, extra) -> {
            Toast.makeText(this, R.string.video_stream_no_available, Toast.LENGTH_SHORT).show();
            finish();
            return true;
        });
        // Setting the URI starts preparing the stream asynchronously; the prepared listener then
        // starts playback.
        videoView.setVideoURI(Uri.parse(video.getVideo()));
    }
}
