// Stand-in for Xamarin.Forms (host program): the Java base class of its AppCompat picker renderer
// (namespace Xamarin.Forms.Platform.Android.AppCompat), a view renderer over an EditText.
package crc64720bb2db43a66fe9;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PickerRenderer extends crc643f46942d9dd1fff9.ViewRenderer {
	public PickerRenderer(Context context) {
		super(context);
		addView(new EditText(context));
	}

	public PickerRenderer(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(new EditText(context));
	}

	public PickerRenderer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addView(new EditText(context));
	}
}
