/*
 * Tweets a local image with a description. shareTextWithURL gets an access token from the helper's
 * session, or from the login callback when not yet authenticated, then starts UpdateTwitterStatus
 * with the file path and description. That task uploads the image through twitter4j's media upload
 * to the provider named by the pictureService preference, then tweets the description followed by
 * the returned link. The success flag is set by the login status callback and read by its response
 * callback.
 */
package com.alratec.alton.illinois.socialsharing;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.newsstand.twitter.TwitterCallbackListner;
import com.newsstand.twitter.TwitterCallbackUtility;

import java.io.File;
import java.util.Properties;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.conf.PropertyConfiguration;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;
import twitter4j.media.MediaProvider;

/**
 * Twitter Authentication and update status
 *
 */
public class TwitterShare {
    FragmentActivity mFragmentActivity;
    private String consume_key = "YOUR_TWITTER_CONSUMER_KEY";
    private String secert_key = "YOUR_TWITTER_CONSUMER_SECRET";
    /**
     * Set by the login status callback; response shows its text only when this is false.
     */
    boolean success = false;

    public TwitterShare(FragmentActivity mFragmentActivity) {
        this.mFragmentActivity = mFragmentActivity;
    }

    public void shareTextWithURL(final String filePath, final String imageDescription) {

        // A fresh helper is built on each call, holding the consumer key and secret.
        final TwitterCallbackUtility mTwitterCallbackUtility = new TwitterCallbackUtility(
                mFragmentActivity, consume_key, secert_key);
        try {
            if (mTwitterCallbackUtility.autheticateData()) {

                // Authenticated path: the token is taken straight from the helper's stored
                // session.
                AccessToken macAccessToken = mTwitterCallbackUtility.mTwitter.mSession
                        .getAccessToken();
                UpdateTwitterStatus mupdateTwitterStatus = new UpdateTwitterStatus(
                        macAccessToken);
                // execute order matters: args[0] is the file path and args[1] the description.
                mupdateTwitterStatus.execute(filePath, imageDescription);

            } else {
                mTwitterCallbackUtility
                        .twitterLogin(new TwitterCallbackListner() {

                            @Override
                            public void status(boolean status, twitter4j.Twitter mUserId,
                                               String mUserNam) {
                                success = status;
                                if (status) {
                                    try {
                                        // If the token can't be read, the exception is only
                                        // printed, and neither the upload nor any dialog follows.
                                        AccessToken macAccessToken = mUserId
                                                .getOAuthAccessToken();
                                        UpdateTwitterStatus mupdateTwitterStatus = new UpdateTwitterStatus(
                                                macAccessToken);
                                        mupdateTwitterStatus.execute(filePath, imageDescription);
                                    } catch (TwitterException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }

                            @Override
                            public void response(String response) {
                                if (!success) {
                                    showDialog(response);
                                }

                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function to update status
     */
    public class UpdateTwitterStatus extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        AccessToken mAccessToken;

        public UpdateTwitterStatus(AccessToken mAccessToken) {
            this.mAccessToken = mAccessToken;
            // The progress dialog is shown when the task is built, before execute, and
            // onPostExecute dismisses it.
            pd = new ProgressDialog(mFragmentActivity);
            pd.setMessage("Updating status...");
            pd.show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Uploads the picture and tweets the description with its link
         */
        protected String doInBackground(String... args) {
            String myString = null;
            try {

                // This builder holds only the consumer key and secret; the user token is supplied
                // at getInstance.
                ConfigurationBuilder builder = new ConfigurationBuilder();
                builder.setOAuthConsumerKey(consume_key);
                builder.setOAuthConsumerSecret(secert_key);

                // Update status

                String upload_image_url = args[1]+" " + postPicture(args[0], " ");
                // The tweet text is the description, a space, then the upload link: "Sunset" and
                // link L give "Sunset L". If postPicture returns null, concatenation appends the
                // text null.
                try {
                    Twitter twitter = new TwitterFactory(builder.build())
                            .getInstance(mAccessToken);

                    twitter4j.Status response = twitter.updateStatus(upload_image_url);

                    Log.d("Status", "> " + response.getText());
                    // Stays null on any failure, so onPostExecute shows no success dialog.
                    myString = response.getText();
                } catch (TwitterException e) {
                    // Error in updating status
                    Log.d("Twitter Update Error", e.getMessage());
                }
            } catch (Exception e) {
            }
            return myString;
        }

        /**
         * Uploads the picture to the chosen media provider and returns its link,
         * or null on failure
         **/
        public String postPicture(String fileName, String message) {
            String url = null;
            try {
                File file = new File(fileName);

                // getMediaProvider throws for an unknown preference value; the catch below turns
                // that into a null link.
                MediaProvider mProvider = getMediaProvider();
                String accessTokenToken = mAccessToken.getToken();
                String accessTokenSecret = mAccessToken.getTokenSecret();

                // The user token and the app credentials all go into one Properties set, which
                // PropertyConfiguration reads.
                Properties props = new Properties();
                props.put("media.provider", mProvider);
                props.put("oauth.accessToken", accessTokenToken);
                props.put("oauth.accessTokenSecret", accessTokenSecret);
                props.put("oauth.consumerKey", consume_key);
                props.put("oauth.consumerSecret", secert_key);
                // Bare Properties ignore twitter4j's system settings, so the REST base is passed on.
                props.put("restBaseURL", new ConfigurationBuilder().build().getRestBaseURL());
                Configuration conf = new PropertyConfiguration(props);


                ImageUploadFactory factory = new ImageUploadFactory(conf);
                // The upload object is built for the same provider placed in props.
                ImageUpload upload = factory.getInstance(mProvider);
                // Returns the link to the uploaded image, which is appended to the tweet.
                url = upload.upload(file);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return url;
        }

        MediaProvider getMediaProvider() {
            // Reads pictureService from the default shared preferences, defaulting to "twitter";
            // only the exact lowercase names yfrog, twitpic and twitter are accepted.
            String provider = PreferenceManager
                    .getDefaultSharedPreferences(mFragmentActivity).getString(
                            "pictureService", "twitter");
            MediaProvider mProvider;
            if (provider.equals("yfrog")) {
                mProvider = MediaProvider.YFROG;
            } else if (provider.equals("twitpic")) {
                mProvider = MediaProvider.TWITPIC;
            } else if (provider.equals("twitter")) {
                mProvider = MediaProvider.TWITTER;
            } else {
                throw new IllegalArgumentException("Picture provider "
                        + provider + " unknown");
            }
            return mProvider;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog
            pd.dismiss();
            // A null result only closes the progress dialog, so failures are visible just as log
            // output.
            if (file_url != null)
                showDialog("Status tweeted successfully");
        }
    }

    /**
     * Same dialog as the Facebook one but with no title; OK only closes it.
     */
    private void showDialog(String messgae) {
        AlertDialog.Builder mdAlertDialog = new AlertDialog.Builder(
                mFragmentActivity);
        mdAlertDialog.setMessage(messgae);
        mdAlertDialog.setPositiveButton("OK", null);
        mdAlertDialog.create().show();
    }

}
