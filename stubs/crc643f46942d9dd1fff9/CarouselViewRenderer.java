// Stand-in for Xamarin.Forms (host program): the Java base class of its CarouselView renderer
// (namespace Xamarin.Forms.Platform.Android), a RecyclerView.
package crc643f46942d9dd1fff9;

import android.content.Context;
import android.util.AttributeSet;

public class CarouselViewRenderer extends androidx.recyclerview.widget.RecyclerView {
	public CarouselViewRenderer(Context context) {
		super(context);
	}

	public CarouselViewRenderer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CarouselViewRenderer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
