/*
 * Feeds hand-built strings and XML to Parser and XMLParserUtil, then checks which records survive
 * and which getters return which fields. Place and image strings hold records separated by ~~,
 * with fields separated by |, and a record with too few fields is dropped without failing the
 * rest. The feed and org tests cover namespaced elements, default values, empty input and
 * malformed XML.
 */
package com.galnoto.columbusnewsteam;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParserException;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ParserTest extends AppTestBase {

	@Test
	public void placeRowsNeedSeventeenFieldsAndAZeroCoordinateIsMarked() {
		// The first record has all 17 fields and a latitude of 0, the second has only 5 and is
		// dropped, and the third has 17 with many of them empty; that leaves two places.
		List<Place> places = Parser.parsePlacesString(
				"1|Hall|COC|0|-97.35|Civic|Hall type|Info|555-0100|a@b.example|http://hall.example|1 Main St|PO Box 1|"
						+ "2015-01-01 10:00:00|2015-01-02 10:00:00|150|2015-03-02 09:00:00"
						+ "~~2|Too short|POI|41.4|-97.3"
						+ "~~3|Park|POI|41.43|-97.35|||Trails||||||||0|2015-03-03 09:00:00");
		assertEquals(2, places.size());
		Place hall = places.get(0);
		assertEquals("COC", hall.getCategory());
		assertEquals("Civic", hall.getSubCat());
		assertEquals("Hall type", hall.getSubCatType());
		assertEquals("Info", hall.getInformation());
		assertEquals("555-0100", hall.getPrimPhone());
		assertEquals("PO Box 1", hall.getFullMailAddr());
		assertEquals("2015-01-02 10:00:00", hall.getEndDate());
		assertEquals("150", hall.getGeoRadius());
		assertEquals("2015-03-02 09:00:00", hall.getDateModified());
		// A latitude of 0 marks the location as null even though the longitude is -97.35.
		assertTrue(hall.isNullLatLng());
		assertFalse(places.get(1).isNullLatLng());
		assertEquals(41.43, places.get(1).getLocation().latitude, 0);
	}

	@Test
	public void imageRowsNeedSixFields() {
		// The first record has six fields and is kept; the second has three and is dropped.
		List<Image> images = Parser.parseImagesString("7|Lanes|lanes.jpg|The lanes|101|2015-03-02 09:00:00~~8|Broken|x.jpg");
		assertEquals(1, images.size());
		assertEquals("lanes.jpg", images.get(0).getFileName());
		assertEquals("101", images.get(0).getPlacesID());
		assertEquals("2015-03-02 09:00:00", images.get(0).getModified());
	}

	@Test
	public void feedKeepsOnlyItemsWithNamespacedFieldsAndDefaults() throws Exception {
		// The content prefix is bound to its namespace here; the channel's own title and image are
		// not items.
		List<NewsItem> items = XMLParserUtil.feedParser("<rss xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">"
				+ "<channel><title>Channel</title><image>http://channel.example/logo.png</image>"
				+ "<item><title>First</title><content:encoded><![CDATA[<p>Body &amp; more</p>]]></content:encoded>"
				+ "<video></video><breaking>yes</breaking></item>"
				+ "<item><title>Second</title><image>http://img.example/2.jpg</image></item></channel></rss>");
		assertEquals(2, items.size());
		assertEquals("First", items.get(0).getTitle());
		assertEquals("<p>Body &amp; more</p>", items.get(0).getContent());
		assertEquals("yes", items.get(0).getBreaking());
		// An empty video element and a missing image both fall back to DEFAULT_NEWS_ITEM_VALUE.
		assertEquals(Constants.DEFAULT_NEWS_ITEM_VALUE, items.get(0).getVideo());
		assertEquals(Constants.DEFAULT_NEWS_ITEM_VALUE, items.get(0).getImage());
		assertEquals("http://img.example/2.jpg", items.get(1).getImage());

		// A channel with no item gives an empty list, and crossed tags throw
		// XmlPullParserException instead of returning partial items.
		assertTrue(XMLParserUtil.feedParser("<rss><channel><title>Empty</title></channel></rss>").isEmpty());
		try {
			XMLParserUtil.feedParser("<rss><channel><item><title>Crossed</item></title></channel></rss>");
			fail("malformed feed parsed");
		} catch (XmlPullParserException expected) {
		}
	}

	@Test
	public void orgsAreReadPerOrgElement() throws Exception {
		// An org_name outside any org element is ignored, and an empty org still yields an item
		// whose fields are null.
		List<OrgItem> orgs = XMLParserUtil.parseOrgs("<orgs><org_name>Outside</org_name>"
				+ "<org><org_id>12</org_id><org_name>Columbus Fire</org_name><org_city>Columbus</org_city></org>"
				+ "<org></org></orgs>");
		assertEquals(2, orgs.size());
		assertEquals("12", orgs.get(0).getOrgId());
		assertEquals("Columbus Fire", orgs.get(0).getOrgName());
		assertEquals("Columbus", orgs.get(0).getOrgCity());
		assertEquals(null, orgs.get(1).getOrgName());
	}
}
