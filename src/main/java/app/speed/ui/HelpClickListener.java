/*
 * Opens the help dialog, tagged "help", on the fragment manager of the activity hosting the given
 * SpeedFragment each time the view is clicked.
 */
package app.speed.ui;

import android.view.View;

import app.speed.core.dialog.HelpDialog;

// 加速模块 帮助事件
public class HelpClickListener implements View.OnClickListener
{
	public final SpeedFragment fragment;
	
	public HelpClickListener(SpeedFragment fragment)
		{
			this.fragment = fragment;
		}
	
	@Override
	public void onClick(View v)
		{
			HelpDialog dialog = new HelpDialog();
			dialog.show(fragment.getActivity().getFragmentManager(), "help");
		}
}
