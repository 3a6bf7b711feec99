package com.ralnerel.sws2.smartwearapp;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.ralnerel.sws2.link.data.AppInfo;
import com.ralnerel.sws2.link.data.KeyValue;
import com.ralnerel.sws2.link.data.SettingsEntry;
import com.ralnerel.sws2.link.data.Theme;

/**
 * Reads a theme XML stream with a pull parser into a Theme. Icon, color and font elements become
 * KeyValue, SettingsEntry and AppInfo objects built from their attributes at the start tag and
 * added to their lists at the end tag. Name, author and sample text fill the theme's name, path
 * and category. Parse, I/O and out-of-memory errors are printed, and the lists gathered so far are
 * still set on the returned theme.
 */
public class ThemeParser {
    /**
     * Holds the last text read; the end-tag handlers for name, author and sample take it from
     * here.
     */
    private String text;
    /**
     * Replaced by a new Theme at each theme start tag, so fields set before that tag are dropped.
     */
    private Theme theme;

    /**
     * This Theme is returned when the XML has no theme element.
     */
    public ThemeParser() {
        theme = new Theme();
    }

    public Theme parseTheme(InputStream inputStream) {
        List<KeyValue> icons = new ArrayList<>();
        List<SettingsEntry> extras = new ArrayList<>();
        List<AppInfo> fonts = new ArrayList<>();
        // Each holds the element being built between its start and end tags; an end tag with no
        // matching start tag adds the previous object, or null.
        KeyValue icon = null;
        SettingsEntry extra = null;
        AppInfo font = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            // A null encoding lets the parser detect the encoding from the stream.
            xpp.setInput(inputStream, null);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName gives null for text and document events; only the tag cases use it.
                String tagname = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // an empty element has no text of its own
                        text = "";
                        if (tagname.equalsIgnoreCase("theme")) {
                            theme = new Theme();
                        }
                        // Attributes exist only at the start tag, so they are read here.
                        if (tagname.equalsIgnoreCase("icon")) {
                            icon = new KeyValue();
                            icon.setKey(xpp.getAttributeValue(null, "target"));
                            icon.setValue(xpp.getAttributeValue(null, "filename"));
                        }
                        if (tagname.equalsIgnoreCase("color")) {
                            extra = new SettingsEntry();
                            extra.setName(xpp.getAttributeValue(null, "target"));
                            extra.setValue(xpp.getAttributeValue(null, "color"));
                            extra.setExtra(xpp.getAttributeValue(null, "colornight"));
                        }
                        // Mapping: target goes to name, font to package name, color to activity
                        // and colornight to target.
                        if (tagname.equalsIgnoreCase("font")) {
                            font = new AppInfo();
                            font.setName(xpp.getAttributeValue(null, "target"));
                            font.setPackageName(xpp.getAttributeValue(null, "font"));
                            font.setActivity(xpp.getAttributeValue(null, "color"));
                            font.setTarget(xpp.getAttributeValue(null, "colornight"));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (tagname.equalsIgnoreCase("icon")) {
                            icons.add(icon);
                        } else if (tagname.equalsIgnoreCase("font")) {
                            fonts.add(font);
                        } else if (tagname.equalsIgnoreCase("color")) {
                            extras.add(extra);
                        } else if (tagname.equalsIgnoreCase("name")) {
                            // Example: <name>Dark</name> sets the name to "Dark", and <name/> sets
                            // it to the empty string left by its start tag.
                            theme.setName(text);
                        }
                        if (tagname.equalsIgnoreCase("author")) {
                            theme.setPath(text);
                        }
                        if (tagname.equalsIgnoreCase("sample")) {
                            theme.setCategory(text);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Each TEXT event overwrites the field, so only the last text chunk before
                        // an end tag is used.
                        text = xpp.getText();
                        break;

                    default:
                        break;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // The icon list is stored through setColors.
        theme.setColors(icons);
        theme.setExtras(extras);
        theme.setFonts(fonts);

        return theme;
    }
}
