/*
 * Drives subscribing through two activities. The subscribe list's footer opens the organization
 * picker. A search and a confirmed dialog return one organization as the activity's result. Each
 * subscribe and unsubscribe is checked among the server requests recorded in AppTestBase, and a
 * third subscription is checked to be refused.
 */
package com.galnoto.columbusnewsteam;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SubscriptionsTest extends AppTestBase {

	@Test
	public void searchSubscribeRemoveAtMostTwo() throws Exception {
		SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
		ListView subs = (ListView) subscribe.findViewById(R.id.subscribe_list);
		assertEquals("None", rowName(subs, 0));
		findOrgs(subs);
		Intent request = shadowOf(subscribe).getNextStartedActivity();
		assertEquals(OrganizationsActivity.class.getName(), request.getComponent().getClassName());

		OrganizationsActivity orgs = Robolectric.buildActivity(OrganizationsActivity.class, request).setup().get();
		ListView orgList = (ListView) orgs.findViewById(R.id.org_list);
		// The list's adapter is not set during setup, so the test waits for it before typing the
		// search.
		until(() -> orgList.getAdapter() != null);
		((EditText) orgs.findViewById(R.id.org_search_et)).setText("mary");
		until(() -> orgList.getAdapter().getCount() == 1);
		shadowOf(orgList).performItemClick(0);
		// Confirms the dialog that the item click opened; idling the main looper runs the work the
		// click posted, after which the picker is finishing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(orgs.isFinishing());

		// The picker's result is handed back by hand, because Robolectric does not route results
		// between activities it built separately.
		shadowOf(subscribe).receiveResult(request, shadowOf(orgs).getResultCode(), shadowOf(orgs).getResultIntent());
		until(() -> rowName(subs, 0).equals("St. Mary's Hospital"));
		assertTrue(pushed("SUBSCRIBE", "1201"));

		// A second subscription is given directly as a result, without the picker.
		shadowOf(subscribe).receiveResult(request, Activity.RESULT_OK,
				new Intent().putExtra("orgid", "1202").putExtra("orgname", "Columbus Public Schools"));
		until(() -> rowName(subs, 1).equals("Columbus Public Schools"));
		findOrgs(subs);
		// With both rows filled, the footer tap starts no activity and only shows the limit toast.
		assertNull(shadowOf(subscribe).getNextStartedActivity());
		assertEquals("You can only be subscribed to two organizations", ShadowToast.getTextOfLatestToast());

		// Child 1 is row 0, St. Mary's (1201); removing it moves the second subscription up to row
		// 0 and leaves row 1 at None.
		subs.getChildAt(1).findViewById(R.id.subscribe_remove).performClick();
		until(() -> rowName(subs, 0).equals("Columbus Public Schools") && rowName(subs, 1).equals("None"));
		assertTrue(pushed("UNSUBSCRIBE", "1201"));
	}

	/** Taps the footer; the list's children are the header, the two subscription rows and the footer. */
	private static void findOrgs(ListView subs) {
		subs.performItemClick(subs.getChildAt(3), 3, 3);
	}

	private static String rowName(ListView subs, int row) {
		return ((TextView) subs.getChildAt(row + 1).findViewById(R.id.subscribe_org_name)).getText().toString();
	}

	private boolean pushed(String kind, String orgId) {
		// Looks for the JSON pair in the request body, e.g. "org_id":"1201" for orgId 1201.
		return servers.received().stream().anyMatch(r -> r.kind.equals(kind) && r.body.contains("\"org_id\":\"" + orgId + "\""));
	}
}
