// Stand-in for ML Kit's MlKitAnalyzer with its barcode scanner: reads QR codes in a frame with ZXing.
package analysis;

import camera.Frame;
import codes.CodeSource;
import common.PrimaryCodeData;
import scanning.ScannedCode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.List;

public final class CodeAnalyzer {
    public final Object owner;

    public CodeAnalyzer(Object owner) {
        this.owner = owner;
    }

    /**
     * Unlike ML Kit's barcode scanner, which can report several codes of many formats in one
     * frame, this stub returns at most one QR code, read from the luminance plane alone, or an
     * empty list.
     */
    public List<ScannedCode> analyze(Frame frame) {
        List<ScannedCode> codes = new ArrayList<>();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame.luminance, frame.width, frame.height, 0, 0, frame.width, frame.height, false);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            codes.add(new ScannedCode(new CodeSource(0, new PrimaryCodeData(result.getText()))));
        } catch (ReaderException e) {
            // No readable code in this frame.
        }
        return codes;
    }
}
