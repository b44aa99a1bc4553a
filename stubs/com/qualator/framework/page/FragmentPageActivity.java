// Stand-in for the host's page container: shows a page that is a Fragment, named by class in the intent or by the intent's action in the page table, with the intent's extras as its arguments.
package com.qualator.framework.page;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qualator.framework.bundle.PluginPresenter;

public class FragmentPageActivity extends FragmentActivity {

    public static final String EXTRA_FRAGMENT = "framework_page_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bundle pages run with the theme the host gives bundles
        new PluginPresenter(this).onCreate();
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState != null) {
            return;
        }
        String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
        if (name == null) {
            // started by a page action (an intent filter of the host's manifest)
            Class<?> page = PageRegistry.find(getIntent().getAction());
            name = page != null && Fragment.class.isAssignableFrom(page) ? page.getName() : null;
        }
        if (name == null) {
            finish();
            return;
        }
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), name);
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), fragment)
                .commitNow();
    }
}
