/*
 * Reads an XML description of typed values into a PersistableBundle, recursing for three named
 * container elements. parseBundle expects the parser to sit on the enclosing element's start tag.
 * It consumes events until that element's end tag or the end of the document, and puts each
 * recognised child under its name attribute. Any exception is printed and ends the current call,
 * leaving entries already stored in place.
 */
package app.carrier.util;

import android.os.PersistableBundle;


import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;

public abstract class XmlBundleParser {
    public static void parseBundle(XmlPullParser parser, PersistableBundle persistableBundle) {
        try {
            // Name of the enclosing element; a later end tag with this name ends the call.
            String name = parser.getName();
            while (true) {
                // Event codes: 1 = END_DOCUMENT, 2 = START_TAG, 3 = END_TAG, 4 = TEXT
                int next = parser.next();
                if (next == 1) {
                    return;
                }
                // "string-array" keeps this default
                int valueKind = 3;
                if (next == 3 && name.equals(parser.getName())) {
                    return;
                }
                if (next == 2) {
                    String attributeValue = parser.getAttributeValue(null, "name");
                    // Unrecognised elements map to -1 and are skipped, but their children are
                    // still read by this same loop.
                    switch (parser.getName()) {
                        case "application_enablement":
                            valueKind = 6;
                            break;
                        case "int-array":
                            valueKind = 4;
                            break;
                        case "string-array":
                            break;
                        case "string":
                            valueKind = 2;
                            break;
                        case "browser_bookmarks":
                            valueKind = 5;
                            break;
                        case "int":
                            valueKind = 1;
                            break;
                        case "boolean":
                            valueKind = 0;
                            break;
                        case "preloaded_contacts":
                            valueKind = 7;
                            break;
                        default:
                            valueKind = -1;
                            break;
                    }
                    switch (valueKind) {
                        case 0: {
                            String value = parser.getAttributeValue(null, "value");
                            // Boolean.valueOf gives true only for "true" in any case, so a missing
                            // or different value stores false.
                            persistableBundle.putBoolean(attributeValue, Boolean.valueOf(value));
                            continue;
                        }
                        case 1: {
                            String value = parser.getAttributeValue(null, "value");
                            // A missing or non-numeric value throws NumberFormatException, which
                            // ends this call through the catch below.
                            persistableBundle.putInt(attributeValue, Integer.valueOf(value));
                            continue;
                        }
                        case 2:
                            // Consumes one event, and only text directly after the start tag is
                            // stored, so an empty element stores nothing.
                            if (parser.next() == 4) {
                                String text = parser.getText();
                                persistableBundle.putString(attributeValue, text);
                            }
                            continue;
                        case 3: {
                            // num sets the array length up front. Example: num="2" with two item
                            // children valued p and q stores [p, q]; items are counted only on
                            // their start tags.
                            int count = Integer.parseInt(parser.getAttributeValue(null, "num"));
                            String[] values = new String[count];
                            int index = 0;
                            // Reads events until count item start tags are seen, so items beyond
                            // num are left to the outer loop, which skips them as unknown
                            // elements.
                            while (index < count) {
                                if (parser.next() == 2 && "item".equals(parser.getName())) {
                                    values[index] = parser.getAttributeValue(null, "value");
                                    index++;
                                }
                            }
                            persistableBundle.putStringArray(attributeValue, values);
                            continue;
                        }
                        case 4: {
                            int count = Integer.parseInt(parser.getAttributeValue(null, "num"));
                            int[] values = new int[count];
                            int index = 0;
                            while (index < count) {
                                if (parser.next() == 2 && "item".equals(parser.getName())) {
                                    values[index] = Integer.parseInt(parser.getAttributeValue(null, "value"));
                                    index++;
                                }
                            }
                            persistableBundle.putIntArray(attributeValue, values);
                            continue;
                        }
                        case 5: {
                            PersistableBundle nestedBundle = new PersistableBundle();
                            // The nested call starts on this element's start tag, so it returns at
                            // the matching end tag and the outer loop resumes after it.
                            parseBundle(parser, nestedBundle);
                            // Nested bundles are stored under the element's own name, not under
                            // its name attribute.
                            persistableBundle.putPersistableBundle("browser_bookmarks", nestedBundle);
                            continue;
                        }
                        case 6: {
                            PersistableBundle nestedBundle = new PersistableBundle();
                            parseBundle(parser, nestedBundle);
                            persistableBundle.putPersistableBundle("application_enablement", nestedBundle);
                            continue;
                        }
                        case 7: {
                            PersistableBundle nestedBundle = new PersistableBundle();
                            parseBundle(parser, nestedBundle);
                            persistableBundle.putPersistableBundle("preloaded_contacts", nestedBundle);
                            continue;
                        }
                        default:
                            continue;
                    }
                }
            }
        } catch (Exception e) {
            // Caught per call: an error inside a nested bundle is printed there, and the enclosing
            // call still stores that partial bundle and keeps reading.
            e.printStackTrace();
        }
    }
}
