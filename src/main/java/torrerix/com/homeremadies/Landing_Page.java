package torrerix.com.homeremadies;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import torrerix.com.homeremadies.json.HomeFragmentJson;

import org.json.JSONException;

/**
 * Launcher: loads the categories, then opens Home. Offline or on an error Home opens all the same,
 * and a pull there shows the error.
 */
public class Landing_Page extends AppCompatActivity {
    /**
     * The web service base, ending in "/". By default the stub web service on this machine.
     */
    public static String common_url = "http://127.0.0.1:8080/";
    public static String folder_path = common_url + "images/";
    private static RequestQueue requestQueue;

    /**
     * The app's one request queue. Its worker threads start with the first request and serve
     * every screen after it.
     */
    public static RequestQueue requestQueue(Context context) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        if (!isNetworkAvailable(this)) {
            openHome();
            return;
        }
        String url = common_url + "webservices.php?action=Category";
        requestQueue(this).add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    new HomeFragmentJson(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                openHome();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w("landing_error", error);
                openHome();
            }
        }));
    }

    private void openHome() {
        startActivity(new Intent(this, Home.class));
        finish();
    }
}
