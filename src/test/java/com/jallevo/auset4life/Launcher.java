package com.jallevo.auset4life;

import android.graphics.*;
import android.view.View;

import com.jallevo.educatednumbers.AppUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// Prints what the app shows and writes target/screen.png; run only when named (see README).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTest {

	@Test
	public void launch() throws Exception {
		if (System.getProperty("url") != null) AppUtils.getPrefs(app).edit().putString("serverUrl", System.getProperty("url")).commit();
		start();
		System.out.println(activity.getTitle());
		rows(R.id.drawsList).forEach(System.out::println);
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
	}
}
