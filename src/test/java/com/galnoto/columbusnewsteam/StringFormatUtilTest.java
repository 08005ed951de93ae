/*
 * Checks price formatting (a dollar sign and thousands grouping, with NumberFormatException for
 * text that is not a number) and the doubling of single quotes for SQLite.
 */
package com.galnoto.columbusnewsteam;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class StringFormatUtilTest extends AppTestBase {

	@Test
	public void pricesAreGroupedAndQuotesDoubled() {
		assertEquals("$189,900", StringFormatUtil.createPrice("189900"));
		assertEquals("$950", StringFormatUtil.createPrice("950"));
		try {
			StringFormatUtil.createPrice("Call for price");
			fail();
		} catch (NumberFormatException expected) {
		}
		assertEquals("Kid''s ''n'' Co", StringFormatUtil.escapeSQLiteSpecialChars("Kid's 'n' Co"));
	}
}
