/*
 * Base fragment that inflates a layout chosen by the subclass and, when the subclass opts in
 * through the two boolean hooks, wires it to NetStatusBus and LoadSir. onCreateView first stores
 * the inflated view in rootView. When useLoadService is true, it registers that view with the
 * default LoadSir, routes retries to onReload2 and returns the LoadSir view in its place.
 */
package com.mitalia.classx.framework.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.kingja.loadsir.callback.Callback;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import app.weltara.NetStatusBus;

public abstract class ClassXBaseFragment extends Fragment {
    public View rootView;
    public boolean useLoadService() {
        return false;
    }

    public boolean useEventBus() {
        return false;
    }
    @LayoutRes
    public abstract int getLayoutResId();

    public void onReload2(View view) {
        //重写此方法来处理重试逻辑
    }

    /**
     * Set only when useLoadService returns true, and null otherwise.
     */
    public LoadService loadService;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(getLayoutResId(), container, false);

        if (useEventBus()) {
            NetStatusBus.getInstance().post(this);
        }

        if (useLoadService()) {
            loadService = LoadSir.getDefault().register(rootView, new Callback.OnReloadListener() {
                @Override
                public void onReload(View v) {
                    onReload2(v);
                }
            });
            // The LoadSir view is returned to the framework while rootView keeps the inflated
            // layout.
            return loadService.getView();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (useEventBus()) {
            NetStatusBus.getInstance().register(this);
        }
    }
}
