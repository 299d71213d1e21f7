/*
 * New schemes start with no clicks and one round; ClickRunner reads executeCount, while press
 * timing comes from each ClickAction.
 */
package app.scheme.model;

import java.util.ArrayList;
import java.util.List;

// 点击方案，对应 tb_scheme 的一行
public class Scheme {
    public long id;
    public String name;
    public List<ClickAction> clicks = new ArrayList<>();
    public int executeCount = 1;
    public int interval = 100;
    public int touchLength = 50;
}
