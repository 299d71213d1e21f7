/*
 * Keeps the slider, stored speed and on-screen number in step: each progress change is saved as
 * "speed_num" and shown in the fragment's text, and is applied to GameSpeed only while
 * "speed_star" is true (absent counts as true). For example, progress 4 becomes speed 0.6f.
 */
package app.speed.ui;

import android.widget.SeekBar;

import com.mitanor.speed.GameSpeed;

// 移动 SeekBar 设置游戏初始速率
public class SeekChangeListener implements SeekBar.OnSeekBarChangeListener
{
	public final SpeedFragment fragment;
	
	public SeekChangeListener(SpeedFragment fragment)
		{
			this.fragment = fragment;
		}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// 如果在启动状态才调整速率
			if (fragment.prefs.preferences.getBoolean("speed_star", true))
				{
					// 按 0.15 的比例换算速率
					GameSpeed.getInstance().setSpeed((float) (progress * 0.15));
				}
			
			// 存入整数倍速数据
			fragment.prefs.editor.putInt("speed_num", progress);
			fragment.prefs.editor.commit();
			fragment.speedText.setText(progress + "");
		}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
		{ }
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
		{ }
}
