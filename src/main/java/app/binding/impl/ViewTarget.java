/*
 * Base for callbacks tied to one view. It keeps that view, and two targets are equal when they
 * wrap equal non-null views. The binder relies on this equality to skip duplicate bindings and to
 * find a view's callbacks when unbinding.
 */
package app.binding.impl;

import android.view.View;

import app.config2.BindingCallback;

public abstract class ViewTarget implements BindingCallback {

    private View targetView;

    public ViewTarget(View view) {
        this.targetView = view;
    }

    @Override
    public View getView() {
        return targetView;
    }

    // Subclasses receive the value under one of these names; each hands it to the next.
    @Override
    public void onUpdate(Object newValue) { onValueChanged(newValue); }
    public void onValueChanged(Object value) { onColorChanged(value); }
    public void onColorChanged(Object color) { apply(color); }
    public void apply(Object value) { applyValue(value); }
    public void applyValue(Object value) { onValue(value); }
    public void onValue(Object value) { accept(value); }
    public void accept(Object value) { }

    @Override
    public boolean equals(Object target) {
        if(target == this){
            return true;
        }else if(target != null &&
                target instanceof ViewTarget){
            View other = ((ViewTarget) target).getView();
            // A target wrapping a null view equals only itself.
            return other != null && other.equals(targetView);
        }else{
            return false;
        }
    }
}
