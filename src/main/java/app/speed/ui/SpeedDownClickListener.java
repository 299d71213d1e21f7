/*
 * Lowers the slider by one step unless the stored speed is already 1; the seek listener then saves
 * and applies the new value.
 */
package app.speed.ui;

import android.view.View;

// 减速键减速
public class SpeedDownClickListener implements View.OnClickListener
{
	public final SpeedFragment fragment;
	
	public SpeedDownClickListener(SpeedFragment fragment)
		{
			this.fragment = fragment;
		}
	
	@Override
	public void onClick(View v)
		{
			int speedNum = fragment.prefs.preferences.getInt("speed_num", 0);
			if (speedNum != 1)
				{
					fragment.seekBar.setProgress(fragment.seekBar.getProgress() - 1);
				}
		}
}
