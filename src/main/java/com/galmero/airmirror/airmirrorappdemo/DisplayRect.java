package com.galmero.airmirror.airmirrorappdemo;

/**
 * <h1>DisplayRect</h1>
 * DisplayRect class is used to speified the area where the video frame to be displayed.
 */
final class DisplayRect {
    private MainActivity mainActivity;
    public int x;

    /**
     * All four fields start at 0, so an unset rectangle has zero area.
     */
    DisplayRect(MainActivity activity) {
        mainActivity=activity;
        x = 0;
        y = 0;
        w = 0;
        height = 0;
    }

    public int y;
    public int w;
    public int height;
}
