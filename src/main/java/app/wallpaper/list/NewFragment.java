/*
 * Fragment that shows a two-column category grid from a remote JSON array. onCreateView queues a
 * Volley GET request directly. Each entry that has a category name and two URLs becomes an
 * ItemInfo. Once the whole array is read, a fresh CategoryAdapter is attached. On failure a toast
 * is shown and the grid stays empty.
 */
package app.wallpaper.list;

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
import app.wallpaper.adapter.CategoryAdapter;

import com.dordavo.hdwallpaper.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFragment extends Fragment {

  public RecyclerView recyclerView;
  public CategoryAdapter adapter;
  public ImageView backButton;

  public String jsonUrl = "https://apps-host.example/application/hdwallpaper/newhd.json";
  /**
   * Cleared and refilled by each response, then handed to a new CategoryAdapter.
   */
  public ArrayList<ItemInfo> wallpapers = new ArrayList();

  public int columns = 2;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The grid has no adapter until the first response arrives.
    View view = inflater.inflate(R.layout.home_fragment, container, false);

    recyclerView = view.findViewById(R.id.recyclerview);
    backButton = view.findViewById(R.id.back);

    NewJsonRequest jsonArrayRequest = new NewJsonRequest(this, Request.Method.GET, jsonUrl, null,
        response -> {
          // Clearing first makes a repeated response replace the list instead of appending to it.
          if (wallpapers != null) {
            wallpapers.clear();
          }
          for (int i = 0; i < response.length(); i++) {
            JSONObject obj = null;
            try {
              obj = response.getJSONObject(i);
              ItemInfo wallpaper = new ItemInfo();
              // All three keys are required. getString throws JSONException when any one is
              // missing, and that entry is skipped.
              wallpaper.text1 = obj.getString("wallcatname");
              wallpaper.text2 = obj.getString("url");
              wallpaper.text3 = obj.getString("wallurl");
              wallpapers.add(wallpaper);
            } catch (JSONException e) {
              e.printStackTrace();
              // A broken entry is skipped, and the entries after it are still read
              if (adapter != null) {
                adapter.notifyDataSetChanged();
              }
              continue;
            }
          }
          // Layout manager and adapter are set only after every entry is read, so the grid is
          // drawn with the full list.
          recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns));
          adapter = new CategoryAdapter(getContext(), wallpapers);
          recyclerView.setAdapter(adapter);
          adapter.notifyDataSetChanged();
        }, error -> {
          Toast.makeText(recyclerView.getContext(), R.string.msg_load_failed, Toast.LENGTH_SHORT).show();
        });
    // A new request queue is made each time the view is created, so recreating the view requests
    // the data again.
    com.android.volley.toolbox.Volley.newRequestQueue(this.getActivity()).add(jsonArrayRequest);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        getActivity().finish();
      }
    });
    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
