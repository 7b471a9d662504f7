package com.prisania.rakuraku;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;

import com.prisania.util.ImageUtils;

import java.io.InputStream;

public class ContactPhotoTask extends AsyncTask
{
    String lastUri;
	final AddressEditActivity activity;
	
	public ContactPhotoTask(final AddressEditActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Returns null for a null uri or for any failure, including a non-numeric id below API 11.
	 */
	public Bitmap decodePhoto(String uri){
	    Bitmap bitmap=null;
	    if(uri==null){
	    	return null;
	    }
		
        try {
		    
		    // Below API 11 the uri string is a numeric contact id for Long.parseLong. From API 11
		    // it is a content URI.
		    if (Build.VERSION.SDK_INT < 11){
			
			ContentResolver cr = activity.getContentResolver();
			cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
			InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(cr, 
										       ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(uri)));
			bitmap = BitmapFactory.decodeStream(inputStream);

		    }else{
			InputStream inputStream = activity.getContentResolver()
			    .openInputStream(Uri.parse(uri));
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		    }
		
        }catch (Exception e) {
		    e.printStackTrace();
		    return null;
        }
	    return bitmap;
	}

	/**
	 * args[0] is the photo uri or id. An existing or user-changed photo is reused instead of
	 * decoding again.
	 */
	protected Bitmap loadPhotoInBackground(String... args) {

		String uri = args[0];
		lastUri = args[0];
		if(activity.photoChanged || (activity.photoBitmap != null))
		    {
			return activity.photoBitmap;
		    }else{
			return decodePhoto(uri);
		    }
	}


	/**
	 * Runs on the UI thread. The unrounded bitmap is kept in photoBitmap and only a copy with
	 * corner radius 5 is displayed.
	 */
	protected void showPhoto(Bitmap bitmap	) {
		if(!activity.photoChanged){
		    if(bitmap!=null){
			
						activity.photoBitmap = bitmap;
			bitmap=ImageUtils.roundCorners(bitmap, 5);
			activity.photoView.setImageBitmap(bitmap);


		    }else{
			activity.photoView.setImageResource(R.drawable.man);
		    }
		}else{
		    if(activity.photoBitmap==null){
			activity.photoView.setImageResource(R.drawable.man);
		    }else{
			bitmap=ImageUtils.roundCorners(activity.photoBitmap,5);
			activity.photoView.setImageBitmap(bitmap);
		    }

		}
	}

	
	@Override
	protected Object doInBackground(Object... params) {
		return loadPhotoInBackground((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showPhoto((Bitmap)result);
	}
}
