package com.github.AAChartModel.AAChartCore.AAChartCreator;

/**
 * Stand-in for AAChartCore's AASeriesElement (not served): keeps a series' name and data.
 */
public class AASeriesElement {
    private String name;
    private Object[] data;

    public AASeriesElement name(String name) {
        this.name = name;
        return this;
    }

    public AASeriesElement data(Object[] data) {
        this.data = data;
        return this;
    }

    public String getName() {
        return name;
    }

    public Object[] getData() {
        return data;
    }
}
