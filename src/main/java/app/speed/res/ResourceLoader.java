/*
 * Loads UI resources packaged under the mitanor/res folder of the app's assets rather than through
 * resource IDs: layouts and drawables from XML, and bitmaps from image files. Callers get the
 * single instance through getInstance, which is also the only place that sets the application
 * context all four loader methods read. Each loader catches its I/O or parse errors, prints them
 * and returns null.
 */
package app.speed.res;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public class ResourceLoader
{
	
	/**
	 * Application context, reassigned on every getInstance call; the application context is used
	 * so the singleton never keeps an Activity alive.
	 */
	public static Context appContext;
	public static ResourceLoader instance = null;
	
	// 此类是个单例,使用此方式获得实例
	public static ResourceLoader getInstance(Context context)
		{
			// 获得 ApplicationContext
			appContext = context.getApplicationContext();
			// Double-checked creation: the lock is taken only while no instance exists yet.
			if (instance == null)
				{
					synchronized (ResourceLoader.class)
						{
							if (instance == null)
								{
									instance = new ResourceLoader();
								}
						}
				}
			return instance;
		}
	
	// 获得视图
	public View inflateLayout(String layout_name)
		{
			View view = null;
			// 获得res的assets
			AssetManager asset = appContext.getResources().getAssets();
			try
				{
					// 文件路径
					String inputFilePath = "assets/mitanor/res/layout/" + layout_name;
					// The XML path carries the assets/ prefix because this parser opens files by
					// their path inside the package, unlike open() used for bitmaps, which
					// resolves against the assets folder.
					XmlResourceParser xmlPullParser = asset.openXmlResourceParser(inputFilePath);
					// 布局填充器
					LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					try
						{
							// No parent is passed, so the root view gets no layout params from a
							// container.
							view = inflater.inflate(xmlPullParser, null);
						}
					finally
						{
							xmlPullParser.close();
						}
				}
			catch (IOException e)
				{
					e.printStackTrace();
				}
			
			return view;
		}
	
	public Drawable loadDrawable(String drawable_name)
		{
			Drawable drawable = null;
			// 获得res的assets
			AssetManager asset = appContext.getResources().getAssets();
			try
				{
					// 文件路径
					String inputFilePath = "assets/mitanor/res/drawable/" + drawable_name;
					XmlResourceParser xmlPullParser = asset.openXmlResourceParser(inputFilePath);
					try
						{
							// createFromXml builds the drawable type named by the root tag; a
							// parse error leaves the result null.
							drawable = Drawable.createFromXml(appContext.getResources(), xmlPullParser);
						}
					finally
						{
							xmlPullParser.close();
						}
				}
			catch (XmlPullParserException e)
				{
					e.printStackTrace();
				}
			catch (IOException e)
				{
					e.printStackTrace();
				}
			
			return drawable;
		}
	
	// 获得 bitmap
	public Bitmap loadBitmap(String fileName)
		{
			Bitmap bitmap = null;
			AssetManager asset = appContext.getResources().getAssets();
			try
				{
					InputStream inputStream = asset.open("mitanor/res/xx_drawable/" + fileName);
					// decodeStream gives null for data it cannot decode, so callers can receive
					// null even without an IOException.
					bitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
				}
			catch (IOException e)
				{
					e.printStackTrace();
				}
			return bitmap;
		}
	
	// 获得缩放后的 bitmap
	public Bitmap loadScaledBitmap(String fileName, int width, int height)
		{
			Bitmap bitmap = null;
			Bitmap scaledBitmap = null;
			AssetManager asset = appContext.getResources().getAssets();
			try
				{
					InputStream inputStream = asset.open("mitanor/res/xx_drawable/" + fileName);
					bitmap = BitmapFactory.decodeStream(inputStream);
					// The decoded bitmap is resized to exactly width by height pixels with
					// filtering, ignoring its aspect ratio.
					scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
					inputStream.close();
				}
			catch (IOException e)
				{
					e.printStackTrace();
				}
			
			return scaledBitmap;
		}
}
