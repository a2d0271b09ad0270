/*
 * Shares a local image with text to Facebook and runs a two-step check-in: a Graph place search
 * near given coordinates, a pick from a dialog, then a POST to me/checkins. checkIn makes a helper
 * and starts AsynchronousCheckin either at once, when already authenticated, or from the login
 * callback. AsynchronousCheckin lists places within 1000 meters and, on a tap, starts
 * FinalCheckinThread with message, place id, latitude and longitude in that order.
 * shareTextWithURL leaves the posting to the helper and reports through an alert dialog. The
 * callback fields issuccess and isPost are set in success and read in response, so the message
 * shown depends on success being called first.
 */
package com.alratec.alton.illinois.socialsharing;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.facebook.Facebook;
import com.android.facebook.FacebookCallbackListner;
import com.android.facebook.FacebookUtilityWithCallback;
import com.alratec.alton.illinois.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * This class is used to share a local image with a description to Facebook
 * and to check in at a place near a given location.
 * </p>
 */
public class FacebookShare {

    /**
     * Your Facebook Application ID must be set before running this.
     */
    private String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    /**
     * Host activity used as the context for every dialog and toast, for the helpers, and for
     * posting the share result to the UI thread.
     */
    FragmentActivity mFragmentActivity;
    /**
     * Set by the login success callback and read by its response callback, so the response is
     * logged only after a failed login; it is kept on the instance across calls.
     */
    boolean issuccess = false;
    /**
     * Set by the share success callback and read by the response callback to choose between the
     * server response and a fixed success message.
     */
    boolean isPost = false;

    public FacebookShare(FragmentActivity mFragmentActivity) {
        this.mFragmentActivity = mFragmentActivity;
    }



    /**
     * This method is used to checkIN to facebook on basis of the given location
     */
    public void checkIn(final String lat, final String longd,
                        final String placeinfo) {

        // A fresh helper is built on each call, so no login state is held in this class.
        final FacebookUtilityWithCallback mFacebookUtilityWithCallback =
                new FacebookUtilityWithCallback(
                        mFragmentActivity,
                        FACEBOOK_APP_ID);

        // Already authenticated: skip login and search with the helper's own Facebook object.
        if (mFacebookUtilityWithCallback.autheticateData()) {
            AsynchronousCheckin mAsynchronousCheckin = new AsynchronousCheckin(
                    lat, longd, mFacebookUtilityWithCallback.mFacebook);
            // placeinfo is the single task argument; it becomes params[0], is kept in info, and is
            // later sent as the check-in message.
            mAsynchronousCheckin.execute(placeinfo);
        } else {
            // Not authenticated: log in first, and search only once the callback hands back a
            // Facebook object.
            mFacebookUtilityWithCallback
                    .facebooklogin(new FacebookCallbackListner() {
                        public void success(boolean success,
                                            Facebook mFaceBook) {
                            // Stored before the search starts, so the later response call knows
                            // whether login failed.
                            issuccess = success;
                            if (success) {
                                AsynchronousCheckin mAsynchronousCheckin = new AsynchronousCheckin(
                                        lat, longd, mFaceBook);
                                mAsynchronousCheckin.execute(placeinfo);
                            }
                        }

                        public void response(String response) {
                            if (!issuccess)
                                Log.e("TAG_ FB", response);
                        }
                    });
        }

    }

