/*
 * Every default method forwards unchanged to one abstract bind method, so an implementer writes
 * only load, the bind methods, unbindChildren, remove and reset, and all aliases follow.
 * Background, style and View-tint aliases go to bindBackgroundColor. Text, label and title aliases
 * go to bindTextColor, and ImageView tints to bindImageTint. The callback aliases go to
 * bindCallback, bindText to bindTextWithLanguage, registerHolder to bindStringFromKey, and
 * detachView to unbindChildren.
 */
package app.config2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.binding.ConfigListener;
import holder.ViewHolder;

/**
 * Binds views to the live configuration: colors and texts keyed by string resources, applied now and
 * again whenever the configuration changes. TranslationBinder implements it. Callers use some
 * bindings under other names; those are the default methods at the end.
 */
public interface ColorApplier extends ConfigListener {

    /** Stores the values of a configuration JSON and starts watching its sections. */
    void load(String jsonConfig);

    /**
     * viewKey is a string resource id naming the configuration key whose colour is applied to the
     * view's background.
     */
    void bindBackgroundColor(int viewKey, View view);

    void bindViewId(View view);

    void bindTextId(TextView textView);

    void bindView(View view);

    void bindTextColor(int viewKey, TextView textView);

    void bindCallback(int key, BindingCallback callback);

    void bindStrokeAndTextColor(int viewKey, TextView textView);

    void bindImageTint(int viewKey, ImageView imageView);

    void bindTextWithLanguage(int viewKey, TextView textView);

    void bindStringFromKey(int keyName, ViewHolder viewHolder);

    void unbindChildren(View viewHolder);

    void remove(View view);

    void reset();

    // The same bindings under the names their callers use.

    default void apply(int key, View view) {
        bindBackgroundColor(key, view);
    }

    default void applyBackground(int key, View view) {
        bindBackgroundColor(key, view);
    }

    default void applyBackgroundColor(int key, View view) {
        bindBackgroundColor(key, view);
    }

    default void applyColor(int key, View view) {
        bindBackgroundColor(key, view);
    }

    /**
     * This overloads applyColor(int, View): the argument's static type decides between background
     * binding and callback binding.
     */
    default void applyColor(int key, BindingCallback callback) {
        bindCallback(key, callback);
    }

    /**
     * This is the only alias that filters key 0. The other text-colour aliases, such as
     * setTextColor or applyTextStyle(int, TextView), forward a 0 key to bindTextColor unchanged.
     */
    default void applyTextColor(int key, TextView textView) {
        // Key 0 is ThemeResolver.getMappedAttribute's "no mapped attribute": nothing to bind.
        if (key != 0) bindTextColor(key, textView);
    }

    /**
     * The key-less overloads applyTextColor(TextView) and applyTextStyle(TextView) take no key and
     * go to bindTextId.
     */
    default void applyTextColor(TextView textView) {
        bindTextId(textView);
    }

    default void applyTextStyle(TextView textView) {
        bindTextId(textView);
    }

    default void applyTextStyle(int key, TextView textView) {
        bindTextColor(key, textView);
    }

    default void applyTitleStyle(int key, TextView textView) {
        bindTextColor(key, textView);
    }

    default void applyKeyedTint(int key, TextView textView) {
        bindTextColor(key, textView);
    }

    default void setTextColor(int key, TextView textView) {
        bindTextColor(key, textView);
    }

    default void registerLabel(int key, TextView textView) {
        bindTextColor(key, textView);
    }

    default void registerText(int key, TextView textView) {
        bindTextColor(key, textView);
    }

    /**
     * The applyTint overloads are chosen by static type. A TextView goes to text colour, an
     * ImageView to image tint, any other View with a key to background colour, and a View without
     * a key to bindView. For example, an ImageView held in a View variable gets its background
     * coloured, not its tint.
     */
    default void applyTint(int key, TextView textView) {
        bindTextColor(key, textView);
    }

    default void applyTint(int key, ImageView imageView) {
        bindImageTint(key, imageView);
    }

    default void applyTint(int key, View view) {
        bindBackgroundColor(key, view);
    }

    default void applyTint(View view) {
        bindView(view);
    }

    default void applyStyle(int key, View view) {
        bindBackgroundColor(key, view);
    }

    default void applyIconTint(int key, ImageView imageView) {
        bindImageTint(key, imageView);
    }

    default void setIconTint(int key, ImageView imageView) {
        bindImageTint(key, imageView);
    }

    default void registerIcon(int key, ImageView imageView) {
        bindImageTint(key, imageView);
    }

    /**
     * Unlike the other text aliases, bindText goes to bindTextWithLanguage, not bindTextColor.
     */
    default void bindText(int key, TextView textView) {
        bindTextWithLanguage(key, textView);
    }

    default void registerHolder(int key, ViewHolder viewHolder) {
        bindStringFromKey(key, viewHolder);
    }

    default void bind(int key, BindingCallback callback) {
        bindCallback(key, callback);
    }

    default void bindColor(int key, BindingCallback callback) {
        bindCallback(key, callback);
    }

    default void bindColorListener(int key, BindingCallback callback) {
        bindCallback(key, callback);
    }

    default void bindKeyedColor(int key, BindingCallback callback) {
        bindCallback(key, callback);
    }

    default void bindTarget(int key, BindingCallback callback) {
        bindCallback(key, callback);
    }

    default void observe(int key, BindingCallback callback) {
        bindCallback(key, callback);
    }

    default void observeColor(int key, BindingCallback callback) {
        bindCallback(key, callback);
    }

    default void register(int key, BindingCallback callback) {
        bindCallback(key, callback);
    }

    default void registerCallback(int key, BindingCallback callback) {
        bindCallback(key, callback);
    }

    default void registerListener(int key, BindingCallback callback) {
        bindCallback(key, callback);
    }

    /**
     * Goes to unbindChildren, not to remove.
     */
    default void detachView(View view) {
        unbindChildren(view);
    }
}
