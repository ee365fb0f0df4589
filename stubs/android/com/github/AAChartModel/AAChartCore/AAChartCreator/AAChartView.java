package com.github.AAChartModel.AAChartCore.AAChartCreator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for AAChartCore's AAChartView (a chart renderer, not served): it draws no chart, shows a
 * plain grey area and keeps the last model it was given.
 */
public class AAChartView extends View {
    private AAChartModel chartModel;

    public AAChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void aa_drawChartWithChartModel(AAChartModel chartModel) {
        this.chartModel = chartModel;
        invalidate();
    }

    public AAChartModel getChartModel() {
        return chartModel;
    }
}
