/*
 * Checks that SettingsActivity keeps its two subscription checkboxes and its admin code across
 * launches. Four activities are built in turn, and each one reads what the one before it left. The
 * first three leave through the home menu item and the fourth through the system back button. The
 * second run shows that blanking the code field does not erase the stored code, because the third
 * run still reads 4711.
 */
package com.galnoto.columbusnewsteam;

import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LegacySettingsTest extends AppTestBase {

	@Test
	public void checkBoxesAndAdminCodeAreKept() {
		SettingsActivity first = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// This assertion pins the starting state, so the click below is known to turn the box on
		// rather than off.
		assertFalse(((CheckBox) first.findViewById(R.id.events_sub_cb)).isChecked());
		first.findViewById(R.id.events_sub_cb).performClick();
		first.findViewById(R.id.alerts_sub_cb).performClick();
		((EditText) first.findViewById(R.id.admin_code_et)).setText("4711");
		shadowOf(first).clickMenuItem(android.R.id.home);

		SettingsActivity second = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertTrue(((CheckBox) second.findViewById(R.id.events_sub_cb)).isChecked());
		assertTrue(((CheckBox) second.findViewById(R.id.alerts_sub_cb)).isChecked());
		assertEquals("4711", ((EditText) second.findViewById(R.id.admin_code_et)).getText().toString());
		// This click turns the alerts box back off, which the third activity checks; the code
		// field set to empty below is expected to leave the stored 4711 in place.
		second.findViewById(R.id.alerts_sub_cb).performClick();
		((EditText) second.findViewById(R.id.admin_code_et)).setText("");
		shadowOf(second).clickMenuItem(android.R.id.home);

		SettingsActivity third = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertFalse(((CheckBox) third.findViewById(R.id.alerts_sub_cb)).isChecked());
		assertEquals("4711", ((EditText) third.findViewById(R.id.admin_code_et)).getText().toString());
		// the system back button keeps the code too
		((EditText) third.findViewById(R.id.admin_code_et)).setText("5150");
		third.onBackPressed();

		SettingsActivity fourth = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("5150", ((EditText) fourth.findViewById(R.id.admin_code_et)).getText().toString());
	}
}
