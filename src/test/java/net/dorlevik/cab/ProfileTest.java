/*
 * Tests that edits on the profile reach the stored user record and are shown again, on the profile
 * list and in the map's drawer header. Most tests tap a row by list position and follow the editor
 * or search screen it starts. They act there and hand its result back with returnResult. The row
 * positions used, from 1 for the portrait to 12 for the company address, follow the profile list's
 * order. The portrait test drives the camera, gallery and crop intents by feeding their results to
 * the profile directly.
 */
package net.dorlevik.cab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import net.dorlevik.cab.bean.UserInfo;
import net.dorlevik.cab.datebase.service.HUserInfoService;
import net.dorlevik.cab.ui.activitys.BaiduMapActivity;
import net.dorlevik.cab.ui.activitys.ElementChooseActivity;
import net.dorlevik.cab.ui.activitys.PersonalInformationActivity;
import net.dorlevik.cab.ui.activitys.TerminalSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** The profile (PersonalInformationActivity) and its single-field editor (ElementChooseActivity). */
public class ProfileTest extends AppTest {
	private static View row(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		// populateItems makes the list create its row views, which getChildAt needs; the position
		// is used as a child index.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	/** Taps a row of the profile's list. */
	private static void tap(PersonalInformationActivity profile, int position) {
		ListView list = (ListView) profile.findViewById(R.id.personal_info_list);
		// The row's view, its position and an id equal to the position are passed to the click.
		list.performItemClick(row(profile, R.id.personal_info_list, position), position, position);
	}

	private static String detail(PersonalInformationActivity profile, int position) {
		return ((TextView) row(profile, R.id.personal_info_list, position).findViewById(R.id.personal_information_element_detail)).getText().toString();
	}

	/** Opens the editor from a profile row, types the texts and taps its confirm button. */
	private static ElementChooseActivity edit(PersonalInformationActivity profile, int position, String text, String text2) {
		// The second text is typed into the second field even for rows that have only one input;
		// those get an empty string.
		tap(profile, position);
		ElementChooseActivity choose = follow(profile, ElementChooseActivity.class);
		((EditText) choose.findViewById(R.id.name_choose_edit)).setText(text);
		((EditText) choose.findViewById(R.id.name_choose_edit2)).setText(text2);
		choose.findViewById(R.id.name_choose_sure).performClick();
		return choose;
	}

	private static UserInfo stored() {
		return HUserInfoService.getInstance().queryOnly();
	}

	private static PersonalInformationActivity profile() {
		registered("13812345678");
		// The static flag is cleared so each test sees only the changes its own edits make.
		BaiduMapActivity.IS_LISTVIEW_CHANGED = false;
		return Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
	}

	@Test
	public void nameAndSignatureAreStoredAndTheDrawerHeaderFollows() throws Exception {
		registered("13812345678");
		BaiduMapActivity map = start(BaiduMapActivity.class);
		// Drawer row 0 opens the profile.
		DrawerTest.tap(map, 0);
		PersonalInformationActivity profile = follow(map, PersonalInformationActivity.class);
		ElementChooseActivity choose = edit(profile, 2, "小王", "");
		// Each edit is returned to the profile before the next starts, so the profile stores it
		// and refreshes its list.
		returnResult(choose, profile);
		returnResult(edit(profile, 6, "准时出发", ""), profile);
		assertEquals("小王", stored().getName());
		assertEquals("准时出发", stored().getSignature());
		assertEquals("小王", detail(profile, 2));

		// Resuming the map rebuilds the drawer header from the stored user.
		new Instrumentation().callActivityOnResume(map);
		View header = DrawerTest.row(map, 0);
		assertEquals("小王", ((TextView) header.findViewById(R.id.personal_name)).getText().toString());
		TextView signature = (TextView) header.findViewById(R.id.personal_signature);
		assertEquals(View.VISIBLE, signature.getVisibility());
		assertEquals("准时出发", signature.getText().toString());
	}

	@Test
	public void editorRefusesEmptyInput() throws Exception {
		PersonalInformationActivity profile = profile();
		// Spaces alone count as empty, so the editor stays open and shows a toast.
		ElementChooseActivity choose = edit(profile, 2, "  ", "");
		assertFalse(choose.isFinishing());
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());

		// Row 9 takes two inputs, and a blank second one gives a different message.
		choose = edit(profile, 9, "出租车公司", " ");
		assertFalse(choose.isFinishing());
		assertEquals("输入的内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) choose.findViewById(R.id.name_choose_edit2)).setText("调度员");
		choose.findViewById(R.id.name_choose_sure).performClick();
		returnResult(choose, profile);
		assertEquals("出租车公司", stored().getCompany());
		assertEquals("调度员", stored().getProfession());
		// The row shows both parts joined by a hyphen.
		assertEquals("出租车公司-调度员", detail(profile, 9));
		// Text edits leave the drawer-change flag unset; the portrait test shows a photo sets it.
		assertFalse(BaiduMapActivity.IS_LISTVIEW_CHANGED);
	}

	@Test
	public void industryIsChosenFromTheList() throws Exception {
		PersonalInformationActivity profile = profile();
		tap(profile, 8);
		ElementChooseActivity choose = follow(profile, ElementChooseActivity.class);
		// The industry row hides the text field and offers a fixed list of 14 choices; index 4 is
		// the financial one.
		assertEquals(View.GONE, choose.findViewById(R.id.name_choose_edit).getVisibility());
		ListView list = (ListView) choose.findViewById(R.id.name_choose_listview);
		assertEquals(14, list.getAdapter().getCount());
		list.performItemClick(row(choose, R.id.name_choose_listview, 4), 4, 4);
		returnResult(choose, profile);
		assertEquals(choose.getString(R.string.industry_financial), stored().getIndustry());
		assertEquals(choose.getString(R.string.industry_financial), detail(profile, 8));
	}

	@Test
	public void sexAndAgePanels() throws Exception {
		PersonalInformationActivity profile = profile();
		View sex = profile.findViewById(R.id.personal_information_sex_layout), age = profile.findViewById(R.id.personal_info_age_layout);
		tap(profile, 3);
		assertEquals(View.VISIBLE, sex.getVisibility());
		// Tapping another row closes the sex panel and starts no editor.
		tap(profile, 2);
		assertEquals(View.GONE, sex.getVisibility());
		assertNull(shadowOf(profile).getNextStartedActivity());
		tap(profile, 3);
		profile.findViewById(R.id.personal_info_sex_male).performClick();
		assertEquals(View.GONE, sex.getVisibility());
		// Choosing male stores gender 1 and closes the panel.
		assertEquals(1, stored().getGender());
		assertEquals("男", detail(profile, 3));

		tap(profile, 4);
		assertEquals(View.VISIBLE, age.getVisibility());
		// Back closes an open age panel without finishing the screen.
		profile.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, age.getVisibility());
		assertFalse(profile.isFinishing());
		tap(profile, 4);
		profile.findViewById(R.id.personal_info_80s).performClick();
		assertEquals("80后", stored().getAge());
		assertEquals("80后", detail(profile, 4));
	}

