// Stand-in for Xamarin.Forms (host program): the Java base class of its view renderers
// (namespace Xamarin.Forms.Platform.Android), a ViewGroup whose children fill it.
package crc643f46942d9dd1fff9;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ViewRenderer extends ViewGroup {
	public ViewRenderer(Context context) {
		super(context);
	}

	public ViewRenderer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewRenderer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
			child.layout(0, 0, right - left, bottom - top);
		}
	}
}
