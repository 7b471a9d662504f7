package com.prisania.rakuraku;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.view.View;

import com.prisania.util.ImageUtils;

import java.io.InputStream;

public class CashImagePhotoTask extends AsyncTask {

    String lastKey;
    final CashImageView view;
    Bitmap placeholder;

    public CashImagePhotoTask(final CashImageView view, Bitmap placeholder){
        super();
        this.view = view;
        this.placeholder = placeholder;
    }

    public Bitmap decodePhoto(String uri){
	Bitmap bitmap=null;
        // The API <11 path always returns from inside this try, so the second try runs only on API
        // 11+.
        try{
            if (Build.VERSION.SDK_INT < 11){
		
                ContentResolver cr = view.getContext().getContentResolver();
                cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(cr, 
									       ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(uri)));
                return BitmapFactory.decodeStream(inputStream);
	
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
        // Any failure here is swallowed and null is returned, which showPhoto turns into the
        // placeholder.
        try{
		InputStream inputStream = view.getContext().getContentResolver().openInputStream(Uri.parse(uri));
		bitmap=BitmapFactory.decodeStream(inputStream);
		inputStream.close();
        }catch(Exception e){
        }
        return bitmap;
    }
	
    protected Bitmap loadPhotoInBackground(String... args){
        String uri = args[0];
        lastKey=args[0];
        return decodePhoto(uri);
    }

    protected void showPhoto(Bitmap bitmap){
        // The view may have been rebound to another key while loading. A decoded bitmap, or the
        // placeholder for a failed load, is drawn only if the tag still equals the key this task
        // loaded.
        String key = (String) view.imageView.getTag();
	if(bitmap==null && key!=null && key.equals(lastKey)){
		view.imageView.setImageResource(R.drawable.man);
    	}else if((key!=null)&&(lastKey!=null)&&
		key.equals(lastKey)){


			bitmap=ImageUtils.roundCorners(bitmap,5);
			view.imageView.setImageBitmap(bitmap);

	}

        // Runs for every outcome, so the spinner never stays up after a load finishes.
        view.imageView.setVisibility(View.VISIBLE);
        view.progressBar.setVisibility(View.INVISIBLE);
        view.invalidate();
    }

	
    @Override
    protected Object doInBackground(Object... params){	
        return loadPhotoInBackground((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object result){
        showPhoto((Bitmap) result);
    }

}
