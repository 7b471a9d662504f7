/*
 * Reads text aloud. The text is split into chunks of roughly 100 characters, and each chunk is
 * fetched as Japanese speech from a translate_tts URL. playNext takes the chunk at index. On older
 * Android versions it downloads the audio to a file and plays it through playCached; on newer
 * versions it streams the audio straight into a MediaPlayer. When a chunk finishes, onCompletion
 * starts the next one until the list runs out, and then index returns to zero. Errors are shown as
 * toasts on the handler's thread.
 */
package com.prisania.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TtsPlayer implements MediaPlayer.OnCompletionListener{

	/**
	 * Position of the next chunk to play. playNext increments it before playback starts, which is
	 * why the error runnables step it back.
	 */
	int index;
	private ArrayList chunks;
	private Uri uri;
	MediaPlayer player;
	Context context;
	Handler handler;
	private FileInputStream fileStream;
	private String[] sentences;

	public TtsPlayer(Context context,Handler handler,String text){
		this.context=context;
		this.handler=handler;
		 
		loadText(text);

	}

	public void playNext(){
		try{
			//前のプレイヤーを削除
			stopPlayer();
			if(index<chunks.size()){
				String val=(String)chunks.get(index);

				index++;
				String url="";

				// Below API 14 the audio is downloaded first on a separate thread. From API 14 on,
				// it is streamed, with the User-Agent header passed to setDataSource.
				if(Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					url="http://translate.google.com/translate_tts?tl=ja&rate=2.0&q="+URLEncoder.encode(val,"UTF-8");
					downloadAudio(url);
				}else{
					player=new MediaPlayer();
					url="http://translate.google.com/translate_tts?tl=ja&rate=2.0&q="+URLEncoder.encode(val,"UTF-8");
					Map<String,String> headerMap=new HashMap<String,String> ();
					String ua="Mozilla/5.5";
					headerMap.put("User-Agent", ua);
					uri=Uri.parse(url);
					player.setDataSource(context,uri,headerMap);
					player.setOnCompletionListener(this);
					player.setOnPreparedListener(new NetworkPreparedListener(this));
					player.prepareAsync();

				}



			}else{
				// Past the last chunk nothing plays, and index resets so the next call starts over
				// from the first chunk.
				index=0;

			}

		}catch(Exception e){

			handler.post(new SpeakErrorRunnable(this));

		}
	}
	void loadText(String text){
		chunks=new ArrayList();
		index=0;

		sentences=text.split("\n");

		for(int n=0;n<sentences.length;n++){
			if(sentences[n].length()>0){
				//短ければ普通に入れる
				if(sentences[n].length()<100){
					chunks.add(sentences[n]);
				}else{
					//意味のある単位でスプリット
					String[] term=splitSentence(sentences[n]);
					chunks.add(term[0]);
					//残りは次のループに流す
					sentences[n]=term[1];
					// Stepping n back makes the loop revisit the same slot with the remaining
					// text, until that text is under 100 characters.
					n--;
				}
			}
		}

	}
	public void playCached(){

		try {
			String path="";

			stopPlayer();


			player=new MediaPlayer();
			// This is the same file that AudioDownloader writes with openFileOutput, which stores
			// it under getFilesDir.
			path=context.getFilesDir().getPath()+"/soundtemp.mp3";
			fileStream=new FileInputStream(new File(path));
			uri=Uri.parse(path);
			// The stream is held in a field because the player reads from its descriptor, and
			// stopPlayer closes it later.
			player.setDataSource(fileStream.getFD());

			//完了した時に呼ばれるリスナを指定
			player.setOnCompletionListener(this);
			player.setOnPreparedListener(new CachedPreparedListener(this));
			player.prepareAsync();

		} catch (Exception e) {
			handler.post(new FileErrorRunnable(this));

		}
	}

	//意味のある単位で文章を分割するメソッド
	String[] splitSentence(String val){
		String target="";
		int pos=0;
		String[] value=null;

	    if(value==null){
	    	target="。";
	    	pos=val.indexOf(target);
	    	// Separators are tried in order: 。, then 、, then ". ", then a space. A match counts
	    	// only if it starts after index 0 and before index 100, and the separator stays with
	    	// the first part.
	    	if(pos>0&&pos<100)value=new String[]{val.substring(0,pos+target.length()),val.substring(pos+target.length())};
	    }

	    if(value==null){
	    	target="、";
	    	pos=val.indexOf(target);
	    	if(pos>0&&pos<100)value=new String[]{val.substring(0,pos+target.length()),val.substring(pos+target.length())};
	    }
	    if(value==null){
	    	target=". ";
	    	pos=val.indexOf(target);
	    	if(pos>0&&pos<100)value=new String[]{val.substring(0,pos+target.length()),val.substring(pos+target.length())};
	    }
	    if(value==null){
	    	target=" ";
	    	pos=val.indexOf(target);
	    	if(pos>0&&pos<100)value=new String[]{val.substring(0,pos+target.length()),val.substring(pos+target.length())};
	    }
	    // Hard cut at 100 characters. loadText only calls this for strings of 100 or more
	    // characters.
	    if(value==null){
	    	//区切りが見つからなければ100文字で切る
	    	value=new String[]{val.substring(0,100),val.substring(100)};
	    }

		return value;
	}

	/**
	 * Stops and releases the current player, if there is one, after removing its completion
	 * listener so it no longer calls onCompletion. Every exception here is ignored.
	 */
	public void stopPlayer(){
		try {
			if(player!=null){
				player.stop();
				player.setOnCompletionListener(null);
				player.release();
				player=null;
				fileStream.close();
				fileStream=null;
			}
		} catch (Exception e) {

		}

	}

	public void downloadAudio(String url){

		// Each call starts a new thread, and the result comes back through the handler.
		new Thread(new AudioDownloader(this,url)).start();

	}


	@Override
	public void onCompletion(MediaPlayer mp){
		// Called when a chunk finishes. It plays the next chunk, or, once all chunks have played,
		// it releases the player and resets index to the start.
		if(index<chunks.size()){
			playNext();
		}else{
			stopPlayer();
			index=0;
		}

	}

}
