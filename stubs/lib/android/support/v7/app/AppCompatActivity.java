// Stands in for the support library's android.support.v7.app.AppCompatActivity, the same class as
// android.support.v7.app.c_2.
package android.support.v7.app;

public class AppCompatActivity extends c_2 {
}
