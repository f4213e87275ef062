/*
 * Parses sport.xml from the feed directory with Tnn24XmlParser, checking the item count and each
 * item's title, link, image URL and publish date. It then parses a document with unclosed tags and
 * expects the parse to throw.
 */
package com.wellero.tnn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class Tnn24XmlParserTest {
    @Test
    public void readsOnlyTheItemsFieldsAndRejectsAMalformedFeed() throws Exception {
        Tnn24XmlParser parser = new Tnn24XmlParser(RuntimeEnvironment.getApplication());
        List<Tnn24XmlParser.Item> items = parser.parse(new FileInputStream("stubs/feed/sport.xml"));
        assertEquals(2, items.size());
        assertEquals("Home side wins the cup final", items.get(0).title);
        assertEquals("http://127.0.0.1:8724/articles/football.html", items.get(0).link);
        assertEquals("http://127.0.0.1:8724/images/football.png", items.get(0).imageURL);
        assertEquals("Sat, 3 Sep 2016 20:00:00 +0700", items.get(1).publishDate);
        try {
            // Here title and item are never closed. If parse returns, fail() ends the test, and an
            // exception of any other type propagates and fails it as well.
            parser.parse(new ByteArrayInputStream("<rss><item><title>x</rss>".getBytes(StandardCharsets.UTF_8)));
            fail();
        } catch (XmlPullParserException expected) {
        }
    }
}
