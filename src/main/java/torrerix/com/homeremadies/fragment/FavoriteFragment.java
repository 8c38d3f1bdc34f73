/*
 * Shows the stored favourites in a vertical list whose adapter reads the store. A row tap pushes a
 * read screen for that row's position. A heart tap deletes that favourite by id and builds a new
 * adapter, so the list matches the store again.
 */
package torrerix.com.homeremadies.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import torrerix.com.homeremadies.R;
import torrerix.com.homeremadies.adapter.FavoriteFragAdapter;
import torrerix.com.homeremadies.database.DatabaseHandler;

/**
 * Lists the saved favourites. A row tap reads the saved copy; the heart removes that favourite.
 */
public class FavoriteFragment extends Fragment implements FavoriteFragAdapter.OnClickListener {
    RecyclerView favoriteRecycler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        favoriteRecycler = view.findViewById(R.id.favorite_recycle);
        favoriteRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapter();
        return view;
    }

    // The adapter reads the store once, so each change gets a new one.
    private void setAdapter() {
        FavoriteFragAdapter adapter = new FavoriteFragAdapter(getContext());
        adapter.setOnClickListener(this);
        favoriteRecycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View view, int position) {
        // The read screen is tagged read_fragment and added to the back stack, so Back returns to
        // this list.
        ReadListItemFragment fragment = ReadListItemFragment.newInstance(position, 1);
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "read_fragment").addToBackStack(null).commit();
    }

    @Override
    public void updateFavorite(int position) {
        DatabaseHandler db = DatabaseHandler.getInstance(getContext());
        // The position is looked up again in getAllFavorites, so it has to follow the order the
        // adapter shows. deleteFavorite removes every stored row with that id, duplicates
        // included.
        db.deleteFavorite(db.getAllFavorites().get(position).getFavoriteId());
        db.close();
        setAdapter();
    }
}
