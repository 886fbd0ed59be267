/*
 * Maps newsstand template names to template numbers 1 to 8 and, for each number, picks the
 * resource ids, colors, layout managers, binders and issue-action objects used to build the home
 * screen. Callers first turn a name into a number with getTypeByName or getIndexOf, then pass that
 * number to the other methods. Those methods branch on the number and mostly return Android
 * resource ids (layouts, views, colors, string keys), or -1 when a template has none. Color
 * setters share one pattern: put a color resource on the view directly, then give a matching
 * string key to ColorApplier so it can override that color. Menu item ids come back through
 * collectItems, which turns them into a template number and container id for the scroll listeners.
 * The only state is the name-to-number map, which is filled at construction and afterwards only
 * read.
 */
package app.nav;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.archive.ArchivePanel;
import app.archive.DefaultArchiveLayoutStyle;
import app.binding.impl.ViewTarget;
import app.config2.ColorApplier;
import app.feeds.TabbedFragment;
import app.issue.action.IssueActionHandler;
import app.issue.actions.BelriMexListener;
import app.issuecard.IssueCardActions;
import issue.action.IssueActionListener;
import issue.action.TemplateFourBinder;
import app.issue.action.TemplateFiveBinder;
import app.paywall.theme.AudioControlsListener;
import app.paywall.theme.PaywallColorTheme;
import app.presenter.BelriMexView;
import app.theme.TemplateThreeAdapter;
import app.theme.ThemeColors;
import app.theme2.DarkThemeColors;
import app.theme2.LightThemeColors;
import bookmarks.BookmarksLayout;
import bookmarks.DefaultBookmarksStyle;
import app.colors.BaseColors;
import binders.ListBinder;
import binders.ListBinderBase;
import binders.ViewHolderBinder;
import templateone.TemplateOneAdapter;
import templateone.TemplateOneBinder;
import belrimex.LastBelriMex;
import belrimex.MiddleBelriMex;
import reader3.TemplateSixAdapter;
import templatesix.TemplateSixBinder;
import selection.SelectionItemActions;
import app.navigation.IssueListener;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.adapter.SPViewHolder;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.PopoverView;
import com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.NewsstandBannersContainer;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTablet;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Nearly every method is a pure lookup on the template number. Numbers outside 1 to 8 are not
 * rejected; each method sends them down its own fallback branch, which is usually template 1's
 * value but not always.
 */
public class NewsstandTemplates implements ItemStyleProvider {

    // Template names mapped to their template numbers
    private final Map<String, Integer> templateIds = new HashMap<String, Integer>() {
        {
            // Double-brace initialization creates an anonymous HashMap subclass and fills it in
            // its instance initializer, so the map is complete before any method can read it.
            // There is no "phone2" entry, so that name cannot be resolved.
            put("tablet1", 1);
            put("phone1", 1);
            put("tablet2", 2);
            put("phone3", 3);
            put("tablet3", 3);
            put("tablet4", 4);
            put("phone4", 4);
            put("phone5", 5);
            put("tablet5", 5);
            put("phone6", 6);
            put("tablet6", 6);
            put("home7", 7);
            // "home7_grid" is the only name that maps to 8. The rest of the class treats 8 as the
            // "7 B" variant, for example in formatTitle and in the menu and container ids, while
            // "home7" and "home7_phone" both map to 7.
            put("home7_grid", 8);
            put("home7_phone", 7);
        }
    };

