/*
 * Turns a carrier's XML config into a PersistableBundle for the carrier that the MCC, MNC and
 * group ids identify. build opens the file, walks it with a pull parser and hands each matching
 * carrier_config element to XmlBundleParser, which fills the one shared bundle, so every match
 * adds into the same result.
 */
package carrierconfig;

import android.content.Context;
import android.os.PersistableBundle;
import android.service.carrier.CarrierIdentifier;

import app.carrier.util.XmlBundleParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Builds a carrier's config bundle from carrier_config_mccmnc_MCCMNC.xml: the downloaded one in
 * confs/ when present, else the one shipped in the assets.
 */
public class CarrierConfigBuilder {
    public final Context context;
    public final CarrierIdentifier carrierId;

    public CarrierConfigBuilder(Context context, CarrierIdentifier carrierId) {
        this.context = context;
        this.carrierId = carrierId;
    }

    /**
     * Merges every carrier_config block whose gid1 and gid2 attributes match the carrier; a block
     * without them matches any. A missing file throws.
     */
    public PersistableBundle build() throws IOException, XmlPullParserException {
        // MCC and MNC are joined with no separator, so MCC 310 and MNC 260 give
        // carrier_config_mccmnc_310260.xml.
        String fileName = "carrier_config_mccmnc_" + carrierId.getMcc() + carrierId.getMnc() + ".xml";
        File file = new File(context.getFilesDir(), "confs/" + fileName);
        PersistableBundle bundle = new PersistableBundle();
        // The downloaded copy under confs in the app's files directory wins over the asset;
        // try-with-resources closes whichever stream opened, even when parsing throws.
        try (InputStream in = file.exists() ? new FileInputStream(file) : context.getAssets().open(fileName)) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "utf-8");
            // parseBundle reads on from the matching start tag with the same parser, so the loop
            // resumes wherever it leaves off until END_DOCUMENT.
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "carrier_config".equals(parser.getName())
                        && matches(parser.getAttributeValue(null, "gid1"), carrierId.getGid1())
                        && matches(parser.getAttributeValue(null, "gid2"), carrierId.getGid2())) {
                    XmlBundleParser.parseBundle(parser, bundle);
                }
            }
        }
        return bundle;
    }

    private static boolean matches(String wanted, String actual) {
        // A missing attribute matches anything; otherwise a null group id on the carrier never
        // matches, so gid1 BA matches ba but not an absent gid1.
        return wanted == null || wanted.equalsIgnoreCase(actual);
    }
}
