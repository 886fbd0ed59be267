/*
 * Turns a configuration value into display text by treating it as the name of a string resource in
 * the app's own package and returning that resource's text.
 */
package app.binding.impl;

import android.content.Context;

import app.config.AppConfiguration;
import app.config.ConfigResolver;

public class ResourceStringResolver implements ConfigResolver {

    private Context context;

    public ResourceStringResolver(Context context) {
        this.context = context;
    }

    private String resolveString(String hexColor) {
        String packageName = context.getPackageName();
        int resId = context.getResources().getIdentifier(hexColor, "string", packageName);
        // An identifier of 0 means no such string resource exists, so the configuration value is
        // shown as written.
        if (resId == 0) {
            return hexColor;
        }

        return context.getString(resId);
    }

    @Override
    public String resolve(AppConfiguration configuration, String configTag, String key) {
        return resolveString(configuration.getConfigWithDefault(configTag, key));
    }

}
