/*
 * Hosts a fragment whose layout comes from getLayoutId and whose ViewModel is created in onCreate
 * from the subclass's first generic type argument. That happens before onCreateView and
 * onViewCreated, so initView can already use viewModel. Back presses reach the interceptBackPress
 * hook only while the fragment is attached.
 */
package com.velvera.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.velvera.base.vm.BaseViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseFragment<VM extends BaseViewModel> extends Fragment {
    protected VM viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = createViewModel();
    }

    /**
     * Reads the type argument from the direct superclass only, so a subclass of a subclass that
     * does not repeat the argument gets null. ViewModelProviders keeps the instance scoped to this
     * fragment across configuration changes.
     */
    protected VM createViewModel() {
        Type type = this.getClass().getGenericSuperclass();
        Class clazz;
        if (type instanceof ParameterizedType) {
            clazz = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
            return (VM) ViewModelProviders.of(this).get(clazz);
        }
        return null;
    }

    protected void initView(View view) {
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Returns false without consulting the hook when there is no activity or the fragment is not
     * added.
     */
    public final boolean onBackPressed() {
        if (getActivity() == null || !isAdded()) {
            return false;
        }
        return interceptBackPress();
    }

    protected boolean interceptBackPress() {
        return false;
    }
}
