/*
 * Fetches promoted app lists from a remote endpoint with Volley and hands the parsed results back
 * to the calling Context, which must implement the nested AppListListener. SelectAllApps and
 * SelectShareApps each build a GET URL from Globals and cache the raw JSON text in preferences
 * under a key chosen per request. When the response status is true, they turn its data array into
 * AppList objects through SetAppListPropertiesFromJSONArray. Failures such as a false status, a
 * network error or a parse exception report null to the listener instead of throwing.
 */
package creative.photo.video.tool.gallerylock.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import creative.photo.video.tool.gallerylock.Global.Globals;
import creative.photo.video.tool.gallerylock.model.AppList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListJSONParser {

    AppListListener listener;

    
    /**
     * Loads the app list for the splash screen or the exit screen, as chosen by isExit. The same
     * flag is passed back to the listener, so one receiver can tell the two results apart.
     */
    public void SelectAllApps(final Context context, String url, final boolean isExit) {
        try {
            // A new request queue is created for every call and stopped once its request is done.
            final RequestQueue queue = Volley.newRequestQueue(context);
            queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                @Override
                public void onRequestFinished(Request<Object> request) {
                    queue.stop();
                }
            });
            final JSONObject json = new JSONObject();
            // The URL is the base, then the given path, then "/" and the app id. For example, a
            // base of B, a url of apps and an id of 7 give Bapps/7, so any separator after the
            // base must already be part of it.
            String postUrl = Globals.strURL + url + "/" + Globals.APP_ID;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, postUrl, json, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("reponse1", response.toString());
                        if (response != null) {
                            // The raw response text is saved before the status is checked, so a
                            // response whose status is false still overwrites the cached copy.
                            if (isExit) {
                                Globals.setPrefString(context, Globals.EXIT_JSON, response.toString());
                            } else {
                                Globals.setPrefString(context, Globals.SPLASH_JSON, response.toString());
                            }
                            if (response.getBoolean("status")) {
                                // Both links are written to shared Globals fields. If either key
                                // is missing, a JSONException goes to the catch below, which
                                // reports null.
                                Globals.privacyPolicy = response.getString("privacy_link");
                                Globals.accountLink = response.getString("ac_link");
                                JSONArray responseArray = response.getJSONArray("data");
                                if (responseArray != null) {
                                    // The listener is the Context itself, so the caller must
                                    // implement AppListListener. The list passed on can still be
                                    // null if any entry lacks a field.
                                    listener = (AppListListener) context;
                                    listener.OnAppListReceived(SetAppListPropertiesFromJSONArray(responseArray), isExit);
                                }
                            } else {
                                listener = (AppListListener) context;
                                listener.OnAppListReceived(null, isExit);
                            }
                        } else {
                            listener = (AppListListener) context;
                            listener.OnAppListReceived(null, isExit);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener = (AppListListener) context;
                        listener.OnAppListReceived(null, isExit);
                    }
                }
            }, new Response.ErrorListener() {

                // Network and HTTP errors from Volley also give the listener a null list.
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener = (AppListListener) context;
                    listener.OnAppListReceived(null, isExit);
                }
            });
            queue.add(jsonObjReq);
        } catch (Exception e) {
            e.printStackTrace();
            listener = (AppListListener) context;
            listener.OnAppListReceived(null, isExit);
        }
    }

    /**
     * Follows the same flow as SelectAllApps for the share list. It caches under SHARE_JSON, does
     * not read the privacy or account links, and calls OnShareListReceived, which has no isExit
     * flag.
     */
    public void SelectShareApps(final Context context, String url) {
        try {
            final RequestQueue queue = Volley.newRequestQueue(context);
            queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                @Override
                public void onRequestFinished(Request<Object> request) {
                    queue.stop();
                }
            });
            final JSONObject json = new JSONObject();
            String postUrl = Globals.strURL + url + "/" + Globals.APP_ID;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, postUrl, json, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("reponse v soft", response.toString());
                        if (response != null) {

                            Globals.setPrefString(context, Globals.SHARE_JSON, response.toString());
                            if (response.getBoolean("status")) {
                                JSONArray responseArray = response.getJSONArray("data");
                                if (responseArray != null) {
                                    listener = (AppListListener) context;
                                    listener.OnShareListReceived(SetAppListPropertiesFromJSONArray(responseArray));
                                }
                            } else {
                                listener = (AppListListener) context;
                                listener.OnShareListReceived(null);
                            }
                        } else {
                            listener = (AppListListener) context;
                            listener.OnShareListReceived(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener = (AppListListener) context;
                        listener.OnShareListReceived(null);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error", "Error: " + error.getMessage());
                    listener = (AppListListener) context;
                    listener.OnShareListReceived(null);
                }
            });
            queue.add(jsonObjReq);
        } catch (Exception e) {
            e.printStackTrace();
            listener = (AppListListener) context;
            listener.OnShareListReceived(null);
        }
    }

    /**
     * Set properties of AppList JSON Array
     *
     * @param jsonArray
     * @return ArrayList<AppList>
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jsonArray) {
        // Copies each entry's application_name, application_link, icon_link and banner onto a new
        // AppList, keeping the array's order.
        ArrayList<AppList> arrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                AppList appListDetails = new AppList();
                appListDetails.setAppName(jsonArray.getJSONObject(i).getString("application_name"));
                appListDetails.setAppUrl(jsonArray.getJSONObject(i).getString("application_link"));
                appListDetails.setAppImage(jsonArray.getJSONObject(i).getString("icon_link"));
                appListDetails.setBanner(jsonArray.getJSONObject(i).getString("banner"));
                arrayList.add(appListDetails);
            }
        } catch (Exception e) {
            // If any entry is not an object or lacks one of the four keys, the whole result
            // becomes null instead of a partial list.
            arrayList = null;
        }
        return arrayList;
    }

    /**
     * list interface
     */
    public interface AppListListener {
        /**
         * Both callbacks can receive null on failure, so implementers must check the list before
         * using it.
         */
        void OnAppListReceived(ArrayList<AppList> appList, boolean isExit);

        void OnShareListReceived(ArrayList<AppList> appList);
    }
}
