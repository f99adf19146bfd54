/*
 * Stand-in for the mylhyl zxing scanner's camera view (com.mylhyl.zxing.scanner.ScannerView). There
 * is no camera: the view draws nothing, and what the camera would read is handed to it from outside.
 *
 * It scans from onResume() until onPause() or until it has delivered one result, as the camera
 * scanner stops after a hit and needs onResume() to scan again. While it scans, call on the main
 * thread (e.g. with the view found by R.id.scanner_view):
 *   deliver(String text)     a QR code whose decoded text is given
 * The listener then gets (rawResult, ResultParser.parseResult(rawResult), null: no picture). It
 * returns whether the result was delivered (false while not scanning or without a listener).
 * The laser and hint text setters only keep the look of the real view's calls: nothing is drawn.
 */
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

public class ScannerView extends FrameLayout {
    private OnScannerCompletionListener listener;
    private boolean scanning;

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    /** Starts (or restarts after a result) scanning. */
    public void onResume() {
        scanning = true;
    }

    /** Stops scanning, as the camera is released. */
    public void onPause() {
        scanning = false;
    }

    /** Whether a code handed in now would be delivered. */
    public boolean isScanning() {
        return scanning;
    }

    public void setLaserColor(int color) {
    }

    public void setLaserFrameBoundColor(int color) {
    }

    public void setLaserFrameTopMargin(int topMargin) {
    }

    public void setDrawText(String text, int textSize, int textColor, boolean isBottom, int textMargin) {
    }

    /** A QR code whose decoded text is given; scanning stops until the next onResume(). */
    public boolean deliver(String text) {
        if (!scanning || listener == null) {
            return false;
        }
        scanning = false;
        Result rawResult = new Result(text, null, null, BarcodeFormat.QR_CODE);
        listener.OnScannerCompletion(rawResult, ResultParser.parseResult(rawResult), null);
        return true;
    }
}
