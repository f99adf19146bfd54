/*
 * Stand-in for the mylhyl zxing scanner's camera view (com.mylhyl.zxing.scanner.ScannerView). There
 * is no camera: the view draws nothing, and what the camera would see is handed to it from outside.
 *
 * It scans from onResume() until onPause() or until it has delivered one result, as the camera
 * scanner stops after a hit and needs onResume() to scan again. While it scans, call on the main
 * thread (e.g. with the view found by R.id.scanner_view):
 *   decode(Bitmap picture)   a picture held in front of the camera; zxing core decodes it (QR and the
 *                            other formats MultiFormatReader reads); no code in it: nothing happens
 *   deliver(String text)     a QR code whose decoded text is given
 *   deliver(Result, Bitmap)  a decoded zxing result and the picture it came from (may be null)
 * The listener then gets (rawResult, ResultParser.parseResult(rawResult), picture). Each returns
 * whether a result was delivered (false while not scanning, without a listener, or with no code).
 * The laser and hint text setters only keep the look of the real view's calls: nothing is drawn.
 */
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.client.result.ResultParser;

import java.util.EnumMap;
import java.util.Map;

public class ScannerView extends FrameLayout {
    private OnScannerCompletionListener listener;
    private boolean scanning;

    public ScannerView(Context context) {
        super(context);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

    /** A picture in front of the camera: decoded with zxing core, delivered when it holds a code. */
    public boolean decode(Bitmap picture) {
        if (!scanning || listener == null) {
            return false;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            return false;
        }
        return deliver(result, picture);
    }

    /** A QR code whose decoded text is given. */
    public boolean deliver(String text) {
        return deliver(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
    }

    /** A decoded result; scanning stops until the next onResume(). */
    public boolean deliver(Result rawResult, Bitmap barcode) {
        if (!scanning || listener == null) {
            return false;
        }
        scanning = false;
        listener.OnScannerCompletion(rawResult, ResultParser.parseResult(rawResult), barcode);
        return true;
    }
}
