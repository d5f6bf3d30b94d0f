package com.velvera.base.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.velvera.base.util.NightMode;
import com.velvera.base.vm.BaseViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Activity that builds its view model from the first generic argument of the direct superclass,
 * as BaseFragment does, and dims its window while night mode is on.
 */
public abstract class BaseActivity<VM extends BaseViewModel> extends AppCompatActivity {
    protected VM viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before subclasses run their own onCreate code, so viewModel is ready there.
        viewModel = createViewModel();
        // Bound to this activity's lifecycle; LiveData sends its current value on start, so the
        // mask matches night mode from the first frame.
        NightMode.INSTANCE.getNightModeLiveData().observe(this, night -> {
            // A null value counts as night mode off.
            if (night != null && night) {
                NightMode.INSTANCE.addMask(getWindow());
            } else {
                NightMode.INSTANCE.removeMask(getWindow());
            }
        });
    }

    protected VM createViewModel() {
        // Only the direct superclass is read, so a subclass must extend this class with a concrete
        // type argument; otherwise viewModel stays null.
        Type type = this.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            // Only a plain class works here; a type argument that is itself generic is not a Class
            // and the cast throws.
            Class clazz = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
            // The provider keeps one instance per activity, so it survives configuration changes.
            return (VM) ViewModelProviders.of(this).get(clazz);
        }
        return null;
    }
}
