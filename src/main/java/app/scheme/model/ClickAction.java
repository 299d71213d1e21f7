/*
 * Plain data; the defaults give one 50 ms press per spot, 100 ms apart.
 */
package app.scheme.model;

// 一个点击点的动作：坐标、点击次数、间隔和按下时长（毫秒）
public class ClickAction {
    public int x;
    public int y;
    public int clickNum = 1;
    public int clickInterval = 100;
    public int clickLength = 50;
}
