/*
 * Stores the news list in a private app file, one item per line as tab-separated title, publish
 * time in milliseconds and summary, and reads it back into a list. Read errors are printed and the
 * items read so far are returned, so a missing file gives an empty list.
 */
package com.prisania.rakuraku.news;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;

public class NewsCache {

	static ArrayList loadCache(Context context)
	{
		ArrayList items = new ArrayList();
		FileInputStream fis = null;
		BufferedReader reader = null;
		
		try {
			fis = context.openFileInput("newscash");
			reader = new BufferedReader(new InputStreamReader(fis));
			String line = null;
			while ((line = reader.readLine()) != null) {
				String[] a = line.split("\t");
				NewsItem item = new NewsItem();
				// The trailing tab written by saveCache adds no field because split drops trailing
				// empty strings; lines with fewer than three fields are skipped.
				if (a.length >= 3) {
					item.title = a[0];
					item.pubDate = new Date();
					// A non-numeric time throws out of the loop, so the rest of the file is not
					// read.
					item.pubDate.setTime(Long.valueOf(a[1]));
					item.summary = a[2];
					items.add(item);
				}
			}
			
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (final NumberFormatException e) {
			e.printStackTrace();
		}
		catch (final IOException e) {
			e.printStackTrace();
		}
		finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return items;
	}
	
	static void saveCache(Context context, ArrayList items)
	{
		FileOutputStream fos = null;
		BufferedWriter writer = null;
		try {
			// MODE_PRIVATE replaces any earlier contents rather than appending.
			fos = context.openFileOutput("newscash", Context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(fos));
            for (int i = 0; i < items.size(); i++) {
            	String s = ((NewsItem)items.get(i)).title + "\t" + ((NewsItem)items.get(i)).pubDate.getTime() + "\t" + ((NewsItem)items.get(i)).summary + "\t";
            	writer.write(s);
            	writer.newLine();
            }
			
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (final IOException e) {
			e.printStackTrace();
		}
		finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
