// Stand-in for the QR scanner library (com.mylhyl.zxing.scanner), which no registry serves. The
// camera is a device and is not rebuilt: its part hands frames to onPreviewFrame. While the
// preview runs, a frame holding a QR code goes to the listener and scanning stops until
// restartPreviewAfterDelay.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.mylhyl.zxing.scanner.decode.QRDecode;

public class ScannerView extends FrameLayout {
    private OnScannerCompletionListener listener;
    private boolean previewing;
    private boolean scanning = true;

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
        previewing = true;
    }

    public void onPause() {
        previewing = false;
    }

    public void restartPreviewAfterDelay(long delayMS) {
        postDelayed(() -> scanning = true, delayMS);
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    /** A camera frame. */
    public void onPreviewFrame(Bitmap frame) {
        if (!previewing || !scanning) {
            return;
        }
        Result result = QRDecode.decode(frame);
        if (result != null && listener != null) {
            scanning = false;
            listener.onScannerCompletion(result, ResultParser.parseResult(result), frame);
        }
    }
}
