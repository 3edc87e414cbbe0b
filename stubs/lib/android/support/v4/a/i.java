// Stands in for the support library's Fragment (android.support.v4.a.i): hands on to the framework's
// android.app.Fragment and bridges its lifecycle and accessors to the obfuscated names the app uses.
package android.support.v4.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class i extends Fragment {

    /** The child fragment manager, made on first use; a subclass may clear it by reflection. */
    private FragmentManager C;

    // Framework callbacks: each calls the framework first, then the hook a subclass overrides.

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        e(savedInstanceState);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    @Override
    public final void onStart() {
        super.onStart();
        d();
    }

    @Override
    public final void onResume() {
        super.onResume();
        t();
    }

    @Override
    public final void onPause() {
        super.onPause();
        u();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        f();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        c();
    }

    // Hooks under the names the app overrides.

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void a(Context context) {
    }

    public void a(Activity activity) {
    }

    public void e(Bundle savedInstanceState) {
    }

    public void d(Bundle savedInstanceState) {
    }

    public void d() {
    }

    public void t() {
    }

    public void u() {
    }

    public void f() {
    }

    public void c() {
    }

    // Accessors.

    public void g(Bundle args) {
        setArguments(args);
    }

    public Bundle h() {
        return getArguments();
    }

    public FragmentActivity j() {
        return (FragmentActivity) getActivity();
    }

    public Resources k() {
        return getResources();
    }

    public FragmentManager m() {
        if (C == null) {
            C = new FragmentManager(getChildFragmentManager());
        }
        return C;
    }

    public View s() {
        return getView();
    }

    public boolean q() {
        return isVisible();
    }

    public boolean r() {
        return isHidden();
    }

    public String a(int resId) {
        return getString(resId);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void d(boolean retain) {
        setRetainInstance(retain);
    }
}
