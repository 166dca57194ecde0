package az.quiz.millionaire.Service;

import android.os.AsyncTask;

/**
 * Fetches a URL through HttpHelper in the background and hands the text to OnResponse on the
 * main thread ("" when the fetch failed).
 */
public class HttpAsyncTask extends AsyncTask<String, Void, String> {

    public interface OnResponse {
        void onEvent(String Response);
    }

    private OnResponse onResponse;

    public void setOnResponse(OnResponse onResponse) {
        this.onResponse = onResponse;
    }

    @Override
    protected String doInBackground(String... urls) {
        return HttpHelper.GetURLResponse(urls[0]);
    }

    @Override
    protected void onPostExecute(String response) {
        if (onResponse != null)
            onResponse.onEvent(response);
    }
}
