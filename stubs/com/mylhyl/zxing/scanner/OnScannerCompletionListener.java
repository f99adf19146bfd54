/*
 * Stand-in for the mylhyl zxing scanner's result callback (com.mylhyl.zxing.scanner), with the one
 * member the app's scan screens implement. ScannerView calls it on the main thread.
 */
package com.mylhyl.zxing.scanner;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public interface OnScannerCompletionListener {
    /**
     * @param rawResult    the decoded code (text and format)
     * @param parsedResult the same code as zxing's ResultParser reads it
     * @param barcode      the picture the code was read from (null: the stand-in has no camera picture)
     */
    void OnScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