    // A column count of -1 means a linear list instead of a grid
    private RecyclerView.LayoutManager createLayoutManager(int i, Activity activity, int i2) {
        // i2 is an integer resource id whose value is read as the column count. i is the template
        // number and is used only on the linear branch, to pick the orientation. Example: a
        // resource value of 3 gives a three-column GridLayoutManager, and the orientation step is
        // skipped.
        int integer = activity.getResources().getInteger(i2);
        if (integer != -1) {
            return new GridLayoutManager(activity, integer);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        // Configuration.orientation is 1 for portrait and 2 for landscape. For template 1 in
        // landscape, getListOrientation returns 1, so the list is vertical; in portrait it returns
        // 0, so the list is horizontal.
        linearLayoutManager.setOrientation(getListOrientation(i, activity.getResources().getConfiguration().orientation));
        return linearLayoutManager;
    }

    private void notifyListeners(ArrayList<ItemStyleProvider.PageScrollListener> arrayList, int i, int i2) {
        // A null listener list is ignored. Otherwise each listener gets the same template number
        // and container view id, in list order.
        if (arrayList != null) {
            Iterator<ItemStyleProvider.PageScrollListener> it = arrayList.iterator();
            while (it.hasNext()) {
                it.next().onScrolled(i, i2);
            }
        }
    }

    @Override
    public boolean canOpenArticle(Context context, int i, TabbedFragment tabbedFragment) {
        // The tablet archive-selection fragment blocks article opening before the template number
        // is even checked.
        if (tabbedFragment instanceof ArchiveIssueSelectionFragmentTablet) {
            return false;
        }
        // Templates 1 and 2 allow opening on any device. Template 4 allows it only when the
        // is_phone resource is false, and every other number returns false.
        if (i == 1 || i == 2) {
            return true;
        }
        return i == 4 && !context.getResources().getBoolean(R.bool.is_phone);
    }

    @Override
    public void bindTitle(int i, ColorApplier colorApplier, PPTextView pPTextView) {
        // The nested conditional reduces to this: templates 3, 7 and 8 use the secondary tint key,
        // and every other number, including unknown ones, uses the primary tint key.
        colorApplier.applyTextColor((i == 1 || i == 2) ? R.string.key_primary_tint_color_1 : i != 3 ? (i == 4 || !(i == 7 || i == 8)) ? R.string.key_primary_tint_color_1 : R.string.key_secondary_tint_color_1 : R.string.key_secondary_tint_color_1, pPTextView);
    }

    @Override
    public void bindLabel(int i, TextView textView) {
        // Style 1 is Typeface.BOLD. Passing the current typeface keeps its family and only adds
        // bold, and template 4 labels keep their existing style.
        if (i != 4) {
            textView.setTypeface(textView.getTypeface(), 1);
        }
    }

    @Override
    public void bindCover(Context context, int i, boolean z, View view, ColorApplier colorApplier) {
        // color is a resolved color int and i2 a ColorApplier key, and -1 in either means "skip
        // this step". Templates 3, 7 and 8 set nothing. Template 5 styles only its
        // publication_name_text child: selected covers get background 2 with its key, unselected
        // ones get transparent with no key. Any other number picks background 2 when z is true and
        // background 3 otherwise.
        int color;
        int i2;
        if (i == 3) {
            color = -1;
            i2 = -1;
        } else if (i != 5) {
            if (i != 7 && i != 8) {
                if (z) {
                    color = ViewUtils.getColor(context, R.color.primary_background_color_2);
                    i2 = R.string.key_primary_background_color_2;
                } else {
                    color = ViewUtils.getColor(context, R.color.primary_background_color_3);
                    i2 = R.string.key_primary_background_color_3;
                }
            } else {
                color = -1;
                i2 = -1;
            }
        } else {
            view = view.findViewById(R.id.publication_name_text);
            if (z) {
                color = ViewUtils.getColor(context, R.color.primary_background_color_2);
                i2 = R.string.key_primary_background_color_2;
            } else {
                color = ViewUtils.getColor(context, R.color.transparent);
                i2 = -1;
            }
        }
        if (color != -1) {
            view.setBackgroundColor(color);
        }
        // isSelectable is true only for template 5, so the ColorApplier override runs only there.
        // Other templates keep just the static resource color set above, even when a key was
        // chosen.
        if (isSelectable(i) && i2 != -1) {
            colorApplier.applyColor(i2, view);
        }
    }

    @Override
    public RecyclerView.LayoutManager createGridLayout(int i, Activity activity) {
        // Each template number reads its own column-count resource. Template 7 uses the "7a"
        // resource and 8 the "7b" one.
        if (i == 1) {
            return createLayoutManager(i, activity, R.integer.newsstand_list_cols_template_1);
        }
        if (i == 2) {
            return createLayoutManager(i, activity, R.integer.newsstand_list_cols_template_2);
        }
        if (i == 3) {
            return createLayoutManager(i, activity, R.integer.newsstand_list_cols_template_3);
        }
        if (i == 4) {
            return createLayoutManager(i, activity, R.integer.newsstand_list_cols_template_4);
        }
        if (i == 5) {
            return createLayoutManager(i, activity, R.integer.newsstand_list_cols_template_5);
        }
        if (i == 6) {
            return createLayoutManager(i, activity, R.integer.newsstand_list_cols_template_6);
        }
        if (i == 7) {
            return createLayoutManager(i, activity, R.integer.newsstand_list_cols_template_7a);
        }
        // Any number outside 1 to 8 falls back to template 1's column resource.
        if (i != 8) {
            return createLayoutManager(i, activity, R.integer.newsstand_list_cols_template_1);
        }
        return createLayoutManager(i, activity, R.integer.newsstand_list_cols_template_7b);
    }

    @Override
    public void onItemClick(int i, ColorApplier colorApplier, View view, Context context) {
        // Templates 7 and 8 use LightThemeColors, which can sit in a DefaultBookmarksStyle
        // variable because it is assignable to that type. Every other number uses the default
        // style.
        DefaultBookmarksStyle defaultBookmarksStyle = (i == 7 || i == 8) ? new LightThemeColors() : new DefaultBookmarksStyle();
        new BookmarksLayout(defaultBookmarksStyle).bind(context, view, colorApplier);
    }

    @Override
    public NewsstandBottomBar createBottomBar(Activity activity, int i) {
        // Only templates 1, 2, 4 and 5 have a bottom bar. All other numbers return null, and
        // findViewById also returns null if the current layout lacks the id, so callers must
        // handle a missing bar.
        if (i == 1) {
            return (NewsstandBottomBar) activity.findViewById(R.id.native_home_activity_template_1_bottombar);
        }
        if (i == 2) {
            return (NewsstandBottomBar) activity.findViewById(R.id.native_home_activity_template_2_bottombar);
        }
        if (i == 4) {
            return (NewsstandBottomBar) activity.findViewById(R.id.native_home_activity_template_4_bottombar);
        }
        if (i != 5) {
            return null;
        }
        return (NewsstandBottomBar) activity.findViewById(R.id.native_home_activity_template_5_bottombar);
    }

    @Override
    public float getTextSize(Context context, int i) {
        Resources resources = context.getResources();
        // The size comes from an integer resource and is widened to float, so it is always a whole
        // number. Template 4 has its own value and all others share the default.
        return i != 4 ? resources.getInteger(R.integer.tab_textsize_template_def) : resources.getInteger(R.integer.tab_textsize_template_4);
    }

    @Override
    public int getTypeByName(String str) {
        // An unknown name makes get return null, and unboxing it throws NullPointerException.
        // getIndexOf is the checked alternative.
        return this.templateIds.get(str).intValue();
    }

    @Override
    public int getResourceIdByName(String str) {
        int intValue = this.templateIds.get(str).intValue();
        // Trace of the chain: 2, 3, 4 and 5 get their own menu ids, 7 gets menu 7_A and 8 gets
        // menu 7_B. Everything else, including 1 and 6, gets menu_template_1. An unknown name
        // throws NullPointerException on unboxing, as in getTypeByName.
        return intValue != 2 ? intValue != 3 ? intValue != 4 ? intValue != 5 ? intValue != 7 ? intValue != 8 ? R.id.native_home_activity_menu_template_1 : R.id.native_home_activity_menu_template_7_B : R.id.native_home_activity_menu_template_7_A : R.id.native_home_activity_menu_template_5 : R.id.native_home_activity_menu_template_4 : R.id.native_home_activity_menu_template_3 : R.id.native_home_activity_menu_template_2;
    }

    @Override
    public int measureText(int i, PPTextView pPTextView, PPTextView pPTextView2, ColorApplier colorApplier, Context context) {
        int i2;
        int color;
        // Only templates 3, 7 and 8 recolor text. Both views first get the secondary tint resource
        // color, then the ColorApplier override. Either view may be null and is then skipped. The
        // return value is the color resource id chosen, or -1 when nothing was touched; it is not
        // a measurement.
        if (i == 3 || i == 7 || i == 8) {
            color = R.color.secondary_tint_color_1;
            i2 = R.string.key_secondary_tint_color_1;
        } else {
            color = -1;
            i2 = -1;
        }
        if (i2 != -1) {
            if (pPTextView != null) {
                pPTextView.setTextColor(ViewUtils.getColor(context, color));
                colorApplier.applyTextColor(i2, pPTextView);
            }
            if (pPTextView2 != null) {
                pPTextView2.setTextColor(ViewUtils.getColor(context, color));
                colorApplier.applyTextColor(i2, pPTextView2);
            }
        }
        return color;
    }

    @Override
    public NewsstandBannersContainer createBannersContainer(Activity activity, int i) {
        // Only templates 4 and 5 have a banners container, and all other numbers return null.
        if (i == 4) {
            return (NewsstandBannersContainer) activity.findViewById(R.id.native_home_activity_template_4_banners_container);
        }
        if (i != 5) {
            return null;
        }
        return (NewsstandBannersContainer) activity.findViewById(R.id.native_home_activity_template_5_banners_container);
    }

    @Override
    public RecyclerView.LayoutManager createListLayout(Activity activity, int i) {
        // Template 3 gets a vertical grid whose column count comes from
        // publication_list_cols_template_3. Templates 7 and 8 get a vertical grid sized by
        // pub_sel_grid_col. Other numbers, apart from 5, get a vertical linear list.
        if (i == 3) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, activity.getResources().getInteger(R.integer.publication_list_cols_template_3));
            gridLayoutManager.setOrientation(1);
            return gridLayoutManager;
        } else if (i == 5) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            // Template 5 scrolls horizontally on phones. On tablets it is horizontal in portrait
            // (1) and vertical in landscape (2), and any other orientation value keeps
            // LinearLayoutManager's default vertical orientation.
            if (activity.getResources().getBoolean(R.bool.is_phone)) {
                linearLayoutManager.setOrientation(0);
            } else {
                int i2 = activity.getResources().getConfiguration().orientation;
                if (i2 == 1) {
                    linearLayoutManager.setOrientation(0);
                } else if (i2 == 2) {
                    linearLayoutManager.setOrientation(1);
                }
            }
            return linearLayoutManager;
        } else if (i == 7 || i == 8) {
            GridLayoutManager gridLayoutManager2 = new GridLayoutManager(activity, activity.getResources().getInteger(R.integer.pub_sel_grid_col));
            gridLayoutManager2.setOrientation(1);
            return gridLayoutManager2;
        } else {
            LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(activity);
            linearLayoutManager2.setOrientation(1);
            return linearLayoutManager2;
        }
    }

    @Override
    public int computeLayoutWidth(int i, ColorApplier colorApplier, Context context, View view) {
        int i2;
        int color;
        // This method paints the view's background and returns the color resource id used; it
        // computes no width. Template 4 uses primary background 2, 7 and 8 use secondary
        // background 2, and every other number uses primary background 3. Unlike getItemMargin, it
        // calls colorApplier without a null check, so it needs a non-null applier.
        if (i == 4) {
            i2 = R.string.key_primary_background_color_2;
            color = R.color.primary_background_color_2;
        } else if (i == 7 || i == 8) {
            i2 = R.string.key_secondary_background_color_2;
            color = R.color.secondary_background_color_2;
        } else {
            i2 = R.string.key_primary_background_color_3;
            color = R.color.primary_background_color_3;
        }
        view.setBackgroundColor(ViewUtils.getColor(context, color));
        colorApplier.applyColor(i2, view);
        return color;
    }

    @Override
    public int getItemMargin(int i, ColorApplier colorApplier, View view, Context context) {
        int color;
        int i2;
        // This method paints the view's background and returns the color resource id; it computes
        // no margin. On phones, templates 1 and 2 become transparent and get no key, so the
        // applier is skipped for them. colorApplier may be null, which skips only the override.
        // onItemLongClick also reaches this method.
        if (i == 1 || i == 2) {
            boolean z = context.getResources().getBoolean(R.bool.is_phone);
            color = R.color.primary_background_color_1;
            i2 = R.string.key_primary_background_color_1;
            if (z) {
                color = R.color.transparent;
                i2 = -1;
            }
        } else if (i == 3) {
            color = R.color.secondary_background_color_1;
            i2 = R.string.key_secondary_background_color_1;
        } else if (i == 4) {
            color = R.color.primary_background_color_1;
            i2 = R.string.key_primary_background_color_1;
        } else if (i == 7 || i == 8) {
            color = R.color.secondary_background_color_1;
            i2 = R.string.key_secondary_background_color_1;
        } else {
            color = R.color.primary_background_color_3;
            i2 = R.string.key_primary_background_color_3;
        }
        view.setBackgroundColor(ViewUtils.getColor(context, color));
        if (!(i2 == -1 || colorApplier == null)) {
            colorApplier.applyColor(i2, view);
        }
        return color;
    }

    @Override
    public Rect getInsetRect(Activity activity, int i) {
        // Templates 3, 7 and 8 anchor the popover to the newsstand-level toolbar view, narrowed to
        // one menu item's width measured back from its right edge. Example: right at 1080 px and a
        // menu_item_width of 300.0 px give left = 780. getDimension returns float pixels, and the
        // cast drops any fraction. The left edge is written straight into the Rect that getBounds
        // returned.
        if (i == 3 || i == 7 || i == 8) {
            Rect bounds = PopoverView.getBounds(activity.findViewById(R.id.native_home_activity_toolbar_newsstand_level));
            bounds.left = bounds.right - ((int) activity.getResources().getDimension(R.dimen.menu_item_width));
            return bounds;
        }
        // All other templates use the bounds of the publication-selection button as they are.
        return PopoverView.getBounds(activity.findViewById(R.id.fragment_tabbed_container_publication_selection_button));
    }

    @Override
    public boolean collectItems(int i, ArrayList<ItemStyleProvider.PageScrollListener> arrayList) {
        // This turns a menu item id back into a template number and that template's container view
        // id, the same pairs that getColumnCount returns, and tells the listeners. A return of
        // true means the id was a template menu entry. For any other id no listener is called and
        // the method returns false.
        switch (i) {
            case R.id.native_home_activity_menu_template_1:
                notifyListeners(arrayList, 1, R.id.native_home_activity_template_1);
                return true;
            case R.id.native_home_activity_menu_template_2:
                notifyListeners(arrayList, 2, R.id.native_home_activity_template_2);
                return true;
            case R.id.native_home_activity_menu_template_3:
                notifyListeners(arrayList, 3, R.id.native_home_activity_template_3);
                return true;
            case R.id.native_home_activity_menu_template_4:
                notifyListeners(arrayList, 4, R.id.native_home_activity_template_4);
                return true;
            case R.id.native_home_activity_menu_template_5:
                // The template-5 entry passes template number 5 together with template 5's layout
                // id.
                notifyListeners(arrayList, 5, R.id.native_home_activity_template_5);
                return true;
            case R.id.native_home_activity_menu_template_6:
                notifyListeners(arrayList, 6, R.id.native_home_activity_template_6);
                return true;
            case R.id.native_home_activity_menu_template_7_A:
                notifyListeners(arrayList, 7, R.id.native_home_activity_template_7_A);
                return true;
            // The 7_B menu entry maps to template number 8, the grid variant of template 7.
            case R.id.native_home_activity_menu_template_7_B:
                notifyListeners(arrayList, 8, R.id.native_home_activity_template_7_B);
                return true;
            default:
                return false;
        }
    }

    @Override
    public String formatTitle(String str) {
        // This uses the same branch order as getResourceIdByName, so templates 1 and 6 and any
        // other number both read "Template 1". An unknown name throws NullPointerException on
        // unboxing.
        int intValue = this.templateIds.get(str).intValue();
        return intValue != 2 ? intValue != 3 ? intValue != 4 ? intValue != 5 ? intValue != 7 ? intValue != 8 ? "Template 1" : "Template 7 B" : "Template 7 A" : "Template 5" : "Template 4" : "Template 3" : "Template 2";
    }

    /**
     * Worked example for the non-fixed templates: a row height of 120.5 px and i2 of 3 give 361.5,
     * which the int cast truncates to 361. A row count of 0 gives 0.
     */
    @Override
    public int computeSize(Activity activity, int i, int i2) {
        // Templates 3, 5, 7 and 8 return -1, meaning no fixed size. Otherwise the row height
        // dimension, already in pixels, is multiplied by the row count.
        return (i == 3 || i == 5 || i == 7 || i == 8) ? -1 : (int) (activity.getResources().getDimension(R.dimen.row_publication_height) * ((float) i2));
    }

    @Override
    public int getIndexOf(String str, int i) {
        // The containsKey check lets this lookup return -1 for an unknown name, where
        // getTypeByName would throw.
        if (this.templateIds.containsKey(str)) {
            return this.templateIds.get(str).intValue();
        }
        return -1;
    }

    @Override
    public void bindItem(Context context, View view, int i, ColorApplier colorApplier) {
        // i2 is the tint color resource and i3 its ColorApplier key. Templates 2 and 5 tint with
        // primary background 2, and numbers outside 2 to 8 use accent background 1. Templates 3,
        // 4, 7 and 8 get -1 for both, so they register no callback.
        int i2;
        int i3;
        if (i == 2) {
            i3 = R.string.key_primary_background_color_2;
            i2 = R.color.primary_background_color_2;
        } else {
            if (i == 3 || i == 4) {
                i3 = -1;
                i2 = -1;
            } else if (i == 5) {
                i2 = R.color.primary_background_color_2;
                i3 = R.string.key_primary_background_color_2;
            } else if (i == 7 || i == 8) {
                i2 = -1;
                i3 = -1;
            } else {
                i2 = R.color.accent_background_color_1;
                i3 = R.string.key_accent_background_color_1;
            }
        }
        int color = ViewUtils.getColor(context, i2);
        Drawable drawable = ViewUtils.getDrawable(context, R.drawable.issue_list_selected_item_highlight);
        if (drawable != null) {
            // SRC_IN keeps the drawable's own shape and alpha and replaces its color with the
            // tint, so the highlight outline stays the same while its color changes.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        // This runs even when the drawable could not be loaded, in which case the view receives a
        // null background.
        ViewUtils.setBackground(view, drawable);
        // The callback is registered only when both an applier and a key exist. Later color values
        // then re-tint the same drawable instance.
        if (colorApplier != null && i3 != -1) {
            // Java needs local variables captured by an anonymous class to be final or effectively
            // final, so these copies carry the drawable and view into the callback.
            final Drawable drawable2 = drawable;
            final View view2 = view;
            colorApplier.registerCallback(i3, new ViewTarget(view) {
                @Override
                public void accept(Object obj) {
                    if (drawable2 != null) {
                        // The delivered value is turned into a string and parsed as a color. If
                        // parsing fails, FileUtils.parseColor returns the fallback given as its
                        // second argument, and the drawable is then re-applied so the view shows
                        // the new tint.
                        int parseColor = FileUtils.parseColor(obj.toString(), -16777216);
                        drawable2.setColorFilter(parseColor, PorterDuff.Mode.SRC_IN);
                        ViewUtils.setBackground(view2, drawable2);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(Context context, ColorApplier colorApplier, SPViewHolder sPViewHolder, int i) {
        // Every template uses the same ListBinderBase style here. Only the position i reaches the
        // binder.
        new ViewHolderBinder(new ListBinderBase(), colorApplier, sPViewHolder).bind(i);
    }

    @Override
    public SelectionItemActions createIssueFragment(int i, FragmentActivity fragmentActivity, IssueModel issueModel, IssueListener issueListener, int i2, BelriMexView belriMexView) {
        // Template 4 gets BelriMexListener and every other number gets MiddleBelriMex. Both
        // receive the extra int i2 unchanged.
        if (i != 4) {
            return new MiddleBelriMex(fragmentActivity, issueModel, issueListener, i2, belriMexView);
        }
        return new BelriMexListener(fragmentActivity, issueModel, issueListener, i2, belriMexView);
    }

    @Override
    public SelectionItemActions createIssueFragmentDefault(int i, FragmentActivity fragmentActivity, IssueModel issueModel, IssueListener issueListener, BelriMexView belriMexView) {
        // Each template gets its own issue-actions implementation. Unknown numbers other than 7
        // and 8 fall back to LastBelriMex.
        if (i == 1) {
            return new TemplateOneAdapter(fragmentActivity, issueModel, issueListener, belriMexView);
        }
        if (i == 2) {
            return new AudioControlsListener(fragmentActivity, issueModel, issueListener, belriMexView);
        }
        if (i == 3) {
            return new TemplateThreeAdapter(fragmentActivity, issueModel, issueListener, belriMexView);
        }
        if (i == 4) {
            return new IssueActionListener(fragmentActivity, issueModel, issueListener, belriMexView);
        }
        if (i == 5) {
            return new IssueActionHandler(fragmentActivity, issueModel, issueListener, belriMexView);
        }
        if (i == 6) {
            return new TemplateSixAdapter(fragmentActivity, issueModel, issueListener, belriMexView);
        }
        if (i != 7 && i != 8) {
            return new LastBelriMex(fragmentActivity, issueModel, issueListener, belriMexView);
        }
        return new IssueCardActions(fragmentActivity, issueModel, issueListener, belriMexView);
    }

    @Override
    public void bindViewHolder(int i, Context context, ColorApplier colorApplier, SPViewHolder sPViewHolder, int i2) {
        // Templates 7 and 8 bind with DarkThemeColors and all others with ListBinder. Both are
        // passed as the first ViewHolderBinder argument, so both must fit that parameter's type.
        new ViewHolderBinder(i == 7 || i == 8 ? new DarkThemeColors() : new ListBinder(), colorApplier, sPViewHolder).bind(i2);
    }

    @Override
    public boolean showDialog(int i, FragmentActivity fragmentActivity) {
        // Templates 3, 7 and 8 show the dialog on any device. Template 5 never shows it, and the
        // remaining numbers show it only on phones.
        if (i == 3 || i == 7 || i == 8) {
            return true;
        }
        return i != 5 && fragmentActivity.getResources().getBoolean(R.bool.is_phone);
    }

    @Override
    public Rect getContentRect(Context context, int i) {
        int i2;
        int i3;
        int i4;
        int i5;
        Resources resources = context.getResources();
        // The Rect constructor order is left, top, right, bottom, so i5 is left, i2 top, i3 right
        // and i4 bottom. Other templates share one padding for all four sides, while template 4
        // reads four separate pixel sizes. getDimensionPixelSize rounds each dimension to whole
        // pixels.
        if (i != 4) {
            int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.tab_padding_template_def);
            i4 = dimensionPixelSize;
            i2 = dimensionPixelSize;
            i5 = dimensionPixelSize;
            i3 = dimensionPixelSize;
        } else {
            i5 = resources.getDimensionPixelSize(R.dimen.tab_padding_template_4_left);
            i2 = resources.getDimensionPixelSize(R.dimen.tab_padding_template_4_top);
            i3 = resources.getDimensionPixelSize(R.dimen.tab_padding_template_4_rigth);
            i4 = resources.getDimensionPixelSize(R.dimen.tab_padding_template_4_bottom);
        }
        return new Rect(i5, i2, i3, i4);
    }

    @Override
    public boolean isTablet(Context context, int i) {
        // Templates 1, 2 and 5 count as tablet layouts on any device, and 7 counts only when
        // is_phone is false. Template 8 returns false even on a tablet.
        if (i == 1 || i == 2 || i == 5) {
            return true;
        }
        return i == 7 && !context.getResources().getBoolean(R.bool.is_phone);
    }

    @Override
    public int getIdByName(String str) {
        int intValue = this.templateIds.get(str).intValue();
        // Template 7 gets list7_a, template 8 gets list2, and every other known name gets
        // null_icon. An unknown name throws NullPointerException on unboxing.
        return intValue != 7 ? intValue != 8 ? R.drawable.null_icon : R.drawable.list2 : R.drawable.list7_a;
    }

    @Override
    public void onItemLongClick(int i, ColorApplier colorApplier, View view, Context context) {
        // A long click only repaints the background through getItemMargin. Templates 6 and 7 skip
        // this, but template 8 does not.
        if (i != 6 && i != 7) {
            getItemMargin(i, colorApplier, view, context);
        }
    }

    @Override
    public void rebindViewHolder(int i, Context context, ColorApplier colorApplier, SPViewHolder sPViewHolder, int i2) {
        BaseColors themeColors;
        // Case 1 and default share TemplateOneBinder, so unknown numbers style like template 1.
        // Every choice must be a BaseColors.
        switch (i) {
            case 1:
            default:
                themeColors = new TemplateOneBinder();
                break;
            case 2:
                themeColors = new PaywallColorTheme();
                break;
            case 3:
                themeColors = new ThemeColors();
                break;
            case 4:
                themeColors = new TemplateFourBinder();
                break;
            case 5:
                themeColors = new TemplateFiveBinder();
                break;
            case 6:
                themeColors = new TemplateSixBinder();
                break;
            case 7:
            case 8:
                // The fully qualified name is needed because ThemeColors is already imported from
                // app.theme for template 3. This is a different class with the same simple name.
                themeColors = new app.issuecard.ThemeColors();
                break;
        }
        new ViewHolderBinder(themeColors, colorApplier, sPViewHolder).bind(i2);
    }

    @Override
    public void onItemAttached(ColorApplier colorApplier, View view, Context context) {
        // The same archive style is used regardless of template, since no template number is
        // passed in.
        new ArchivePanel(new DefaultArchiveLayoutStyle()).bindViews(context, view, colorApplier);
    }

    @Override
    public RecyclerView.LayoutManager createLinearLayout(int i, Activity activity) {
        // This gives a GridLayoutManager unless bookmarks_list_columns is -1. Only then does it
        // build a linear list oriented through getListOrientation.
        return createLayoutManager(i, activity, R.integer.bookmarks_list_columns);
    }

    // 1 = vertical, 0 = horizontal
    private int getListOrientation(int i, int i2) {
        // Template 3 is always vertical and template 5 always horizontal. Any other number is
        // vertical only when i2 is 2 (landscape) and horizontal otherwise.
        return (i == 3 || (i != 5 && i2 == 2)) ? 1 : 0;
    }

    @Override
    public int getColumnCount(int i) {
        // This returns each template's container view id, the same id that collectItems passes to
        // the listeners, and not a count. Template 1 and unknown numbers share template 1's
        // container.
        switch (i) {
            case 2:
                return R.id.native_home_activity_template_2;
            case 3:
                return R.id.native_home_activity_template_3;
            case 4:
                return R.id.native_home_activity_template_4;
            case 5:
                return R.id.native_home_activity_template_5;
            case 6:
                return R.id.native_home_activity_template_6;
            case 7:
                return R.id.native_home_activity_template_7_A;
            case 8:
                return R.id.native_home_activity_template_7_B;
            default:
                return R.id.native_home_activity_template_1;
        }
    }

    @Override
    public boolean isHeaderItem(int i) {
        return i == 3;
    }

    @Override
    public boolean isFooterItem(int i) {
        return i == 1 || i == 2;
    }

    @Override
    public boolean isFullWidth(int i) {
        // Only numbers 1 to 6 return false. Templates 7 and 8, and any other value such as 0 or a
        // negative number, return true.
        switch (i) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return false;
            default:
                return true;
        }
    }

    @Override
    public boolean hasCover(int i, Context context) {
        return i == 1 || i == 2 || i == 4 || i == 5;
    }

    @Override
    public boolean isSeparator(int i) {
        return i == 6;
    }

    @Override
    public boolean isSelectable(int i) {
        return i == 5;
    }

    @Override
    public int getPadding(int i) {
        // This returns a ColorApplier key string resource: 3 gives primary tint 1, 4 gives accent
        // background 1, 5 gives primary background 2, and every other number gives primary
        // background 1.
        return i != 3 ? i != 4 ? i != 5 ? R.string.key_primary_background_color_1 : R.string.key_primary_background_color_2 : R.string.key_accent_background_color_1 : R.string.key_primary_tint_color_1;
    }

    @Override
    public boolean isExpandable(int i) {
        return (i == 3 || i == 7 || i == 8) ? false : true;
    }

    @Override
    public boolean isClickable(int i) {
        return i == 5;
    }

    @Override
    public int getSpanSize(int i) {
        // The same color resource id is returned for every template number.
        return R.color.accent_tint_color_1;
    }

    @Override
    public boolean isVisibleItem(int i) {
        return i == 7 || i == 8;
    }

    @Override
    public String getItemTitle(int i) {
        // Templates 7 and 8 return an icon-name string here, and all others return an empty
        // string. getDescription and getSectionName follow the same rule with their own names.
        return (i == 7 || i == 8) ? "ui-icon-newsstand" : "";
    }

    @Override
    public boolean isMenuItem(int i) {
        return i == 3 || i == 7 || i == 8;
    }

    @Override
    public int getItemHeight(int i) {
        // This returns a publication-list layout resource: 3 and 5 have their own, 7 and 8 share
        // the template 7 layout, and all others use the multi-publication selection layout.
        return i != 3 ? i != 5 ? (i == 7 || i == 8) ? R.layout.fragment_publications_list_template_7 : R.layout.fragment_multi_publication_selection : R.layout.fragment_publications_list_template_5 : R.layout.fragment_publications_list_template_3;
    }

    @Override
    public int getMarginTop(int i) {
        if (i != 3) {
            if (i != 4) {
                if (i != 5) {
                    // Template 6 gets template6_newsstand_list and template 7 gets the template 7
                    // issue list. Template 8 and unknown numbers fall through to the plain
                    // fragment_issue_list.
                    return i != 6 ? i != 7 ? R.layout.fragment_issue_list : R.layout.fragment_issue_list_template_7 : R.layout.template6_newsstand_list;
                }
                return R.layout.fragment_issue_list_template_5;
            }
            return R.layout.fragment_issue_list_template_4;
        }
        return R.layout.fragment_issue_list_template_3;
    }

    @Override
    public boolean isAnimated(int i) {
        return (i == 3 || i == 6 || i == 7 || i == 8) ? false : true;
    }

    @Override
    public boolean isEnabled(int i) {
        return i == 3;
    }

    @Override
    public int getLayoutForState(boolean z, int i) {
        // Results by case: template 3 gives 2 whatever z is. Otherwise z true gives 1, and z false
        // gives 2 for templates 7 and 8 and 0 for the rest.
        if (i == 3) {
            return 2;
        }
        if (z) {
            return 1;
        }
        return (i == 7 || i == 8) ? 2 : 0;
    }

    @Override
    public int getSecondaryTintColorKey(int i) {
        // -1 means the template has no secondary tint key.
        return (i == 7 || i == 8) ? R.string.key_secondary_tint_color_2 : -1;
    }

    @Override
    public int getSortOrder(int i) {
        // This returns a string resource id: the empty string for 7 and 8, and sp_buy for all
        // others.
        return (i == 7 || i == 8) ? R.string.empty : R.string.sp_buy;
    }

    @Override
    public String getDescription(int i) {
        return (i == 7 || i == 8) ? "ui-icon-library" : "";
    }

    @Override
    public boolean isRecyclable(int i) {
        return i == 5;
    }

    @Override
    public int getWidth(int i) {
        // This returns the publication row layout: 3 and 5 have their own, 7 and 8 share template
        // 7's, and the rest use row_publication.
        return i != 3 ? i != 5 ? (i == 7 || i == 8) ? R.layout.publication_list_element_template_7 : R.layout.row_publication : R.layout.publication_list_element_template_5 : R.layout.publication_list_element_template_3;
    }

    @Override
    public boolean isLocked(int i) {
        return i == 6;
    }

    @Override
    public int getRowCount(int i) {
        // This maps a template number to its menu item id, the same mapping that
        // getResourceIdByName makes from a name. Templates 1 and 6 and unknown numbers get
        // menu_template_1.
        if (i == 2) {
            return R.id.native_home_activity_menu_template_2;
        }
        if (i == 3) {
            return R.id.native_home_activity_menu_template_3;
        }
        if (i == 4) {
            return R.id.native_home_activity_menu_template_4;
        }
        if (i == 5) {
            return R.id.native_home_activity_menu_template_5;
        }
        if (i == 7) {
            return R.id.native_home_activity_menu_template_7_A;
        }
        if (i != 8) {
            return R.id.native_home_activity_menu_template_1;
        }
        return R.id.native_home_activity_menu_template_7_B;
    }

    @Override
    public int getBadgeCount(int i) {
        // This returns a color resource id for 7 and 8 and -1 otherwise, not a count.
        return (i == 7 || i == 8) ? R.color.secondary_tint_color_2 : -1;
    }

    @Override
    public int getBannerHeight(Context context, int i) {
        // Only 0 or 1 is returned, as a per-template flag, and the context is not consulted.
        return (i == 7 || i == 8) ? 1 : 0;
    }

    @Override
    public boolean isDownloadable(int i) {
        return i != 6;
    }

    @Override
    public boolean isCoverVisible(int i) {
        return i == 7 || i == 8;
    }

    @Override
    public boolean hasSubtitle(int i) {
        return i != 5;
    }

    @Override
    public int getSubtitleId(int i) {
        // This returns a ColorApplier key for 7 and 8, or -1 when there is none.
        return (i == 7 || i == 8) ? R.string.key_accent_background_color_1 : -1;
    }

    @Override
    public int getIconRes(int i) {
        // This returns a sliding-tab layout: template 3 has its own, 7 and 8 share the home-7
        // layout, and any other number gives -1 for no custom tab view.
        return i != 3 ? (i == 7 || i == 8) ? R.layout.sliding_tab_view_template_home_7 : -1 : R.layout.sliding_tab_view_template_home_3;
    }

    @Override
    public boolean isPreviewEnabled(int i) {
        return (i == 4 || i == 5 || i == 6) ? false : true;
    }

    @Override
    public int getPaddingBottom(int i) {
        // This returns a color resource id for 3, 7 and 8, or -1 otherwise.
        return (i == 3 || i == 7 || i == 8) ? R.color.accent_background_color_1 : -1;
    }

    @Override
    public boolean isHighlighted(int i) {
        return i == 1 || i == 2 || i == 5;
    }

    @Override
    public boolean isFirstItem(int i) {
        return i == 1 || i == 2 || i == 3 || i == 5 || i == 7 || i == 8;
    }

    @Override
    public boolean isLastItem(int i) {
        return i == 3;
    }

    @Override
    public boolean isOptional(int i) {
        return (i == 4 || i == 5) ? false : true;
    }

    @Override
    public int getTextColor(int i) {
        // This returns the issue list row layout resource for each template, and any number
        // outside 2 to 8 uses template 1's.
        switch (i) {
            case 2:
                return R.layout.issue_list_element_template_2;
            case 3:
                return R.layout.issue_list_element_template_3;
            case 4:
                return R.layout.issue_list_element_template_4;
            case 5:
                return R.layout.issue_list_element_template_5;
            case 6:
                return R.layout.issue_list_element_template_6;
            case 7:
                return R.layout.issue_list_element_template_7_a;
            case 8:
                return R.layout.issue_list_element_template_7_b;
            default:
                return R.layout.issue_list_element_template_1;
        }
    }

    @Override
    public int getBackgroundRes(int i) {
        // This returns a drawable resource: template 6 uses toolbar_search and all others use
        // ic_search.
        return i != 6 ? R.drawable.ic_search : R.drawable.toolbar_search;
    }

    @Override
    public boolean isDismissible(int i) {
        return i == 7 || i == 8;
    }

    @Override
    public int getItemTotal() {
        // This is a constant 1 that does not depend on any template.
        return 1;
    }

    @Override
    public boolean isVisibleInList(int i) {
        return i == 3 || i == 7 || i == 8;
    }

    @Override
    public boolean isPurchased(int i) {
        return i == 3 || i == 5 || i == 7 || i == 8;
    }

    @Override
    public int getPriceLevel(int i) {
        // This returns each template's tabbed-container view id, with template 1 and unknown
        // numbers sharing template 1's.
        switch (i) {
            case 2:
                return R.id.native_home_activity_template_2_tabbed_container;
            case 3:
                return R.id.native_home_activity_template_3_tabbed_container;
            case 4:
                return R.id.native_home_activity_template_4_tabbed_container;
            case 5:
                return R.id.native_home_activity_template_5_tabbed_container;
            case 6:
                return R.id.native_home_activity_template_6_tabbed_container;
            case 7:
                return R.id.native_home_activity_template_7_A_tabbed_container;
            case 8:
                return R.id.native_home_activity_template_7_B_tabbed_container;
            default:
                return R.id.native_home_activity_template_1_tabbed_container;
        }
    }

    @Override
    public int getQuality(int i) {
        // This returns each template's detail-container view id. Templates 4 and 5 return -1,
        // meaning no detail container, and 6 falls through to template 1's.
        if (i == 2) {
            return R.id.native_home_activity_template_2_detail_container;
        }
        if (i == 3) {
            return R.id.native_home_activity_template_3_detail_container;
        }
        if (i == 4 || i == 5) {
            return -1;
        }
        if (i == 7) {
            return R.id.native_home_activity_template_7_A_detail_container;
        }
        if (i != 8) {
            return R.id.native_home_activity_template_1_detail_container;
        }
        return R.id.native_home_activity_template_7_B_detail_container;
    }

    @Override
    public boolean isRead(int i) {
        return i == 3 || i == 8;
    }

    @Override
    public int getRowHeight(int i) {
        return R.color.accent_background_color_1;
    }

    @Override
    public boolean isStarred(int i) {
        return i == 4 || i == 5;
    }

    @Override
    public boolean isSelected(int i) {
        return true;
    }

    @Override
    public boolean isExpanded(int i) {
        return (i == 3 || i == 6 || i == 7 || i == 8) ? false : true;
    }

    @Override
    public int getMaxLines(int i) {
        // Only templates 1, 2, 3 and 7 have an issue-details layout. Templates 4, 5, 6 and 8, and
        // any other number, get empty_layout.
        if (i == 1) {
            return R.layout.fragment_issue_details_template_1;
        }
        if (i == 2) {
            return R.layout.fragment_issue_details_template_2;
        }
        if (i == 3) {
            return R.layout.fragment_issue_details_template_3;
        }
        if (i == 7) {
            return R.layout.fragment_issue_details_template_7_a;
        }
        return R.layout.empty_layout;
    }

    @Override
    public String getSectionName(int i) {
        return (i == 7 || i == 8) ? "ui-icon-bookmarks" : "";
    }

    @Override
    public int getMinWidth(int i) {
        // This returns the tabbed-container layout resource. Template 6 uses a web-home layout
        // instead of a tabbed container, and unknown numbers get template 1's.
        switch (i) {
            case 2:
                return R.layout.fragment_tabbed_container_template_2;
            case 3:
                return R.layout.fragment_tabbed_container_template_3;
            case 4:
                return R.layout.fragment_tabbed_container_template_4;
            case 5:
                return R.layout.fragment_tabbed_container_template_5;
            case 6:
                return R.layout.fragment_tabbed_web_home_template_6;
            case 7:
                return R.layout.fragment_tabbed_container_template_7_a;
            case 8:
                return R.layout.fragment_tabbed_container_template_7_b;
            default:
                return R.layout.fragment_tabbed_container_template_1;
        }
    }

    @Override
    public int getMinHeight(int i, Context context) {
        // This returns a ColorApplier key: 3 gives secondary background 1, 5 gives primary
        // background 3, 7 and 8 give secondary background 2, and all others give primary
        // background 1.
        return i != 3 ? i != 5 ? (i == 7 || i == 8) ? R.string.key_secondary_background_color_2 : R.string.key_primary_background_color_1 : R.string.key_primary_background_color_3 : R.string.key_secondary_background_color_1;
    }

    @Override
    public int getFirstIndex(int i) {
        // The bookmark row layout is returned for every template number.
        return R.layout.issue_list_element_bookmark;
    }
}
