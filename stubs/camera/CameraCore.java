// Stand-in for CameraX and the camera device: streams frames of the picture the run gives it
// (CameraCore.picture, or the file named by the system property camera.picture).
package camera;

import app.capture.CallbackAdapter;
import app.carrier.util.FutureHelpers;

import android.app.Activity;
import android.content.Context;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public final class CameraCore {
    public static volatile File picture;
    public static final long FRAME_INTERVAL_MS = 50;

    public final ScheduledExecutorService cameraExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "CameraX-camera");
        thread.setDaemon(true);
        return thread;
    });
    public final async.PendingResult initFuture;
    public volatile boolean initialized;

    public CameraCore(Context context) {
        this.initFuture = FutureHelpers.getFuture(new CallbackAdapter(this, 11, context));
    }

    // Delivers a frame every FRAME_INTERVAL_MS while the analysis stays bound and its owner lives.
    public void stream(Activity owner, AnalysisUseCase analysis, List bound) {
        cameraExecutor.schedule(() -> {
            if (owner.isFinishing() || owner.isDestroyed() || !bound.contains(analysis)) {
                return;
            }
            Frame frame = capture();
            if (frame != null) {
                analysis.onFrame(frame);
            }
            stream(owner, analysis, bound);
        }, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    public static Frame capture() {
        File file = picture;
        if (file == null && System.getProperty("camera.picture") != null) {
            file = new File(System.getProperty("camera.picture"));
        }
        if (file == null) {
            return null;
        }
        try {
            BufferedImage image = ImageIO.read(file);
            int width = image.getWidth();
            int height = image.getHeight();
            byte[] luminance = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int rgb = image.getRGB(x, y);
                    int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
                    // Builds the luma plane from the picture's RGB with BT.601 weights in
                    // thousandths; pure red gives 255*299/1000 = 76. A camera delivers its Y plane
                    // directly.
                    luminance[y * width + x] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
                }
            }
            return new Frame(luminance, width, height);
        } catch (Exception e) {
            return null;
        }
    }
}
