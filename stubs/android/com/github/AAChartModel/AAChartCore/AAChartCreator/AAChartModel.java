/*
 * Stores the chart options the app chains onto it, and nothing draws from them; only the y-axis
 * range, categories and series can be read back.
 */
package com.github.AAChartModel.AAChartCore.AAChartCreator;

/**
 * Stand-in for AAChartCore's AAChartModel (a chart renderer, not served): keeps what the app sets
 * for AAChartView to hold.
 */
public class AAChartModel {
    private String chartType;
    private double yAxisMin;
    private double yAxisMax;
    private String backgroundColor;
    private String[] categories;
    private boolean dataLabelsEnabled;
    private float yAxisGridLineWidth;
    private AASeriesElement[] series;

    public AAChartModel chartType(String chartType) {
        this.chartType = chartType;
        return this;
    }

    public AAChartModel yAxisMin(double yAxisMin) {
        this.yAxisMin = yAxisMin;
        return this;
    }

    public AAChartModel yAxisMax(double yAxisMax) {
        this.yAxisMax = yAxisMax;
        return this;
    }

    public AAChartModel backgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public AAChartModel categories(String[] categories) {
        this.categories = categories;
        return this;
    }

    public AAChartModel dataLabelsEnabled(boolean dataLabelsEnabled) {
        this.dataLabelsEnabled = dataLabelsEnabled;
        return this;
    }

    public AAChartModel yAxisGridLineWidth(float yAxisGridLineWidth) {
        this.yAxisGridLineWidth = yAxisGridLineWidth;
        return this;
    }

    public AAChartModel series(AASeriesElement[] series) {
        this.series = series;
        return this;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public String[] getCategories() {
        return categories;
    }

    public AASeriesElement[] getSeries() {
        return series;
    }
}
