/*
 * Raises the slider by one step, or shows a short toast saying the limit is reached once the
 * stored speed equals 20; the seek listener then saves and applies the value.
 */
package app.speed.ui;

import android.view.View;
import android.widget.Toast;

// 加速键加速
public class SpeedUpClickListener implements View.OnClickListener
{
	public final SpeedFragment fragment;
	
	public SpeedUpClickListener(SpeedFragment fragment)
		{
			this.fragment = fragment;
		}
	
	@Override
	public void onClick(View v)
		{
			int speedNum = fragment.prefs.preferences.getInt("speed_num", 0);
			if (speedNum == 20)
				{
					Toast.makeText(fragment.getActivity(), "已达加速上限", Toast.LENGTH_SHORT).show();
				}
			else
				{
					fragment.seekBar.setProgress(fragment.seekBar.getProgress() + 1);
				}
		}
}
