/*
 * Wraps the private "speed_pre" SharedPreferences file, exposing the preferences and one shared
 * editor that callers write through and then commit.
 */
package app.speed.res;

import android.content.Context;
import android.content.SharedPreferences;

// 方便调用配置文件
public class PrefsStore
{
	public SharedPreferences preferences = null;
	
	public SharedPreferences.Editor editor = null;
	
	// 通过 context 获得 preferences
	public PrefsStore(Context context)
		{
			preferences = context.getSharedPreferences("speed_pre", Context.MODE_PRIVATE);
			editor = preferences.edit();
		}
}
