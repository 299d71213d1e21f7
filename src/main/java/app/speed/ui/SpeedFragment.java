/*
 * Builds the speed panel from asset resources and wires its controls to listener classes that read
 * and write the fragment's public fields. The slider progress is the speed level stored as
 * "speed_num"; the game speed is that level times 0.15 while "speed_star" is true and 0 otherwise.
 * prefs is created in onCreateView, so the listeners and updatePlayState depend on that method
 * having run first.
 */
package app.speed.ui;

import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.speed.res.PrefsStore;
import app.speed.res.ResourceLoader;
import common.util.ScreenUtils;

import com.mitanor.speed.GameSpeed;

public class SpeedFragment extends Fragment
{
	public View rootView;
	public ImageView titleView;
	public ImageView hintView;
	public ImageView speedUpButton;
	public ImageView speedDownButton;
	public ImageView pauseButton;
	public SeekBar seekBar;
	public TextView speedText;
	public CheckBox shortcutBox;
	/**
	 * Created in onCreateView and read and written by the listeners through this field.
	 */
	public PrefsStore prefs;
	
	// 游戏暂停或开始
	public final void updatePlayState()
		{
			// 启动状态显示暂停按钮
			if (prefs.preferences.getBoolean("speed_star", true))
				{
					// Example: level 4 gives speed 0.6f and level 20 gives 3.0f; an absent level
					// reads as 0 here.
					GameSpeed.getInstance().setSpeed((float) (prefs.preferences.getInt("speed_num", 0) * 0.15));
					pauseButton.setImageBitmap(ResourceLoader.getInstance(getActivity()).loadBitmap("bf_speed_pause.png"));
				}
			// 暂停状态显示开始按钮
			else
				{
					// Speed 0 stands for paused; the stored level is kept, so resuming restores
					// it.
					GameSpeed.getInstance().setSpeed(0);
					pauseButton.setImageBitmap(ResourceLoader.getInstance(getActivity()).loadBitmap("bf_speed_start.png"));
				}
		}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			// Views are found by the tags set in the asset layout.
			rootView = ResourceLoader.getInstance(getActivity()).inflateLayout("bf_fragment_speed.xml");
			titleView = rootView.findViewWithTag("speed_title");
			speedText = rootView.findViewWithTag("speed_num");
			speedUpButton = rootView.findViewWithTag("speed_up_btn");
			speedDownButton = rootView.findViewWithTag("speed_down_btn");
			pauseButton = rootView.findViewWithTag("speed_pause_btn");
			seekBar = rootView.findViewWithTag("speed_seek_bar");
			shortcutBox = rootView.findViewWithTag("speed_check_box");
			hintView = rootView.findViewWithTag("speed_hint");
			
			// prefs must exist before the check box and slider are initialized below and before
			// any listener can fire.
			prefs = new PrefsStore(getActivity());
			
			// 初始化
			shortcutBox.setChecked(prefs.preferences.getBoolean("speed_shortcuts", false));
			// 更新快捷框样式
			updateCheckBoxIcon(shortcutBox.isChecked());
			// 加载加速面板标题
			titleView.setImageBitmap(ResourceLoader.getInstance(getActivity()).loadBitmap("bf_dialog_title.png"));
			hintView.setImageBitmap(ResourceLoader.getInstance(getActivity()).loadBitmap("bf_scheme_tip.png"));
			speedUpButton.setImageBitmap(ResourceLoader.getInstance(getActivity()).loadBitmap("bf_speed_up_btn.png"));
			speedDownButton.setImageBitmap(ResourceLoader.getInstance(getActivity()).loadBitmap("bf_speed_down_btn.png"));
			// The progress drawable is parsed from XML, while the thumb below is a bitmap scaled
			// to a 15 dp square.
			seekBar.setProgressDrawable(ResourceLoader.getInstance(getActivity()).loadDrawable("bf_speed_progress_bar.xml"));
			
			// 设置 SeekBar 滑块大小
			BitmapDrawable scaleDrawable = new BitmapDrawable(getResources(), ResourceLoader.getInstance(getActivity()).loadScaledBitmap("bf_speed_seek_bar_thumb.png", ScreenUtils.dpToPx(getActivity(), 15.0F), ScreenUtils.dpToPx(getActivity(), 15.0F)));
			seekBar.setThumb(scaleDrawable);
			
			// 帮助文档点击事件
			hintView.setOnClickListener(new HelpClickListener(this));
			// Attached before the progress is restored, so restoring a changed progress runs
			// SeekChangeListener, which saves the value and may apply the speed.
			seekBar.setOnSeekBarChangeListener(new SeekChangeListener(this));
			speedUpButton.setOnClickListener(new SpeedUpClickListener(this));
			speedDownButton.setOnClickListener(new SpeedDownClickListener(this));
			pauseButton.setOnClickListener(new PauseClickListener(this));
			// Attached only after the saved check state was restored, so that restore does not
			// trigger this listener or its one-time hint.
			shortcutBox.setOnCheckedChangeListener(new ShortcutCheckListener(this));
			
			// 如果速率度为 0
			if (prefs.preferences.getInt("speed_num", 1) == 0)
				{
					// A stored level of 0 is raised to 1; an absent key reads as 1 and is not
					// written here.
					prefs.editor.putInt("speed_num", 1);
					prefs.editor.commit();
				}
			
			// 加载 seekBar 值和当前值
			seekBar.setProgress(prefs.preferences.getInt("speed_num", 1));
			// Text is set directly because setProgress reports no change when the value equals the
			// current progress.
			speedText.setText(prefs.preferences.getInt("speed_num", 1) + "");
			
			// 更新游戏速度状态
			updatePlayState();
			return rootView;
		}
	
	// 更新快捷开关样式
	public final void updateCheckBoxIcon(boolean isCheck)
		{
			Drawable iconDrawable;
			if (isCheck)
				{
					// A checked box shows the "normal" image and an unchecked box the "press"
					// image.
					iconDrawable = new BitmapDrawable(getActivity().getResources(), ResourceLoader.getInstance(getActivity()).loadBitmap("bf_btn_checkbox_normal.png"));
				}
			else
				{
					iconDrawable = new BitmapDrawable(getActivity().getResources(), ResourceLoader.getInstance(getActivity()).loadBitmap("bf_btn_checkbox_press.png"));
				}
			
			// 调整尺寸
			iconDrawable.setBounds(0, 0, ScreenUtils.dpToPx(getActivity(), 15.0F), ScreenUtils.dpToPx(getActivity(), 15.0F));
			// setCompoundDrawables uses the bounds set just above, fixing the icon at a 15 dp
			// square.
			shortcutBox.setCompoundDrawables(iconDrawable, null, null, null);
		}
	
	@Override public void onPause()
		{
			super.onPause();
		}
	
	@Override public void onDestroy()
		{
			super.onDestroy();
			// Releases the preference store, together with its editor, once the fragment is
			// destroyed.
			prefs = null;
		}
}
