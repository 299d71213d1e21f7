/*
 * Handles the shortcut check box: each change updates its icon and saves "speed_shortcuts", and
 * the first change ever also shows a one-time hint dialog.
 */
package app.speed.ui;

import android.widget.CompoundButton;

import app.scheme.MonkeyConfig;
import app.scheme.dialog.MonkeyHintDialog;

// 快捷功能 开启禁用
public class ShortcutCheckListener implements CompoundButton.OnCheckedChangeListener
{
	public final SpeedFragment fragment;
	
	public ShortcutCheckListener(SpeedFragment fragment)
		{
			this.fragment = fragment;
		}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean check)
		{
			fragment.updateCheckBoxIcon(check);
			fragment.prefs.editor.putBoolean("speed_shortcuts", check);
			fragment.prefs.editor.commit();
			
			// 首次切换快捷功能时弹出提示
			if (!fragment.prefs.preferences.getBoolean("speed_quick", false))
				{
					// Reached only while "speed_quick" is absent or false; the hint tells the user
					// the interface can be opened by long-pressing the icon.
					MonkeyHintDialog dialog = new MonkeyHintDialog();
					dialog.helpText = "快捷功能开启后可通过长按图标呼出界面";
					dialog.show(fragment.getActivity().getFragmentManager(), "monkeyHelp");
					
					// Also clears MonkeyConfig's enabled flag, on this first change only, before
					// the flag below stops the hint from showing again.
					MonkeyConfig.getInstance().enabled = false;
					fragment.prefs.editor.putBoolean("speed_quick", true);
					fragment.prefs.editor.commit();
				}
		}
}
