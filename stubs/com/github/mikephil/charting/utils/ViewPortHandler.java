// Stand-in for MPAndroidChart's ViewPortHandler (v2 API): passed to x-axis formatters, holds nothing.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
