package com.jallevo.auset4life;

import android.graphics.*;
import android.view.*;
import android.widget.TextView;

import com.jallevo.educatednumbers.AppUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// Starts the app, prints the texts it shows and writes target/screen.png. Not a test surefire runs by default:
// mvn test -Dtest=Launcher [-Durl=http://127.0.0.1:8080]; without a url it uses an in-process numbers server stand-in.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTestBase {

	@Test
	public void launch() throws Exception {
		String url = System.getProperty("url");
		if (url != null) AppUtils.getPrefs(org.robolectric.RuntimeEnvironment.getApplication()).edit().putString("serverUrl", url).commit();
		start();
		View root = activity.getWindow().getDecorView();
		System.out.println(activity.getTitle());
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
	}
}
