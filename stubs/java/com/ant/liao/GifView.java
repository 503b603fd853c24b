// Stand-in for the com.ant.liao GIF view (no registry serves it): an image view that shows the
// given drawable resource (a GIF shows its first frame).
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		setImageResource(resId);
	}
}
