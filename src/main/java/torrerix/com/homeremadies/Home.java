package torrerix.com.homeremadies;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import torrerix.com.homeremadies.fragment.HomeFragment;
import torrerix.com.homeremadies.model.ModelClass;

import java.util.ArrayList;

/**
 * The home screen: its R.id.fragment_container shows HomeFragment.
 */
public class Home extends AppCompatActivity {
    /**
     * The search results that SearchFragment lists and SearchReadList reads.
     */
    public static ArrayList<ModelClass> searchData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new HomeFragment()).commit();
        }
    }
}
