/*
 * Exercises renderer and delegate peers inside a live activity: each test installs Recorders, lets
 * the framework drive construction, attach, layout, touch, scrolling or accessibility, then checks
 * the recorded managed calls and that the Java base work still happened where no answer is set.
 * show places views in a FrameLayout and runs the main looper, and Recorder.clear after each test
 * removes the handlers.
 */
package qualalin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import bratevex.AlightCarouselViewRenderer;
import bratevex.CustomCarouselScrollListener;
import java.util.ArrayList;
import java.util.List;
import mono.android.Recorder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class RenderersTest {
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final FrameLayout root = new FrameLayout(activity);

	@After
	public void clear() {
		Recorder.clear();
	}

	void show(View... views) {
		// Every view is 300 by 400 at the frame's origin, which is why the layout checks expect
		// (true, 0, 0, 300, 400).
		for (View v : views)
			root.addView(v, new FrameLayout.LayoutParams(300, 400));
		activity.setContentView(root);
		// Idling runs the pending attach and layout passes before any assertion.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Only a down event at (10, 10) is sent; the result is whether the view handled it.
	 */
	static boolean tap(View v) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0);
		return v.dispatchTouchEvent(down);
	}

	@Test
	public void carouselScrollStatesReachTheManagedScrollListener() {
		Recorder renderer = Recorder.of(AlightCarouselViewRenderer.class), listener = Recorder.of(CustomCarouselScrollListener.class);
		AlightCarouselViewRenderer carousel = new AlightCarouselViewRenderer(activity);
		assertArrayEquals(new Object[] { activity }, renderer.args.get(0));
		carousel.setLayoutManager(new LinearLayoutManager(activity));
		carousel.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				TextView item = new TextView(parent.getContext());
				item.setLayoutParams(new RecyclerView.LayoutParams(300, 100));
				return new RecyclerView.ViewHolder(item) { };
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				((TextView) holder.itemView).setText("item " + position);
			}

			@Override
			public int getItemCount() {
				// Twenty 100-pixel items in a 400-pixel-high list leave content to scroll the 250
				// pixels below.
				return 20;
			}
		});
		carousel.addOnScrollListener(new CustomCarouselScrollListener(carousel));
		assertArrayEquals(new Object[] { carousel }, listener.args.get(0));
		show(carousel);
		carousel.smoothScrollBy(0, 250);
		// The settling state is reported as soon as the smooth scroll starts, before the looper
		// runs.
		assertEquals("onScrollStateChanged", listener.last());
		assertArrayEquals(new Object[] { carousel, RecyclerView.SCROLL_STATE_SETTLING }, listener.lastArgs());
		// Two seconds of looper time let the scroll finish and report idle.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertArrayEquals(new Object[] { carousel, RecyclerView.SCROLL_STATE_IDLE }, listener.lastArgs());
		// A positive offset shows the scroll itself still ran while its state changes were
		// recorded.
		assertTrue(carousel.computeVerticalScrollOffset() > 0);
	}

	@Test
	public void pagesForwardAttachLayoutAndTheTouchFilterAndKeepTheirBaseWork() {
		Recorder page = Recorder.of(ContentPageRenderer.class), modal = Recorder.of(BaseModalViewRenderer.class),
				grid = Recorder.of(ClickableCustomGridRenderer.class), stack = Recorder.of(ClickableCustomStackRenderer.class),
				carouselStack = Recorder.of(ClickableCustomStackForCarouselViewRenderer.class),
				picker = Recorder.of(CustomBorderlessPickerRenderer.class);
		ContentPageRenderer content = new ContentPageRenderer(activity);
		BaseModalViewRenderer dialog = new BaseModalViewRenderer(activity, null);
		ViewGroup[] laidOut = { new ClickableCustomGridRenderer(activity), new ClickableCustomStackRenderer(activity, null, 0),
				new ClickableCustomStackForCarouselViewRenderer(activity), new CustomBorderlessPickerRenderer(activity) };
		// Adding a child where none exists gives each base onLayout something to size; the picker
		// already holds an EditText.
		for (ViewGroup g : laidOut)
			if (g.getChildCount() == 0)
				g.addView(new TextView(activity));
		assertTrue(laidOut[3].getChildAt(0) instanceof EditText);
		show(content, dialog, laidOut[0], laidOut[1], laidOut[2], laidOut[3]);

		// the modal page's base is the content page, so its attach goes on to the content page's managed type
		assertEquals(List.of("<init>", "onAttachedToWindow", "onAttachedToWindow"), page.names);
		assertEquals(List.of("<init>", "onAttachedToWindow"), modal.names);
		for (Recorder r : new Recorder[] { grid, stack, carouselStack }) {
			assertEquals("onLayout", r.last());
			assertArrayEquals(new Object[] { true, 0, 0, 300, 400 }, r.lastArgs());
		}
		// The picker records only its construction, so its attach and layout do not reach the
		// managed side.
		assertEquals(List.of("<init>"), picker.names);
		// Each first child spanning 300 pixels shows the base layout still ran.
		for (ViewGroup g : laidOut)
			assertEquals(300, g.getChildAt(0).getWidth());

		View child = new View(activity);
		// The dialog's attachViewToParent is forwarded with child, index and params, and the base
		// still attaches the child.
		dialog.attachViewToParent(child, 0, new ViewGroup.LayoutParams(10, 10));
		assertArrayEquals(new Object[] { child, 0, child.getLayoutParams() }, modal.lastArgs());
		assertSame(dialog, child.getParent());

		List<MotionEvent> touched = new ArrayList<>();
		// List.add returns true, so each event that gets through is consumed and counted.
		content.setOnTouchListener((v, e) -> touched.add(e));
		assertTrue(tap(content));
		assertEquals("onFilterTouchEventForSecurity", page.last());
		// Answering false makes the managed filter reject the touch, so dispatch returns false and
		// the touch listener is not called again; the count stays at one.
		page.answer = (m, d) -> false;
		assertFalse(tap(content));
		assertEquals(1, touched.size());
	}

	@Test
	public void accessibilityDelegateGetsTheViewsNodeInfo() {
		Recorder r = Recorder.of(AndroidA11yService_MyAccessibilityDelegate.class);
		TextView label = new TextView(activity);
		label.setAccessibilityDelegate(new AndroidA11yService_MyAccessibilityDelegate(2));
		assertArrayEquals(new Object[] { 2 }, r.args.get(0));
		label.setText("Pay");
		// Building the node info calls the delegate with the view and the new info; with no answer
		// the base fills in the text.
		AccessibilityNodeInfo info = label.createAccessibilityNodeInfo();
		assertEquals("onInitializeAccessibilityNodeInfo", r.last());
		assertSame(label, r.lastArgs()[0]);
		assertSame(info, r.lastArgs()[1]);
		assertEquals("Pay", info.getText().toString());
	}
}
