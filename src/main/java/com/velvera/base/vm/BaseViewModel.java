package com.velvera.base.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velvera.base.model.BaseModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BaseViewModel<M extends BaseModel> extends ViewModel {
    protected M model;
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public BaseViewModel() {
        // 自动反射获取Model对象
        this.model = createModel();
    }

    public void showLoading() {
        loading.setValue(true);
    }

    public void hideLoading() {
        loading.setValue(false);
    }

    /**
     * This works only when the concrete class directly extends BaseViewModel with a type argument.
     * Otherwise it returns null.
     */
    protected M createModel() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Class<M> clazz = (Class<M>) ((ParameterizedType)type).getActualTypeArguments()[0];
            try {
                // A Kotlin object (such as NovelModel) has a private constructor; its one instance
                // is the static INSTANCE field.
                for (java.lang.reflect.Field field : clazz.getFields()) {
                    if (field.getName().equals("INSTANCE") && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                        return (M) field.get(null);
                    }
                }
                // Any other model class needs an accessible no-argument constructor. If it has none, the
                // error is logged and model stays null.
                return clazz.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
