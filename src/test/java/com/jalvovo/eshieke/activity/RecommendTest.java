/*
 * Drives the invitation flow through Robolectric screens. The first test registers a fake contacts
 * provider, opens LinkMan1Activity from RecommendActivity, picks contacts from its sorted list and
 * hands the resulting Intent to SendMessageActivity. There the SMS is refused or sent depending on
 * the shadow SIM state, and a failed delivery is then reported. The second test reaches
 * SendMessageActivity through InviteeActivity with a typed name and number. Each screen is built
 * from the Intent its predecessor started, so a click must come before the matching next() call.
 */
package com.jalvovo.eshieke.activity;

import static com.jalvovo.eshieke.BackendRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.entity.LinkManInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
	/** The phone's address book: three contacts, not in spelling order. */
	public static class Contacts extends ContentProvider {
		/**
		 * Ignores selection, arguments and sort order, and builds a MatrixCursor over exactly the
		 * requested projection. Every column named Phone.NUMBER gets the row's number, and any
		 * other column gets the name. For example, the projection {DISPLAY_NAME, NUMBER} yields
		 * ("张三", "13800000003") as the first row.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			// The rows are in neither spelling nor number order, so the sorted order checked later
			// can only come from the activity. The numbers end in 3, 2 and 1, so the picks can be
			// traced to their senders.
			String[][] rows = { { "张三", "13800000003" }, { "李四", "13800000002" }, { "bob", "13800000001" } };
			for (String[] row : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = Phone.NUMBER.equals(projection[i]) ? row[1] : row[0];
				}
				c.addRow(values);
			}
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * The Robolectric application; simState reaches the system TelephonyManager through it.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Takes the next started Intent from the activity's shadow, which consumes it, and asserts the
	 * target class. If nothing was started, getNextStartedActivity gives null and the call fails
	 * with a NullPointerException.
	 */
	private static Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Sets the SIM state on the shadow TelephonyManager before a send click; the test expects a
	 * toast for ABSENT and a sent text for READY.
	 */
	private void simState(int state) {
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(state);
	}

	/**
	 * Returns the parameters of the last text sent through the default SmsManager's shadow, or
	 * null if none was sent since the last clear.
	 */
	private static TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	@Test
	public void pickedContactsGetTheInvitationSms() throws Exception {
		// Must come before the activity is built, so that contact queries for this authority reach
		// the Contacts class above.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		recommend.findViewById(R.id.lin1).performClick();
		LinkMan1Activity linkMan = Robolectric.buildActivity(LinkMan1Activity.class,
				next(recommend, LinkMan1Activity.class)).setup().get();
		ListView list = (ListView) linkMan.findViewById(R.id.lv_linkman);
		// Polls rather than asserting at once, because the test allows the rows to arrive after
		// setup returns.
		until(() -> list.getAdapter().getCount() == 3);
		// sorted by first spelling: b(ob), l(i), z(hang)
		for (int i = 0; i < 3; i++) {
			assertEquals(Arrays.asList("bob", "李四", "张三").get(i), ((LinkManInfo) list.getAdapter().getItem(i)).getLinkManName());
		}
		linkMan.findViewById(R.id.btn_next).performClick();
		// Clicking next with nothing picked yields this toast.
		assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
		// Positions 1 and 2 in the sorted list are 李四 and 张三, which is why the numbers ending in
		// 02 and 03 arrive at the next screen.
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 2, 2);
		linkMan.findViewById(R.id.btn_next).performClick();
		Intent toSend = next(linkMan, SendMessageActivity.class);
		assertEquals(Arrays.asList("13800000002", "13800000003"), toSend.getStringArrayListExtra("numbers"));

		SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class, toSend).setup().get();
		// Each name is followed by ", ", so a trailing separator remains even after the last one.
		assertEquals("李四, 张三, ", ((TextView) send.findViewById(R.id.tv_names)).getText().toString());
		// Clearing first lets the null check after the ABSENT click prove that no text went out.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		simState(TelephonyManager.SIM_STATE_ABSENT);
		send.findViewById(R.id.btn_next).performClick();
		assertEquals("没有SIM卡", ShadowToast.getTextOfLatestToast());
		assertEquals(null, lastSms());
		simState(TelephonyManager.SIM_STATE_READY);
		send.findViewById(R.id.btn_next).performClick();
		// With two recipients, the last text goes to the second pick, 张三.
		assertEquals("13800000003", lastSms().getDestinationAddress());
		assertEquals(((TextView) send.findViewById(R.id.tv_content)).getText().toString(), lastSms().getText());
		assertEquals(View.VISIBLE, send.findViewById(R.id.r_float).getVisibility());
		// the network reports a failed send
		lastSms().getSentIntent().send(context, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		until(() -> "发送失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		// Back must start LinkMan1Activity again and finish this screen.
		send.findViewById(R.id.btn_back).performClick();
		next(send, LinkMan1Activity.class);
		assertTrue(send.isFinishing());
	}

	@Test
	public void typedInviteeNeedsAMobileNumber() {
		RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		// lin2 leads to manual entry, not to the address book.
		recommend.findViewById(R.id.lin2).performClick();
		InviteeActivity invitee = Robolectric.buildActivity(InviteeActivity.class,
				next(recommend, InviteeActivity.class)).setup().get();
		((EditText) invitee.findViewById(R.id.ed_name)).setText("小张");
		((EditText) invitee.findViewById(R.id.ed_number)).setText("1391234");
		// A 7-digit number is refused with a toast, while the 11-digit one below passes.
		invitee.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) invitee.findViewById(R.id.ed_number)).setText("13912345678");
		invitee.findViewById(R.id.btn_next).performClick();
		SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class,
				next(invitee, SendMessageActivity.class)).setup().get();
		// A single typed name keeps the same trailing separator as the contact list.
		assertEquals("小张, ", ((TextView) send.findViewById(R.id.tv_names)).getText().toString());
	}
}