    /**
     * Asynchronous call back for checkIn will run in backgrond thread and show
     * the list of places near by the given location end user can check in
     */
    private class AsynchronousCheckin extends
            AsyncTask<String, String, ArrayList<HashMap<String, String>>> {
        /**
         * lati and longi are kept as strings, pasted into the search URL and later sent as the
         * check-in coordinates; info is filled in doInBackground.
         */
        ProgressDialog pd;
        String lati;
        String longi;
        String info;
        Facebook fb;
        public AsynchronousCheckin(String lat, String lon, Facebook mfb) {
            this.lati = lat;
            this.fb = mfb;
            this.longi = lon;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is made on the UI thread here and dismissed in onPostExecute whatever the
            // outcome.
            pd = new ProgressDialog(mFragmentActivity);
            pd.setMessage("Fecthing place for checkin..");
            pd.show();
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(
                String... params) {
            ArrayList<HashMap<String, String>> mData = new ArrayList<HashMap<String, String>>();
            info = params[0];
            // For lat "40.1" and longd "-88.2" the URL is GRAPH_BASE_URL +
            // "search?type=place&center=40.1,-88.2&distance=1000&access_token=" + token; the
            // coordinates are appended as given, with no encoding.
            String getPlaceIDurl = Facebook.GRAPH_BASE_URL + "search?type=place&center="
                    + lati
                    + ","
                    + longi
                    + "&distance=1000&access_token=" + fb.getAccessToken();
            try {
                URL url = new URL(getPlaceIDurl);

                // The whole response body is read into one string before parsing.
                String json = read(url.openConnection().getInputStream());
                JSONObject msObject = new JSONObject(json);

                // Every element must carry "name" and "id". A missing one throws, and the search
                // counts as failed.
                JSONArray msjArray = new JSONArray(msObject.getString("data"));

                // Places are copied in server order into maps with keys name and id; this order is
                // the dialog order, and onClick finds the chosen place by index.
                for (int i = 0; i < msjArray.length(); i++) {

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("name",
                            msjArray.getJSONObject(i).getString("name"));
                    map.put("id", msjArray.getJSONObject(i).getString("id"));

                    mData.add(map);

                }
                // An empty data array gives an empty list here, not null.
                return mData;
            } catch (Exception e1) {
                // Any failure, whether URL, network or JSON, is only printed; the method then
                // falls through to null.
                e1.printStackTrace();
            }
            // Reached only after an exception: null tells onPostExecute that the search failed.
            return null;
        }

        @Override
        protected void onPostExecute(final ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);
            // The progress dialog is closed before any toast or place list appears.
            pd.dismiss();
            // null is a failed search; an empty list means no places.
            if (result == null) {
                Toast.makeText(mFragmentActivity,
                        "Place search failed. Please try again.",
                        Toast.LENGTH_LONG).show();
            } else if (result.size() == 0) {
                Toast.makeText(mFragmentActivity,
                        "No place for check IN near 1000 Meter",
                        Toast.LENGTH_LONG).show();
            } else {
                showCheckinPlace(result, fb, lati, longi, info);
            }

        }

        /**
         * Builds names in the same order as result, so the index the dialog reports maps straight
         * to result.get(which).
         */
        public void showCheckinPlace(final ArrayList<HashMap<String, String>> result,
                                     final Facebook mfaceBook, final String lat, final String longi, final String infor) {
            String[] names = new String[result.size()];
            int i = 0;
            for (HashMap<String, String> hp : result) {
                names[i] = hp.get("name");
                i++;
            }
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(mFragmentActivity);
            mBuilder.setItems(names, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    FinalCheckinThread mFinalCheckinThread = new FinalCheckinThread(
                            mfaceBook);
                    // Argument order must match doInBackground: params[0] message, [1] place id,
                    // [2] latitude, [3] longitude.
                    mFinalCheckinThread.execute(infor, result.get(which)
                            .get("id"), lat, longi);
                }
            });
            // Cancel has no listener, so it only closes the list and no check-in is sent.
            mBuilder.setNegativeButton("Cancel", null);
            mBuilder.create().show();
        }

        /**
         * Final call for check in url will be using POST method after getting
         * place id
         */
        private class FinalCheckinThread extends
                AsyncTask<String, String, String> {
            ProgressDialog pd;
            Facebook mFacebook;

            public FinalCheckinThread(Facebook macFacebook) {
                mFacebook = macFacebook;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Creates and shows the dialog in one call; this pd is separate from the outer
                // task's.
                pd = ProgressDialog
                        .show(mFragmentActivity, null, "Checkin...");
            }

            @Override
            protected String doInBackground(String... params) {

                String json = null;
                // The POST carries three fields: message, place, and coordinates as a JSON string.
                Bundle paramss = new Bundle();
                paramss.putString("message", params[0]);
                paramss.putString("place", params[1]);
                // With latitude "40.1" and longitude "-88.2" this gives
                // {"latitude":"40.1","longitude":"-88.2"}; the values stay strings, and if put
                // fails the request is still sent with what was added.
                JSONObject coordinates = new JSONObject();
                try {
                    coordinates.put("latitude", params[2]);
                    coordinates.put("longitude", params[3]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                paramss.putString("coordinates", coordinates.toString());
                json = request("me/checkins", paramss, "POST", null);
                return json;
            }

            /**
             * Wraps mFacebook.request so that file, URL and IO failures all come back as null;
             * other exceptions are not caught here.
             */
            public String request(String graphPath, Bundle parameters,
                                  String httpMethod, Object state) {
                try {
                    return mFacebook
                            .request(graphPath, parameters, httpMethod);
                } catch (FileNotFoundException e) {

                } catch (MalformedURLException e) {

                } catch (IOException e) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                pd.dismiss();

                // a failed request returns null
                if (result == null || result.contains("error")) {
                    // Default text, kept when the result is null or when no error message can be
                    // parsed out of it.
                    String mteString = "Something wrong while checkin.";
                    try {
                        // Any body containing the text error comes here; if it has no error
                        // object, the JSONException keeps the default text.
                        if (result != null) {
                            JSONObject jError = (JSONObject) new JSONObject(result)
                                    .get("error");
                            mteString = jError.getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(mFragmentActivity, mteString,
                            Toast.LENGTH_LONG).show();
                } else {
                    // Any non-null body without the text error counts as success.
                    Toast.makeText(mFragmentActivity,
                            "Check IN Successfully.", Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    }




    /**
     * Posts a local image with its description to Facebook
     */
    public void shareTextWithURL(final String filePath, final String imageDescription) {
        // Unlike checkIn, there is no authentication check here; the whole share, login included,
        // is left to shareLocalImage.
        FacebookUtilityWithCallback mFacebookUtilityWithCallback = new FacebookUtilityWithCallback(mFragmentActivity,
                FACEBOOK_APP_ID);
        try {

            // imageDescription is passed as both the second and third arguments.
            mFacebookUtilityWithCallback.shareLocalImage(filePath, imageDescription,imageDescription,
                    new FacebookCallbackListner() {
                        public void success(boolean success, Facebook mFaceBook) {
                            Log.e("TAG", String.valueOf(success));
                            isPost = success;

                        }

                        public void response(final String response) {
                            Log.e("TAG", response);
                            // runOnUiThread lets the dialog be built on the UI thread, whichever
                            // thread delivers the response.
                            mFragmentActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // When isPost is false the raw server response is shown;
                                    // otherwise a fixed success message.
                                    if (false == isPost)
                                        showDialog(response);
                                    else
                                        showDialog("You successfully shared with Facebook.");
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            // Exceptions from the share call are only printed, and the user sees no dialog.
            e.printStackTrace();
        }
    }


    /**
     * Show dialog boc message in case of success of failure
     */
    private void showDialog(String messgae) {
        // Every result dialog carries the app name as title and an OK button that only closes it.
        AlertDialog.Builder mdAlertDialog = new AlertDialog.Builder(
                mFragmentActivity);
        mdAlertDialog.setTitle(R.string.app_name);
        mdAlertDialog.setMessage(messgae);
        mdAlertDialog.setPositiveButton("OK", null);
        mdAlertDialog.create().show();
    }



    /**
     * Utility function to convert Inputstream to String
     *
     * @param in
     * @return string
     * @throws IOException
     */
    public String read(InputStream in) throws IOException {
        // Lines are joined with no separators, so "{\n\"id\":1\n}" becomes "{\"id\":1}", which is
        // enough for JSON; the reader uses the platform default charset.
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(in), 1000);
        try {
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                sb.append(line);
            }
        } finally {
            // Closing in finally releases the stream even if readLine throws.
            r.close();
        }
        return sb.toString();
    }
}
