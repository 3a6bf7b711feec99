/*
 * Maps values from -1 to 1 onto pixel positions across a stored width or height.
 */
package com.ralnerel.sws2.link.Views;

class DimensionScaler2 {
    private int width;
    private int height;

    public void setWidth(int width)
    {
        this.width =width;
    }

    public void setHeight(int height)
    {
        this.height =height;
    }

    public float scaleWidth(float in)
    {
        // -1 gives 0, 0 the center and 1 the full width; width/2 divides as integers.
        return width/2*(1+in);
    }

    public float scaleHeight(float in)
    {
        return height/2*(1+in);
    }

    public float scaleWidth(double in)
    {
        return scaleWidth((float)in);
    }
}
