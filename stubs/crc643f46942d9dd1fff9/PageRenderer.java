// Stand-in for Xamarin.Forms (host program): the Java base class of its page renderer
// (namespace Xamarin.Forms.Platform.Android), a ViewGroup whose children fill it.
package crc643f46942d9dd1fff9;

import android.content.Context;
import android.util.AttributeSet;

public class PageRenderer extends ViewRenderer {
	public PageRenderer(Context context) {
		super(context);
	}

	public PageRenderer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageRenderer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
