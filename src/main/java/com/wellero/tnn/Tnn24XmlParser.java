/*
 * Pull-parses an RSS-style stream into Items, in document order. Each item's fields are filled
 * from its child elements. The constructor ignores its context and keeps no state, so parse can be
 * called repeatedly.
 */
package com.wellero.tnn;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Reads the items of an RSS feed. */
public class Tnn24XmlParser {
    public static class Item {
        public String title;
        public String link;
        public String imageURL;
        public String publishDate;
    }

    public Tnn24XmlParser(Context context) {
    }

    /** Each item's title, guid (its link), image and pubDate; other elements are skipped. */
    public List<Item> parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser detect the encoding from the stream.
        parser.setInput(in, null);
        List<Item> items = new ArrayList<>();
        Item item = null;
        // For text events getName is null, so they match none of the branches below.
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = parser.getName();
            // A new item start replaces any item that is still open.
            if (event == XmlPullParser.START_TAG && "item".equals(name)) {
                item = new Item();
            } else if (event == XmlPullParser.END_TAG && "item".equals(name) && item != null) {
                items.add(item);
                item = null;
            } else if (event == XmlPullParser.START_TAG && item != null) {
                if ("title".equals(name)) {
                    // nextText reads the text and moves to the element's end tag, so the loop
                    // never sees that tag. A missing child leaves its field null, and a repeated
                    // one overwrites the earlier value.
                    item.title = parser.nextText();
                } else if ("guid".equals(name)) {
                    item.link = parser.nextText();
                } else if ("image".equals(name)) {
                    item.imageURL = parser.nextText();
                } else if ("pubDate".equals(name)) {
                    item.publishDate = parser.nextText();
                }
            }
        }
        return items;
    }
}
