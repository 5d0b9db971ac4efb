/*
 * Fragment that shows a two-column grid of wallpapers loaded from a remote JSON array.
 * onCreateView builds the grid on an empty list and starts LoadTask. LoadTask shows a blocking
 * progress dialog and queues a Volley GET request. When the array arrives, each entry's title
 * becomes an ItemInfo in the shared wallpapers list and a fresh adapter is attached. On error a
 * toast is shown.
 */
package app.wallpaper.list;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ItemInfo;
import com.android.volley.Request;
import app.wallpaper.adapter.WallpaperAdapter;

import com.dordavo.hdwallpaper.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LatestFragment extends Fragment {

  public RecyclerView recyclerView;
  public WallpaperAdapter adapter;
  public ImageView backButton;
  public ProgressDialog progressDialog;
  public String jsonUrl = "https://status-host.example/hdwallpaper/json/latest.json";
  /**
   * The response listener fills this list in place and hands the same list object to each new
   * adapter.
   */
  public ArrayList<ItemInfo> wallpapers = new ArrayList();

  /**
   * Column count for every GridLayoutManager this fragment creates.
   */
  public int columns = 2;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.home_fragment, container, false);

    recyclerView = view.findViewById(R.id.recyclerview);
    backButton = view.findViewById(R.id.back);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        getActivity().finish();
      }
    });

    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns));
    // The adapter starts on the empty list, so the grid exists before any data arrives.
    adapter = new WallpaperAdapter(getContext(), wallpapers);
    recyclerView.setAdapter(adapter);
    new LoadTask().execute();
    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public class LoadTask extends AsyncTask<Void, Void, Void> {

    @Override
    public void onPreExecute() {
      super.onPreExecute();
      // setCancelable(false) keeps the back button from closing the dialog, so only onPostExecute
      // dismisses it.
      progressDialog = new ProgressDialog(getActivity());
      progressDialog.setMessage("Loading...");
      progressDialog.setCancelable(false);
      progressDialog.show();
    }

    @Override
    public Void doInBackground(Void... voids) {
      // This step only builds and queues the request, then returns at once. Volley later delivers
      // the response or the error to the listeners below on the main thread.
      LatestJsonRequest jsonArrayRequest = new LatestJsonRequest(this, Request.Method.GET, jsonUrl, null,
          response -> {
            // Clearing first makes a repeated load replace the entries instead of appending
            // duplicates.
            if (wallpapers != null) {
              wallpapers.clear();
            }
            for (int i = 0; i < response.length(); i++) {
              JSONObject obj = null;
              try {
                obj = response.getJSONObject(i);
                ItemInfo wallpaper = new ItemInfo();
                // getString throws JSONException when "title" is missing, which skips that
                // entry.
                wallpaper.text1 = obj.getString("title");
                wallpapers.add(wallpaper);
              } catch (JSONException e) {
                e.printStackTrace();
                // A broken entry is skipped, and the entries after it are still read
                adapter.notifyDataSetChanged();
                continue;
              }
              adapter.notifyDataSetChanged();
            }
            try {
              // A new adapter and layout manager are set over the same list. Any exception here is
              // ignored, and the final notify still runs on whichever adapter is current.
              adapter = new WallpaperAdapter(getContext(), wallpapers);
              recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns));
              recyclerView.setAdapter(adapter);
            } catch (Exception e) {
            }
            adapter.notifyDataSetChanged();
          }, error -> {
            Toast.makeText(recyclerView.getContext(), R.string.msg_load_failed, Toast.LENGTH_SHORT).show();
          });
      // A new request queue is made for each load.
      com.android.volley.toolbox.Volley.newRequestQueue(getActivity()).add(jsonArrayRequest);
      return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      if (progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    }
  }
}
