package com.cooliris.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the phone Gallery's crop screen (com.cooliris.media.CropImage), which is no
 * library. It reads the extras its callers send, takes the largest centred area of the source
 * image ("dataUri") with the asked aspect (aspectX:aspectY), scales it to outputX by outputY,
 * writes it as a JPEG to the "output" Uri and returns RESULT_OK; RESULT_CANCELED when it cannot.
 * The user does not move the frame.
 */
public class CropImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		int result = RESULT_CANCELED;
		try {
			InputStream in = getContentResolver().openInputStream(Uri.parse(extras.getString("dataUri")));
			Bitmap source = BitmapFactory.decodeStream(in);
			in.close();
			int aspectX = extras.getInt("aspectX", 1);
			int aspectY = extras.getInt("aspectY", 1);
			int width = Math.min(source.getWidth(), source.getHeight() * aspectX / aspectY);
			int height = width * aspectY / aspectX;
			Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
					(source.getHeight() - height) / 2, width, height);
			Bitmap scaled = Bitmap.createScaledBitmap(cropped, extras.getInt("outputX"), extras.getInt("outputY"), true);
			Uri output = (Uri) extras.getParcelable("output");
			OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
					: getContentResolver().openOutputStream(output);
			scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			result = RESULT_OK;
		} catch (Exception e) {
			e.printStackTrace();
		}
		setResult(result);
		finish();
	}
}
