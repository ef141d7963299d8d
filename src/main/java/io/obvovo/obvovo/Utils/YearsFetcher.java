package io.obvovo.obvovo.Utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Asks the server which years exist for a subject at the selected grade level. Callers poll
 * isFinished and then read getYears.
 */
public class YearsFetcher {

    private Context context;

    /**
     * Set on the main thread and polled from a worker thread.
     */
    private volatile boolean finished = false;

    /**
     * Filled in place by the response handler; read it only after isFinished returns true.
     */
    private ArrayList<Integer> years;

    public YearsFetcher(final Context context, int subjectId){
        this.context = context;

        //the arraylist of years that are for a certain subject + a certain grade level which comes from the server
        years = new ArrayList<>();

        //the grade to be used for fetching the years
        String gradeName = AppUtils.getLevelName(context);

        //the Volley Requester, stopped once its one request has ended
        final RequestQueue requestQueue = Volley.newRequestQueue(context);

        //the server link with the GET variables
        String yearsAvailableUrl = AppConstants.serverUrl + "years_available.php?subcode="+subjectId+"&grade="+gradeName;

        //fetching the available years from the server
        StringRequest yearsRequest = new StringRequest(Request.Method.GET, yearsAvailableUrl,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                if (response.equals("up-to-date")) {

                    Toast.makeText(context,"You have the latest database update.", Toast.LENGTH_SHORT).show();

                } else if (AppUtils.isJsonArray(response)) {
                    {
                        try{
                            Log.d("xxxx", response + "");
                            JSONArray jsonarray = new JSONArray(response);

                            for (int i = 0; i < jsonarray.length(); i++) {
                                // getString also accepts numeric entries, so both ["2010"] and
                                // [2010] give 2010. A non-integer entry throws
                                // NumberFormatException, which this catch does not handle.
                                int year = Integer.parseInt(jsonarray.getString(i));
                                Log.e("Functions", "" + year);
                                years.add(year);
                            }

                            Log.e("TOOSOON", Arrays.toString(years.toArray()));



                            finished = true;
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                } else {
                    //the response is unknown
                    Toast.makeText(context,"Unknown error from the server.", Toast.LENGTH_SHORT).show();
                    Log.e("RESPONSE", response + "");
                }

                // Set on every path, so a waiting caller is released even when no years were
                // parsed, leaving the list empty.
                requestQueue.stop();
                finished = true;
            }
        }
                ,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //prints the log for debug
                Log.e("Volley", " " + error.getMessage() + "");

                Log.e("Volley", " " + Arrays.toString(error.getStackTrace()));

                finished = true;

                try {
                    //get the response body
                    byte[] body = error.networkResponse.data;
                    Log.e("Volley 2", new String(body), error);
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                Toast.makeText(context,"Error connecting to the internet.", Toast.LENGTH_SHORT).show();
                requestQueue.stop();
                finished = true;
            }
        });

        // 10 s timeout with no retries, which caps the wait in
        // QuestionDatabase.fetchAvailableYears.
        yearsRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(yearsRequest);//get the available years
    }

    public boolean isFinished(){
        return finished;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Integer> getYears(){
        return years;
    }

}
