/*
 * Downloads the questions for one subject, year and grade from the server and inserts them into
 * the local QuestionDatabase. The constructor builds and sends a single Volley GET request at
 * once; later its success or error listener shows a toast or snackbar, stops the queue and sets
 * the finished flag. A caller on another thread polls isFinished to learn that the request has
 * ended, whether it succeeded or not.
 */
package io.obvovo.obvovo.Utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import io.obvovo.obvovo.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class PackDownloader {


    //finished flag, set on the main thread and polled from a worker thread
    private volatile boolean finished = false;

    //global context
    private Context context;

    /**
     * The request starts as soon as the object is built; the view is used only as the snackbar
     * anchor after a successful insert.
     */
    public PackDownloader(final Context context, final View view, int subjectId, int year){

        this.context = context;

        //the String to be printed as the grade of the questions choosen
        String grade = AppUtils.getLevelName(context);;

        //the Volley Requester, stopped once its one request has ended
        final RequestQueue requestQueue = Volley.newRequestQueue(context);
        //the server link with the GET variables
        String packOfYearUrl = AppConstants.serverUrl + "give_pack_of_year.php?year="+year+"&subcode="+subjectId+"&grade="+grade;

        //fetching the database from the server
        //a new request to check the latest update
        StringRequest packRequest = new StringRequest(Request.Method.GET, packOfYearUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        // The server sends this literal string when there is nothing new, so no
                        // rows are written.
                        if (response.equals("up-to-date")) {

                            Toast.makeText(context,"You have the latest database update.", Toast.LENGTH_SHORT).show();

                        } else if (AppUtils.isJsonArray(response)) {
                            {
                                try{
                                    Log.d("xxxx", response);
                                    JSONArray jsonarray = new JSONArray(response);

                                    for (int i = 0; i < jsonarray.length(); i++) {

                                        Log.e("GiveMeYear", jsonarray.getJSONObject(i).get("SubjectId").toString() );
                                        // Each element must be an object holding all the listed
                                        // keys, and the numeric ones are parsed from their string
                                        // form. insertQuestion turns Correct 0 to 3 into A to D,
                                        // and anything else into X. It turns the Grade name into a
                                        // level, so TWELVE_SCIENCE becomes 12. Each row is its own
                                        // insert through a new helper, so rows written before a
                                        // failing element stay in the database.
                                        new QuestionDatabase(context).insertQuestion(Integer.parseInt(jsonarray.getJSONObject(i).get("Id").toString()),
                                                Integer.parseInt(jsonarray.getJSONObject(i).get("Year").toString()),
                                                Integer.parseInt(jsonarray.getJSONObject(i).get("Qno").toString()),
                                                Integer.parseInt(jsonarray.getJSONObject(i).get("SubjectId").toString()),
                                                jsonarray.getJSONObject(i).get("Question").toString(),
                                                jsonarray.getJSONObject(i).get("ChoiceA").toString(),
                                                jsonarray.getJSONObject(i).get("ChoiceB").toString(),
                                                jsonarray.getJSONObject(i).get("ChoiceC").toString(),
                                                jsonarray.getJSONObject(i).get("ChoiceD").toString(),
                                                Integer.parseInt(jsonarray.getJSONObject(i).get("Correct").toString()),
                                                Integer.parseInt(jsonarray.getJSONObject(i).get("TimeAllowed").toString()),
                                                Integer.parseInt(jsonarray.getJSONObject(i).get("Strength").toString()),
                                                jsonarray.getJSONObject(i).get("Grade").toString()
                                        );


                                    }

                                    AppUtils.showSnackbar(context, view, "New questions have been added!", R.color.colorFour, -1);

                                    finished = true;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // After this toast, control still falls through to stop the
                                    // queue and set finished, so a poller is not left waiting.
                                    Toast.makeText(context,"Unknown error from the server.", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            //the response is unknown
                            Toast.makeText(context,"Unknown error from the server.", Toast.LENGTH_SHORT).show();
                            Log.e("RESPONSE", response + "");
                        }

                        // Each PackDownloader makes its own queue for just this request, so
                        // stopping it here ends that queue's work. finished is set after the stop
                        // on this path and on the error path.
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

                // networkResponse is null when no HTTP response arrived, as on a timeout or with
                // no connection, so reading its data throws NullPointerException, which is caught
                // only to log it.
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

        // The timeout is 15 seconds with 0 retries, so a failing request reaches the error
        // listener after one attempt.
        packRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(packRequest);//get the questions of the given year
    }

    /**
     * True once either listener has run. The field is volatile, so a worker thread polling it sees
     * the write made on the main thread.
     */
    public boolean isFinished()
    {
        return finished;
    }

}
