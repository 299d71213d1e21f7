package app.speed.ui;

import android.view.View;

// 加速面板 开始 / 暂停 按钮 事件
public class PauseClickListener implements View.OnClickListener
{
	public final SpeedFragment fragment;
	
	public PauseClickListener(SpeedFragment fragment)
		{
			this.fragment = fragment;
		}
	
	@Override
	public void onClick(View v)
		{
			// 不在加速运行状态 get false
			// 在加速运行状态 get true
			boolean speedStar = !fragment.prefs.preferences.getBoolean("speed_star", true);
			
			// The toggle is committed first, because updatePlayState reads speed_star back to
			// choose the speed and the icon.
			fragment.prefs.editor.putBoolean("speed_star", speedStar);
			fragment.prefs.editor.commit();
			
			fragment.updatePlayState();
		}
}