	@Test
	public void homeAndCompanyAddressesComeFromTheDestinationSearch() throws Exception {
		PersonalInformationActivity profile = profile();
		// The destination search looks up places in the app's city.
		app().setCity("上海市");
		for (int position : new int[] {11, 12}) {
			tap(profile, position);
			TerminalSearchActivity search = follow(profile, TerminalSearchActivity.class);
			((EditText) search.findViewById(R.id.terminal_search_edit)).setText(position == 11 ? "陆家嘴地铁站" : "世纪商务大厦");
			// Waits until the search has results, since the first row is then clicked.
			waitFor(() -> ((ListView) search.findViewById(R.id.terminal_search_list)).getAdapter().getCount() > 0);
			row(search, R.id.terminal_search_list, 0).findViewById(R.id.origin_address_choose_listitem).performClick();
			returnResult(search, profile);
		}
		UserInfo user = stored();
		assertEquals("陆家嘴地铁站:上海市浦东新区陆家嘴环路与世纪大道路口", user.getHomeAddress());
		// Coordinates are stored as E6 strings, so 31.242390 is stored as "31242390".
		assertEquals("31242390", user.getHomeLat());
		assertEquals("121509220", user.getHomeLon());
		assertEquals("世纪商务大厦:上海市浦东新区世纪大道88号", user.getCompanyAddress());
		assertEquals("31238700", user.getCompanyLat());
		assertEquals(user.getCompanyAddress(), detail(profile, 12));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void portraitFromCameraOrGalleryIsCroppedStoredAndShown() throws Exception {
		// Native graphics mode makes bitmap encoding, decoding and drawing produce real pixels,
		// which the colour checks rely on.
		PersonalInformationActivity profile = profile();
		tap(profile, 1);
		// The positive button of the choice dialog opens the camera.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive_button).performClick();
		Intent camera = shadowOf(profile).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera reply carries no data. The profile crops the file it named in EXTRA_OUTPUT
		// and passes that path to the media scanner.
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(profile).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo, crop.getData());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));

		tap(profile, 1);
		// The negative button opens the gallery picker instead.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_negative_button).performClick();
		Intent gallery = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		crop = shadowOf(profile).getNextStartedActivity();
		assertEquals(picked, crop.getData());
		// The crop asks for an output 100 px wide.
		assertEquals(100, crop.getIntExtra("outputX", 0));

		Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		square.eraseColor(Color.RED);
		// The bitmap under "data" is stored as encoded bytes in the user record; decoding them
		// must give back the red centre pixel.
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));
		Bitmap saved = android.graphics.BitmapFactory.decodeByteArray(stored().getPhoto(), 0, stored().getPhoto().length);
		assertEquals(Color.RED, saved.getPixel(50, 50));
		// A new photo sets the drawer-change flag, unlike the text edits.
		assertTrue(BaiduMapActivity.IS_LISTVIEW_CHANGED);

		View image = row(profile, R.id.personal_info_list, 1).findViewById(R.id.personal_information_list_photo);
		// layout gives the row's image a 100 by 100 frame, so draw paints into the bitmap.
		image.layout(0, 0, 100, 100);
		Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		image.draw(new Canvas(drawn));
		assertEquals(Color.RED, drawn.getPixel(50, 50));
	}
}
