/*
 * Chart data. xAxis.data holds the labels, and each SeriesBean holds one series of values matched
 * to those labels by index.
 */
package com.obvolio.company.project.bean;

import java.util.List;

public class DataCurveBean {

    private XAxisBean xAxis;
    private List<SeriesBean> series;

    public XAxisBean getXAxis() {
        return xAxis;
    }

    public void setXAxis(XAxisBean xAxis) {
        this.xAxis = xAxis;
    }

    public List<SeriesBean> getSeries() {
        return series;
    }

    public void setSeries(List<SeriesBean> series) {
        this.series = series;
    }

    public static class XAxisBean {

        private List<String> data;

        public List<String> getData() {
            return data;
        }

        public void setData(List<String> data) {
            this.data = data;
        }
    }

    public static class SeriesBean {

        /**
         * Values pair with labels by position, so value 0 goes under label 0. Nothing checks that
         * the two lists have the same size.
         */
        private List<Float> data;

        public List<Float> getData() {
            return data;
        }

        public void setData(List<Float> data) {
            this.data = data;
        }
    }
}
