/*
 * Loads the templates of the activity's type on a background thread, then refreshes the list on
 * the UI thread. doInBackground stores the DAO result in the activity's loadedItems while holding
 * the activity's lock. onPostExecute then hides the progress view and copies loadedItems into the
 * adapter's list. It shows or hides the empty message by item count and notifies the adapter.
 */
package com.prisania.rakuraku.template;

import android.os.AsyncTask;
import android.view.View;

import com.prisania.rakuraku.R;
import com.prisania.rakuraku.database.MemoMailDao;

public class MailTemplateLoadTask extends AsyncTask {

    final MailTemplateActivity activity;

    public MailTemplateLoadTask(MailTemplateActivity activity) {
        super();
        this.activity = activity;
    }

    protected Boolean loadTemplates(String... params) {
        // The lock is held while loadedItems is replaced.
        synchronized (activity.lock) {
            MemoMailDao dao = new MemoMailDao(activity);
            // 一覧取得
            if(activity.type == 0){
            	activity.loadedItems = dao.getMailTemplateTitles();
            }else{
            	activity.loadedItems = dao.getMailTemplateDetails();
            }
        }
        return true;
    }

    protected void showResults(Boolean result) {
        // A finishing activity gets no view updates.
        if (!activity.isFinishing()) {
            activity.findViewById(R.id.vgProgress).setVisibility(View.INVISIBLE);

            // The adapter is cleared before items is refilled, so the rows shown match the new
            // load.
            activity.adapter.clear();
            activity.items.clear();
            activity.items.addAll(activity.loadedItems);

            // An empty result shows the empty message.
            if (activity.items.size() == 0) {
                activity.findViewById(R.id.textViewEmpty).setVisibility(View.VISIBLE);
            } else {
                activity.findViewById(R.id.textViewEmpty).setVisibility(View.INVISIBLE);
            }
            
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected Object doInBackground(Object... args) {
        // The cast works because execute is called with a String[], which becomes the varargs
        // array itself.
        return loadTemplates((String[]) args);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResults((Boolean) result);
    }

}
