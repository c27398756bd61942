// Stand-in for ExoMedia's EMVideoView: a plain android.widget.VideoView, inflated from XML;
// setVideoPath, start and the rest come from VideoView.
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class EMVideoView extends VideoView {

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
