/*
 * Builds toolbar command lists from a menu JSON object. The bottom toolbar list also adjusts the
 * login and subscription commands against the app's billing settings, disabling them and setting
 * their titles, while the other list copies commands as given. Both return what was parsed before
 * any JSON or cast error, never null.
 */
package app.config2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralsavia.android.weinmagazinde.R;

import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolbarCommands {
    public static List<ToolbarCommand> getBottomToolbarCommands(Context context,
                                                         AppConfiguration appConfig,
                                                         JsonDataObject menuJson) {
        List<ToolbarCommand> commands = new ArrayList<>();
        try {
            JSONObject json = menuJson.getDataAsJsonObject();
            JSONArray bottomToolbarCommands = json.getJSONArray("bottomToolbarCommands");
            // Each command is rebuilt from its JSON text, so the put calls below change only the
            // ToolbarCommand and not menuJson.
            for (int i = 0; i < bottomToolbarCommands.length(); i++) {
                JSONObject toolbarCommand = bottomToolbarCommands.getJSONObject(i);
                String data = toolbarCommand.toString();
                ToolbarCommand command = new ToolbarCommand().setData(data);
                // region Login button
                if (command.getUrl().equalsIgnoreCase("ralsavia://opensso")) {
                    if (! appConfig.isBillingRestorable()) {
                        command.put("isEnabled", false);
                    }
                    command.put("title", context.getString(new ThemeResolver().getAccentColor(context)));
                }
                // endregion

                // region Subscription button
                else if (command.getUrl().equalsIgnoreCase("ralsavia://opensubscriptions")) {
                    // The checks combine: lacking billing-or-restore, having billing disabled, or
                    // having no billing promo each disables the command on its own.
                    if (! appConfig.isBillingOrRestore()) {
                        command.put("isEnabled", false);
                    }
                    if (! appConfig.hasBillingEnabled() || ! appConfig.getBillingPromo()) {
                        command.put("isEnabled", false);
                    }
                    // get the title and put it in the jsonobject
                    String title = context.getString(R.string.subscriptions_title);
                    command.put("title", title);
                }
                //endregion

                commands.add(command);
            }
        } catch (JSONException | ClassCastException e) {
            // A missing array or a malformed entry ends the loop here, and commands already added
            // are still returned; a failure at the third entry returns the first two.
            e.printStackTrace();
        }

        return commands;
    }

    @NonNull
    public static List<ToolbarCommand> getToolbarCommands(JsonDataObject menuJson) {
        List<ToolbarCommand> commands = new ArrayList<>();

        try {
            JSONObject json = menuJson.getDataAsJsonObject();
            // A missing toolbarCommands key throws, and the method returns an empty list.
            JSONArray toolbarCommands = json.getJSONArray("toolbarCommands");
            for (int i = 0; i < toolbarCommands.length(); i++) {
                JSONObject toolbarCommand = toolbarCommands.getJSONObject(i);
                String data = toolbarCommand.toString();
                ToolbarCommand command = new ToolbarCommand().setData(data);

                commands.add(command);
            }
        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
        }
        return commands;
    }

}
