/*
 * Downloads one audio file over HTTP on a background thread and saves it as the app-private file
 * soundtemp.mp3. On success it posts a PlayAfterDownloadRunnable to the owner's handler, and that
 * runnable calls playCached on the owner. Any exception posts a DownloadErrorRunnable instead.
 */
package com.prisania.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

	class AudioDownloader implements Runnable{
		final TtsPlayer owner;

		private final String url;

		AudioDownloader(TtsPlayer owner,String url){
			this.owner=owner;

			this.url=url;
		}

		@Override
		public void run() {

			byte[] buf=new byte[1024];
			int read;
			HttpURLConnection conn=null;
			InputStream in=null;
			FileOutputStream out=null;

			try{
				 conn=(HttpURLConnection) (new URL(url).openConnection());
				 conn.setRequestProperty("User-Agent", "Mozilla/5.5");
				 conn.setRequestMethod("GET");
				 conn.setReadTimeout(5000);
				 conn.setConnectTimeout(5000);
				 conn.connect();

			     in=conn.getInputStream();
			     //内部ストレージに保存
			     out=owner.context.openFileOutput("soundtemp.mp3",Context.MODE_PRIVATE);

			 // Copies the stream in 1024-byte blocks until read returns -1 at the end of the
			 // stream.
			 while((read=in.read(buf))>0){
				 out.write(buf,0,read);
			 }

				out.close();
				in.close();
				conn.disconnect();

				//ダウンロードしたファイルを再生
				owner.handler.post(new PlayAfterDownloadRunnable(this));

			}catch(Exception e){
				// The error toast is posted before the connection and streams are closed, and any
				// failure while closing them is ignored.
				owner.handler.post(new DownloadErrorRunnable(this));

				try{
					if(conn!=null)conn.disconnect();
					if(in!=null)in.close();
					if(out!=null)out.close();

		    	}catch(Exception ie){}

			}

		}


	}
