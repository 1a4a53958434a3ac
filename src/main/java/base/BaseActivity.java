/*
 * Base activity that records itself as a context in onCreate and funnels fragment add and replace
 * calls through one commit step, which optionally puts the transaction on the back stack.
 */
package base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Base of the app's screens: the activity as a context, and fragment transactions into a
 * container.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Null until onCreate runs, so subclasses must not read it earlier.
     */
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public void addFragment(Fragment fragment, int containerId, boolean addToBackStack) {
        commit(getSupportFragmentManager().beginTransaction().add(containerId, fragment), addToBackStack);
    }

    public void replaceFragment(Fragment fragment, int containerId, boolean addToBackStack) {
        commit(getSupportFragmentManager().beginTransaction().replace(containerId, fragment), addToBackStack);
    }

    private void commit(FragmentTransaction transaction, boolean addToBackStack) {
        if (addToBackStack) {
            // With a back-stack entry, the Back button undoes this transaction instead of leaving
            // the activity.
            transaction.addToBackStack(null);
        }
        // commit schedules the transaction rather than running it at once, and throws if the
        // activity's state has already been saved.
        transaction.commit();
    }
}
