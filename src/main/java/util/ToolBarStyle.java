/*
 * Toolbar style values exposed through getters only.
 */
package util;

/**
 * 标题栏样式
 */
public class ToolBarStyle {
    private int backgroundColor;
    private int toolBarHeight;
    private int titleTextColor;
    /**
     * Starts at -1 while the other fields start at 0; no setters are shown, so these are the
     * values the getters return.
     */
    private int titleTextSize = -1;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getToolBarHeight() {
        return toolBarHeight;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getTitleTextSize() {
        return titleTextSize;
    }
}
