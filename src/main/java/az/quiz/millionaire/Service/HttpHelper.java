/*
 * Minimal HTTP utilities: a POST request that returns the whole response body as one string, and a
 * stream reader that joins all lines.
 */
package az.quiz.millionaire.Service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

    public static String GetURLResponse(String strURL) {
        // Returns "" without a request when offline, and also on any IOException, so callers
        // cannot tell failure from an empty body.
        if (UtilHelper.isConnected()) {
            try {
                URL url = new URL(strURL);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // Sends an empty User-Agent and no request body.
                con.setRequestProperty("User-Agent", "");
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.connect();

                InputStream instr = con.getInputStream();
                String response = InputStreamToString(instr);

                return response;


            } catch (IOException ex) {

            }
        }
        return "";
    }

    /**
     * Line breaks are dropped, for example "a\nb" becomes "ab"; on a read error it returns "".
     */
    public static String InputStreamToString(InputStream inputStream) {
        String theString = "";
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            StringBuilder sBuffer = new StringBuilder();
            BufferedReader bReader = new BufferedReader(inputStreamReader);
            String contentLine = bReader.readLine();
            while (contentLine != null) {
                sBuffer.append(contentLine);
                contentLine = bReader.readLine();
            }
            theString = sBuffer.toString();

        } catch (IOException ex) {

        }

        return theString;
    }

}
