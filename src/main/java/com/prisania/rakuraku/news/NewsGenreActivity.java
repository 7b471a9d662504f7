/*
 * Lets the user choose the news topic from parallel string arrays of display names and codes, one
 * list row per pair. The row index of the stored topic decides which checkbox is ticked.
 * savedGenre holds the chosen code, and onPause writes it to the shared settings when it differs,
 * which is the value the news screen compares on return.
 */
package com.prisania.rakuraku.news;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.prisania.rakuraku.AppContext;
import com.prisania.rakuraku.AppSettings;
import com.prisania.rakuraku.CustomClickListener;
import com.prisania.rakuraku.CustomImageButton;
import com.prisania.rakuraku.R;

import java.util.ArrayList;

public class NewsGenreActivity extends Activity implements CustomClickListener {
	
	private NewsGenreAdapter adapter;
	private String[] genreNames;
	private String[] genreCodes;
	private ArrayList items;
	private AppSettings settings;
	String savedGenre;
	int selectedIndex;
	ListView listView;

	/**
	 * Falls back to the first genre when the stored topic matches no code.
	 */
	int findSelectedIndex() {
		for (int i = 0; i < genreCodes.length; i++) {
			if (genreCodes[i].equals(settings.newsTopic)) {
				return i;
			}
		}
		return 0;
	}

	void updateCheckBoxes() {
		// Only rows currently attached to the list view are visited; each row's button tag is
		// parsed as its position and compared with selectedIndex.
		for (int i = 0; i < listView.getChildCount(); i++) {
			ViewGroup vg = (ViewGroup)listView.getChildAt(i);
			if (listView.getChildCount() == 0) {
				break;
			}
			CheckBox cb = (CheckBox) vg.findViewById(R.id.checkBox1);
			View button = vg.findViewById(R.id.cButton);
			String tag = (String)button.getTag();
			if (selectedIndex == Integer.valueOf(tag)) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
			cb.invalidate();
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_genre);
        
        settings = ((AppContext)getApplicationContext()).settings;
        
        genreNames = getResources().getStringArray(R.array.news_genre);
        genreCodes = getResources().getStringArray(R.array.news_genre_code);
        
        items = new ArrayList();
        for (int i = 0; i < genreCodes.length; i++) {
        	// Index i reads both arrays, so the name and code arrays must be the same length.
        	NewsGenreItem item = new NewsGenreItem(this, genreNames[i], genreCodes[i]);
        	items.add(item);
        }
        listView = (ListView) findViewById(R.id.listView1);
        
        CustomImageButton button = (CustomImageButton)findViewById(R.id.imageButtonBack);
        button.setOnCustomClickListener(this);
        
        adapter = new NewsGenreAdapter(this, this, 0, items);
        selectedIndex = findSelectedIndex();
        
        listView.setAdapter(adapter);
        savedGenre = settings.newsTopic;
        
        updateCheckBoxes();
    }

	@Override
	public void onCustomClick(View v) {
		switch (v.getId()) {
		case R.id.imageButtonBack:
			finish();
			break;
		}		
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!savedGenre.equals(settings.newsTopic)) {
			settings.newsTopic = savedGenre;
			settings.saveSettings(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here resets savedGenre to the persisted topic each time the screen comes back
		// to the front.
		settings.loadSettings(this);
		savedGenre = settings.newsTopic;
		adapter.notifyDataSetChanged();
	}
}
