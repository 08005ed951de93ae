/*
 * Turns XML text into model objects with an XmlPullParser: one method reads news feed items into
 * NewsItem objects, the other reads organisation records into OrgItem objects. Both walk the event
 * stream once. A record's start tag begins a fresh object, a known child tag's text fills one
 * field, and the record's end tag appends the object, so the lists keep document order. The two
 * methods share no state, and any parse error is thrown to the caller with no partial list.
 */
package com.galnoto.columbusnewsteam;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParserUtil {

    /**
     * Compared against local names only, because the parser is namespace aware, so a prefixed tag
     * such as content:encoded or dc:creator matches "encoded" or "creator".
     */
    private static final String FEED_XML_ITEM = "item";
    private static final String FEED_XML_LINK = "link";
    private static final String FEED_XML_TITLE = "title";
    private static final String FEED_XML_CONTENT = "encoded";
    private static final String FEED_XML_VIDEO = "video";
    private static final String FEED_XML_IMAGE = "image";
    private static final String FEED_XML_CREATOR = "creator";
    private static final String FEED_XML_DESC = "description";
    private static final String FEED_XML_BREAKING = "breaking";

    /**
     * Tag names for the organisation list; the org element wraps one record and the org_ tags are
     * its fields.
     */
    private static final String XML_ORG = "org";
    private static final String XML_NAME = "org_name";
    private static final String XML_ID = "org_id";
    private static final String XML_CITY = "org_city";
    private static final String XML_STATE = "org_state";
    private static final String XML_TYPE_ID = "org_type_id";
    private static final String XML_COUNTY = "org_county";


    /**
     * Returns one NewsItem per item element, filled from the text of its known child tags; tags it
     * does not know are passed over.
     */
    protected static List<NewsItem> feedParser(String xml) throws XmlPullParserException,IOException {
        List<NewsItem> newsItems = new ArrayList<>();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // Without this the name would keep its prefix, for example "content:encoded", and fail
        // every equals check against the local names above.
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(xml));
        int event = xpp.getEventType();
        // Placeholder so setters never run on null. Feed-level tags met before the first item,
        // such as a channel title, fill it, and the first item start tag then replaces it without
        // adding it.
        NewsItem newsItem = new NewsItem();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                if(xpp.getName().equals(FEED_XML_ITEM)) {
                    newsItem = new NewsItem();
                } else if (xpp.getName().equals(FEED_XML_TITLE)) {
                    // Steps to the tag's content. An empty element yields END_TAG here rather than
                    // TEXT, so the field stays unset.
                    event = xpp.next();
                    if (event == XmlPullParser.TEXT) {
                        newsItem.setTitle(xpp.getText());
                    }
                } else if (xpp.getName().equals(FEED_XML_LINK)) {
                    event = xpp.next();
                    if (event == XmlPullParser.TEXT) {
                        newsItem.setLink(xpp.getText());
                    }
                } else if (xpp.getName().equals(FEED_XML_VIDEO)) {
                    event = xpp.next();
                    if (event == XmlPullParser.TEXT) {
                        newsItem.setVideo(xpp.getText());
                    }
                } else if (xpp.getName().equals(FEED_XML_IMAGE)) {
                    event = xpp.next();
                    if (event == XmlPullParser.TEXT) {
                        newsItem.setImage(xpp.getText());
                    }
                } else if (xpp.getName().equals(FEED_XML_CREATOR)) {
                    event = xpp.next();
                    if (event == XmlPullParser.TEXT) {
                        newsItem.setCreator(xpp.getText());
                    }
                } else if (xpp.getName().equals(FEED_XML_DESC)) {
                    event = xpp.next();
                    if (event == XmlPullParser.TEXT) {
                        newsItem.setDescription(xpp.getText());
                    }
                } else if (xpp.getName().equals(FEED_XML_CONTENT)) {
                    event = xpp.next();
                    if (event == XmlPullParser.TEXT) {
                        newsItem.setContent(xpp.getText());
                    }
                } else if (xpp.getName().equals(FEED_XML_BREAKING)) {
                    event = xpp.next();
                    if (event == XmlPullParser.TEXT) {
                        newsItem.setBreaking(xpp.getText());
                    }
                }
            } else if (event == XmlPullParser.END_TAG) {
                // Only the item end tag commits the object; end tags of field elements change
                // nothing.
                if(xpp.getName().equals(FEED_XML_ITEM)) {
                    newsItems.add(newsItem);
                }
            }
            // Advances once per pass. After a field branch this also steps past the token read
            // inside that branch, normally the field's own end tag.
            event = xpp.next();
        }

        return newsItems;

    }

    /**
     * Same walk as the feed parser, keyed on org elements. Ids and type ids are stored as the raw
     * text, with no number parsing.
     */
    protected static List<OrgItem> parseOrgs(String xml) throws XmlPullParserException, IOException {
        List<OrgItem> orgs = new ArrayList<>();

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(xml));
        int event = xpp.getEventType();
        // Placeholder replaced by the first org start tag; text from matching tags before it is
        // never returned.
        OrgItem newOrg = new OrgItem();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                if (xpp.getName().equals(XML_ORG)) {
                    newOrg = new OrgItem();
                } else if (xpp.getName().equals(XML_NAME)) {
                    event = xpp.next();
                    if (event == XmlPullParser.TEXT) {
                        newOrg.setOrgName(xpp.getText());
                    }
                } else if (xpp.getName().equals(XML_ID)) {
                    event = xpp.next();
                    if (event == XmlPullParser.TEXT) {
                        newOrg.setOrgId(xpp.getText());
                    }
                } else if (xpp.getName().equals(XML_CITY)) {
                    event = xpp.next();
                    if (event == XmlPullParser.TEXT) {
                        newOrg.setOrgCity(xpp.getText());
                    }
                } else if (xpp.getName().equals(XML_STATE)) {
                    event = xpp.next();
                    if (event == XmlPullParser.TEXT) {
                        newOrg.setOrgState(xpp.getText());
                    }
                } else if (xpp.getName().equals(XML_TYPE_ID)) {
                    event = xpp.next();
                    if (event == XmlPullParser.TEXT) {
                        newOrg.setOrgTypeId(xpp.getText());
                    }
                } else if (xpp.getName().equals(XML_COUNTY)) {
                    event = xpp.next();
                    if (event == XmlPullParser.TEXT) {
                        newOrg.setOrgCounty(xpp.getText());
                    }
                }
            } else if (event == XmlPullParser.END_TAG) {
                // A record enters the list only when its closing org tag is read; a document cut
                // off inside an org throws from next() instead.
                if (xpp.getName().equals(XML_ORG)) {
                    orgs.add(newOrg);
                }
            }
            event = xpp.next();
        }
        return orgs;
    }
}
