// Stands in for the support library's AppCompatActivity (android.support.v7.app.AppCompatActivity): a
// fragment activity over the framework's Activity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
