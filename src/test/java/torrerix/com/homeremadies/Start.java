package torrerix.com.homeremadies;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Starts the app on Robolectric against the stub web service and prints what the home screen
 * shows. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends StubServerTestBase {

    @Test
    public void start() throws Exception {
        final Home home = launchHome();
        final RecyclerView grid = (RecyclerView) home.findViewById(R.id.home_recycler);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildCount() > 0 || home.findViewById(R.id.error).isShown();
            }
        });
        System.out.println("Home screen: " + texts(home.findViewById(R.id.fragment_container)));
    }
}
