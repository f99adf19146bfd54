/*
 * Chart marker that inflates a layout holding two circle views and hands them to subclasses to
 * restyle for each highlighted entry. It positions itself centred horizontally on the point.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

import android.content.Context;
import android.widget.FrameLayout;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.view.CircleView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

abstract class CircleHoleMarkerView extends MarkerView {
    private FrameLayout  markerCircleLayout;
    private CircleView markerStroke;
    private CircleView markerCircle;

    public CircleHoleMarkerView(Context context) {
        super(context, R.layout.chart_mark_view);
        markerCircleLayout = (FrameLayout) findViewById(R.id.marker_circle_layout);
        markerStroke = (CircleView) findViewById(R.id.marker_stroke);
        markerCircle = (CircleView) findViewById(R.id.marker_circle);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        onContentRefresh(getContext(),e,highlight,markerStroke,markerCircle);
    }


    public abstract void onContentRefresh(Context context, Entry e, Highlight highlight, CircleView stroke,CircleView circle);

    @Override
    public int getXOffset(float xpos) {
        // Half the width to the left centres the marker on the touched x position.
        return -getWidth() / 2;
    }

    @Override
    public int getYOffset(float ypos) {
        // Moves up by the full height minus half the circle layout's height; with height 100 and
        // circle layout 20 the offset is -90, so the point sits 10 px above the marker's bottom
        // edge.
        return -(getHeight() - markerCircleLayout.getHeight()/2);
    }

}
