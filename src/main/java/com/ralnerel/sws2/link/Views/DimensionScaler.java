package com.ralnerel.sws2.link.Views;

/**
 * DimensionScaler
 * Generic class for easy view scaling
 * Needs updated height and width
 */
class DimensionScaler {
    private int width, height;

    public void setWidth(int width){
        this.width = width;
    }
    public void setHeight(int height){
        this.height = height;
    }

    /**
     * Maps -1..1 onto 0..width. width / 2 is integer division, so a width of 101 with value 1
     * gives 100.
     */
    public float scaleWidth(float value){return (width / 2) * ( 1 + value );}
    public float scaleHeight(float value){return (height / 2) * ( 1 + value );}
    public float scaleWidth(double value){return scaleWidth((float) value );}
}
