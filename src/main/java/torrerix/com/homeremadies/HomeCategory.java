/*
 * Shows one category's screens in R.id.frame_fragmentholder, starting with its articles. A tab
 * control clears the whole back stack before swapping screens, so each tab starts a fresh history.
 * A search from here goes through Home.search and is pushed on the stack above the tab. backToHome
 * is set elsewhere and reset by each tab; it decides whether Back on an empty stack finishes the
 * activity directly.
 */
package torrerix.com.homeremadies;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import torrerix.com.homeremadies.fragment.HomeCategoryArticle;
import torrerix.com.homeremadies.fragment.HomeCategoryQuery;
import torrerix.com.homeremadies.fragment.HomeCategoryVideo;

/**
 * One category, from the extras cat_id and cat_name: its articles first, a control each for the
 * articles, videos and questions, and the search box.
 */
public class HomeCategory extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set by the video and question screens: back from them, once the back stack is empty, goes
     * straight back to Home.
     */
    public static boolean backToHome;
    private String cat_id, cat_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_category);
        cat_id = getIntent().getStringExtra("cat_id");
        cat_name = getIntent().getStringExtra("cat_name");
        findViewById(R.id.search_button).setOnClickListener(this);
        findViewById(R.id.articles_button).setOnClickListener(this);
        findViewById(R.id.videos_button).setOnClickListener(this);
        findViewById(R.id.queries_button).setOnClickListener(this);
        // When the activity is recreated, the restored fragment stays, so the articles screen is
        // placed only on a first start.
        if (savedInstanceState == null) {
            show(HomeCategoryArticle.newInstance(cat_id, cat_name));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_button:
                Home.search(this, R.id.frame_fragmentholder, "category");
                break;
            case R.id.articles_button:
                show(HomeCategoryArticle.newInstance(cat_id, cat_name));
                break;
            case R.id.videos_button:
                show(HomeCategoryVideo.newInstance(cat_id, cat_name));
                break;
            case R.id.queries_button:
                show(HomeCategoryQuery.newInstance(cat_id, cat_name));
                break;
        }
    }

    private void show(Fragment fragment) {
        backToHome = false;
        // Popping inclusively with a null name removes every back-stack entry, such as search
        // results and an open article above the current tab. Back after a tab switch therefore
        // does not return to them.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The tab is not added to the back stack, so it is the bottom screen of the holder.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_fragmentholder, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // When the flag is set and nothing is left to pop, the activity finishes and returns to
        // the activity below it.
        if (backToHome && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
