/*
 * Drives numbered pages through the SDK inside MainActivity under Robolectric, using the server,
 * sign-in and helpers of MhcTestHost. Each test calls open to sign in and load a page link, acts
 * on views found by their shown text, then calls settle with a condition so the main looper runs
 * until the expected text, title, dialog or WebView content appears. The helpers below read the
 * toolbar title, the HTML last loaded into each WebView, the tile holding a text and a form's
 * input views. Assertions also read the clipboard, the latest shadow dialog, fragments by tag and
 * MhcUser's unreported point change.
 */
package com.obberex.mhcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.obberex.mhcsdk.widgets.PageLayoutElementTile;
import com.obberex.mhcsdk.widgets.UserInputLayoutElement;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PagesTest extends MhcTestHost {

	/**
	 * String.valueOf turns a missing title into the text "null", so title().equals(...) inside a
	 * settle condition never throws while a page is still loading.
	 */
	String title() {
		return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
	}

	/**
	 * Collects, in tree order, the data of the last loadDataWithBaseURL call on each WebView under
	 * root; WebViews never loaded that way add nothing, so get(0) is the first one that was
	 * loaded.
	 */
	List<String> webTexts(View root) {
		List<String> texts = new ArrayList<>();
		for (WebView w : all(root, WebView.class, new ArrayList<>()))
			if (shadowOf(w).getLastLoadDataWithBaseURL() != null)
				texts.add(shadowOf(w).getLastLoadDataWithBaseURL().data);
		return texts;
	}

	/**
	 * Climbs from the view showing the text to its enclosing PageLayoutElementTile, so tests click
	 * the tile rather than its label; the text must be shown inside such a tile, or the loop
	 * reaches a null parent and throws.
	 */
	View tile(String text) {
		View v = find(text);
		while (!(v instanceof PageLayoutElementTile))
			v = (View) v.getParent();
		return v;
	}

	/**
	 * Each form field takes two children of multi_ele_uiView, and the one holding ui_input comes
	 * first, so input(2) reads the ui_input inside child 4.
	 */
	EditText input(int index) {
		ViewGroup fields = activity.findViewById(R.id.multi_ele_uiView);
		return fields.getChildAt(index * 2).findViewById(R.id.ui_input);
	}

	@Test
	public void formShowsServerErrorsInTheFormThenSavesAndRunsTheClientActions() throws Exception {
		open("2", "Today's reading");
		input(0).setText("high");
		find("Save").performClick();
		// The server refuses this value: its error text appears in the form and the title stays on
		// the form page.
		settle(() -> find("Enter the reading as 120/80.") != null);
		assertNotNull(find("Enter the reading as 120/80."));
		assertEquals("Blood pressure", title());

		input(0).setText("120/80");
		find("Save").performClick();
		// Waits for both the new title and the saved reading in a WebView, since the assertions
		// below read both.
		settle(() -> title().equals("My Health") && webTexts(activity.getWindow().getDecorView()).toString().contains("120/80"));
		assertTrue(webTexts(activity.getWindow().getDecorView()).get(0).contains("Your last blood pressure: 120/80"));
		// The client actions that follow the save are checked by their effects: HTML text on the
		// clipboard and an unreported point change of 5 on MhcUser.
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("<b>Reading saved</b>", clipboard.getPrimaryClip().getItemAt(0).getHtmlText());
		assertEquals(5, MhcUser.getInstance().getUnreportedPointChange());
	}

	@Test
	public void formSendsEveryKindOfFieldAndCancelRestoresTheFirstValues() throws Exception {
		open("2", "Today's reading");
		input(0).setText("130/85");
		// Cancel puts back the values the form first showed, which for this field is empty text.
		find("Cancel").performClick();
		assertEquals("", input(0).getText().toString());

		input(0).setText("130/85");
		input(1).setText("72");
		// A touch-down at (0, 0) on the date field opens a DatePickerDialog, which is then read
		// back as the latest shadow dialog.
		input(2).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 is May: the field shows 05/03/2024 and the
		// saved page below shows 2024-05-03.
		picker.updateDate(2024, 4, 3);
		picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// With a condition that is already true, settle skips its wait loop and idles the main
		// looper once, which is enough for the picker's result to reach the field.
		settle(() -> true);
		assertEquals("05/03/2024", input(2).getText().toString());
		((ViewGroup) activity.findViewById(R.id.multi_ele_uiView)).getChildAt(6).findViewById(R.id.ui_checkbox).performClick();
		// The checkbox above is child 6 and the spinner below is child 10, the fourth and sixth
		// fields by the two-children-per-field layout that input relies on.
		tile("Left").performClick();
		((android.widget.Spinner) ((ViewGroup) activity.findViewById(R.id.multi_ele_uiView)).getChildAt(10)
				.findViewById(R.id.ui_spinner)).setSelection(1);
		find("Save").performClick();
		settle(() -> title().equals("My Health") && webTexts(activity.getWindow().getDecorView()).toString().contains("130/85"));
		// The page reached after saving shows every submitted value, so this one assertion covers
		// the text, number, date, checkbox, tile and spinner fields.
		assertTrue(webTexts(activity.getWindow().getDecorView()).get(0).contains("Pulse 72, taken 2024-05-03, after exercise true, arm 151, position 161"));
	}

	@Test
	public void formSendsThePhotoOfAnImageInputWithTheValues() throws Exception {
		open("2", "Today's reading");
		input(0).setText("120/80");
		// ImageIO runs on the JVM here and writes a real 40 by 30 PNG to the cache directory, so
		// the size can be checked after the upload.
		java.io.File photo = new java.io.File(activity.getCacheDir(), "meter.png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
		LibPageLayoutFragment page = (LibPageLayoutFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// Sets the file directly on input 6 of every user-input element on the page, with no
		// camera or picker involved.
		for (com.obberex.mhcsdk.widgets.PageLayoutElement el : page.allElements)
			if (el instanceof UserInputLayoutElement) ((UserInputLayoutElement) el).userInputs.get(6).setImageFile(photo);
		find("Save").performClick();
		settle(() -> title().equals("My Health") && webTexts(activity.getWindow().getDecorView()).toString().contains("120/80"));
		assertTrue(webTexts(activity.getWindow().getDecorView()).get(0).contains("photo image 40x30"));
	}

	@Test
	public void formValidatesOnTheDeviceBeforeSending() throws Exception {
		open("2", "Today's reading");
		input(1).setText("500");
		find("Save").performClick();
		// A single looper pass is enough for the device-side check; its message shows while the
		// title stays on the form page.
		settle(() -> true);
		assertNotNull(find("Pulse must be between 30 and 220."));
		assertEquals("Blood pressure", title());
	}

	@Test
	public void buttonSubmittingInputsShowsServerErrorsInTheFormOrTheServersModalElement() throws Exception {
		open("2", "Today's reading");
		input(0).setText("high");
		// This button submits the form inputs itself: a refused value shows the error in the form,
		// and an accepted one brings up a dialog holding the server's modal element.
		find("Save and share").performClick();
		settle(() -> find("Enter the reading as 120/80.") != null);
		assertNotNull(find("Enter the reading as 120/80."));
		input(0).setText("118/76");
		find("Save and share").performClick();
		settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(find(dialog.getWindow().getDecorView(), "Your reading was shared with your coach."));
	}

	@Test
	public void selectionListSubmitsOnSelectAndFollowsTheServersLink() throws Exception {
		open("3", "8,000");
		ShadowDialog.getLatestDialog().dismiss(); // the page's check-in dialog
		// Clicking the tile submits the selection at once, with no Save step, and the page the
		// server links to sets the title.
		tile("8,000").performClick();
		settle(() -> title().equals("My Health"));
		assertEquals("My Health", title());
	}

	@Test
	public void modalDialogButtonIsSentAndLeadsToTheNextPage() throws Exception {
		open("3", "Steps per day");
		settle(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		find(dialog.getWindow().getDecorView(), "Yes").performClick();
		settle(() -> title().equals("Well done"));
		assertTrue(!dialog.isShowing());
		assertEquals("Well done", title());
	}

	@Test
	public void modalDialogButtonWithoutALinkReloadsThePage() throws Exception {
		open("3", "Steps per day");
		settle(() -> ShadowDialog.getLatestDialog() != null);
		Dialog first = ShadowDialog.getLatestDialog();
		find(first.getWindow().getDecorView(), "Not yet").performClick();
		// Waits for a different Dialog instance, because the reloaded page shows its check-in
		// question again in a new dialog.
		settle(() -> ShadowDialog.getLatestDialog() != first);
		assertTrue(ShadowDialog.getLatestDialog() != first);
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Did you reach your goal last week?"));
	}

	@Test
	public void searchShowsResultsOrItsNoRecordsAlert() throws Exception {
		open("4", "Search activities");
		EditText box = activity.findViewById(R.id.search_input);
		box.setText("steps");
		// IME_ACTION_SEARCH runs the search as the keyboard's search key would; the results
		// replace the list, so an unmatched entry is no longer found.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle(() -> find("Daily steps goal") != null);
		assertNotNull(find("Daily steps goal"));
		assertNull(find("Sleep diary"));
		box.setText("nothing like this");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle(() -> find("No records found.") != null);
		assertNotNull(find("No records found."));
	}

	@Test
	public void filteredListShowsOnlyTheChosenFilter() throws Exception {
		open("4", "Walking");
		// The Heart filter hides Walking and keeps Cycling; the All filter brings every entry
		// back.
		tile("Heart").performClick();
		settle(() -> find("Walking") == null);
		assertNull(find("Walking"));
		assertNotNull(find("Cycling"));
		tile("All").performClick();
		settle(() -> find("Walking") != null);
		assertNotNull(find("Walking"));
	}

	@Test
	public void tabsFetchTheContentOfATabThatAsksForIt() throws Exception {
		open("5", "This month");
		View panel = activity.findViewById(R.id.simpleFrameLayout);
		// The first tab's content is present as soon as the page opens, while the second tab's
		// content arrives only after it is selected.
		assertTrue(webTexts(panel).toString().contains("7h 10m"));
		TabLayout tabs = activity.findViewById(R.id.tabs);
		tabs.getTabAt(1).select();
		settle(() -> webTexts(panel).toString().contains("6h 55m"));
		assertTrue(webTexts(panel).toString().contains("6h 55m"));
	}

	@Test
	public void aLateFetchOfAnEarlierTabDoesNotReplaceTheSelectedTab() throws Exception {
		open("5", "This month");
		View panel = activity.findViewById(R.id.simpleFrameLayout);
		TabLayout tabs = activity.findViewById(R.id.tabs);
		// Selecting tab 1 and then tab 0 at once starts a fetch for tab 1 that may finish after
		// tab 0 is shown; its text must not replace tab 0's.
		tabs.getTabAt(1).select();
		tabs.getTabAt(0).select();
		// Ends the wait after about 2 s, well under settle's own limit of 200 rounds of 50 ms, or
		// as soon as the unwanted text appears, so the assertions fail early.
		long end = System.currentTimeMillis() + 2000;
		settle(() -> System.currentTimeMillis() > end || webTexts(panel).toString().contains("6h 55m"));
		assertTrue(webTexts(panel).toString().contains("7h 10m"));
		assertTrue(!webTexts(panel).toString().contains("6h 55m"));
	}

	@Test
	public void aScrollAreaWithAChildOfAnUnknownTypeFailsAgainOnTheNextLoad() throws Exception {
		// A scroll area holding one child of an unknown type; loadData on the same element fails
		// both times, so the first failure leaves nothing behind that lets the second load pass.
		org.json.JSONObject area = new org.json.JSONObject("{\"layoutElementID\":\"s1\",\"layoutElementType\":\"ScrollAreaLayoutElement\","
				+ "\"layoutElements\":[{\"layoutElementID\":\"c1\",\"layoutElementType\":\"NoSuchElement\"}]}");
		com.obberex.mhcsdk.widgets.ScrollAreaLayoutElement element = new com.obberex.mhcsdk.widgets.ScrollAreaLayoutElement(activity);
		assertTrue(!element.loadData(area));
		assertTrue(!element.loadData(area));
	}

	@Test
	public void modalPageOpensOverThePageAndCloses() throws Exception {
		open("7", "Check-in");
		settle(() -> activity.getSupportFragmentManager().findFragmentByTag("modal_page") != null);
		// The modal page is a DialogFragment tagged modal_page; its views live in the dialog's
		// window, so searches go through that window's decor view rather than the activity's.
		DialogFragment modal = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("modal_page");
		View modalView = modal.getDialog().getWindow().getDecorView();
		settle(() -> find(modalView, "Well done") != null);
		assertNotNull(find(modalView, "Well done"));
		find(modalView, "Close").performClick();
		settle(() -> activity.getSupportFragmentManager().findFragmentByTag("modal_page") == null);
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("modal_page"));
		// Closing removes the fragment and leaves the underlying page and its title as they were.
		assertEquals("Check-in", title());
	}
}
